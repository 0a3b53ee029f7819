/*
 * Turns one line of quick-entry text into a Quick holding a title, date, start and end time,
 * recurrence and location. parse splits the text on whitespace, normalizes each token, then scans
 * the tokens left to right. Each recognizer sets one of the local result variables and marks the
 * tokens it used in a shared used array; markConnectorsBefore also claims the filler words just
 * before them. The raw tokens left unmarked, with their original case and accents, become the
 * title. The helpers timeOf, safeDate and digitsOrNull return null on bad values instead of
 * throwing, so a bad token simply stays in the title.
 */
package ca.cyverio.saisons.data

import java.text.Normalizer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.temporal.TemporalAdjusters

/**
 * Parseur en langage naturel pour la saisie rapide : « dentiste jeudi 14h »,
 * « réunion demain 10h30 », « anniversaire le 12 mars », « tonight standup
 * at 9am ». Les mots-outils (le, à, demain…) sont reconnus et retirés du titre ;
 * ce qu'il reste devient le titre. Tolérant (français/anglais), best-effort.
 */
object QuickParse {

    /**
     * Compared against normalized tokens, so entries are lowercase and accent-free ("à" becomes
     * "a"); a connector is consumed only when it sits right before a recognized token or at either
     * edge of the title.
     */
    private val connectors = setOf(
        "le", "la", "les", "a", "au", "de", "du", "des", "vers", "pour",
        "ce", "cette", "l", "d", "-",
        "at", "on", "the", "from", "to", "for", "in", "around",
    )

    /**
     * The three-letter French abbreviations are only honoured after chaque/tous/every, because the
     * plain weekday branch in parse requires a token longer than three characters.
     */
    private val weekdays = mapOf(
        "lundi" to DayOfWeek.MONDAY, "lundis" to DayOfWeek.MONDAY, "lun" to DayOfWeek.MONDAY,
        "mardi" to DayOfWeek.TUESDAY, "mardis" to DayOfWeek.TUESDAY, "mar" to DayOfWeek.TUESDAY,
        "mercredi" to DayOfWeek.WEDNESDAY, "mercredis" to DayOfWeek.WEDNESDAY, "mer" to DayOfWeek.WEDNESDAY,
        "jeudi" to DayOfWeek.THURSDAY, "jeudis" to DayOfWeek.THURSDAY, "jeu" to DayOfWeek.THURSDAY,
        "vendredi" to DayOfWeek.FRIDAY, "vendredis" to DayOfWeek.FRIDAY, "ven" to DayOfWeek.FRIDAY,
        "samedi" to DayOfWeek.SATURDAY, "samedis" to DayOfWeek.SATURDAY, "sam" to DayOfWeek.SATURDAY,
        "dimanche" to DayOfWeek.SUNDAY, "dimanches" to DayOfWeek.SUNDAY, "dim" to DayOfWeek.SUNDAY,
        "monday" to DayOfWeek.MONDAY, "mondays" to DayOfWeek.MONDAY,
        "tuesday" to DayOfWeek.TUESDAY, "tuesdays" to DayOfWeek.TUESDAY,
        "wednesday" to DayOfWeek.WEDNESDAY, "wednesdays" to DayOfWeek.WEDNESDAY,
        "thursday" to DayOfWeek.THURSDAY, "thursdays" to DayOfWeek.THURSDAY,
        "friday" to DayOfWeek.FRIDAY, "fridays" to DayOfWeek.FRIDAY,
        "saturday" to DayOfWeek.SATURDAY, "saturdays" to DayOfWeek.SATURDAY,
        "sunday" to DayOfWeek.SUNDAY, "sundays" to DayOfWeek.SUNDAY,
    )

