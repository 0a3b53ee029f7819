package ca.cyverio.saisons.data

/** Une célébration, avec ses couleurs, son son, son message et ses emojis. */
data class Celebration(
    val kind: FxKind,
    val colors: List<Long>,
    val message: String,
    val sound: String,
    val emoji: List<String> = emptyList(),
    /** Texte de repli, facultatif. */
    val fallback: String? = null
)
