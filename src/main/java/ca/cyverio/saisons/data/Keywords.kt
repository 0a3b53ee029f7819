/*
 * Sorts free-text titles into milestone kinds (couple anniversaries, pets, graduation, babies,
 * retirement, new jobs, school end and start) and extracts a name from birthday titles. Titles are
 * first rewritten by flat into one canonical form. Each pattern is written with one alternative
 * per line, and r passes every line through the same flattening, so patterns and titles are
 * written alike. Callers test a list of titles with any. birthdayName captures the name from the
 * original title, then checks the flattened copy against COUPLE, PET, NOT_A_NAME and FAMILY to
 * reject it.
 */
package ca.cyverio.saisons.data

import java.text.Normalizer

/**
 * Domain hint patterns for milestone kinds. Titles are flattened
 * (lowercase, no accents, straight quotes, collapsed whitespace) and
 * matched with these regexes.
 */
object Keywords {

    /**
     * NFD splits accented letters into a base letter plus combining marks, which \p{M}+ then
     * strips, so the mark removal must come after normalizing. Curly quotes and the backtick
     * become ', dashes become -, the text is lowercased and whitespace runs collapse before
     * trimming, so "  Noël d’été " becomes "noel d'ete".
     */
    fun flat(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFD)
        .replace(Regex("\\p{M}+"), "")
        .replace('\u2019', '\'')
        .replace('\u2018', '\'')
        .replace('`', '\'')
        .replace('\u2010', '-').replace('\u2013', '-').replace('\u2014', '-')
        .lowercase()
        .replace(Regex("\\s+"), " ")
        .trim()

    private fun r(pattern: String): Regex {
        // Each pattern line is itself run through flat, so it is lowercased too. An uppercase
        // escape such as \D or \S would silently turn into \d or \s, so patterns may use only
        // lowercase escapes.
        val joined = pattern.trimIndent()
            .lines()
            .map { flat(it) }
            .filter { it.isNotEmpty() }                 // drop blank lines
            .joinToString("|")                          // every line is an alternative
        // The lines are joined with no grouping, so an anchor such as ^rentree$ binds only to its
        // own alternative. The regex is case sensitive and relies on flattened, lowercase input.
        return Regex(joined)
    }

    val COUPLE = r(
        """
        anniversaire (de |d')?(mariage|couple|rencontre|frequentation|fiancailles|noces|amour|union)
        anniv(ersaire)? (de )?(couple|mariage)
        \bnoces\b
        notre anniversaire
        nos \d+ ans
        \d+ ans (de mariage|ensemble|de couple|d'amour|avec (mon|ma) )
        (mon|ma) (chum|blonde|amour|mari|femme|conjoint|conjointe) et moi
        wedding anniversary
        our anniversary
        \banniversary\b
        \bmonthiversary\b
        \d+(st|nd|rd|th) anniversary
        \b(lune de miel|honeymoon)\b
        💍|💑|💏|👩‍❤️‍👨|👩‍❤️‍👩|👨‍❤️‍👨
    """
    )

    val PET = r(
        """
        \b(chien|chienne|chiot|pitou|toutou|chat|chatte|chaton|chatonne|minou|minette|matou)\b
        \b(lapin|lapine|cochon d'inde|hamster|furet|gerbille|perroquet|perruche|oiseau|tortue|poisson rouge)\b
        \b(cheval|jument|poney|animal|animaux|bete|compagnon a (4|quatre) pattes)\b
        \b(dog|doggo|doggy|puppy|pup|cat|kitty|kitten|bunny|rabbit|hamster|horse|pony|pet|furbaby)\b
        gotcha day
        🐶|🐱|🐕|🐈|🐩|🐰|🐇|🐹|🐴|🦜|🐢|🐾
    """
    )

