/*
 * Choices holds fixed option lists and turns minute counts into labels for reminders and
 * durations. Labels go through L.t or tr, so each follows the app's current language.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import ca.cyverio.saisons.tr

object Choices {
    /**
     * Offsets are in minutes, so 1440 is one day, 2880 two days and 10080 one week.
     */
    val reminders = listOf(0, 5, 10, 15, 30, 60, 120, 1440, 2880, 10080)   // minutes avant
    val durations = listOf(15, 30, 45, 60, 90, 120)

    /** Libellé d'un délai de rappel, en minutes. */
    fun reminderLabel(min: Int, allDay: Boolean = false): String = when {
        // A negative value means no reminder.
        min < 0 -> L.t("Aucun")
        // For all-day events, 0 and 1440 get wording tied to 9 h instead of the generic wording.
        allDay && min == 0 -> L.t("Le jour même (9 h)")
        allDay && min == 1440 -> L.t("La veille (9 h)")
        min == 0 -> L.t("Au moment de l'événement")
        min < 60 -> tr("$min min avant", "$min min before")
        min == 60 -> L.t("1 h avant")
        // Integer division drops the minutes, so 90 reads as 1 hour.
        min < 1440 -> tr("${min / 60} h avant", "${min / 60} hours before")
        min == 1440 -> L.t("1 jour avant")
        min == 10080 -> L.t("1 semaine avant")
        else -> tr("${min / 1440} jours avant", "${min / 1440} days before")
    }

    /** Résumé d'une liste de rappels. */
    fun remindersLabel(list: List<Int>, allDay: Boolean): String = when (list.size) {
        0 -> L.t("Aucun")
        // Several reminders show only their count.
        1 -> reminderLabel(list[0], allDay)
        else -> tr("${list.size} rappels", "${list.size} alerts")
    }

    /** Libellé d'une durée, en minutes. */
    fun durationLabel(min: Int): String = when {
        min < 60 -> "$min min"
        // Whole hours drop the minutes: 120 gives "2 h", while 90 falls through to "1 h 30".
        min % 60 == 0 -> "${min / 60} h"
        else -> "${min / 60} h ${min % 60}"
    }

    /** Palette de 12 couleurs (ARGB). */
    val palette = listOf(
        0xFF003DA5, 0xFF3A8DDE, 0xFF00A8A8, 0xFF2E9D57,
        0xFF8BBF3F, 0xFFF2B705, 0xFF1E2F97, 0xFF4F6BD8,
        0xFF5C7FA8, 0xFF8E5CD9, 0xFF9A6B4F, 0xFF6E7B8B
    )

    /** Identifiant de son → libellé traduit. */
    val sounds: List<Pair<String, String>>
        get() = listOf(
            "tire_erable" to L.t("Tire d'érable"),
            "systeme" to L.t("Son du système")
        )
}
