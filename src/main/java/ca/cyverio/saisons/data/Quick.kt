/*
 * Holds the details found in a quick-entry title and turns them into a one-line summary. summary()
 * adds only the non-null parts, in the fixed order date, time, recurrence, location, joined by " ·
 * ".
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.TextStyle

/** Détail automatique pour le champ "Rapide". */
data class Quick(
    val title: String,
    val date: LocalDate?,
    val time: LocalTime?,
    val endTime: LocalTime?,
    val recurrence: Recurrence?,
    val location: String?
) {
    /**
     * True when any detail besides the title is set; a title alone never counts.
     */
    val found: Boolean get() = date != null || time != null || recurrence != null || location != null

    fun summary(): String {
        val parts = mutableListOf<String>()
        date?.let {
            parts += "${it.dayOfWeek.getDisplayName(TextStyle.FULL, L.locale)} ${it.dayOfMonth} ${it.month.getDisplayName(TextStyle.FULL, L.locale)}"
        }
        // The end time is shown only when a start time exists, e.g. 9:05 and 10:00 give "09:05 –
        // 10:00".
        time?.let { t ->
            parts += String.format("%02d:%02d", t.hour, t.minute) +
                (endTime?.let { e -> String.format(" – %02d:%02d", e.hour, e.minute) } ?: "")
        }
        recurrence?.let { parts += it.label.lowercase() }
        location?.let { parts += "@ $it" }
        return parts.joinToString(" · ")
    }
}