    /**
     * The terms are unbounded, so "adopt" also hits inside "adopte", and "\d+ an" matches "3 ans".
     */
    val PET_PARTY = r(
        """
        anniv|fete|birthday|bday|b-day
        adoption|adopte|adopt|gotcha
        arrivee|arrive (a|chez) la maison|\d+ an
    """
    )

    val GRAD = r(
        """
        diplom(e|ee|es|ees)?\b
        \bdiploma\b
        remise (des|de|du) (diplome|bulletin|grade)
        collation des grades
        \bgraduation\b|\bgrad\b|graduating
        bal des finissants|\bbal de fin\b|\bfinissante?s?\b|\bprom\b
        ceremonie de fin d'etudes|fin d'etudes|fin du (secondaire|cegep|bac|doctorat|dep|dec|lycee)
        soutenance|defense de these|depot de (la )?these
        reussite (du|de l'|de la) (bac|examen|dep|dec)
        🎓
    """
    )

    /**
     * The lookbehinds stop "anniversaire de naissance" and "date de naissance" from counting. They
     * can use plain ASCII because the titles are flattened.
     */
    val BABY = r(
        """
        (?<!anniversaire de )(?<!date de )naissance|\bbebe\b|\bbaby\b|newborn|nouveau-ne|nouvelle-nee
        accouchement|date prevue|\bdpa\b|\bdue date\b|cesarienne
        baby ?shower|shower de bebe|gender reveal|devoilement du sexe|revelation du sexe
        bapteme|christening
        👶|🍼|🤰|🤱
    """
    )

    val RETIRE = r(
        """
        \bretraite\b|prise de (sa |ma )?retraite|depart a la retraite
        \bretirement\b|\bretiring\b|\bretired\b
        dernier jour de (travail|job|boulot|carriere)|last day (of|at) work
        (pot|party|souper|5 a 7|cinq a sept) de depart
        fin de carriere
    """
    )

    val JOB = r(
        """
        nouvel? emploi|nouveau (travail|job|poste|boulot|bureau|contrat|role)|nouvelle (job|jobine|entreprise|equipe|carriere)
        premier jour (au |de |a la |chez |en )?(travail|job|boulot|bureau|emploi|stage|poste|chez .+)
        debut (du |de |de mon |de ma )?(nouvel emploi|nouveau poste|stage|contrat|job|travail)
        je commence (chez|ma job|mon stage|au)
        \bembauche\b|\bembauchee?\b|signature (du|de mon) contrat
        \bpromotion\b|\bpromue?\b
        new job|first day (at|of) (work|the job|my job|.+ inc)|starting at|start date|onboarding|got the job|promoted
        💼
    """
    )

    val SCHOOL_END = r(
        """
        dernier jour d'(ecole|classe|cours|ecole primaire|ecole secondaire)
        dernier jour (de|du) (cours|primaire|secondaire|cegep|lycee|college|semestre|session)
        fin des (classes|cours)|fin de l'(ecole|annee scolaire)|fin d'annee scolaire|fin de (la )?session
        debut des vacances (d'ete|scolaires)|vacances d'ete
        last day of (school|class|classes|the semester)|school'?s out|end of (the )?school year|summer break
    """
    )

    /**
     * The ^rentree$ alternative fires only when the whole flattened title is that word, for
     * example "  Rentrée " after trimming.
     */
    val SCHOOL_START = r(
        """
        rentree (scolaire|des classes|universitaire|au cegep|du cegep|a l'ecole|a l'universite|en (maternelle|1re|premiere|secondaire|sixieme|6e))
        ^rentree$
        premier jour d'(ecole|classe|cours|universite|cegep|maternelle|garderie)
        premier jour (de|du|au|a la) (cours|classe|maternelle|garderie|cpe|primaire|secondaire|cegep|college|lycee|fac|universite)
        debut des (cours|classes)
        first day of (school|class|classes|kindergarten|college|university|uni|preschool|daycare)
        back to school
        🏫
    """
    )

