/*
 * Binds an `Event` to one concrete start, end and color. `key` joins the event id with the start
 * time. For birthdays, `title` adds a cake and the age: a start year of 2030 against an event
 * start of 2000 gives 30.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import ca.cyverio.saisons.tr
import java.time.LocalDate
import java.time.LocalDateTime

data class Occurrence(
    val event: Event,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val color: Long,
    val date: LocalDate = start.toLocalDate()
) {
    val key: String get() = "${event.id}-$start"
    val title: String get() {
        val base = if (event.title.isBlank()) L.t("Sans titre") else event.title
        if (!event.birthday) return base
        val age = start.year - event.start.year
        return if (age > 0) tr("🎂 $base — $age ans", "🎂 $base — turns $age") else "🎂 $base"
    }
}
