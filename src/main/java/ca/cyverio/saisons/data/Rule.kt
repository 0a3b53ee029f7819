package ca.cyverio.saisons.data

import java.time.DayOfWeek

/**
 * Règle de récurrence structurée. interval = 1 par défaut ; days = jours BYDAY
 * (vide par défaut) ; nth = 0 par défaut.
 */
data class Rule(
    val freq: Freq,
    val interval: Int = 1,
    val days: Set<DayOfWeek> = emptySet(),
    val nth: Int = 0
)