    /**
     * Keys are accent-free because tokens pass through norm first, so "février" matches "fevrier"
     * and "août" matches "aout"; a month name counts only right after a one- or two-digit day.
     */
    private val months = mapOf(
        "janvier" to 1, "janv" to 1, "jan" to 1,
        "fevrier" to 2, "fevr" to 2, "fev" to 2,
        "mars" to 3,
        "avril" to 4, "avr" to 4,
        "mai" to 5,
        "juin" to 6,
        "juillet" to 7, "juil" to 7,
        "aout" to 8,
        "septembre" to 9, "sept" to 9,
        "octobre" to 10, "oct" to 10,
        "novembre" to 11, "nov" to 11,
        "decembre" to 12, "dec" to 12,
        "january" to 1, "february" to 2, "feb" to 2, "march" to 3, "april" to 4, "apr" to 4,
        "may" to 5, "june" to 6, "july" to 7, "august" to 8, "aug" to 8,
        "september" to 9, "sep" to 9, "october" to 10, "november" to 11, "december" to 12,
    )

    /**
     * Accepts "14h", "10h30" and "9:15"; minutes are optional, so "9h" gives 09:00.
     */
    private val timeRx = Regex("^(\\d{1,2})(?:h|:)(\\d{2})?$")
    /**
     * The am/pm suffix must be attached, as in "9am" or "11:30pm"; the separate "9 pm" form is
     * joined in parse before reaching here.
     */
    private val ampmRx = Regex("^(\\d{1,2})(?::(\\d{2}))?(am|pm)$")
    /**
     * Each side must contain h or a colon, e.g. "10h-11h30"; a bare "10-11" does not match.
     */
    private val rangeRx = Regex("^(\\d{1,2}(?:h|:)(?:\\d{2})?)-(\\d{1,2}(?:h|:)(?:\\d{2})?)$")
    /**
     * Day comes before month; the optional year may have two to four digits.
     */
    private val dateRx = Regex("^(\\d{1,2})/(\\d{1,2})(?:/(\\d{2,4}))?$")
    private val numRx = Regex("^\\d{1,2}$")

    /**
     * Lowercases, decomposes with NFD and drops combining marks, so "Août," becomes "aout"; the
     * typographic apostrophe becomes ASCII so "aujourd’hui" matches, and punctuation is trimmed
     * only at the ends.
     */
    private fun norm(s: String): String =
        Normalizer.normalize(s.lowercase(), Normalizer.Form.NFD)
            .replace("\\p{M}".toRegex(), "")
            .replace('\u2019', '\'')
            .trim(',', '.', ';', '!', '?', ')', '(')

    /**
     * The length must match exactly: "2026" with len 4 gives 2026, while "5" with len 2 gives
     * null.
     */
    private fun digitsOrNull(s: String?, len: Int): Int? =
        if (s != null && s.length == len && s.all { it.isDigit() }) s.toInt() else null

    /**
     * Converts 12-hour values: "3pm" gives 15:00, "12pm" gives 12:00 and "12am" gives 00:00. Hours
     * outside 1..12 with a suffix, or outside 0..23 without one, return null, e.g. "13pm" or
     * "25h".
     */
    private fun timeOf(t: String): LocalTime? {
        when (t) { "midi", "noon" -> return LocalTime.NOON; "minuit", "midnight" -> return LocalTime.MIDNIGHT }
        ampmRx.find(t)?.let { m ->
            var h = m.groupValues[1].toInt(); val mi = m.groupValues[2].ifEmpty { "0" }.toInt()
            if (h !in 1..12 || mi !in 0..59) return null
            if (m.groupValues[3] == "pm" && h != 12) h += 12
            if (m.groupValues[3] == "am" && h == 12) h = 0
            return LocalTime.of(h, mi)
        }
        timeRx.find(t)?.let { m ->
            val h = m.groupValues[1].toInt(); val mi = m.groupValues[2].ifEmpty { "0" }.toInt()
            if (h !in 0..23 || mi !in 0..59) return null
            return LocalTime.of(h, mi)
        }
        return null
    }

    /**
     * LocalDate.of throws for impossible dates such as 31/04; this turns that into null.
     */
    private fun safeDate(y: Int, mo: Int, d: Int): LocalDate? =
        runCatching { LocalDate.of(y, mo, d) }.getOrNull()

