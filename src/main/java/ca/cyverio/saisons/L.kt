/*
 * Maps French interface strings to English when the interface should be English, and otherwise
 * hands them back unchanged. The language choice lives in `en`, which is worked out again on every
 * read: `forced` wins when set, and otherwise the language code of the JVM default locale decides.
 * `t` and `locale` both read `en`, so changing `forced` or the default locale takes effect on
 * their next call without any reset step. The French text itself is the lookup key into one fixed
 * private table, and a string missing from that table stays in French.
 */
package ca.cyverio.saisons

/** Traduit les libellés français à l'affichage selon la langue du système, ou la langue forcée. */
object L {
    @Volatile var forced: Boolean? = null

    /**
     * No caching: each access re-reads `forced` and, when that is null, `Locale.getDefault()`.
     * Only the language code is compared, never the region. So en_US, en_GB and en_CA all give
     * true, while fr_CA, es_ES or any other language gives false and the app falls back to French.
     * Example: the default is en_US and `forced` is null, so "en" == "en" and the result is true.
     * With the same default but `forced` set to false, the result is false because the elvis
     * operator never reaches the locale. The `locale` property above depends on this, so the same
     * rule picks CANADA or CANADA_FRENCH.
     */
    val en: Boolean get() = forced ?: (java.util.Locale.getDefault().language == "en")
    /** Anglais (Canada) si l'interface est en anglais, sinon français (Canada). */
    val locale: java.util.Locale
        get() = if (en) java.util.Locale.CANADA else java.util.Locale.CANADA_FRENCH

    /**
     * Translates by exact string match, so spaces, punctuation, apostrophes, line breaks and emoji
     * in the argument must equal a key character for character. Example in English mode:
     * t("Annuler") gives "Cancel", but t("Annuler ") with a trailing space gives back "Annuler "
     * as is. Likewise " · toute la journée" and "toute la journée" are separate keys with separate
     * values, so a caller must pass the exact form it wants. Some entries map to identical text,
     * such as "Notes" or "Québec", so those look the same in both modes.
     */
    fun t(fr: String): String {
        // French is the text callers already pass in, so French mode returns it at once and never
        // touches the table.
        if (!en) return fr
        // A missing key yields the French input rather than null or an empty string. An
        // untranslated or mistyped label therefore still shows on screen, only in French, and
        // nothing signals the miss.
        return EN[fr] ?: fr
    }

