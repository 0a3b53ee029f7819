/*
 * Supplies the tip sentences for a carousel as one read-only property on a singleton object.
 * Fourteen entries pass their French text through L.t. The fifteenth goes through tr, which
 * receives a French sentence and an English one side by side.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import ca.cyverio.saisons.tr

/** Astuces du carrousel. */
object Tips {
    /**
     * A getter with no backing field, so every read builds a new list and calls L.t and tr again
     * instead of keeping the strings from the first read. Callers holding an earlier list keep the
     * text they already got. The list always has exactly fifteen entries.
     */
    val all: List<String> get() = listOf(
        L.t("Touche une heure libre dans la vue Jour pour créer un événement à ce moment-là."),
        L.t("Appuie longtemps sur un événement dans la vue Jour, puis glisse-le pour le déplacer."),
        L.t("Tire la poignée en bas d'un événement pour changer sa durée."),
        L.t("Écris « Souper vendredi 18 h » dans le titre : Asteure trouve la date et l'heure."),
        L.t("Touche l'année en haut à gauche pour voir l'année au complet."),
        L.t("Dans la vue Jour, choisis « 3 j » ou « 7 j » pour voir plusieurs jours côte à côte."),
        L.t("Active « Anniversaire » dans un événement : l'âge s'affiche tout seul chaque année."),
        L.t("Active « Compte à rebours » pour voir combien de jours il reste avant un grand moment."),
        L.t("Ajoute une liste de tâches ou des pièces jointes à un événement, tout reste hors ligne."),
        L.t("Fais une sauvegarde chiffrée dans les Réglages : seul ton mot de passe peut l'ouvrir."),
        L.t("Ajoute le widget Asteure à ton écran d'accueil pour voir tes prochains événements."),
        L.t("Les moments d'ici (temps des sucres, pneus d'hiver, Bye Bye…) se désactivent dans les Réglages."),
        L.t("Tu peux ajouter plusieurs rappels au même événement, par exemple la veille et 15 min avant."),
        L.t("Le verrouillage par empreinte est optionnel : active-le dans les Réglages si tu veux."),
        tr("Nomme un événement « Anniversaire de mariage », « Rentrée scolaire », « Remise de diplôme », « Naissance de bébé », « Retraite », « Nouvel emploi » ou « Fête de Pitou » (ton animal) : une animation t'attendra ce jour-là.",
            "Name an event “Wedding anniversary”, “First day of school”, “Graduation”, “Baby is born”, “Retirement”, “New job” or “Rex's birthday” (your pet): an animation will be waiting for you that day.")
    )
}
