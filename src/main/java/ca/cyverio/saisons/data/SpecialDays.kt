/*
 * Merges holidays, moments and history into one map of entries per day over an inclusive range,
 * following the toggles in Settings.
 */
@file:JvmName("MomentsKt")

package ca.cyverio.saisons.data

import java.time.LocalDate

// ─────────────────────────────────────────────────────────────────────────────
//  SPECIAL DAYS  — merges holidays, moments and history by date
// ─────────────────────────────────────────────────────────────────────────────

fun specialDays(from: LocalDate, to: LocalDate, s: Settings): Map<LocalDate, List<Holiday>> {
    val parts = listOf(
        Holidays.between(from, to, s.holidays),
        Moments.between(from, to, s.moments, s.holidays == 1 || s.holidays == 3),
        if (s.moments && s.history) History.between(from, to) else emptyMap()
    ).filter { it.isNotEmpty() }
    // With several sources, each date maps to its holiday entries, then moments, then history. A
    // single source is returned unchanged.
    return if (parts.isEmpty()) emptyMap()
    else if (parts.size == 1) parts[0]
    else parts.flatMap { it.keys }.toSet().associateWith { d -> parts.flatMap { it[d].orEmpty() } }
}