    /**
     * Keys are the exact French strings that callers pass to `t`. If a French label is reworded at
     * the call site but not here, its English version silently stops appearing. If the same key
     * were listed twice, `mapOf` would keep the later pair. The table is built once, on the first
     * access to `L`, and is read-only afterwards. Some entries end with a trailing space, and
     * their English values end with one too. The long privacy and backup sentences, for example,
     * keep the space so text placed after them stays spaced the same way in both languages. Keys
     * containing "\n" carry the same line breaks into the English value, so multi-line labels keep
     * their shape.
     */
    private val EN = mapOf(
        "Ajouter" to "Add", "Ajouter l'événement" to "Add event", "Annuler" to "Cancel", "Appliquer" to "Apply",
        "Aucun" to "None", "Aujourd'hui" to "Today", "Demain" to "Tomorrow", "Hier" to "Yesterday",
        "Calendrier" to "Calendar", "Calendriers" to "Calendars", "Réglages" to "Settings", "Modifier" to "Edit", "Enregistrer" to "Save",
        "Fermer" to "Close", "Ouvrir" to "Open", "Copier" to "Copy", "Supprimer" to "Delete",
        "Retirer" to "Remove", "Rechercher" to "Search", "Liste" to "List", "Mois" to "Month",
        "Mois précédent" to "Previous month", "Mois suivant" to "Next month",
        "Choisir le mois et l'année" to "Pick month and year",
        "Suivant" to "Next", "Passer" to "Skip", "Commencer" to "Get started",
        "Sans titre" to "Untitled", "Nouvel événement" to "New event",
        "À venir" to "Upcoming", "Jamais" to "Never",
        "Personnel" to "Personal", "Travail" to "Work", "Famille" to "Family", "Anniversaires" to "Birthdays",
        "Chaque jour" to "Every day", "Jours de semaine" to "Weekdays", "Chaque semaine" to "Every week",
        "Aux 2 semaines" to "Every 2 weeks", "Chaque mois" to "Every month", "Chaque année" to "Every year",
        "Au moment de l'événement" to "At time of event", "Le jour même (9 h)" to "On the day (9 AM)",
        "La veille (9 h)" to "The day before (9 AM)", "1 h avant" to "1 hour before",
        "1 jour avant" to "1 day before", "1 semaine avant" to "1 week before",
        "Rappel" to "Alert", "Rappels" to "Alerts", "Ajouter un rappel" to "Add alert",
        "Retirer ce rappel" to "Remove this alert", "Rappels de tes événements" to "Your event alerts",
        "Titre" to "Title", "Titre (ex. « Souper vendredi 18 h »)" to "Title (e.g. “Dinner Friday 6pm”)",
        "Lieu" to "Location", "Notes" to "Notes", "Toute la journée" to "All-day",
        "toute la journée" to "all day", " · toute la journée" to " · all day", "journée" to "all day",
        "Début" to "Starts", "Fin" to "Ends", "Date de naissance" to "Date of birth",
        "Répétition" to "Repeat", "Fin de la répétition" to "End repeat",
        "🎂 Anniversaire" to "🎂 Birthday", "Anniversaire" to "Birthday",
        "⏳ Compte à rebours" to "⏳ Countdown",
        "Mets l'année de naissance : l'âge s'affichera tout seul chaque année." to "Enter the birth year: the age will show automatically every year.",
        "Tâche" to "Task", "Tâches" to "Tasks", "Ajouter une tâche" to "Add task",
        "Pièces jointes" to "Attachments", "Ajouter une pièce jointe" to "Add attachment",
        "Les fichiers sont copiés dans l'appli, ils restent disponibles hors ligne." to "Files are copied into the app and stay available offline.",
        "⚡ Saisie rapide" to "⚡ Quick entry",
        "Supprimer l'événement" to "Delete event", "Supprimer l'événement ?" to "Delete this event?",
        "Supprimer un événement récurrent" to "Delete a repeating event", "Cette action est définitive." to "This can't be undone.",
        "Cette occurrence seulement" to "This event only", "Celle-ci et les suivantes" to "This and future events",
        "Toute la série" to "All events", "Fichier introuvable" to "File not found",
        "Aucune appli pour ouvrir ce fichier" to "No app can open this file",
        "Férié" to "Holiday", "D'ici" to "Local", "Moment d'ici" to "Local moment",
        "Touche + pour ajouter ton premier événement." to "Tap + to add your first event.",
        "Titre, lieu, notes, tâche…" to "Title, location, notes, task…",
        "Astuce" to "Tip", "Astuce suivante" to "Next tip", "Fermer l'astuce" to "Close tip",
        "C'est asteure!" to "It's now!", "Asteure est verrouillé" to "Asteure is locked",
        "Déverrouiller" to "Unlock", "Déverrouille ton calendrier" to "Unlock your calendar",
        "Asteure a rencontré un problème" to "Asteure ran into a problem",
        "Copie ce rapport et envoie-le pour qu'on corrige. Il reste sur ton téléphone." to
            "Copy this report and send it so it can be fixed. It stays on your phone.",
        "Hiver" to "Winter", "Printemps" to "Spring", "Été" to "Summer", "Automne" to "Fall",
        "Sur cet appareil" to "On this device",
        "Ajouter un calendrier" to "Add calendar", "Nom du calendrier" to "Calendar name",
        "Tout afficher" to "Show all",
        "Touche un calendrier pour l'afficher ou le masquer. Tout reste sur ton téléphone." to
            "Tap a calendar to show or hide it. Everything stays on your phone.",
        "Supprimer un calendrier efface aussi ses événements." to "Deleting a calendar also deletes its events.",
        "Apparence" to "Appearance", "Système" to "System", "Clair" to "Light", "Sombre" to "Dark",
        "Jour/nuit" to "Day/night", "🌙 Sombre à partir de" to "🌙 Dark from", "☀️ Clair à partir de" to "☀️ Light from",
        "La semaine commence le lundi" to "Week starts on Monday", "Numéros de semaine" to "Week numbers",
        "Moments d'ici ⚜" to "Québec moments ⚜", "Jours fériés" to "Holidays",
        "Jours fériés à afficher" to "Holidays to show", "Les deux" to "Both",
        "Moments d'ici : temps des sucres, Carnaval, pneus d'hiver, Bye Bye, changements d'heure…" to
            "Québec moments: sugaring season, Carnaval, winter tires, Bye Bye, clock changes…",
        "Nouveaux événements" to "New events", "Rappel par défaut" to "Default alert",
        "Durée par défaut" to "Default duration", "Calendrier par défaut" to "Default calendar",
        "Notifications" to "Notifications", "Son des rappels" to "Alert sound",
        "Tester une notification" to "Send a test notification", "Retours haptiques" to "Haptic feedback",
        "Touche un son pour l'écouter. Les rappels fonctionnent sans Internet, même après un redémarrage." to
            "Tap a sound to hear it. Alerts work without Internet, even after a restart.",
        "Notification d'essai dans 5 secondes…" to "Test notification in 5 seconds…",
        "Les notifications sont refusées pour Asteure" to "Notifications are turned off for Asteure",
        "Confidentialité" to "Privacy", "Verrouiller Asteure" to "Lock Asteure",
        "Le verrouillage demande Android 10 ou plus." to "Locking requires Android 10 or later.",
        "Optionnel. Empreinte, visage ou code du téléphone, demandé à chaque retour dans l'appli. Tes données sont aussi chiffrées sur le téléphone." to
            "Optional. Fingerprint, face or phone PIN, asked each time you come back to the app. Your data is also encrypted on the phone.",
        "Sauvegarde" to "Backup", "🔒 Créer une sauvegarde chiffrée" to "🔒 Create an encrypted backup",
        "Restaurer une sauvegarde" to "Restore a backup", "Exporter en .ics" to "Export as .ics",
        "Importer un fichier .ics" to "Import an .ics file", "Exporter une copie non chiffrée" to "Export an unencrypted copy",
        "La sauvegarde chiffrée (AES-256) contient tout : événements, réglages et pièces jointes. " to
            "The encrypted backup (AES-256) contains everything: events, settings and attachments. ",
        "Sans ton mot de passe, personne ne peut l'ouvrir, pas même toi : note-le bien. " to
            "Without your password nobody can open it, not even you: write it down. ",
        "Restaurer une sauvegarde remplace tes données actuelles." to "Restoring a backup replaces your current data.",
        "Aide" to "Help", "Astuce du jour" to "Tip of the day", "Revoir le tutoriel" to "Replay the tutorial",
        "Asteure 1.0" to "Asteure 1.0",
        "100 % hors ligne · aucune permission Internet\nTes données restent sur ton appareil, chiffrées.\nFait au Québec." to
            "100% offline · no Internet permission\nYour data stays on your device, encrypted.\nMade in Québec.",
        "Chiffrement en cours…" to "Encrypting…",
        "Quelques secondes, le temps de bien protéger tes données." to "A few seconds to properly protect your data.",
        "Mot de passe de la sauvegarde" to "Backup password", "Mot de passe" to "Password",
        "Confirme le mot de passe" to "Confirm password",
        "Au moins 8 caractères. Il sera demandé pour restaurer : sans lui, la sauvegarde est illisible." to
            "At least 8 characters. You'll need it to restore: without it, the backup can't be read.",
        "Entre le mot de passe choisi lors de la sauvegarde." to "Enter the password chosen when the backup was made.",
        "Les deux mots de passe diffèrent." to "The passwords don't match.", "Chiffrer" to "Encrypt",
        "Sauvegarde chiffrée enregistrée 🔒" to "Encrypted backup saved 🔒",
        "Échec de l'enregistrement" to "Couldn't save", "Impossible de lire ce fichier" to "Can't read this file",
        "Sauvegarde restaurée" to "Backup restored", "Sauvegarde restaurée 🔓" to "Backup restored 🔓",
        "Fichier non reconnu" to "File not recognized", "Mauvais mot de passe" to "Wrong password",
        "Copie non chiffrée enregistrée" to "Unencrypted copy saved", "Fichier .ics exporté" to ".ics file exported",
        "Échec de l'export" to "Export failed", "Aucun événement trouvé" to "No events found",
        "Tire d'érable" to "Maple taffy", "Huard" to "Loon", "Mésange" to "Chickadee",
        "Goutte d'érable" to "Maple drop", "Carillon" to "Chimes", "Grelots de carriole" to "Sleigh bells",
        "Son du système" to "System sound",
        "⚜ Ça marche!" to "⚜ It works!",
        "Tes rappels Asteure arriveront comme ceci, même hors ligne." to "Your Asteure alerts will arrive like this, even offline.",
        "Bienvenue dans Asteure" to "Welcome to Asteure",
        "Ton calendrier, ici pis asteure.\n100 % hors ligne : tes données restent sur ton téléphone, chiffrées." to
            "Your calendar, here and now.\n100% offline: your data stays on your phone, encrypted.",
        "Zoome d'une vue à l'autre" to "Zoom between views",
        "Touche un jour pour l'ouvrir, l'année en haut à gauche pour voir l'année au complet. Dans la vue Jour, choisis 1, 3 ou 7 jours." to
            "Tap a day to open it, and the year at the top left to see the whole year. In Day view, pick 1, 3 or 7 days.",
        "Ajoute en un éclair" to "Add in a flash",
        "Écris « Souper vendredi 18 h » : Asteure comprend la date et l'heure. Touche une heure libre pour créer, appuie longtemps sur un événement pour le déplacer." to
            "Type “Dinner Friday 6pm”: Asteure understands the date and time. Tap a free hour to create, long-press an event to move it.",
        "Des rappels qui sonnent d'ici" to "Alerts that sound like home",
        "Plusieurs rappels par événement, avec le son « Tire d'érable » composé pour l'appli, même sans Internet." to
            "Several alerts per event, with the “Maple taffy” sound made for the app, even without Internet.",
        "Autoriser les notifications" to "Allow notifications", "✓ Notifications activées" to "✓ Notifications on",
        "Tu pourras les activer dans les Réglages." to "You can turn them on in Settings.",
        "Fait pour le Québec" to "Made for Québec",
        "Jours fériés du Québec et de France, moments d'ici (temps des sucres, pneus d'hiver, Bye Bye…), aux couleurs du fleurdelisé." to
            "Québec and France holidays, Québec moments (sugaring season, winter tires, Bye Bye…), in the colours of the Fleurdelisé.",
        "Rien à l'horaire. Profites-en!" to "Nothing scheduled. Enjoy!",
        "Journée tranquille, t'as du temps en masse." to "Quiet day, plenty of time.",
        "Pas de presse aujourd'hui." to "No rush today.",
        "Calme plat, comme un lac à l'aube." to "Calm as a lake at dawn.",
        "Rien de prévu : parfait pour une marche dans le bois." to "Nothing planned: perfect for a walk in the woods.",
        "Agenda vide, café chaud. Belle journée!" to "Empty calendar, hot coffee. Have a great day!",
        "Relaxe, y a rien qui presse." to "Relax, nothing's urgent.",
        "Rien à l'horaire pour l'instant." to "Nothing scheduled yet.",
        "Ton agenda est aussi calme qu'un dimanche matin." to "Your calendar is as calm as a Sunday morning.",
        "Pas un chat à l'horaire!" to "Not a thing on the schedule!",
        "Bon matin!" to "Good morning!", "Bon après-midi!" to "Good afternoon!", "Bonne soirée!" to "Good evening!", "Bonne nuit!" to "Good night!",
        "Touche une heure libre dans la vue Jour pour créer un événement à ce moment-là." to "Tap a free hour in Day view to create an event at that time.",
        "Appuie longtemps sur un événement dans la vue Jour, puis glisse-le pour le déplacer." to "Long-press an event in Day view, then drag it to move it.",
        "Tire la poignée en bas d'un événement pour changer sa durée." to "Drag the handle at the bottom of an event to change its length.",
        "Écris « Souper vendredi 18 h » dans le titre : Asteure trouve la date et l'heure." to "Type “Dinner Friday 6pm” as the title: Asteure finds the date and time.",
        "Touche l'année en haut à gauche pour voir l'année au complet." to "Tap the year at the top left to see the whole year.",
        "Dans la vue Jour, choisis « 3 j » ou « 7 j » pour voir plusieurs jours côte à côte." to "In Day view, choose “3 d” or “7 d” to see several days side by side.",
        "Active « Anniversaire » dans un événement : l'âge s'affiche tout seul chaque année." to "Turn on “Birthday” in an event: the age shows automatically every year.",
        "Active « Compte à rebours » pour voir combien de jours il reste avant un grand moment." to "Turn on “Countdown” to see how many days are left before a big moment.",
        "Ajoute une liste de tâches ou des pièces jointes à un événement, tout reste hors ligne." to "Add a task list or attachments to an event; everything stays offline.",
        "Fais une sauvegarde chiffrée dans les Réglages : seul ton mot de passe peut l'ouvrir." to "Make an encrypted backup in Settings: only your password can open it.",
        "Ajoute le widget Asteure à ton écran d'accueil pour voir tes prochains événements." to "Add the Asteure widget to your home screen to see your next events.",
        "Les moments d'ici (temps des sucres, pneus d'hiver, Bye Bye…) se désactivent dans les Réglages." to "Québec moments (sugaring season, winter tires, Bye Bye…) can be turned off in Settings.",
        "Tu peux ajouter plusieurs rappels au même événement, par exemple la veille et 15 min avant." to "You can add several alerts to one event, for example the day before and 15 min before.",
        "Le verrouillage par empreinte est optionnel : active-le dans les Réglages si tu veux." to "Fingerprint lock is optional: turn it on in Settings if you like.",

        // fériés
        "Jour de l'An" to "New Year's Day", "Vendredi saint" to "Good Friday", "Lundi de Pâques" to "Easter Monday",
        "Journée nationale des patriotes" to "National Patriots' Day", "Fête nationale du Québec" to "Québec National Holiday",
        "Fête du Canada" to "Canada Day", "Fête du Travail" to "Labour Day", "Action de grâce" to "Thanksgiving",
        "Noël" to "Christmas", "Victoire 1945" to "Victory in Europe Day", "Ascension" to "Ascension Day",
        "Lundi de Pentecôte" to "Whit Monday", "Fête nationale" to "Bastille Day", "Assomption" to "Assumption Day",
        "Toussaint" to "All Saints' Day", "Armistice 1918" to "Armistice Day",
        "Québec" to "Québec", "France" to "France", "Québec · France" to "Québec · France",

        // moments
        "👑 Jour des Rois — la galette" to "👑 Epiphany — king cake",
        "⛄ Ouverture du Carnaval de Québec" to "⛄ Québec Winter Carnival opens",
        "❤️ Saint-Valentin" to "❤️ Valentine's Day",
        "⏰ On avance l'heure (Québec)" to "⏰ Clocks spring forward (Québec)",
        "🍁 Temps des sucres : direction la cabane!" to "🍁 Sugaring season: off to the sugar shack!",
        "🚗 Fin des pneus d'hiver obligatoires" to "🚗 Winter tires no longer required",
        "🌱 Premier jour du printemps" to "🌱 First day of spring",
        "💐 Fête des Mères (Québec)" to "💐 Mother's Day (Québec)",
        "👔 Fête des Pères (Québec)" to "👔 Father's Day (Québec)",
        "☀️ Premier jour de l'été · Journée des peuples autochtones" to "☀️ First day of summer · National Indigenous Peoples Day",
        "🔥 Feux de la Saint-Jean" to "🔥 Saint-Jean bonfires",
        "📦 Jour du déménagement" to "📦 Moving Day", "🍎 Temps des pommes" to "🍎 Apple-picking season",
        "🍂 Premier jour de l'automne" to "🍂 First day of fall", "🍁 Couleurs d'automne" to "🍁 Fall colours",
        "🎃 Halloween" to "🎃 Halloween", "⏰ On recule l'heure (Québec)" to "⏰ Clocks fall back (Québec)",
        "❄️ Pense à poser tes pneus d'hiver" to "❄️ Time to put on your winter tires",
        "🌺 Jour du Souvenir" to "🌺 Remembrance Day", "🚗 Pneus d'hiver obligatoires" to "🚗 Winter tires required",
        "❄️ Premier jour de l'hiver" to "❄️ First day of winter", "🎄 Réveillon de Noël" to "🎄 Christmas Eve",
        "📺 Bye Bye et réveillon du jour de l'An" to "📺 Bye Bye and New Year's Eve",
        "⏰ On avance l'heure (France)" to "⏰ Clocks spring forward (France)",
        "⏰ On recule l'heure (France)" to "⏰ Clocks fall back (France)"
    )
}