    // Birthday-name extraction, bounded: one title must yield ONE short
    // plausible name.
    val BDAY_1 = Regex(
        """^\s*(?:[🎂🎉🥳🎈]\s*)*(?:bonne\s+|joyeux\s+|happy\s+)?(?:fête|fete|anniversaire|anniv|bday|b-day|birthday)\s+(?:de\s+|du\s+|d['’]\s*|à\s+|a\s+|of\s+|to\s+)?(.+?)\s*(?:[🎂🎉🥳🎈]\s*)*$""",
        RegexOption.IGNORE_CASE
    )
    /**
     * For "Marie's birthday!" the lazy group stops at the apostrophe and yields "Marie".
     */
    val BDAY_2 = Regex(
        """^\s*(?:[🎂🎉🥳🎈]\s*)*(.+?)['’]s\s+(?:birthday|bday|b-day)\b.*$""",
        RegexOption.IGNORE_CASE
    )

    // Family kinship phrases: a title that IS just this names family.
    val FAMILY = Regex(
        """^(maman|papa|mom|mommy|mum|dad|daddy|mamie|mamy|papi|papy|grand-maman|grand-papa|grand-mere|grand-pere|grandma|grandpa|""" +
                """meme|pepe|ma (soeur|mere|fille|blonde|cousine|tante|marraine|filleule|meilleure amie|chum|femme|conjointe)|""" +
                """mon (frere|pere|fils|chum|cousin|oncle|parrain|filleul|meilleur ami|mari|conjoint|amour|bebe)|ma tante|mon oncle|bebe|cheri|cherie)$"""
    )

    // Not a person: starts like a phrase/place.
    val NOT_A_NAME = Regex(
        """^(des |du |de la |de l'|la |le |les |l'|mariage|couple|rencontre|nationale|bureau|famille|quartier|village|voisins|""" +
                """noel|fin |depart|retraite|travail|l'ecole|ecole|la musique|musique|meres|peres|patriotes|saint|ste-|st-|dieu|lac|ville|""" +
                """party|equipe|compagnie|halloween|noel|paques|valentin|action de grace|thanksgiving|christmas|easter|canada|quebec|nouvel an|new year|jour |journee |carnaval|mardi gras)"""
    )

    /** Extract the celebrated name from a birthday title, or null if
     *  the rest doesn't look like exactly one person's name. */
    fun birthdayName(title: String): String? {
        // BDAY_2 is tried only when BDAY_1 finds nothing. Matching runs on the original title so
        // the captured name keeps its capital initial for the later check, which is why BDAY_1
        // also lists the accented "fête" and the curly apostrophe.
        val m = BDAY_1.find(title) ?: BDAY_2.find(title) ?: return null
        // Only a trailing run of '!', '.' and spaces is removed, so "Fête de Julie!!" gives
        // "Julie".
        val name = m.groupValues[1].trim().trimEnd('!', '.', ' ')
        // The length counts UTF-16 chars, and anything over 32 is rejected as not a single short
        // name.
        if (name.isEmpty() || name.length > 32) return null
        val f = flat(name)
        // A hit anywhere in the flattened name rejects it. For example, "Noël au bureau" flattens
        // to "noel au bureau", which NOT_A_NAME matches at the start.
        if (COUPLE.containsMatchIn(f) || PET.containsMatchIn(f) || NOT_A_NAME.containsMatchIn(f)) return null
        // a person is [a-z] with an uppercase initial in the ORIGINAL,
        // or a known family kinship word (maman, papa, etc.)
        if (!name.first().isUpperCase() && !FAMILY.matches(f)) return null
        // The name returned is the unflattened capture, so "Élodie" keeps its accent. A lowercase
        // name passes only if its whole flattened form matches FAMILY, as "maman" does.
        return name
    }

    /**
     * Returns false for an empty list. Each title is flattened again on every call.
     */
    fun any(r: Regex, titles: List<String>) = titles.any { r.containsMatchIn(flat(it)) }
}
