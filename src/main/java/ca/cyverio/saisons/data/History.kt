/*
 * Builds anniversary entries for a fixed list of Quebec historical events. forYear turns each
 * event into a Holiday dated in the requested year, with a bilingual label and the number of years
 * elapsed. between collects those entries over a date range, keyed by date. The list is static, so
 * calls need no particular order, and the language is read from L at each call.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import java.time.LocalDate

/** Quebec historical moments, listed as anniversaries for a given year. */
object History {

    /**
     * Month and day fix the yearly anniversary, while year is the original year used to count
     * years elapsed.
     */
    private data class HistoricalEvent(
        val month: Int,
        val day: Int,
        val year: Int,
        val fr: String,
        val en: String,
    )

    /**
     * Listed in calendar order, and groupBy in between keeps that order, so the two July 24 events
     * share one key in this sequence.
     */
    private val all = listOf(
        HistoricalEvent(1, 21, 1948, "Adoption du fleurdelisé", "The Fleurdelisé is adopted"),
        HistoricalEvent(2, 15, 1839, "Exécution de Chevalier de Lorimier et de patriotes", "Chevalier de Lorimier and fellow Patriotes executed"),
        HistoricalEvent(4, 25, 1940, "Droit de vote des femmes au Québec", "Women win the right to vote in Québec"),
        HistoricalEvent(5, 17, 1642, "Fondation de Ville-Marie (Montréal)", "Ville-Marie (Montréal) is founded"),
        HistoricalEvent(5, 20, 1980, "Premier référendum sur la souveraineté", "First referendum on sovereignty"),
        HistoricalEvent(6, 22, 1960, "Élection de Jean Lesage : début de la Révolution tranquille", "Jean Lesage elected: the Quiet Revolution begins"),
        HistoricalEvent(6, 23, 1990, "Échec de l'accord du lac Meech", "The Meech Lake Accord fails"),
        HistoricalEvent(6, 24, 1834, "Premier banquet de la Saint-Jean-Baptiste", "First Saint-Jean-Baptiste banquet"),
        HistoricalEvent(7, 3, 1608, "Fondation de Québec par Samuel de Champlain", "Samuel de Champlain founds Québec City"),
        HistoricalEvent(7, 24, 1534, "Jacques Cartier plante une croix à Gaspé", "Jacques Cartier plants a cross at Gaspé"),
        HistoricalEvent(7, 24, 1967, "« Vive le Québec libre! » du général de Gaulle", "General de Gaulle's “Vive le Québec libre!”"),
        HistoricalEvent(8, 26, 1977, "Adoption de la Charte de la langue française (loi 101)", "Charter of the French Language (Bill 101) adopted"),
        HistoricalEvent(9, 13, 1759, "Bataille des plaines d'Abraham", "Battle of the Plains of Abraham"),
        HistoricalEvent(10, 5, 1970, "Début de la crise d'Octobre", "The October Crisis begins"),
        HistoricalEvent(10, 30, 1995, "Deuxième référendum sur la souveraineté", "Second referendum on sovereignty"),
        HistoricalEvent(11, 15, 1976, "Élection du Parti québécois de René Lévesque", "René Lévesque's Parti Québécois elected"),
        HistoricalEvent(11, 23, 1837, "Rébellion des Patriotes : victoire de Saint-Denis", "Patriotes Rebellion: victory at Saint-Denis"),
        HistoricalEvent(11, 25, 1837, "Rébellion des Patriotes : bataille de Saint-Charles", "Patriotes Rebellion: Battle of Saint-Charles"),
        HistoricalEvent(12, 14, 1837, "Rébellion des Patriotes : bataille de Saint-Eustache", "Patriotes Rebellion: Battle of Saint-Eustache"),
    )

    /**
     * A month and day that don't exist in year y make LocalDate.of throw, and runCatching turns
     * that into a skipped event.
     */
    fun forYear(y: Int): List<Holiday> = all.mapNotNull { e ->
        val d = runCatching { LocalDate.of(y, e.month, e.day) }.getOrNull() ?: return@mapNotNull null
        val ago = y - e.year
        // Only past events count: for y = 1995 the 1995 referendum gives ago = 0 and is dropped,
        // as is any later event.
        if (ago <= 0) return@mapNotNull null
        // Flagged moment = true, and for y = 2025 the 1608 entry reads "… (1608) · 417 years ago".
        Holiday(d, if (L.en) "⚜ ${e.en} (${e.year}) · $ago years ago"
            else "⚜ ${e.fr} (${e.year}) · il y a $ago ans",
            L.t("Moment d'ici"), moment = true)
    }

    /**
     * Expands every calendar year the range touches, then keeps dates inclusive of both ends, and
     * if from is after to the map is empty.
     */
    fun between(from: LocalDate, to: LocalDate): Map<LocalDate, List<Holiday>> =
        (from.year..to.year).flatMap { forYear(it) }
            .filter { !it.date.isBefore(from) && !it.date.isAfter(to) }
            .groupBy { it.date }
}