    /**
     * today drives every relative date, but the past-time check after the loop reads the clock
     * itself.
     */
    fun parse(text: String, today: LocalDate = LocalDate.now()): Quick {
        val raw = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val tok = raw.map(::norm)
        // One flag per token. Marked tokens are skipped by the loop and left out of the title.
        val used = BooleanArray(raw.size)
        var date: LocalDate? = null
        var time: LocalTime? = null
        var end: LocalTime? = null
        var rec: Recurrence? = null
        var loc: String? = null

        // Out-of-range indices are ignored, so callers may mark i + 1 or i + 2 without checking
        // the bounds.
        fun mark(vararg idx: Int) { idx.forEach { if (it in raw.indices) used[it] = true } }
        // Walks backward over unused connectors, so in "dentiste le jeudi" the word "le" is
        // claimed along with "jeudi".
        fun markConnectorsBefore(i: Int) {
            var j = i - 1
            while (j >= 0 && !used[j] && tok[j] in connectors) { used[j] = true; j-- }
        }
        var timeFromDayPart = false
        // Only fills an empty time, and flags it so a later explicit time replaces it: "ce soir
        // 21h" gives 21:00.
        fun setDayPartTime(t: LocalTime) { if (time == null) { time = t; timeFromDayPart = true } }
        fun setTime(t: LocalTime) {
            // The first time seen becomes the start, and replaces the default of a day part such as
            // "ce soir". A later second time becomes the end, and an equal or earlier one is
            // dropped. So "10h 11h" gives 10:00 to 11:00, while "11h 10h" gives only 11:00.
            if (time == null || timeFromDayPart) { time = t; timeFromDayPart = false }
            else if (end == null && t.isAfter(time!!)) end = t
        }

        var i = 0
        // The first matching branch wins. Branches that look ahead mark later tokens, which the
        // check at the top of the loop then skips.
        while (i < tok.size) {
            if (used[i]) { i++; continue }
            val t = tok[i]
            val next = tok.getOrNull(i + 1)

            when {
                // @location
                raw[i].startsWith("@") && raw[i].length > 1 -> {
                    // Uses the raw token so case is kept: "@Café_Central," gives "Café Central".
                    loc = raw[i].drop(1).replace('_', ' ').trim(',', '.')
                    mark(i)
                }
                // aujourd'hui / tonight / aujourdhui
                t == "aujourd'hui" || t == "aujourdhui" || t == "auj" || t == "today" -> {
                    date = today; mark(i); markConnectorsBefore(i)
                }
                t == "tonight" -> {
                    // Unlike "today", this keeps any date already set and only supplies a default.
                    if (date == null) date = today
                    setDayPartTime(LocalTime.of(19, 0))
                    mark(i); markConnectorsBefore(i)
                }
                // ce soir / ce matin / ce midi / ce apres-midi
                (t == "ce" || t == "cet") && (next == "soir" || next == "matin" || next == "midi" || next == "apres-midi") -> {
                    if (date == null) date = today
                    when (next) {
                        "midi" -> setDayPartTime(LocalTime.NOON)
                        "soir" -> setDayPartTime(LocalTime.of(19, 0))
                        "matin" -> setDayPartTime(LocalTime.of(9, 0))
                        else -> setDayPartTime(LocalTime.of(14, 0))
                    }
                    mark(i, i + 1); markConnectorsBefore(i)
                }
                // demain / apres-demain
                t == "demain" || t == "tomorrow" || t == "apres-demain" || (t == "apres" && next == "demain") -> {
                    // Handles both "apres-demain" and "apres demain" (+2 days); "demain" gives +1.
                    val after = t == "apres-demain" || (t == "apres")
                    date = today.plusDays(if (after) 2 else 1)
                    mark(i); if (t == "apres") mark(i + 1); markConnectorsBefore(i)
                    // k points at the word after the day word, so "demain soir" also sets 19:00.
                    val k = i + (if (t == "apres") 2 else 1)
                    when (tok.getOrNull(k)) {
                        "midi" -> { setDayPartTime(LocalTime.NOON); mark(k) }
                        "soir" -> { setDayPartTime(LocalTime.of(19, 0)); mark(k) }
                        "matin" -> { setDayPartTime(LocalTime.of(9, 0)); mark(k) }
                    }
                }
                // chaque jour/semaine/mois/an, every day/week/monday…
                t == "chaque" || t == "tous" || t == "toutes" || t == "every" -> {
                    var j = i + 1
                    // Skips an article: in "tous les jeudis", j ends on "jeudis".
                    if (tok.getOrNull(j) == "les" || tok.getOrNull(j) == "le") j++ // tous les jeudis
                    val n = tok.getOrNull(j)
                    val r = when {
                        n in listOf("jour", "jours", "day") -> Recurrence.DAILY
                        n in listOf("semaine", "semaines", "week") -> Recurrence.WEEKLY
                        n in listOf("mois", "month") -> Recurrence.MONTHLY
                        n in listOf("an", "ans", "annee", "annees", "year") -> Recurrence.YEARLY
                        // A weekday gives weekly recurrence starting on the next such day, or
                        // today if it matches, and only when no date is set yet.
                        n != null && weekdays[n] != null -> { if (date == null) date = nextDow(today, weekdays[n]!!, false); Recurrence.WEEKLY }
                        else -> null
                    }
                    // If no unit is recognized, nothing is marked and "chaque" stays in the title.
                    if (r != null) { rec = r; for (k in i..j) used[k] = true; markConnectorsBefore(i) }
                }
                // jour de la semaine : jeudi / jeudi prochain / next thursday
                weekdays[t] != null && t.length > 3 -> {
                    val nextMod = next == "prochain" || next == "prochaine"
                    // "next" counts only when it directly precedes the weekday and is still
                    // unused.
                    val nextEn = i > 0 && tok[i - 1] == "next" && !used[i - 1]
                    if (nextEn) used[i - 1] = true
                    // Without prochain or next, today is kept if it is that weekday; with them,
                    // the date moves strictly forward, e.g. a Thursday "jeudi prochain" gives
                    // today + 7.
                    date = nextDow(today, weekdays[t]!!, nextMod || nextEn)
                    mark(i); if (nextMod) mark(i + 1); markConnectorsBefore(i)
                    // The token after the weekday, or after "prochain", may add an evening or
                    // morning default time.
                    val after = tok.getOrNull(i + (if (nextMod) 2 else 1))
                    if (after == "soir") { setDayPartTime(LocalTime.of(19, 0)); mark(i + (if (nextMod) 2 else 1)) }
                    else if (after == "matin") { setDayPartTime(LocalTime.of(9, 0)); mark(i + (if (nextMod) 2 else 1)) }
                }
                // 15/03 ou 15/03/2026
                dateRx.matches(t) -> {
                    val m = dateRx.find(t)!!
                    val d = m.groupValues[1].toInt(); val mo = m.groupValues[2].toInt()
                    // A two-digit year gets 2000 added: "15/03/26" gives 2026.
                    var y = m.groupValues[3].toIntOrNull() ?: today.year
                    if (y < 100) y += 2000
                    var dd = safeDate(y, mo, d)
                    // Without a year, a date already past this year moves to next year, where a
                    // 29 February may not exist.
                    if (dd != null && m.groupValues[3].isEmpty() && dd.isBefore(today)) dd = safeDate(y + 1, mo, d)
                    // An impossible date leaves the token unmarked, so it ends up in the title.
                    if (dd != null) {
                        date = dd; mark(i); markConnectorsBefore(i)
                    }
                }
                // 12 mars / 12 march / 12 mars 2026
                numRx.matches(t) && next != null && months[next] != null -> {
                    val d = t.toInt(); val mo = months[next]!!
                    // A year is taken only when the token after the month has exactly four digits,
                    // as in "12 mars 2026".
                    val y = digitsOrNull(tok.getOrNull(i + 2), 4)
                    var dd = safeDate(y ?: today.year, mo, d)
                    // Without a year, a date already past this year rolls over to next year.
                    if (dd != null && y == null && dd.isBefore(today)) dd = safeDate(today.year + 1, mo, d)
                    if (dd != null) {
                        date = dd; mark(i, i + 1); if (y != null) mark(i + 2); markConnectorsBefore(i)
                    }
                }
                // 9 pm / 9 h 30 / le 12
                numRx.matches(t) && (next == "am" || next == "pm") -> {
                    // "9 pm" is joined to "9pm" and parsed as 21:00.
                    timeOf(t + next)?.let { setTime(it); mark(i, i + 1); markConnectorsBefore(i) }
                }
                // "9 h 30" gives 09:30; minutes are used only when the following token has exactly
                // two digits.
                numRx.matches(t) && next == "h" -> {
                    val h = t.toInt()
                    val tok2 = tok.getOrNull(i + 2)
                    val mi = digitsOrNull(tok2, 2)
                    if (h in 0..23 && (mi == null || mi in 0..59)) {
                        setTime(LocalTime.of(h, mi ?: 0)); mark(i, i + 1)
                        if (mi != null) mark(i + 2)
                        markConnectorsBefore(i)
                    }
                }
                // "le 12" is a day in this month, or next month if already past: with today on 20
                // May it gives 12 June. An impossible day such as 30 February leaves the number in
                // the title.
                numRx.matches(t) && i > 0 && tok[i - 1] == "le" && next != "h" -> {
                    // « le 12 » → date du mois (en retirant « le »)
                    val d = t.toInt()
                    var dd = safeDate(today.year, today.monthValue, d)
                    if (dd != null && dd.isBefore(today)) dd = safeDate(today.plusMonths(1).year, today.plusMonths(1).monthValue, d)
                    if (dd != null) { date = dd; mark(i); markConnectorsBefore(i) }
                }
                rangeRx.matches(t) -> {
                    val m = rangeRx.find(t)!!
                    val a = timeOf(m.groupValues[1]); val b = timeOf(m.groupValues[2])
                    // A range sets start and end directly instead of going through setTime,
                    // replacing any earlier time; the end is dropped unless it comes after the
                    // start.
                    if (a != null) { time = a; timeFromDayPart = false; end = if (b != null && b.isAfter(a)) b else null; mark(i); markConnectorsBefore(i) }
                }
                // A "midi" in first position is kept as a title word rather than read as a time.
                timeOf(t) != null && (t != "midi" || i > 0) -> {
                    setTime(timeOf(t)!!); mark(i); markConnectorsBefore(i)
                }
            }
            i++
        }

        // Sans date explicite : si l'heure est déjà passée, on suppose demain.
        if (date == null && time != null && rec == null) {
            // Only for untimed, non-recurring entries: at 16:00, "dentiste 14h" moves to tomorrow.
            if (time!!.isBefore(LocalTime.now())) date = today.plusDays(1)
        }

        // Raw tokens are used, so the title keeps the user's case and accents.
        val words = raw.filterIndexed { idx, _ -> !used[idx] }.toMutableList()
        // nettoie connecteurs en bord
        while (words.isNotEmpty() && norm(words.last()) in connectors) words.removeAt(words.lastIndex)
        // Leading connectors are stripped only while more than one word remains, so a lone "le"
        // survives.
        while (words.isNotEmpty() && norm(words.first()) in connectors && words.size > 1) words.removeAt(0)
        // Only the first character is capitalized; if every token was consumed, the title is
        // empty.
        val title = words.joinToString(" ").replaceFirstChar { it.titlecase() }

        return Quick(title, date, time, end, rec, loc)
    }

    /**
     * next() always moves forward at least one day; nextOrSame() keeps today when it is already
     * that weekday.
     */
    private fun nextDow(today: LocalDate, d: DayOfWeek, strictlyAfter: Boolean): LocalDate =
        if (strictlyAfter) today.with(TemporalAdjusters.next(d)) else today.with(TemporalAdjusters.nextOrSame(d))
}
