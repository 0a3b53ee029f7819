/*
 * Holds one calendar event as an immutable value: its time span, owning calendar, repeat settings,
 * reminders, checklist, attachments and guests. Only id, title, start, end and calendarId lack
 * defaults, so every other field starts empty, false or null.
 */
package ca.cyverio.saisons.data

import java.time.LocalDate
import java.time.LocalDateTime

/**
 * As a data class, equality compares every field, and copy() yields edited events.
 */
data class Event(
    val id: Long,
    val title: String,
    val location: String = "",
    val notes: String = "",
    val allDay: Boolean = false,
    val start: LocalDateTime,
    val end: LocalDateTime,
    val calendarId: Long,
    val recurrence: Recurrence = Recurrence.NONE,
    val recurrenceEnd: LocalDate? = null,
    val reminders: List<Int> = emptyList(),
    val exDates: Set<LocalDate> = emptySet(),
    val birthday: Boolean = false,
    val countdown: Boolean = false,
    val checklist: List<Task> = emptyList(),
    val attachments: List<Attachment> = emptyList(),
    val rule: Rule? = null,
    val zone: String? = null,
    val color: Long? = null,
    val guests: List<Guest> = emptyList(),
    val readOnly: Boolean = false,
) {
    // True when either a custom rule or a preset recurrence is set.
    val repeats: Boolean get() = rule != null || recurrence != Recurrence.NONE
}
