/*
 * Picks at most one greeting for a calendar day, and finds the next day that has one. forDay and
 * next expand the user's events into per-day occurrences through expand. fromOccurrences then
 * takes the titles and a birthday name from those occurrences and hands them to forDate, whose
 * ordered when returns the first matching Celebration or null. forDate mixes three kinds of test:
 * keywords in the day's titles, fixed month-day pairs, and dates computed for the year by easter,
 * solstice, equinox, clockChange, constructionStart and java.time adjusters. The astronomical and
 * clock-change helpers read the device's default time zone unless given one, so the same date can
 * resolve differently on devices set to different zones.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

// ─────────────────────────────────────────────────────────────────────────────
//  Auto-adaptive greetings: detect a celebration for the selected day.
// ─────────────────────────────────────────────────────────────────────────────

object Celebrations {

    /**
     * Colour constants shared by several branches of forDate, written as Long literals like the
     * inline colours in each colors list.
     */
    private const val BLUE = 0xFF003DA5L
    private const val SKY = 0xFF7FA6FFL
    private const val WHITE = 0xFFFFFFFFL

    /**
     * Returns en when L.en is true and fr otherwise; both strings are built before the choice, so
     * every message below is supplied in both languages.
     */
    private fun tr(fr: String, en: String) = if (L.en) en else fr

    /** Anonymous Gregorian algorithm — Easter day of year y. */
    fun easter(y: Int): LocalDate {
        // Integer division truncates throughout. Worked for 2024: a = 10, b = 20, c = 24, and on
        // the next lines d = 5, e = 0, f = 1, g = 20 / 3 = 6, h = 214 % 30 = 4.
        val a = y % 19; val b = y / 100; val c = y % 100
        val d = b / 4; val e = b % 4; val f = (b + 8) / 25
        val g = (b - f + 1) / 3
        val h = (19 * a + b - d - g + 15) % 30
        // Continuing 2024: i = 6, k = 0, then lterm = 40 % 7 = 5 and m = 164 / 451 = 0.
        val i = c / 4; val k = c % 4
        val lterm = (32 + 2 * e + 2 * i - h - k) % 7
        val m = (a + 11 * h + 22 * lterm) / 451
        // Month and day share the sum h + lterm - 7m + 114, which is 123 for 2024. 123 / 31 = 3
        // gives March and 123 % 31 + 1 = 31 gives the 31st, so easter(2024) is March 31.
        val month = (h + lterm - 7 * m + 114) / 31
        val day = ((h + lterm - 7 * m + 114) % 31) + 1
        return LocalDate.of(y, month, day)
    }

    /** Summer / winter solstice day in local time (Meeus mean formula). */
    fun solstice(y: Int, summer: Boolean, zone: ZoneId = ZoneId.systemDefault()): LocalDate {
        // t counts millennia from 2000, so it is 0 for 2000 and 0.024 for 2024. The quartic in t
        // gives a Julian Day number whose fraction is the time of day.
        val t = (y - 2000) / 1000.0
        val jd = if (summer)
            2451716.56767 + 365241.62603 * t + 0.00325 * t * t + 0.00888 * t * t * t - 0.00030 * t * t * t * t
        else
            2451900.05952 + 365242.74049 * t - 0.06223 * t * t - 0.00823 * t * t * t + 0.00032 * t * t * t * t
        // 2440587.5 is the Julian Day of 1970-01-01 00:00 UTC, so the day difference times 86 400
        // 000 gives Unix milliseconds. For 2000 the summer value gives 11129.06767 days, which is
        // 2000-06-21 at about 01:37 UTC; toLong drops any fraction of a millisecond.
        val epochMs = ((jd - 2440587.5) * 86_400_000L).toLong()
        // The instant is moved 70 seconds earlier and then read as a local date in zone, so near
        // midnight the zone decides the day. The 2000 summer moment at about 01:37 UTC is still
        // June 20 in America/Toronto.
        return java.time.Instant.ofEpochMilli(epochMs - 70_000L).atZone(zone).toLocalDate()
    }

    /** Spring / autumn equinox day in local time (Meeus mean formula). */
    fun equinox(y: Int, spring: Boolean, zone: ZoneId = ZoneId.systemDefault()): LocalDate {
        // Same t and Julian Day scheme as solstice, with the equinox coefficients. For 2000 the
        // spring value 2451623.80984 lands on March 20 at about 07:26 UTC.
        val t = (y - 2000) / 1000.0
        val jd = if (spring)
            2451623.80984 + 365242.37404 * t + 0.05169 * t * t - 0.00411 * t * t * t - 0.00057 * t * t * t * t
        else
            2451810.21715 + 365242.01767 * t - 0.11575 * t * t + 0.00337 * t * t * t + 0.00078 * t * t * t * t
        // Identical conversion to solstice, including the 70-second shift, so all four season
        // dates are rounded to a day the same way.
        val epochMs = ((jd - 2440587.5) * 86_400_000L).toLong()
        return java.time.Instant.ofEpochMilli(epochMs - 70_000L).atZone(zone).toLocalDate()
    }

    /** +1 = spring forward, -1 = fall back, 0 = no clock change this day. */
    fun clockChange(date: LocalDate, zone: ZoneId = ZoneId.systemDefault()): Int {
        // nextTransition returns the first transition strictly after the given instant, so
        // starting one second before local midnight also catches a change at exactly 00:00 of
        // date. A zone with no further transitions yields null and hence 0.
        val t = zone.rules.nextTransition(
            date.atStartOfDay(zone).toInstant().minusSeconds(1)
        ) ?: return 0
        // The next transition may belong to a later day. It counts only when the local date of its
        // instant, or the local date-time just before the change, equals date.
        val onDate = t.instant.atZone(zone).toLocalDate() == date
            || t.dateTimeBefore.toLocalDate() == date
        // isGap means wall-clock time skips forward, giving +1; an overlap, where an hour repeats,
        // gives -1. For example, in America/Toronto, March 10, 2024 has a gap at 02:00 and yields
        // 1.
        return if (!onDate) 0 else if (t.isGap) 1 else -1
    }

    /** First Sunday on or after July 19 — start of the Quebec construction holiday. */
    fun constructionStart(y: Int): LocalDate =
        LocalDate.of(y, Month.JULY, 19).with(java.time.temporal.TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))

    /** Resolve the greeting for this day from its events and the calendar. */
    fun forDay(date: LocalDate, events: List<Event>, calendars: List<CalendarCat>): Celebration? {
        // expand is asked for the single-day range [date, date]. A day with no occurrences has no
        // key, and orEmpty turns that into an empty list, so forDate still checks fixed and
        // computed dates.
        val occ = expand(events, calendars, date, date)[date].orEmpty()
        return fromOccurrences(date, occ)
    }

    /** Build a celebration from the day's occurrences. */
    private fun fromOccurrences(date: LocalDate, occ: List<Occurrence>): Celebration? {
        // Titles of all occurrences, in the order expand listed them, feed both the birthday-name
        // guess and every keyword test in forDate.
        val titles = occ.map { it.event.title }
        // Real birthday events win over our name guesses.
        val birthdayTitle = occ.firstOrNull { it.event.birthday }?.event?.title?.takeIf { it.isNotBlank() }
        // Only the first birthday-flagged occurrence is tried. If its title is blank, the name
        // falls back to the first title for which Keywords.birthdayName returns non-null, and
        // stays null when none does.
        val bdName = birthdayTitle ?: titles.firstNotNullOfOrNull { Keywords.birthdayName(it) }
        // Both forDay and next arrive here, so every day is judged by the same branch order in
        // forDate.
        return forDate(date, bdName, titles)
    }

    /** Pure helper so the next-occurrence finder can reuse the detection logic. */
    fun forDate(date: LocalDate, birthdayName: String?, titles: List<String> = emptyList()): Celebration? {
        // Every candidate date below is computed for the year of date on each call, whichever
        // branch ends up matching.
        val y = date.year
        // Packs month and day into one number, e.g. June 24 gives 6 * 100 + 24 = 624 and December
        // 31 gives 1231, so each fixed holiday is a single comparison.
        val md = date.monthValue * 100 + date.dayOfMonth
        // Second Sunday of May; fathersD below is the third Sunday of June.
        val mothersD = LocalDate.of(y, Month.MAY, 1)
            .with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SUNDAY))
        val fathersD = LocalDate.of(y, Month.JUNE, 1)
            .with(TemporalAdjusters.dayOfWeekInMonth(3, DayOfWeek.SUNDAY))
        // Steps back one day at a time from May 24 until a Monday, so May 24 itself counts when it
        // is a Monday. In 2024 May 24 is a Friday, and the loop stops at May 20 after four steps.
        val patriotesD = LocalDate.of(y, 5, 24).let { var dd = it
            while (dd.dayOfWeek != DayOfWeek.MONDAY) dd = dd.minusDays(1); dd }
        // First Friday of February.
        val carnavalD = LocalDate.of(y, Month.FEBRUARY, 1)
            .with(TemporalAdjusters.dayOfWeekInMonth(1, DayOfWeek.FRIDAY))
        // easterD also anchors mardiGras 47 days earlier: for Easter on March 31, 2024 that is
        // February 13.
        val easterD = easter(y)
        // Solstices and equinoxes use the default zone here, so the first day of a season can
        // differ between devices in different zones.
        val summerSolstice = solstice(y, summer = true)
        val winterSolstice = solstice(y, summer = false)
        // Second Monday of October.
        val thanksgiving = LocalDate.of(y, Month.OCTOBER, 1)
            .with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.MONDAY))
        val springEquinox = equinox(y, spring = true)
        val autumnEquinox = equinox(y, spring = false)
        val mardiGras = easterD.minusDays(47)          // Fat Tuesday = 47 days before Easter
        // First Monday of September.
        val laborDay = LocalDate.of(y, Month.SEPTEMBER, 1)
            .with(java.time.temporal.TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY))
        // Uses the default zone and is computed for every day, though only the two clock-change
        // branches near the end read it.
        val clockDay = clockChange(date)

        // These three flags are computed up front because branch 1 and the two school branches
        // test them. The other keyword branches call hasKeyword inline only when reached.
        val hasCouple   = hasKeyword(titles, Keywords.COUPLE)
        val schoolEnd   = hasKeyword(titles, Keywords.SCHOOL_END)
        // When the titles match both school patterns, only the last-day-of-school greeting can
        // apply.
        val schoolStart = !schoolEnd && hasKeyword(titles, Keywords.SCHOOL_START)

        // Branches are tried top to bottom and the first true one wins, so order is priority. A
        // couple anniversary hides every date-based greeting, and a personal birthday on June 24
        // shows the birthday instead of the Fête nationale. Keyword branches such as graduation
        // fire only when no earlier date matched.
        return when {
            // ── 1. Couple anniversary ───────────────────────────────────────
            hasCouple -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(0xFFE0457BL, SKY),
                msg    = tr("Bon anniversaire de couple! \uD83D\uDC8D", "Happy anniversary! \uD83D\uDC8D"),
                dropSound = "fx_couple",
                dropEmojis = listOf("\uD83D\uDC8D", "\u2764\uFE0F", "\uD83D\uDC95", "\uD83E\uDD42"),
            )

            // ── 2. Pet birthday ─────────────────────────────────────────────
            // Needs both a pet word and a party word in the same title.
            titles.any { s ->
                val f = Keywords.flat(s)
                // Both regexes must match within the same flattened title; a pet word in one title
                // and a party word in another does not count.
                Keywords.PET.containsMatchIn(f) && Keywords.PET_PARTY.containsMatchIn(f)
            } -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Bonne f\u00eate \u00e0 ton petit compagnon! \uD83D\uDC3E",
                            "Happy birthday to your furry friend! \uD83D\uDC3E"),
                dropSound = "fx_animal",
                dropEmojis = listOf("\uD83D\uDC36", "\uD83D\uDC31", "\uD83E\uDDB4", "\uD83D\uDC3E", "\uD83C\uDF82"),
                popSound = "fx_confettis",
            )

            // ── 3. Personal birthday (any other) ────────────────────────────
            birthdayName != null -> Celebration(
                kind   = FxKind.CONFETTI,
                // Festive multicolour shower.
                colors = listOf(BLUE, SKY, 0xFFF2B705L, 0xFF2E9D57L, 0xFF8E5CD9L, WHITE),
                msg    = tr("Bonne f\u00eate, $birthdayName! \uD83C\uDF89",
                            "Happy birthday, $birthdayName! \uD83C\uDF89"),
                dropSound = "fx_confettis",
            )

            // ── 4. Fête nationale du Québec (June 24) ──────────────────────
            md == 624 -> Celebration(
                kind   = FxKind.FIREWORKS,
                colors = listOf(WHITE, BLUE, SKY),   // white + bleu
                msg    = tr("Bonne f\u00eate nationale! \u269C", "Happy Saint-Jean! \u269C"),
                dropSound = "fx_feux",
            )

            // ── 5. New Year ───────────────────────────────────────────────
            md == 101 -> Celebration(
                kind   = FxKind.FIREWORKS,
                colors = listOf(0xFFFFD54FL, WHITE, SKY, 0xFF8E5CD9L),
                msg    = tr("Bonne ann\u00e9e! \uD83C\uDF86", "Happy New Year! \uD83C\uDF86"),
                dropSound = "fx_feux",
            )

            // ── 6. New Year's Eve ─────────────────────────────────────────
            md == 1231 -> Celebration(
                kind   = FxKind.FIREWORKS,
                colors = listOf(0xFFFFD54FL, WHITE, SKY),
                msg    = tr("Bon r\u00e9veillon et bon Bye Bye! \uD83E\uDD42", "Happy New Year's Eve! \uD83E\uDD42"),
                dropSound = "fx_feux",
            )

            // ── 7. Christmas Eve ──────────────────────────────────────────
            md == 1224 -> Celebration(
                kind   = FxKind.SNOW,
                colors = listOf(WHITE),
                msg    = tr("Joyeux r\u00e9veillon! \u2728", "Merry Christmas Eve! \u2728"),
                dropSound = "fx_grelots",
            )

            // ── 8. Christmas ──────────────────────────────────────────────
            md == 1225 -> Celebration(
                kind   = FxKind.SNOW,
                colors = listOf(WHITE),
                msg    = tr("Joyeux No\u00ebl! \uD83C\uDF84", "Merry Christmas! \uD83C\uDF84"),
                dropSound = "fx_grelots",
            )

            // ── 9. Halloween ──────────────────────────────────────────────
            md == 1031 -> Celebration(
                kind   = FxKind.LEAVES,   // autumn leaves + pumpkin/ghost/bat/candy emoji
                colors = listOf(0xFFF28C28L, 0xFFC2410CL, 0xFFB07A00L, 0xFF8B5A2BL),
                msg    = tr("Joyeux Halloween! \uD83C\uDF83", "Happy Halloween! \uD83C\uDF83"),
                dropSound = "fx_halloween",
                dropEmojis = listOf("\uD83C\uDF83", "\uD83D\uDC7B", "\uD83E\uDD87", "\uD83C\uDF6C"),
            )

            // ── 10. Valentine's Day ───────────────────────────────────────
            md == 214 -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(0xFFE0457BL, 0xFFFF6B9AL, WHITE),
                msg    = tr("Bonne Saint-Valentin! \u2764\uFE0F", "Happy Valentine's Day! \u2764\uFE0F"),
                dropSound = "fx_coeurs",
                dropEmojis = listOf("\u2764\uFE0F", "\uD83D\uDC95", "\uD83D\uDC96"),
            )

            // ── 11. National Indigenous Peoples Day (June 21) ─────────────
            // Also mentions Make Music Day, and summer / Father's Day when they coincide.
            md == 621 -> {
                // The Make Music Day phrase is always present, so extra holds one to three
                // entries. The solstice and Father's Day phrases are added only when those dates
                // fall on June 21, and branches 13 and 26 are then never reached for that day.
                val extra = listOfNotNull(
                    tr("bonne f\u00eate de la musique", "happy Make Music Day"),
                    if (date == summerSolstice) tr("bon premier jour de l'\u00e9t\u00e9", "happy first day of summer") else null,
                    if (date == fathersD) tr("bonne f\u00eate des P\u00e8res", "happy Father's Day") else null,
                )
                // A single entry is used as is. Otherwise all but the last are joined with commas
                // and the last is attached with the localized conjunction, so three entries read
                // "a, b and c".
                val joined = if (extra.size == 1) extra[0]
                    else extra.dropLast(1).joinToString(", ") + tr(" et ", " and ") + extra.last()
                // The heading ends with a newline, and the joined phrase gets a capital first
                // letter and a closing exclamation mark. dropEmojis picks one symbol when the day
                // is the solstice and another when it is not, and adds one for Father's Day only
                // when it applies.
                Celebration(
                    kind   = FxKind.FALL,
                    colors = listOf(WHITE),
                    msg    = tr("Journ\u00e9e nationale des peuples autochtones \uD83E\uDEB6\n",
                                "National Indigenous Peoples Day \uD83E\uDEB6\n") +
                        joined.replaceFirstChar { it.uppercase() } + "!",
                    dropSound = "fx_autochtones",
                    dropEmojis = listOfNotNull(
                        "\uD83E\uDEB6", "\uD83C\uDFB5", "\uD83E\uDEB6",
                        if (date == summerSolstice) "\u2600\uFE0F" else "\uD83E\uDD41",
                        if (date == fathersD) "\uD83D\uDC99" else null,
                    ),
                    popSound = "fx_musique",
                )
            }

            // ── 12. Mother's Day ──────────────────────────────────────────
            date == mothersD -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(0xFFE0457BL, SKY),
                msg    = tr("Bonne f\u00eate des M\u00e8res! \uD83D\uDC90", "Happy Mother's Day! \uD83D\uDC90"),
                dropSound = "fx_coeurs",
                dropEmojis = listOf("\uD83D\uDC90", "\u2764\uFE0F", "\uD83C\uDF37"),
            )

            // ── 13. Father's Day ──────────────────────────────────────────
            date == fathersD -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(BLUE, SKY),
                msg    = tr("Bonne f\u00eate des P\u00e8res! \uD83D\uDC54", "Happy Father's Day! \uD83D\uDC54"),
                dropSound = "fx_coeurs",
                dropEmojis = listOf("\uD83D\uDC99", "\uD83D\uDC54", "\uD83C\uDFA3"),
            )

            // ── 14. National Patriots' Day (Monday before May 25) ─────────
            date == patriotesD -> Celebration(
                kind   = FxKind.LYS,
                colors = listOf(WHITE, SKY),
                msg    = tr("Journ\u00e9e nationale des patriotes \u269C", "National Patriots' Day \u269C"),
                dropSound = "fx_fanfare",
            )

            // ── 15. Flag anniversary (January 21) ─────────────────────────
            md == 121 -> Celebration(
                kind   = FxKind.LYS,
                colors = listOf(WHITE, SKY),
                msg    = tr("Bon anniversaire au fleurdelis\u00e9! \u269C",
                            "Happy birthday to the Fleurdelis\u00e9! \u269C"),
                dropSound = "fx_fanfare",
            )

            // ── 16. Sugaring season (March 15) ────────────────────────────
            md == 315 -> Celebration(
                kind   = FxKind.SUGAR,
                colors = listOf(0xFFC98A1BL, 0xFFE8B04BL, 0xFF9A6B4FL),
                msg    = tr("C'est le temps des sucres! \uD83C\uDF41", "Sugaring season is here! \uD83C\uDF41"),
                dropSound = "fx_gouttes",
            )

            // ── 17. Moving Day (July 1) ───────────────────────────────────
            md == 701 -> Celebration(
                kind   = FxKind.BOXES,
                colors = emptyList(),
                msg    = tr("Bon d\u00e9m\u00e9nagement! \uD83D\uDCE6", "Happy Moving Day! \uD83D\uDCE6"),
                dropSound = "fx_demenagement",
                dropEmojis = listOf("\uD83D\uDCE6", "\uD83D\uDECB\uFE0F", "\uD83E\uDEB4", "\uD83D\uDCE6"),
            )

            // ── 18. Easter ────────────────────────────────────────────────
            date == easterD -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Joyeuses P\u00e2ques! \uD83D\uDC23", "Happy Easter! \uD83D\uDC23"),
                dropSound = "fx_paques",
                dropEmojis = listOf("\uD83E\uDD5A", "\uD83D\uDC23", "\uD83D\uDC30", "\uD83C\uDF37", "\uD83C\uDF6B"),
            )

            // ── 19. April Fools' Day ──────────────────────────────────────
            md == 401 -> Celebration(
                kind   = FxKind.SWIM,
                colors = listOf(WHITE),
                msg    = tr("Poisson d'avril! \uD83D\uDC1F", "April Fools'! \uD83D\uDC1F"),
                dropSound = "fx_poisson",
                dropEmojis = listOf("\uD83D\uDC1F", "\uD83D\uDC20", "\uD83D\uDC21"),
            )

            // ── 20. St. Patrick's Day ─────────────────────────────────────
            md == 317 -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Bonne Saint-Patrick! \u2618\uFE0F", "Happy St. Patrick's Day! \u2618\uFE0F"),
                dropSound = "fx_patrick",
                dropEmojis = listOf("\u2618\uFE0F", "\uD83C\uDF40", "\u2618\uFE0F", "\uD83C\uDFA9"),
            )

            // ── 21. International Women's Day ─────────────────────────────
            md == 308 -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(WHITE),
                msg    = tr("Bonne Journ\u00e9e internationale des femmes! \uD83D\uDC9C",
                            "Happy International Women's Day! \uD83D\uDC9C"),
                dropSound = "fx_femmes",
                dropEmojis = listOf("\uD83D\uDC9C", "\uD83C\uDF37", "\uD83D\uDC90", "\u2640\uFE0F"),
            )

            // ── 22. International Men's Day ───────────────────────────────
            md == 1119 -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(WHITE),
                msg    = tr("Bonne Journ\u00e9e internationale des hommes! \uD83D\uDC99",
                            "Happy International Men's Day! \uD83D\uDC99"),
                dropSound = "fx_hommes",
                dropEmojis = listOf("\uD83D\uDC99", "\uD83E\uDDD4", "\uD83D\uDC54", "\u2642\uFE0F"),
            )

            // ── 23. Earth Day ─────────────────────────────────────────────
            md == 422 -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(WHITE),
                msg    = tr("Bon Jour de la Terre! \uD83C\uDF0D", "Happy Earth Day! \uD83C\uDF0D"),
                dropSound = "fx_terre",
                dropEmojis = listOf("\uD83C\uDF31", "\uD83C\uDF0D", "\uD83C\uDF33", "\uD83C\uDF3F"),
            )

            // ── 24. Thanksgiving ──────────────────────────────────────────
            date == thanksgiving -> Celebration(
                kind   = FxKind.LEAVES,
                colors = listOf(0xFFF28C28L, 0xFFC2410CL, 0xFFB07A00L, 0xFF8B5A2BL),
                msg    = tr("Joyeuse Action de gr\u00e2ce! \uD83C\uDF42", "Happy Thanksgiving! \uD83C\uDF42"),
                dropSound = "fx_action_grace",
                dropEmojis = listOf("\uD83C\uDF42", "\uD83C\uDF4E", "\uD83C\uDF83", "\uD83C\uDF3D"),
            )

            // ── 25. Construction holiday (Quebec) ─────────────────────────
            date == constructionStart(y) -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Bonnes vacances de la construction! \uD83E\uDDBA\u2600\uFE0F",
                            "Happy construction holiday! \uD83E\uDDBA\u2600\uFE0F"),
                dropSound = "fx_construction",
                dropEmojis = listOf("\uD83E\uDDBA", "\uD83C\uDFD6\uFE0F", "\u26FA", "\uD83D\uDEF6", "\uD83D\uDD28"),
                popSound = "fx_ete",
            )

            // ── 26. First day of summer ───────────────────────────────────
            date == summerSolstice -> Celebration(
                kind   = FxKind.SUN,
                colors = listOf(0xFFFFD54FL, 0xFFFFB300L, WHITE),
                msg    = tr("Bon premier jour de l'\u00e9t\u00e9! \u2600\uFE0F",
                            "Happy first day of summer! \u2600\uFE0F"),
                dropSound = "fx_ete",
                dropEmojis = listOf("\u2600\uFE0F", "\uD83C\uDF3B", "\uD83D\uDD76\uFE0F"),
            )

            // ── 27. First day of winter ───────────────────────────────────
            date == winterSolstice -> Celebration(
                kind   = FxKind.SNOW,
                colors = listOf(WHITE),
                msg    = tr("Bon premier jour de l'hiver! \u2744\uFE0F", "Happy first day of winter! \u2744\uFE0F"),
                dropSound = "fx_hiver",
                dropEmojis = listOf("\u2744\uFE0F", "\u26C4", "\u2744\uFE0F"),
            )

            // ── 28. Graduation ────────────────────────────────────────────
            hasKeyword(titles, Keywords.GRAD) -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("F\u00e9licitations pour ton dipl\u00f4me! \uD83C\uDF93",
                            "Congratulations, graduate! \uD83C\uDF93"),
                dropSound = "fx_diplome",
                dropEmojis = listOf("\uD83C\uDF93", "\uD83D\uDCDC", "\uD83C\uDF89", "\u2B50"),
                popSound = "fx_fanfare",
            )

            // ── 29. Baby / new parent ─────────────────────────────────────
            hasKeyword(titles, Keywords.BABY) -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(WHITE),
                msg    = tr("Bienvenue au b\u00e9b\u00e9! \uD83D\uDC76", "Welcome, little one! \uD83D\uDC76"),
                dropSound = "fx_bebe",
                dropEmojis = listOf("\uD83D\uDC76", "\uD83C\uDF7C", "\uD83E\uDDF8", "\uD83D\uDC9B", "\uD83C\uDF7C"),
                popSound = "fx_coeurs",
            )

            // ── 30. Retirement ────────────────────────────────────────────
            hasKeyword(titles, Keywords.RETIRE) -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Bonne retraite! \uD83C\uDFD6\uFE0F", "Happy retirement! \uD83C\uDFD6\uFE0F"),
                dropSound = "fx_retraite",
                dropEmojis = listOf("\uD83C\uDFD6\uFE0F", "\uD83C\uDF89", "\u26F3", "\uD83C\uDFA3", "\uD83C\uDF34"),
                popSound = "fx_ete",
            )

            // ── 31. First day of a new job ────────────────────────────────
            hasKeyword(titles, Keywords.JOB) -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Bon premier jour au nouvel emploi! \uD83D\uDCBC",
                            "Good luck at your new job! \uD83D\uDCBC"),
                dropSound = "fx_emploi",
                dropEmojis = listOf("\uD83D\uDCBC", "\u2728", "\u2615", "\uD83D\uDE80"),
                popSound = "fx_confettis",
            )

            // ── 32. Last day of school ────────────────────────────────────
            schoolEnd -> Celebration(
                kind   = FxKind.CONFETTI,
                colors = listOf(0xFFFFD54FL, SKY, 0xFF2E9D57L, WHITE),
                msg    = tr("Bonnes vacances! \uD83C\uDF92\u2600\uFE0F", "Happy holidays! \uD83C\uDF92\u2600\uFE0F"),
                dropSound = "fx_ecole_fin",
            )

            // ── 33. First day of school ───────────────────────────────────
            schoolStart -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Bonne rentr\u00e9e! \u270F\uFE0F", "Happy first day of school! \u270F\uFE0F"),
                dropSound = "fx_rentree",
                dropEmojis = listOf("\u270F\uFE0F", "\uD83D\uDCDA", "\uD83C\uDF4E", "\uD83C\uDF92", "\uD83D\uDCD0"),
            )

            // ── 34. Mardi gras (Fat Tuesday) ──────────────────────────────
            date == mardiGras -> Celebration(
                kind   = FxKind.CONFETTI,
                colors = listOf(0xFF8E5CD9L, 0xFFF2B705L, 0xFF2E9D57L, SKY, WHITE),
                msg    = tr("Joyeux Mardi gras! \uD83C\uDFAD", "Happy Mardi Gras! \uD83C\uDFAD"),
                dropSound = "fx_mardigras",
                popSound = "fx_confettis",
            )

            // ── 35. International Francophonie Day (March 20) ─────────────
            md == 320 -> Celebration(
                kind   = FxKind.LYS,
                colors = listOf(WHITE, SKY),   // white + bleu
                msg    = if (date == springEquinox)
                    tr("Bonne Journée de la Francophonie et bon printemps! \u269C\uD83C\uDF37",
                       "Happy International Francophonie Day and happy spring! \u269C\uD83C\uDF37")
                  else tr("Bonne Journée internationale de la Francophonie! \u269C",
                       "Happy International Francophonie Day! \u269C"),
                dropSound = "fx_francophonie",
                popSound = "fx_fanfare",
            )

            // ── 36. First day of spring (if not Francophonie day) ──────────
            date == springEquinox -> Celebration(
                kind   = FxKind.HEARTS,
                colors = listOf(WHITE),
                msg    = tr("Bon premier jour du printemps! \uD83C\uDF37", "Happy first day of spring! \uD83C\uDF37"),
                dropSound = "fx_printemps",
                dropEmojis = listOf("\uD83C\uDF37", "\uD83C\uDF31", "\uD83C\uDF3C", "\uD83D\uDC26", "\uD83E\uDD8B"),
                popSound = "fx_terre",
            )

            // ── 37. First day of autumn ───────────────────────────────────
            date == autumnEquinox -> Celebration(
                kind   = FxKind.LEAVES,
                colors = listOf(0xFFF28C28L, 0xFFC2410CL, 0xFFB07A00L, 0xFF8B5A2BL),
                msg    = tr("Bon premier jour de l'automne! \uD83C\uDF41", "Happy first day of autumn! \uD83C\uDF41"),
                dropSound = "fx_automne",
                dropEmojis = listOf("\uD83C\uDF41", "\uD83C\uDF42", "\uD83C\uDF44", "\uD83C\uDF30"),
                popSound = "fx_action_grace",
            )

            // ── 38. Labour Day + last long weekend of summer ───────────────
            date == laborDay -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg    = tr("Bonne f\u00eate du Travail et bon dernier long week-end de l'\u00e9t\u00e9! \uD83C\uDF2D",
                            "Happy Labour Day and last long weekend of summer! \uD83C\uDF2D"),
                dropSound = "fx_travail",
                dropEmojis = listOf("\uD83C\uDF2D", "\uD83C\uDF3D", "\u2600\uFE0F", "\u26FA", "\uD83D\uDEE0\uFE0F"),
                popSound = "fx_ete",
            )

            // ── 39. Remembrance Day (November 11) ─────────────────────────
            md == 1111 -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg = tr("Jour du Souvenir \u00B7 Nous nous souviendrons \uD83C\uDF3A",
                         "Remembrance Day \u00B7 Lest we forget \uD83C\uDF3A"),
                dropSound = "fx_souvenir",
                dropEmojis = listOf("\uD83C\uDF3A"),
            )

            // ── 40. Winter tires (December 1) ─────────────────────────────
            md == 1201 -> Celebration(
                kind   = FxKind.SNOW,
                colors = listOf(WHITE),
                msg = tr("Pneus d'hiver obligatoires d\u00e8s aujourd'hui! \uD83D\uDE97\u2744\uFE0F",
                         "Winter tires required as of today! \uD83D\uDE97\u2744\uFE0F"),
                dropSound = "fx_pneus",
                dropEmojis = listOf("\uD83D\uDE97", "\u2744\uFE0F", "\uD83D\uDEDE", "\u2744\uFE0F"),
                popSound = "fx_grelots",
            )

            // ── 41. Daylight saving time changes ──────────────────────────
            clockDay == 1 -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg = tr("On a avanc\u00e9 l'heure cette nuit! \u23F0 Une heure de soleil de plus le soir.",
                         "Clocks went forward last night! \u23F0 More daylight in the evening."),
                dropSound = "fx_heure",
                dropEmojis = listOf("\u23F0", "\uD83D\uDD50", "\u2600\uFE0F"),
                popSound = "fx_rentree",
            )
            // Only reached when no branch above matched, so a clock change that coincides with an
            // earlier holiday shows that holiday instead.
            clockDay == -1 -> Celebration(
                kind   = FxKind.FALL,
                colors = listOf(WHITE),
                msg = tr("On a recul\u00e9 l'heure cette nuit! \u23F0 Une heure de sommeil en prime.",
                         "Clocks went back last night! \u23F0 An extra hour of sleep."),
                dropSound = "fx_heure",
                dropEmojis = listOf("\u23F0", "\uD83D\uDD50", "\uD83D\uDE34", "\uD83D\uDECF\uFE0F"),
                popSound = "fx_rentree",
            )

            // ── 42. Winter Carnival (first Friday of February) ─────────────
            date == carnavalD -> Celebration(
                kind   = FxKind.SNOW,
                colors = listOf(WHITE),
                msg    = tr("Bon Carnaval! \u26C4", "Happy Winter Carnival! \u26C4"),
                dropSound = "fx_grelots",
            )

            else -> null
        }
    }

    /** If a birthday event falls on this day, its non-blank title. */
    fun birthdayOn(date: LocalDate, events: List<Event>, calendars: List<CalendarCat>): String? {
        // Only birthday-flagged events are expanded. A day with no such occurrence has no key in
        // the map and returns null at once.
        val occ = expand(events.filter { it.birthday }, calendars, date, date)[date] ?: return null
        // Takes the first occurrence only, so a blank title there gives null even when a later
        // birthday event on the same day has a name.
        return occ.firstOrNull()?.event?.title?.takeIf { it.isNotBlank() }
    }

    /** Nearest occurrence of a celebration on/after [from] within 370 days. */
    fun next(
        from: LocalDate, events: List<Event>, calendars: List<CalendarCat>,
    ): Pair<LocalDate, Celebration>? {
        // The window is longer than a year, so every yearly date, fixed or computed, falls inside
        // it at least once.
        val horizon = 370L
        // expand runs once for the whole window, and each day then looks itself up in the
        // resulting map instead of expanding day by day.
        val all = expand(events, calendars, from, from.plusDays(horizon))
        var d = from
        // Both ends are inclusive, so from itself is checked first, for up to 371 days in total.
        // Each day goes through fromOccurrences, the same path forDay uses.
        while (!d.isAfter(from.plusDays(horizon))) {
            fromOccurrences(d, all[d].orEmpty())?.let { return d to it }
            d = d.plusDays(1)
        }
        // Reached only when no day in the window produced a celebration.
        return null
    }

    /**
     * Passes the pattern and every title of the day to Keywords.any and returns its result
     * unchanged.
     */
    private fun hasKeyword(titles: List<String>, r: Regex) = Keywords.any(r, titles)
}
