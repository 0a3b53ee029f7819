/*
 * Checks Holidays.between and forYear, whose last argument picks the regions: as used here, 0
 * gives none, 1 France, 2 Québec and 3 both. Also checks the Easter computation, specialDays
 * merging holidays with moments and history according to Settings, and History's years-ago labels.
 * A day that is a holiday in both regions collapses into one Holiday whose region names both.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.LocalDate

class HolidaysTest {
    private val jan1 = LocalDate.of(2026, 1, 1)
    private val dec31 = LocalDate.of(2026, 12, 31)

    @AfterEach
    fun reset() { L.forced = null }

    /**
     * A day with no entries gives an empty list instead of failing.
     */
    private fun names(map: Map<LocalDate, List<Holiday>>, d: LocalDate) = map[d].orEmpty().map { it.name }

    @Test
    fun `Quebec, France or both, shared days merged`() {
        L.forced = false
        assertTrue(Holidays.between(jan1, dec31, 0).isEmpty())
        val france = Holidays.between(jan1, dec31, 1)
        // France has 11 holidays in 2026.
        assertEquals(11, france.values.sumOf { it.size })
        assertEquals(listOf("Fête nationale"), names(france, LocalDate.of(2026, 7, 14)))
        assertEquals(emptyList<String>(), names(france, LocalDate.of(2026, 6, 24)))
        val quebec = Holidays.between(jan1, dec31, 2)
        assertEquals(listOf("Vendredi saint"), names(quebec, LocalDate.of(2026, 4, 3)))
        assertEquals(listOf("Journée nationale des patriotes"), names(quebec, LocalDate.of(2026, 5, 18)))
        assertEquals(listOf("Action de grâce"), names(quebec, LocalDate.of(2026, 10, 12)))
        val both = Holidays.between(jan1, dec31, 3)
        // Christmas in both regions becomes a single entry with a joined region.
        assertEquals(listOf(Holiday(LocalDate.of(2026, 12, 25), "Noël", "Québec · France")), both[LocalDate.of(2026, 12, 25)])
        // Same name on different dates: each keeps its own region.
        assertEquals(listOf("Québec"), both.getValue(LocalDate.of(2026, 9, 7)).map { it.region })
        assertEquals(listOf("France"), both.getValue(LocalDate.of(2026, 5, 1)).map { it.region })
        // A window that crosses the new year also gets the next year's January 1.
        assertEquals(setOf(LocalDate.of(2026, 12, 25), LocalDate.of(2027, 1, 1)),
            Holidays.between(LocalDate.of(2026, 12, 20), LocalDate.of(2027, 1, 5), 3).keys)
        L.forced = true
        // forYear returns a list; English changes the name but not the region.
        assertEquals(listOf(Holiday(LocalDate.of(2026, 12, 25), "Christmas", "Québec · France")), Holidays.forYear(2026, 3).filter { it.date.monthValue == 12 })
    }

    @Test
    fun `Easter dates`() {
        assertEquals(LocalDate.of(2024, 3, 31), Holidays.easter(2024))
        assertEquals(LocalDate.of(2026, 4, 5), Holidays.easter(2026))
        // Celebrations computes the same Easter date as Holidays.
        assertEquals(LocalDate.of(2038, 4, 25), Holidays.easter(2038))
        assertEquals(Holidays.easter(2027), Celebrations.easter(2027))
    }

    @Test
    fun `special days follow the settings`() {
        L.forced = false
        val all = specialDays(jan1, dec31, Settings())
        assertEquals(listOf("Jour de l'An"), names(all, jan1))
        assertEquals(listOf("Québec · France"), all.getValue(jan1).map { it.region })
        assertEquals(listOf("👑 Jour des Rois — la galette"), names(all, LocalDate.of(2026, 1, 6)))
        // The years-ago count is 2026 - 1948 = 78, and likewise 2026 - 1834 = 192.
        assertEquals(listOf("⚜ Adoption du fleurdelisé (1948) · il y a 78 ans"), names(all, LocalDate.of(2026, 1, 21)))
        assertEquals(listOf("Fête nationale du Québec", "⚜ Premier banquet de la Saint-Jean-Baptiste (1834) · il y a 192 ans"),
            names(all, LocalDate.of(2026, 6, 24)))
        // October 25, 2026 is the French clock change.
        assertEquals(listOf("⏰ On recule l'heure (France)"), names(all, LocalDate.of(2026, 10, 25)))

        val quebecOnly = specialDays(jan1, dec31, Settings(holidays = 2))
        // With only Québec holidays, the French clock change disappears.
        assertEquals(emptyList<String>(), names(quebecOnly, LocalDate.of(2026, 10, 25)))
        val noHistory = specialDays(jan1, dec31, Settings(history = false))
        assertEquals(emptyList<String>(), names(noHistory, LocalDate.of(2026, 1, 21)))
        val holidaysOnly = specialDays(jan1, dec31, Settings(moments = false))
        // Turning moments off leaves exactly the holidays, so the history entries go too even
        // though history is still on.
        assertEquals(Holidays.between(jan1, dec31, 3), holidaysOnly)
        assertTrue(specialDays(jan1, dec31, Settings(holidays = 0, moments = false)).isEmpty())
        assertEquals(Moments.between(jan1, dec31, true, false), specialDays(jan1, dec31, Settings(holidays = 0, history = false)))
    }

    @Test
    fun `history counts the years since and skips years before`() {
        L.forced = true
        // 1998 - 1948 = 50 years.
        assertEquals("⚜ The Fleurdelisé is adopted (1948) · 50 years ago", History.forYear(1998).first().name)
        // The 1948 adoption itself gives no entry in 1948.
        assertTrue(History.forYear(1948).none { it.name.contains("1948") })
        assertEquals(2, History.between(LocalDate.of(2026, 7, 24), LocalDate.of(2026, 7, 24)).values.single().size)
    }
}
