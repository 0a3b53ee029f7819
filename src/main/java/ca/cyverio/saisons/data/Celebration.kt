package ca.cyverio.saisons.data

/** Une célébration, avec ses couleurs, son son, son message et ses emojis. */
data class Celebration(
    val kind: FxKind,
    val colors: List<Long>,
    val msg: String,
    val dropSound: String,
    val dropEmojis: List<String> = emptyList(),
    val popSound: String? = null,
    /** Texte de repli, facultatif. */
    val fallback: String? = null
)
