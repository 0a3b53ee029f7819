/*
 * Maps a date to that day's entry in a fixed calendar table and builds a display label from it.
 * The table is twelve pipe-separated strings, one per month, split once at object creation.
 * `label` calls `of`, which indexes by month and then by day. Entries listed in `notNames` come
 * back unchanged. Any other entry is wrapped in an English or French phrase, chosen by `L.en`. The
 * French phrase keeps only the first name when it is short enough.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import java.time.LocalDate

/**
 * Fêtes du calendrier, une entrée par jour de l'année ; certaines entrées sont des fêtes
 * religieuses et non des prénoms.
 */
object NameDays {
    /**
     * Index 0 is January, and within a month index 0 is day 1. February holds 29 entries, so
     * February 29 resolves to "Auguste". Entries must not contain "|", since that character is the
     * separator.
     */
    private val months: List<List<String>> = listOf(
        "Jour de l'An|Basile|Geneviève|Odilon|Édouard|Mélaine|Raymond|Lucien|Alix|Guillaume|Paulin|Tatiana|Yvette|Nina|Rémi|Marcel|Roseline|Prisca|Marius|Sébastien|Agnès|Vincent|Barnard|François de Sales|Conversion de saint Paul|Paule|Angèle|Thomas d'Aquin|Gildas|Martine|Marcelle",
        "Ella|Présentation du Seigneur|Blaise|Véronique|Agathe|Gaston|Eugénie|Jacqueline|Apolline|Arnaud|Notre-Dame de Lourdes|Félix|Béatrice|Valentin|Claude|Julienne|Alexis|Bernadette|Gabin|Aimée|Pierre Damien|Isabelle|Lazare|Modeste|Roméo|Nestor|Honorine|Romain|Auguste",
        "Aubin|Charles le Bon|Guénolé|Casimir|Olive|Colette|Félicité|Jean de Dieu|Françoise|Vivien|Rosine|Justine|Rodrigue|Mathilde|Louise|Bénédicte|Patrice|Cyrille|Joseph|Herbert|Clémence|Léa|Victorien|Catherine de Suède|Annonciation|Larissa|Habib|Gontran|Gwladys|Amédée|Benjamin",
        "Hugues|Sandrine|Richard|Isidore|Irène|Marcellin|Jean-Baptiste de la Salle|Julie|Gautier|Fulbert|Stanislas|Jules|Ida|Maxime|Paterne|Benoît-Joseph|Anicet|Parfait|Emma|Odette|Anselme|Alexandre|Georges|Fidèle|Marc|Alida|Zita|Valérie|Catherine de Sienne|Robert",
        "Jérémie|Boris|Philippe et Jacques|Sylvain|Judith|Prudence|Gisèle|Désiré|Pacôme|Solange|Estelle|Achille|Rolande|Matthias|Denise|Honoré|Pascal|Éric|Yves|Bernardin|Constantin|Émile|Didier|Donatien|Sophie|Bérenger|Augustin de Cantorbéry|Germain|Aymar|Ferdinand|Visitation",
        "Justin|Blandine|Kévin|Clotilde|Igor|Norbert|Gilbert|Médard|Diane|Landry|Barnabé|Guy|Antoine de Padoue|Élisée|Germaine|Jean-François Régis|Hervé|Léonce|Romuald|Silvère|Rodolphe|Alban|Audrey|Jean-Baptiste|Prosper|Anthelme|Fernand|Irénée|Pierre et Paul|Martial",
        "Thierry|Martinien|Thomas|Florent|Antoine|Mariette|Raoul|Thibaut|Amandine|Ulrich|Benoît|Olivier|Henri et Joël|Camille|Donald|Notre-Dame du Mont-Carmel|Charlotte|Frédéric|Arsène|Marina|Victor|Marie-Madeleine|Brigitte|Christine|Jacques|Anne et Joachim|Nathalie|Samson|Marthe|Juliette|Ignace de Loyola",
        "Alphonse|Julien Eymard|Lydie|Jean-Marie Vianney|Abel|Transfiguration|Gaétan|Dominique|Amour|Laurent|Claire|Clarisse|Hippolyte|Evrard|Marie|Armel|Hyacinthe|Hélène|Jean Eudes|Bernard|Christophe|Fabrice|Rose de Lima|Barthélemy|Louis|Natacha|Monique|Augustin|Sabine|Fiacre|Aristide",
        "Gilles|Ingrid|Grégoire|Rosalie|Raïssa|Bertrand|Reine|Adrien|Alain|Inès|Adelphe|Apollinaire|Aimé|Croix glorieuse|Roland|Édith|Renaud|Nadège|Émilie|Davy|Matthieu|Maurice|Constant|Thècle|Hermann|Côme et Damien|Vincent de Paul|Venceslas|Michel, Gabriel et Raphaël|Jérôme",
        "Thérèse de l'Enfant-Jésus|Léger|Gérard|François d'Assise|Fleur|Bruno|Serge|Pélagie|Denis|Ghislain|Firmin|Wilfried|Géraud|Juste|Thérèse d'Avila|Edwige|Baudouin|Luc|René|Adeline|Céline|Élodie|Jean de Capistran|Florentin|Crépin|Dimitri|Émeline|Simon et Jude|Narcisse|Bienvenue|Quentin",
        "Toussaint|Défunts|Hubert|Charles|Sylvie|Bertille|Carine|Geoffroy|Théodore|Léon|Martin|Christian|Brice|Sidoine|Albert|Marguerite|Élisabeth|Aude|Tanguy|Edmond|Présentation de Marie|Cécile|Clément|Flora|Catherine|Delphine|Séverin|Jacques de la Marche|Saturnin|André",
        "Florence|Viviane|François-Xavier|Barbara|Gérald|Nicolas|Ambroise|Immaculée Conception|Pierre Fourier|Romaric|Daniel|Jeanne-Françoise de Chantal|Lucie|Odile|Ninon|Alice|Gaël|Gatien|Urbain|Théophile|Pierre Canisius|Françoise-Xavière|Armand|Adèle|Noël|Étienne|Jean|Saints Innocents|David|Roger|Sylvestre"
    ).map { it.split("|") }

