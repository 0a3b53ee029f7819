/*
 * Builds one year's list of recurring calendar moments and serves date ranges from it. Dates come
 * from fixed days, the nth or last weekday of a month, or offsets from Easter. forYear builds and
 * sorts a year's list and keeps it in cache. between calls forYear for every year its range
 * touches, then filters and groups the results. Every entry goes through m, so all share the same
 * third argument and the true flag.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import ca.cyverio.saisons.tr
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.ConcurrentHashMap

// ─────────────────────────────────────────────────────────────────────────────
//  CALENDAR MOMENTS
//
//  The *third* layer: not public holidays, not stations, but the familiar
//  little moments that root people in their year.
// ─────────────────────────────────────────────────────────────────────────────

object Moments {

    /**
     * Moves from the first of the month to the n-th matching weekday. For example, 2024, MARCH, 2,
     * SUNDAY: March 1 is a Friday, the first Sunday is March 3, and the result is March 10.
     */
    private fun nth(y: Int, m: Month, n: Int, d: DayOfWeek) =
        LocalDate.of(y, m, 1).with(TemporalAdjusters.dayOfWeekInMonth(n, d))

    /**
     * Gives the last matching weekday of the month and is used only for the France clock changes.
     * For example, March 2024 with SUNDAY gives March 31.
     */
    private fun last(y: Int, m: Month, d: DayOfWeek) =
        LocalDate.of(y, m, 1).with(TemporalAdjusters.lastInMonth(d))

    private fun m(d: LocalDate, n: String) = Holiday(d, n, L.t("Moment d'ici"), true)

    // Cached per year, France flag and current language
    fun forYear(y: Int, france: Boolean): List<Holiday> = cache.getOrPut("$y-$france-${L.en}") {
        // The key includes L.en, so names built under one value of L.en are not returned after it
        // changes. A repeat call with the same key returns the stored list without rebuilding it.
        // sortedBy is stable, so entries on the same date, such as the two on March 20, keep their
        // insertion order.
        buildList {
            add(m(LocalDate.of(y, 1, 6),  L.t("👑 Jour des Rois — la galette")))
            add(m(nth(y, Month.FEBRUARY, 1, DayOfWeek.FRIDAY),   L.t("⛄ Ouverture du Carnaval de Québec")))
            add(m(LocalDate.of(y, 2, 14), L.t("❤️ Saint-Valentin")))
            add(m(nth(y, Month.MARCH, 2, DayOfWeek.SUNDAY), L.t("⏰ On avance l'heure (Québec)")))
            add(m(LocalDate.of(y, 3, 15), L.t("🍁 Temps des sucres : direction la cabane!")))
            add(m(LocalDate.of(y, 3, 16), L.t("🚗 Fin des pneus d'hiver obligatoires")))
            add(m(LocalDate.of(y, 3, 20), L.t("🌱 Premier jour du printemps")))
            add(m(LocalDate.of(y, 3, 20), tr("⚜️ Journée internationale de la Francophonie", "⚜️ International Francophonie Day")))
            // Mardi gras falls 47 days before Easter. For 2024, March 31 minus 47 days gives
            // February 13.
            add(m(Celebrations.easter(y).minusDays(47), tr("🎭 Mardi gras","🎭 Mardi Gras")))
            add(m(LocalDate.of(y, 3, 8),  tr("💜 Journée internationale des droits des femmes","💜 International Women's Day")))
            add(m(LocalDate.of(y, 3, 17), tr("☘️ Saint-Patrick","☘️ St. Patrick's Day")))
            add(m(LocalDate.of(y, 4, 1),  tr("🐟 Poisson d'avril","🐟 April Fools' Day")))
            add(m(Celebrations.easter(y), tr("🐣 Pâques","🐣 Easter")))
            add(m(LocalDate.of(y, 4, 22), tr("🌍 Jour de la Terre","🌍 Earth Day")))
            add(m(LocalDate.of(y, 6, 21), tr("🎵 Fête de la musique","🎵 Make Music Day")))
            add(m(LocalDate.of(y, 11, 19),tr("💙 Journée internationale des hommes","💙 International Men's Day")))
            add(m(nth(y, Month.MAY, 2, DayOfWeek.SUNDAY), L.t("💐 Fête des Mères (Québec)")))
            add(m(nth(y, Month.JUNE, 3, DayOfWeek.SUNDAY),L.t("👔 Fête des Pères (Québec)")))
            add(m(LocalDate.of(y, 6, 21), L.t("☀️ Premier jour de l'été · Journée des peuples autochtones")))
            add(m(LocalDate.of(y, 6, 23), L.t("🔥 Feux de la Saint-Jean")))
            add(m(LocalDate.of(y, 7, 1),  L.t("📦 Jour du déménagement")))
            add(m(Celebrations.constructionStart(y),   tr("🦺 Début des vacances de la construction","🦺 Quebec construction holiday begins")))
            add(m(LocalDate.of(y, 9, 1),  L.t("🍎 Temps des pommes")))
            add(m(LocalDate.of(y, 9, 22), L.t("🍂 Premier jour de l'automne")))
            add(m(LocalDate.of(y, 10, 1), L.t("🍁 Couleurs d'automne")))
            add(m(LocalDate.of(y, 10, 31),L.t("🎃 Halloween")))
            add(m(nth(y, Month.NOVEMBER, 1, DayOfWeek.SUNDAY), L.t("⏰ On recule l'heure (Québec)")))
            add(m(LocalDate.of(y, 11, 15),L.t("❄️ Pense à poser tes pneus d'hiver")))
            add(m(LocalDate.of(y, 11, 11),L.t("🌺 Jour du Souvenir")))
            add(m(LocalDate.of(y, 12, 1), L.t("🚗 Pneus d'hiver obligatoires")))
            add(m(LocalDate.of(y, 12, 21),L.t("❄️ Premier jour de l'hiver")))
            add(m(LocalDate.of(y, 12, 24),L.t("🎄 Réveillon de Noël")))
            add(m(LocalDate.of(y, 12, 31),L.t("📺 Bye Bye et réveillon du jour de l'An")))

            // The France entries are appended last, and the sort below puts them in date order.
            if (france) {
                add(m(last(y, Month.MARCH, DayOfWeek.SUNDAY),   L.t("⏰ On avance l'heure (France)")))
                add(m(last(y, Month.OCTOBER, DayOfWeek.SUNDAY), L.t("⏰ On recule l'heure (France)")))
            }
        }.sortedBy { it.date }
    }

    private val cache = ConcurrentHashMap<String, List<Holiday>>()

    fun between(from: LocalDate, to: LocalDate, enabled: Boolean, france: Boolean): Map<LocalDate, List<Holiday>> {
        if (!enabled) return emptyMap()
        // Both bounds are inclusive, and the result is empty when from is after to. A range that
        // crosses New Year, such as Dec 20 2024 to Jan 10 2025, builds or reuses both years' lists
        // before filtering.
        return (from.year..to.year)
            .flatMap { forYear(it, france) }
            .filter { !it.date.isBefore(from) && !it.date.isAfter(to) }
            .groupBy { it.date }
    }
}
