/*
 * Feeds French and English free-text entries to QuickParse.parse against a fixed reference day and
 * compares the resulting Quick values. Their positional fields are title, date, start, end,
 * recurrence and location. L.forced chooses the summary language and is reset after each test so
 * it cannot leak into the next one.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.LocalDate
import java.time.LocalTime

class QuickParseTest {
    // Un lundi.
    private val today = LocalDate.of(2026, 6, 15)

    @AfterEach
    fun reset() { L.forced = null }

    @Test
    fun `quick entry gives title, date, time and location`() {
        L.forced = false
        // The Friday after Monday 15 June is 19 June, and the underscore in the location becomes a
        // space.
        val q = QuickParse.parse("Souper vendredi 18 h @chez_Marie", today)
        assertEquals(Quick("Souper", LocalDate.of(2026, 6, 19), LocalTime.of(18, 0), null, null, "chez Marie"), q)
        assertTrue(q.found)
        // With L.forced false the summary is French, and true switches it to English.
        assertEquals("vendredi 19 juin · 18:00 · @ chez Marie", q.summary())
        L.forced = true
        assertEquals("Friday 19 June · 18:00 · @ chez Marie", q.summary())
    }

    @Test
    fun `French and English entries`() {
        assertEquals(Quick("Réunion", today.plusDays(1), LocalTime.of(10, 30), null, null, null),
            QuickParse.parse("réunion demain 10h30", today))
        // "tous les jeudis" makes a weekly event starting on the next Thursday, 18 June, and
        // "14h-15h30" sets both the start and the end.
        assertEquals(Quick("Dentiste", LocalDate.of(2026, 6, 18), LocalTime.of(14, 0), LocalTime.of(15, 30), Recurrence.WEEKLY, null),
            QuickParse.parse("dentiste tous les jeudis 14h-15h30", today))
        // 12 March has already passed on 15 June 2026, so the date rolls to 2027.
        assertEquals(Quick("Anniversaire", LocalDate.of(2027, 3, 12), null, null, null, null),
            QuickParse.parse("anniversaire le 12 mars", today))
        assertEquals(Quick("Standup", today.plusDays(1), LocalTime.of(9, 0), null, null, null),
            QuickParse.parse("standup tomorrow at 9am", today))
        // 12am maps to midnight and 12pm to noon, and "1/7" is read day first, giving 1 July.
        assertEquals(Quick("Party", today.plusDays(2), LocalTime.of(0, 0), null, null, null),
            QuickParse.parse("party après-demain 12am", today))
        assertEquals(Quick("Lunch", LocalDate.of(2026, 7, 1), LocalTime.NOON, null, null, null),
            QuickParse.parse("lunch 1/7 12pm", today))
    }

    @Test
    fun `dates in the past move forward, impossible ones stay in the title`() {
        assertEquals(LocalDate.of(2027, 3, 15), QuickParse.parse("impôts 15/03", today).date)
        // An explicit year is kept even in the past, since only dates without a year move forward.
        assertEquals(LocalDate.of(2026, 3, 15), QuickParse.parse("impôts 15/03/26", today).date)
        // A bare 12 is already past in June, so it lands on 12 July.
        assertEquals(LocalDate.of(2026, 7, 12), QuickParse.parse("coiffeur le 12", today).date)
        // 31 February cannot exist, so the text stays in the title and the date stays null.
        val bad = QuickParse.parse("souper 31/02", today)
        assertEquals("Souper 31/02", bad.title)
        assertNull(bad.date)
    }

    @Test
    fun `a bare weekday counts today, prochain skips a week`() {
        val thursday = LocalDate.of(2026, 6, 18)
        assertEquals(thursday, QuickParse.parse("yoga jeudi", thursday).date)
        // "prochain" or "next" skips the matching current day and adds a week.
        assertEquals(thursday.plusDays(7), QuickParse.parse("yoga jeudi prochain", thursday).date)
        assertEquals(thursday.plusDays(7), QuickParse.parse("yoga next thursday", thursday).date)
    }

    @Test
    fun `a later second time is the end, an earlier one is dropped`() {
        assertEquals(LocalTime.of(11, 0), QuickParse.parse("cours demain 10h 11h", today).endTime)
        val q = QuickParse.parse("cours demain 11h 10h", today)
        assertEquals(LocalTime.of(11, 0), q.time)
        assertNull(q.endTime)
        // 1h is earlier than 22h, so no end time is kept.
        assertNull(QuickParse.parse("veille demain 22h-1h", today).endTime)
        // An explicit hour replaces the evening default, and a later one then ends it.
        assertEquals(Quick("Souper", today, LocalTime.of(20, 0), LocalTime.of(22, 0), null, null),
            QuickParse.parse("souper ce soir à 20h 22h", today))
    }

    @Test
    fun `blank text finds nothing`() {
        val q = QuickParse.parse("   ", today)
        assertEquals("", q.title)
        assertFalse(q.found)
        assertEquals("", q.summary())
    }
}
