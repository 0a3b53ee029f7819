/*
 * Checks the localized label sources (NameDays, Descriptions, Choices and Tips), switching them
 * between French and English through L.forced, which is reset after every test.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.LocalDate

class LabelsTest {
    @AfterEach
    fun reset() { L.forced = null }

    @Test
    fun `name days greet names, not feast days`() {
        var d = LocalDate.of(2024, 1, 1)
        // Every day of the leap year 2024, February 29 included, has a name.
        while (d.year == 2024) { assertNotNull(NameDays.of(d), d.toString()); d = d.plusDays(1) }
        assertEquals("Julie", NameDays.of(LocalDate.of(2026, 4, 8)))
        L.forced = false
        assertEquals("Bonne fête aux Julie!", NameDays.label(LocalDate.of(2026, 4, 8)))
        assertEquals("Bonne fête aux Philippe!", NameDays.label(LocalDate.of(2026, 5, 3)))
        // Saints get the "Fête : " form instead of a greeting, and a feast day is shown by itself.
        assertEquals("Fête : Antoine de Padoue", NameDays.label(LocalDate.of(2026, 6, 13)))
        assertEquals("Toussaint", NameDays.label(LocalDate.of(2026, 11, 1)))
        L.forced = true
        assertEquals("Name day: Julie", NameDays.label(LocalDate.of(2026, 4, 8)))
        // Toussaint stays the same in English.
        assertEquals("Toussaint", NameDays.label(LocalDate.of(2026, 11, 1)))
    }

    @Test
    fun `holidays and moments have descriptions in the current language`() {
        val fete = Holiday(LocalDate.of(2026, 6, 24), "Fête nationale du Québec", "Québec")
        L.forced = false
        val fr = Descriptions.of(fete)!!
        assertNotNull(Descriptions.of(History.forYear(2026).first()))
        // A name with no description gives null.
        assertNull(Descriptions.of(Holiday(LocalDate.of(2026, 8, 12), "Souper de famille", "Québec")))
        L.forced = true
        assertNotEquals(fr, Descriptions.of(fete))
        // With the fourth argument set to true, the English text starts with the date.
        val women = Descriptions.of(Holiday(LocalDate.of(2026, 3, 8), "International Women's Day", "", true))!!
        assertTrue(women.startsWith("March 8"), women)
        // The same name in another region, on another date, gets its own description.
        assertNotEquals(Descriptions.of(Holiday(LocalDate.of(2026, 5, 1), "Fête du Travail", "France"))!!,
            Descriptions.of(Holiday(LocalDate.of(2026, 9, 7), "Fête du Travail", "Québec")))
    }

    @Test
    fun `reminder and duration labels in both languages`() {
        L.forced = false
        assertEquals(listOf("Au moment de l'événement", "5 min avant", "10 min avant", "15 min avant", "30 min avant", "1 h avant",
            "2 h avant", "1 jour avant", "2 jours avant", "1 semaine avant"), Choices.reminders.map { Choices.reminderLabel(it) })
        // In all-day mode 0 means the day itself at 9 h, 1440 the day before at 9 h, and -1 no
        // reminder.
        assertEquals(listOf("Le jour même (9 h)", "La veille (9 h)", "Aucun"), listOf(0, 1440, -1).map { Choices.reminderLabel(it, true) })
        // An empty list means none, one reminder shows its own label, and several show a count.
        assertEquals(listOf("Aucun", "15 min avant", "2 rappels"),
            listOf(emptyList(), listOf(15), listOf(15, 60)).map { Choices.remindersLabel(it, false) })
        assertEquals(listOf("15 min", "30 min", "45 min", "1 h", "1 h 30", "2 h"), Choices.durations.map { Choices.durationLabel(it) })
        L.forced = true
        assertEquals(listOf("At time of event", "5 min before", "10 min before", "15 min before", "30 min before", "1 hour before",
            "2 hours before", "1 day before", "2 days before", "1 week before"), Choices.reminders.map { Choices.reminderLabel(it) })
        assertEquals(listOf("On the day (9 AM)", "The day before (9 AM)", "None"), listOf(0, 1440, -1).map { Choices.reminderLabel(it, true) })
        assertEquals("2 alerts", Choices.remindersLabel(listOf(15, 60), false))
        // Each sound pairs a key with its label.
        assertEquals(listOf("tire_erable" to "Maple taffy", "systeme" to "System sound"), Choices.sounds)
    }

    @Test
    fun `tips follow the language`() {
        L.forced = false
        val fr = Tips.all
        L.forced = true
        val en = Tips.all
        assertEquals(15, en.size)
        // Each of the 15 tips has a different text in each language.
        assertTrue(fr.zip(en).all { (f, e) -> f != e })
    }
}