    /**
     * Strings here must match table entries exactly, because `label` tests membership with `in`. A
     * matching entry becomes the label as is, with no greeting and no English prefix.
     */
    private val notNames = setOf(
        "Jour de l'An", "Conversion de saint Paul", "Présentation du Seigneur", "Notre-Dame de Lourdes",
        "Annonciation", "Visitation", "Notre-Dame du Mont-Carmel", "Transfiguration", "Croix glorieuse",
        "Toussaint", "Défunts", "Présentation de Marie", "Immaculée Conception", "Noël", "Saints Innocents"
    )

    /**
     * `getOrNull` at both levels turns an index outside the table into null instead of an
     * exception. For example, March 5 gives month index 2 and day index 4, which is "Olive".
     */
    fun of(d: LocalDate): String? = months.getOrNull(d.monthValue - 1)?.getOrNull(d.dayOfMonth - 1)

    fun label(d: LocalDate): String? {
        // A date with no entry yields a null label.
        val n = of(d) ?: return null
        if (n in notNames) return n
        // Cuts at " et " first and then at ",". "Philippe et Jacques" becomes "Philippe". "Michel,
        // Gabriel et Raphaël" becomes "Michel, Gabriel" and then "Michel".
        val first = n.substringBefore(" et ").substringBefore(",")
        // "Thomas d'Aquin" has a space and no hyphen, so it is not simple. "Jean-Baptiste de la
        // Salle" has a hyphen, so it counts as simple even though it contains spaces.
        val simple = ' ' !in first || '-' in first
        // English always shows the full entry `n`. French shows only `first` when it is simple, so
        // "Pierre et Paul" gives "Bonne fête aux Pierre!", while "Thomas d'Aquin" gives "Fête :
        // Thomas d'Aquin".
        return if (L.en) "Name day: $n" else if (simple) "Bonne fête aux $first!" else "Fête : $n"
    }
}
