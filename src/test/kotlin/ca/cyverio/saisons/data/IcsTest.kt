/*
 * Checks Ics export and import. A round trip keeps the event fields that matter, and import
 * unfolds lines, converts UTC and TZID times to the system zone, and reads alarms, rules and
 * exception dates. ruleToRrule and rruleToRule convert custom Rule values in both directions. The
 * import helper turns the indented text into CRLF lines and passes an id supplier counting up from
 * next, so imported events get fresh ids.
 */
package ca.cyverio.saisons.data

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.time.DayOfWeek.MONDAY
import java.time.DayOfWeek.WEDNESDAY
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

class IcsTest {
    private val cal = CalendarCat(1, "Personnel", 0xFF003DA5)
    /**
     * JUnit's default of one instance per test method makes this start at 100 in every test.
     */
    private var next = 100L

    private fun import(text: String) = Ics.import(text.trimIndent().replace("\n", "\r\n"), 1) { next++ }

    @Test
    fun `an export read back gives the same events`() {
        val start = LocalDateTime.of(2026, 6, 1, 18, 30)
        // The comma, semicolon and backslash in the title and the newline in the notes test text
        // escaping both ways.
        val souper = Event(1, "Souper, vin; fromage\\new", location = "Chez Marie", notes = "ligne 1\nligne 2",
            start = start, end = start.plusHours(2), calendarId = 1, rule = Rule(Freq.WEEKLY, 1, setOf(MONDAY, WEDNESDAY)),
            recurrenceEnd = LocalDate.of(2026, 12, 31), reminders = listOf(10, 1440), exDates = setOf(LocalDate.of(2026, 6, 8)))
        val bday = Event(2, "Julie", allDay = true, start = LocalDate.of(2026, 3, 4).atStartOfDay(),
            end = LocalDate.of(2026, 3, 5).atStartOfDay(), calendarId = 1, recurrence = Recurrence.YEARLY, birthday = true,
            reminders = listOf(0), exDates = setOf(LocalDate.of(2027, 3, 4)))
        val cours = Event(3, "Cours", start = start, end = start.plusHours(1), calendarId = 1, recurrence = Recurrence.BIWEEKLY)
        val back = Ics.import(Ics.export(listOf(souper, bday, cours), listOf(cal)), 1) { next++ }
        // Compares content only, because imported ids come from the supplier; the recurrence
        // preset is checked separately.
        fun Event.same() = listOf(title, location, notes, allDay, start, end, rule, recurrenceEnd, reminders, exDates, birthday)
        assertEquals(listOf(souper, bday, cours).map { it.same() }, back.map { it.same() })
        assertEquals(Recurrence.YEARLY, back[1].recurrence)
        assertEquals(Recurrence.BIWEEKLY, back[2].recurrence)
        // Ids come from the supplier in file order.
        assertEquals(listOf(100L, 101L, 102L), back.map { it.id })
    }

    @Test
    fun `folded lines, UTC and TZID times are read, no DTSTART is skipped`() {
        val events = import("""
            BEGIN:VCALENDAR
            BEGIN:VEVENT
            DTSTART:20260601T160000Z
            SUMMARY:Réunion d'équipe sur un
              titre plié
            BEGIN:VALARM
            TRIGGER:-P1DT2H
            END:VALARM
            BEGIN:VALARM
            TRIGGER:PT0M
            END:VALARM
            BEGIN:VALARM
            TRIGGER:PT5M
            END:VALARM
            END:VEVENT
            BEGIN:VEVENT
            SUMMARY:Sans début
            END:VEVENT
            BEGIN:VEVENT
            DTSTART;TZID=Europe/Paris:20260601T090000
            DTEND;TZID=Europe/Paris:20260601T100000
            RRULE:FREQ=MONTHLY;BYDAY=-1FR;UNTIL=20261231T235959Z
            EXDATE;TZID=Europe/Paris:20260626T090000,20260731T090000
            END:VEVENT
            END:VCALENDAR
        """)
        // Converts a zoned time to the system's local time, as import does, so the asserts hold in
        // any JVM zone.
        fun local(z: String, h: Int, month: Int = 6, day: Int = 1) =
            ZonedDateTime.of(2026, month, day, h, 0, 0, 0, ZoneId.of(z)).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
        // The VEVENT without DTSTART is dropped, leaving two events.
        assertEquals(2, events.size)
        val (utc, paris) = events
        // The folded continuation line "  titre plié" loses one leading space, so " titre plié" is
        // appended.
        assertEquals("Réunion d'équipe sur un titre plié", utc.title)
        assertEquals(local("UTC", 16), utc.start)
        // With no DTEND, the event ends one hour after its start.
        assertEquals(local("UTC", 17), utc.end)
        // -P1DT2H is 1440 + 120 = 1560 minutes and PT0M is 0, while PT5M, which falls after the
        // start, is dropped; the result lists the smaller value first.
        assertEquals(listOf(0, 1560), utc.reminders)
        // An event without SUMMARY gets the default title.
        assertEquals("Sans titre", paris.title)
        assertEquals(local("Europe/Paris", 9), paris.start)
        // BYDAY=-1FR becomes nth = -1, the last such weekday of the month.
        assertEquals(Rule(Freq.MONTHLY, nth = -1), paris.rule)
        assertEquals(LocalDate.of(2026, 12, 31), paris.recurrenceEnd)
        // Each value in the EXDATE list becomes the local date of that Paris time.
        assertEquals(setOf(local("Europe/Paris", 9, 6, 26).toLocalDate(), local("Europe/Paris", 9, 7, 31).toLocalDate()), paris.exDates)
    }

    @Test
    fun `rules convert to RRULE and back, presets give no rule`() {
        val tue = LocalDate.of(2026, 6, 9)
        // June 9 is the second Tuesday of June, which gives BYMONTH=6 and BYDAY=2TU; INTERVAL is
        // written because it is 2.
        assertEquals("FREQ=YEARLY;INTERVAL=2;BYMONTH=6;BYDAY=2TU", Ics.ruleToRrule(Rule(Freq.YEARLY, 2, nth = 2), tue))
        // An interval of 1 is left out, and the days are written Monday first.
        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE", Ics.ruleToRrule(Rule(Freq.WEEKLY, days = setOf(WEDNESDAY, MONDAY)), tue))
        // BYDAY=5TU comes back as nth = 4.
        assertEquals(Rule(Freq.MONTHLY, nth = 4), Ics.rruleToRule("FREQ=MONTHLY;BYDAY=5TU", tue))
        // Keys and values are read case-insensitively.
        assertEquals(Rule(Freq.DAILY, 3), Ics.rruleToRule("freq=daily;interval=3", tue))
        assertEquals(Rule(Freq.WEEKLY, 3), Ics.rruleToRule("FREQ=WEEKLY;INTERVAL=3", tue))
        // Rules that the presets already express, and intervals, frequencies or text that a Rule
        // cannot hold, all give null.
        for (preset in listOf("FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR", "FREQ=WEEKLY;INTERVAL=2", "FREQ=MONTHLY", "FREQ=DAILY;INTERVAL=0", "FREQ=HOURLY", ""))
            assertNull(Ics.rruleToRule(preset, tue), preset)
    }
}
