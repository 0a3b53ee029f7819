/*
 * Builds dated public holiday lists for France and Québec, placing moveable feasts at fixed
 * offsets from a computed Easter Sunday. forYear picks regions by a mode number (1 France, 2
 * Québec, 3 both), merges entries that share both date and name into one, sorts the result by date
 * and caches it. between calls forYear for each calendar year in a range, keeps the dates that
 * fall inside the range and groups them by date.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.ConcurrentHashMap

object Holidays {

    /**
     * Keyed by year, mode and L.en, so results built under different L.en values stay apart;
     * entries are never evicted.
     */
    private val cache =
        ConcurrentHashMap<String, List<Holiday>>()

    // Gregorian Easter Sunday (Meeus/Jones/Butcher algorithm)
    fun easter(y: Int): LocalDate {
        val a = y % 19
        val b = y / 100
        val c = y % 100
        val d = b / 4
        val e = b % 4
        val f = (b + 8) / 25
        val g = (b - f + 1) / 3
        val h = (19 * a + b - d - g + 15) % 30
        val i = c / 4
        val k = c % 4
        val l = (32 + 2 * e + 2 * i - h - k) % 7
        val m = (a + 11 * h + 22 * l) / 451

        // Worked example for 2024: a=10, b=20, c=24, h=4, l=5, m=0, so the sum is 123, month =
        // 123/31 = 3 and day = 123%31+1 = 31, which gives March 31.
        val month = (h + l - 7 * m + 114) / 31
        val day = ((h + l - 7 * m + 114) % 31) + 1

        return LocalDate.of(y, month, day)
    }

    private fun franceHoliday(
        d: LocalDate,
        n: String
    ) = Holiday(d, n, L.t("France"))

    private fun quebecHoliday(
        d: LocalDate,
        n: String
    ) = Holiday(d, n, L.t("Québec"))

    private fun france(y: Int): List<Holiday> {

        val p = easter(y)

        return listOf(

            franceHoliday(LocalDate.of(y, 1, 1), L.t("Jour de l'An")),

            franceHoliday(p.plusDays(1), L.t("Lundi de Pâques")),

            franceHoliday(LocalDate.of(y, 5, 1), L.t("Fête du Travail")),

            franceHoliday(LocalDate.of(y, 5, 8), L.t("Victoire 1945")),

            franceHoliday(p.plusDays(39), L.t("Ascension")),

            franceHoliday(p.plusDays(50), L.t("Lundi de Pentecôte")),

            franceHoliday(LocalDate.of(y, 7, 14), L.t("Fête nationale")),

            franceHoliday(LocalDate.of(y, 8, 15), L.t("Assomption")),

            franceHoliday(LocalDate.of(y, 11, 1), L.t("Toussaint")),

            franceHoliday(LocalDate.of(y, 11, 11), L.t("Armistice 1918")),

            franceHoliday(LocalDate.of(y, 12, 25), L.t("Noël"))
        )
    }

    private fun quebec(y: Int): List<Holiday> {

        val p = easter(y)

        // Last Monday on or before May 24
        var patriotes = LocalDate.of(y, 5, 24)

        // Steps back at most six days; in 2024 May 24 is a Friday, so the result is May 20.
        while (patriotes.dayOfWeek != DayOfWeek.MONDAY) {
            patriotes = patriotes.minusDays(1)
        }

        return listOf(

            quebecHoliday(LocalDate.of(y, 1, 1), L.t("Jour de l'An")),

            quebecHoliday(p.minusDays(2), L.t("Vendredi saint")),

            quebecHoliday(p.plusDays(1), L.t("Lundi de Pâques")),

            quebecHoliday(patriotes, L.t("Journée nationale des patriotes")),

            quebecHoliday(LocalDate.of(y, 6, 24), L.t("Fête nationale du Québec")),

            quebecHoliday(LocalDate.of(y, 7, 1), L.t("Fête du Canada")),

            quebecHoliday(
                LocalDate.of(y, Month.SEPTEMBER, 1)
                    .with(
                        TemporalAdjusters.firstInMonth(
                            DayOfWeek.MONDAY
                        )
                    ),
                L.t("Fête du Travail")
            ),

            quebecHoliday(
                LocalDate.of(y, Month.OCTOBER, 1)
                    .with(
                        TemporalAdjusters.dayOfWeekInMonth(
                            2,
                            DayOfWeek.MONDAY
                        )
                    ),
                L.t("Action de grâce")
            ),

            quebecHoliday(LocalDate.of(y, 12, 25), L.t("Noël"))
        )
    }

    fun forYear(
        y: Int,
        mode: Int
    ): List<Holiday> {

        // Mode 0 returns before any cache entry is made; any mode other than 1, 2 or 3 caches an
        // empty list.
        if (mode == 0) return emptyList()

        val key = "$y-$mode-${L.en}"

        return cache.getOrPut(key) {

            buildList {

                // Québec first
                if (mode == 2 || mode == 3) {
                    addAll(
                        quebec(y)
                    )
                }

                // France second
                if (mode == 1 || mode == 3) {
                    addAll(
                        france(y)
                    )
                }

            }.groupBy {
                // Pairs that are equal in both date and name collapse, such as January 1 and
                // Easter Monday in mode 3. Labour Day falls on different dates in the two regions,
                // so it stays as two entries.
                it.date to it.name
            }
                .values
                .map { v ->

                    if (v.size > 1)
                        // groupBy keeps insertion order, so the Québec entry comes first and is
                        // the one copied with the joint region.
                        v.first().copy(
                            region = L.t("Québec · France")
                        )
                    else
                        v.first()
                }
                .sortedBy {
                    // The sort is stable, so entries on the same date keep the Québec-first order.
                    it.date
                }
        }
    }

    fun between(
        from: LocalDate,
        to: LocalDate,
        mode: Int
    ): Map<LocalDate, List<Holiday>> {

        if (mode == 0) return emptyMap()

        // Covers every year the range touches, inclusive; if from is after to, the range is empty
        // and the map is empty.
        return (from.year..to.year)
            .flatMap { y ->
                forYear(y, mode)
            }
            .filter {
                // Both bounds are inclusive.
                !it.date.isBefore(from) &&
                !it.date.isAfter(to)
            }
            .groupBy {
                it.date
            }
    }
}
