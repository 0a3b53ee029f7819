/*
 * Lists the repeat choices, each pairing a French label with an RRULE string; NONE has a null
 * rule.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L

enum class Recurrence(private val fr: String, val rrule: String?) {
    NONE("Jamais", null),
    DAILY("Chaque jour", "FREQ=DAILY"),
    WEEKDAYS("Jours de semaine", "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR"),
    WEEKLY("Chaque semaine", "FREQ=WEEKLY"),
    BIWEEKLY("Aux 2 semaines", "FREQ=WEEKLY;INTERVAL=2"),
    MONTHLY("Chaque mois", "FREQ=MONTHLY"),
    YEARLY("Chaque année", "FREQ=YEARLY");

    /**
     * Translated through L.t on each read.
     */
    val label: String get() = L.t(fr)
}
