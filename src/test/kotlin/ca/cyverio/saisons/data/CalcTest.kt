/*
 * Exercises expand, which turns events into per-day occurrences over a date window with both ends
 * included. The tests cover preset recurrences, custom Rule values, exception dates, recurrence
 * ends, hidden or unknown calendars, multi-day spans and time zones. Other tests cover layoutDay's
 * column placement, reminder triggers, the next occurrence start, repeat labels in both languages
 * and the week helpers. L.forced is reset after each test because labels and birthday titles
 * depend on it.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.DayOfWeek.MONDAY
import java.time.DayOfWeek.SUNDAY
import java.time.DayOfWeek.WEDNESDAY
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.TimeZone

class CalcTest {
    private val cal = CalendarCat(1, "Personnel", 0xFF003DA5)
    private val june1 = LocalDate.of(2026, 6, 1) // un lundi

    /**
     * Builds a one-off event on calendar 1, 60 minutes long unless told otherwise.
     */
    private fun ev(start: LocalDateTime, minutes: Long = 60, id: Long = 1) =
        Event(id, "Cours", start = start, end = start.plusMinutes(minutes), calendarId = 1)

    /**
     * Cuts each ISO date down to month and day, so 2026-06-01 becomes "06-01" and the expected
     * lists stay short.
     */
    private fun days(e: Event, from: LocalDate, to: LocalDate) =
        expand(listOf(e), listOf(cal), from, to).keys.sorted().map { it.toString().takeLast(5) }

    @AfterEach
    fun reset() { L.forced = null }

    @Test
    fun `expand gives presets and custom rules their days`() {
        val weekly = ev(june1.atTime(10, 0)).copy(recurrence = Recurrence.WEEKLY)
        val map = expand(listOf(weekly), listOf(cal), june1, LocalDate.of(2026, 6, 30))
        // A weekly event starting on Monday June 1 gives all five Mondays of June, and each
        // occurrence takes its calendar's color.
        assertEquals(listOf(1, 8, 15, 22, 29), map.keys.map { it.dayOfMonth }.sorted())
        assertEquals(cal.color, map.getValue(june1).single().color)

        // Fortnights are counted from the start week, so the weeks of June 1, 15 and 29 qualify,
        // each adding its Monday and Wednesday: 1, 3, 15, 17, 29.
        val twoDays = ev(june1.atTime(10, 0)).copy(rule = Rule(Freq.WEEKLY, 2, setOf(MONDAY, WEDNESDAY)))
        assertEquals(listOf("06-01", "06-03", "06-15", "06-17", "06-29"), days(twoDays, june1, LocalDate.of(2026, 6, 30)))
        // June 9 is the second Tuesday of June, so nth = 2 keeps the second Tuesday of each month:
        // July 14, August 11, September 8.
        val secondTuesday = ev(LocalDateTime.of(2026, 6, 9, 19, 0)).copy(rule = Rule(Freq.MONTHLY, nth = 2))
        assertEquals(listOf("06-09", "07-14", "08-11", "09-08"), days(secondTuesday, june1, LocalDate.of(2026, 9, 30)))
        // nth = -1 means the last such weekday: June 26 is the last Friday, then July 31 and
        // August 28.
        val lastFriday = ev(LocalDateTime.of(2026, 6, 26, 19, 0)).copy(rule = Rule(Freq.MONTHLY, nth = -1))
        assertEquals(listOf("06-26", "07-31", "08-28"), days(lastFriday, june1, LocalDate.of(2026, 8, 31)))
        // The three-day step is anchored on the June 1 start and not on the window, giving 1, 4,
        // 7, 10, so the window from June 3 to June 8 holds 4 and 7.
        val everyThird = ev(june1.atTime(8, 0)).copy(rule = Rule(Freq.DAILY, 3))
        assertEquals(listOf("06-04", "06-07"), days(everyThird, LocalDate.of(2026, 6, 3), LocalDate.of(2026, 6, 8)))
    }

    @Test
    fun `presets skip days a month does not have and weekends`() {
        val jan31 = ev(LocalDateTime.of(2026, 1, 31, 9, 0)).copy(recurrence = Recurrence.MONTHLY)
        // A monthly event on the 31st skips February and April rather than moving to their last
        // day.
        assertEquals(listOf("01-31", "03-31"), days(jan31, LocalDate.of(2026, 1, 1), LocalDate.of(2026, 4, 29)))
        val weekdays = ev(june1.atTime(9, 0)).copy(recurrence = Recurrence.WEEKDAYS)
        // June 5, 2026 is a Friday and June 8 a Monday, so the weekend between them is skipped.
        assertEquals(listOf("06-05", "06-08"), days(weekdays, LocalDate.of(2026, 6, 5), LocalDate.of(2026, 6, 8)))
        val biweekly = ev(june1.atTime(9, 0)).copy(recurrence = Recurrence.BIWEEKLY)
        // The every-two-weeks step counts from June 1, so a window starting June 10 gets June 15
        // and 29.
        assertEquals(listOf("06-15", "06-29"), days(biweekly, LocalDate.of(2026, 6, 10), LocalDate.of(2026, 6, 30)))
    }

    @Test
    fun `exDates, recurrenceEnd and hidden calendars drop days`() {
        // June 2 is an exception date, and the recurrence end of June 4 is still included.
        val daily = ev(june1.atTime(7, 0)).copy(
            recurrence = Recurrence.DAILY, exDates = setOf(LocalDate.of(2026, 6, 2)), recurrenceEnd = LocalDate.of(2026, 6, 4),
        )
        assertEquals(listOf("06-01", "06-03", "06-04"), days(daily, june1, LocalDate.of(2026, 6, 10)))
        // A calendar that is not visible yields nothing, and so does a calendarId missing from the
        // calendar list.
        assertTrue(expand(listOf(daily), listOf(cal.copy(visible = false)), june1, june1).isEmpty())
        assertTrue(expand(listOf(daily.copy(calendarId = 9)), listOf(cal), june1, june1).isEmpty())
    }

    @Test
    fun `a birthday shows its age, Feb 29 only in leap years`() {
        // A yearly February 29 event does not move to February 28 or March 1, so between 2024 and
        // 2028 only the two leap years have it.
        val bday = Event(2, "Julie", allDay = true, start = LocalDate.of(2024, 2, 29).atStartOfDay(),
            end = LocalDate.of(2024, 2, 29).atStartOfDay(), calendarId = 1, recurrence = Recurrence.YEARLY, birthday = true)
        val map = expand(listOf(bday), listOf(cal), LocalDate.of(2024, 1, 1), LocalDate.of(2028, 12, 31))
        assertEquals(listOf(2024, 2028), map.keys.map { it.year }.sorted())
        L.forced = false
        // The age is 2028 - 2024 = 4, and the first year shows no age at all.
        assertEquals("🎂 Julie — 4 ans", map.getValue(LocalDate.of(2028, 2, 29)).single().title)
        assertEquals("🎂 Julie", map.getValue(LocalDate.of(2024, 2, 29)).single().title)
        L.forced = true
        assertEquals("🎂 Julie — turns 4", map.getValue(LocalDate.of(2028, 2, 29)).single().title)
        // A title of only blanks becomes the localized placeholder; L.forced is still true at this
        // point.
        assertEquals("Untitled", Occurrence(ev(june1.atTime(9, 0)).copy(title = " "), june1.atTime(9, 0), june1.atTime(10, 0), 0).title)
    }

    @Test
    fun `multi-day events touch each day, an end at midnight does not`() {
        // 22:00 plus 240 minutes ends at 02:00 on June 2, so the event touches both days.
        val night = ev(june1.atTime(22, 0), minutes = 240)
        assertEquals(listOf("06-01", "06-02"), days(night, june1, LocalDate.of(2026, 6, 5)))
        // An event that began before the window is still listed on the days inside it.
        assertEquals(listOf("06-02"), days(night, LocalDate.of(2026, 6, 2), LocalDate.of(2026, 6, 5)))
        // A timed event that ends exactly at midnight does not touch the next day.
        assertEquals(listOf("06-01"), days(ev(june1.atTime(22, 0), minutes = 120), june1, LocalDate.of(2026, 6, 5)))
        // An all-day event's end date counts as a day of its own, unlike a timed end at midnight,
        // so June 1 to June 3 covers three days.
        val trip = Event(3, "Camping", allDay = true, start = june1.atStartOfDay(), end = LocalDate.of(2026, 6, 3).atStartOfDay(), calendarId = 1)
        assertEquals(listOf("06-01", "06-02", "06-03"), days(trip, june1, LocalDate.of(2026, 6, 5)))
        val day = expand(listOf(night.copy(id = 2, start = june1.atTime(6, 0), end = june1.atTime(7, 0)), trip, night), listOf(cal), june1, june1)
        // Within a day, all-day entries come first and timed ones follow by start time, whatever
        // the input order.
        assertEquals(listOf("Camping", "Cours", "Cours"), day.getValue(june1).map { it.event.title })
        assertEquals(listOf(6, 22), day.getValue(june1).drop(1).map { it.start.hour })
    }

    @Test
    fun `a zoned event is shown in the system zone`() {
        // The default TimeZone is global, so it is restored in finally even when an assertion
        // fails.
        val saved = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Montreal"))
            val paris = ev(june1.atTime(3, 0)).copy(zone = "Europe/Paris")
            val map = expand(listOf(paris), listOf(cal), LocalDate.of(2026, 5, 31), june1)
            // 03:00 in Paris (UTC+2 in June) is 01:00 UTC, which is 21:00 on May 31 in Montreal
            // (UTC-4), so the occurrence moves to the day before and June 1 stays empty.
            assertEquals(LocalDateTime.of(2026, 5, 31, 21, 0), map.getValue(LocalDate.of(2026, 5, 31)).single().start)
            assertNull(map[june1])
            // An unknown zone id makes occurrenceAt keep the stored local time as it is.
            assertEquals(june1.atTime(3, 0), paris.copy(zone = "Pas/UneZone").occurrenceAt(june1).first)
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    @Test
    fun `layoutDay puts overlapping events side by side, touching ones not`() {
        fun occ(h: Int, m: Int, minutes: Long) = ev(june1.atTime(h, m), minutes).let { Occurrence(it, it.start, it.end, 0) }
        val placed = layoutDay(june1, listOf(occ(9, 0, 60), occ(9, 30, 60), occ(10, 30, 30)))
        // Starts are counted in minutes from midnight: 9:00 = 540, 9:30 = 570, 10:30 = 630. The
        // first two overlap and share two columns. The 10:30 event only touches the one ending at
        // 10:30, so it gets the full width.
        assertEquals(listOf(Triple(540, 0, 2), Triple(570, 1, 2), Triple(630, 0, 1)), placed.map { Triple(it.startMin, it.col, it.cols) })
        // A 5-minute event still takes 20 minutes, so the next one beside it overlaps.
        val short = layoutDay(june1, listOf(occ(12, 0, 5), occ(12, 10, 20)))
        // With the 20-minute minimum, the 12:00 event ends at 740 (12:20), which is past the 12:10
        // start, while the other ends at 750 (12:30).
        assertEquals(listOf(740, 750), short.map { it.endMin })
        assertEquals(listOf(2, 2), short.map { it.cols })
    }

    @Test
    fun `reminders give the next future trigger each`() {
        val start = LocalDateTime.of(2026, 6, 20, 10, 0)
        val e = ev(start).copy(reminders = listOf(15, 1440))
        val now = LocalDateTime.of(2026, 6, 19, 12, 0)
        // Fifteen minutes before gives June 20 at 9:45, still ahead. One day before gives June 19
        // at 10:00, already past at noon, so a one-off event drops it.
        assertEquals(listOf(Triple(start.minusMinutes(15), start, 0)), e.nextReminderTriggers(now))
        val weekly = e.copy(recurrence = Recurrence.WEEKLY)
        // For a weekly event the missed day-before reminder moves to the next occurrence, June 27,
        // and fires June 26 at 10:00, which is start plus six days.
        assertEquals(listOf(start.minusMinutes(15), start.plusDays(6)), weekly.nextReminderTriggers(now).map { it.first })
        val allDay = e.copy(allDay = true, start = start.toLocalDate().atStartOfDay(), end = start.toLocalDate().atStartOfDay(), reminders = listOf(0, 1440))
        // All-day reminders fire at 9:00: 0 gives the day itself and 1440 the day before, both
        // still after 8:00.
        assertEquals(listOf(LocalDateTime.of(2026, 6, 20, 9, 0), LocalDateTime.of(2026, 6, 19, 9, 0)),
            allDay.nextReminderTriggers(LocalDateTime.of(2026, 6, 19, 8, 0)).map { it.first })
        assertTrue(ev(start).nextReminderTriggers(now).isEmpty())
    }

    @Test
    fun `next occurrence start skips ended ones`() {
        val weekly = ev(june1.atTime(10, 0)).copy(recurrence = Recurrence.WEEKLY)
        // At 10:30 the 10:00 to 11:00 occurrence is still running, so its own start is returned;
        // at 11:00 it has ended and the next week's start is returned.
        assertEquals(LocalDateTime.of(2026, 6, 15, 10, 0), weekly.nextOccurrenceStart(LocalDateTime.of(2026, 6, 15, 10, 30)))
        assertEquals(LocalDateTime.of(2026, 6, 22, 10, 0), weekly.nextOccurrenceStart(LocalDateTime.of(2026, 6, 15, 11, 0)))
        val allDay = Event(4, "Congé", allDay = true, start = june1.atStartOfDay(), end = june1.atStartOfDay(), calendarId = 1)
        // An all-day event counts until its day ends, and for a one-off event there is nothing
        // after that.
        assertEquals(june1.atStartOfDay(), allDay.nextOccurrenceStart(june1.atTime(23, 0)))
        assertNull(allDay.nextOccurrenceStart(june1.plusDays(1).atTime(0, 0)))
    }

    @Test
    fun `rule and repeat labels in French and English`() {
        val e = ev(LocalDateTime.of(2026, 6, 9, 19, 0)).copy(recurrence = Recurrence.WEEKLY)
        L.forced = false
        assertEquals("Chaque semaine", e.repeatLabel())
        // Days are listed Monday first, whatever the order of the set.
        assertEquals("Chaque semaine : lundi, mercredi", ruleLabel(Rule(Freq.WEEKLY, days = setOf(WEDNESDAY, MONDAY)), june1))
        assertEquals("Chaque mois le 2e mardi", e.copy(rule = Rule(Freq.MONTHLY, nth = 2)).repeatLabel())
        // A yearly rule with nth = -1 and a June 9 start means the last Tuesday of June, every
        // second year.
        assertEquals("Tous les 2 ans le dernier mardi de juin", ruleLabel(Rule(Freq.YEARLY, 2, nth = -1), e.start.toLocalDate()))
        assertEquals("Tous les 3 jours", ruleLabel(Rule(Freq.DAILY, 3), june1))
        L.forced = true
        assertEquals("Every week", Recurrence.WEEKLY.label)
        assertEquals("Every 2 weeks on Monday, Wednesday", ruleLabel(Rule(Freq.WEEKLY, 2, setOf(MONDAY, WEDNESDAY)), june1))
        assertEquals("Every month on the second Tuesday", e.copy(rule = Rule(Freq.MONTHLY, nth = 2)).repeatLabel())
        // Without nth, the yearly label uses the start's day of the month, 9.
        assertEquals("Every year on day 9", ruleLabel(Rule(Freq.YEARLY), e.start.toLocalDate()))
    }

    @Test
    fun `weeks start on Monday or Sunday, week numbers are ISO`() {
        val wed = LocalDate.of(2026, 6, 3)
        assertEquals(june1, wed.startOfWeek(true))
        assertEquals(LocalDate.of(2026, 5, 31), wed.startOfWeek(false))
        // With Sunday starts, a Sunday is the start of its own week.
        assertEquals(LocalDate.of(2026, 5, 31), LocalDate.of(2026, 5, 31).startOfWeek(false))
        assertEquals(23, wed.weekNumber())
        // January 1, 2027 is a Friday and belongs to ISO week 53 of 2026.
        assertEquals(53, LocalDate.of(2027, 1, 1).weekNumber())
        // March 2026 has five Sundays (1, 8, 15, 22, 29). February has only four, so asking for a
        // fifth gives null, while -1 gives the last one, February 22.
        assertEquals(LocalDate.of(2026, 3, 29), nthWeekday(2026, 3, SUNDAY, 5))
        assertNull(nthWeekday(2026, 2, SUNDAY, 5))
        assertEquals(LocalDate.of(2026, 2, 22), nthWeekday(2026, 2, SUNDAY, -1))
    }
}
