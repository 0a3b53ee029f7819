package ca.cyverio.saisons.data

/**
 * Calendrier. `device` indique un calendrier de l'appareil ;
 * les autres sont locaux.
 */
data class CalendarCat(
    val id: Long,
    val name: String,
    val color: Long,
    val visible: Boolean = true,
    val device: Boolean = false
)
