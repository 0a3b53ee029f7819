/*
 * Converts between the app's events and iCalendar text in both directions. export writes one
 * VEVENT per event with its dates, text, category, recurrence, excluded dates and alarms. import
 * unfolds the text and walks it line by line as a small state machine, buffering each VEVENT's
 * properties until END:VEVENT hands them to buildEvent, which relies on parseTime for dates.
 * ruleToRrule and rruleToRule translate the custom Rule to and from an RRULE string, while the
 * preset Recurrence is mapped on its own. The object holds no mutable state; only the formatters
 * and day codes are shared.
 */
package ca.cyverio.saisons.data

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Import/export iCalendar : événements, rappels, exceptions et récurrence. */
object Ics {

    /**
     * Basic local date-time form with a literal T and no zone suffix, used for both writing and
     * reading timed values.
     */
    private val dt = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")
    private val d = DateTimeFormatter.ofPattern("yyyyMMdd")

    /**
     * Index is DayOfWeek.value minus 1, so Monday is 0 and Sunday is 6; both conversion directions
     * depend on this order.
     */
    private val codes = listOf("MO","TU","WE","TH","FR","SA","SU")

    /**
     * The backslash is escaped first so the backslashes added for semicolons, commas and newlines
     * are not doubled afterwards.
     */
    private fun esc(s: String) = s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n")
    /**
     * Reverses esc in one pass; both \n and \N become a newline, and any other escaped character
     * is kept without its backslash.
     */
    private fun unesc(s: String) = Regex("\\\\([\\\\;,nN])").replace(s) { if (it.groupValues[1] in setOf("n", "N")) "\n" else it.groupValues[1] }

    fun export(events: List<Event>, calendars: List<CalendarCat>): String {
        val names = calendars.associate { it.id to it.name }
        val sb = StringBuilder()
        sb.append("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Asteure//Calendrier hors ligne//FR\r\nCALSCALE:GREGORIAN\r\n")
        // A single stamp is taken for the whole export, so every VEVENT carries the same DTSTAMP,
        // written in local time without Z.
        val now = LocalDateTime.now().format(dt)
        for (e in events) {
            sb.append("BEGIN:VEVENT\r\n")
            sb.append("UID:${e.id}@asteure.local\r\n")
            sb.append("DTSTAMP:$now\r\n")
            if (e.allDay) {
                sb.append("DTSTART;VALUE=DATE:${e.start.toLocalDate().format(d)}\r\n")
                // DTEND exclusif pour les événements d'une journée
                sb.append("DTEND;VALUE=DATE:${e.end.toLocalDate().plusDays(1).format(d)}\r\n")
            } else {
                sb.append("DTSTART:${e.start.format(dt)}\r\n")
                sb.append("DTEND:${e.end.format(dt)}\r\n")
            }
            sb.append("SUMMARY:${esc(e.title)}\r\n")
            if (e.location.isNotBlank()) sb.append("LOCATION:${esc(e.location)}\r\n")
            if (e.notes.isNotBlank()) sb.append("DESCRIPTION:${esc(e.notes)}\r\n")
            // CATEGORIES is written only when the event's calendarId matches one of the given
            // calendars; otherwise the line is omitted.
            names[e.calendarId]?.let { sb.append("CATEGORIES:${esc(it)}\r\n") }
            // Récurrence : la règle personnalisée si présente, sinon le preset
            val rr = e.rule?.let { ruleToRrule(it, e.start.toLocalDate()) } ?: e.recurrence.rrule
            // UNTIL is always appended as a plain date, even for timed events.
            if (rr != null) sb.append("RRULE:${rr}${e.recurrenceEnd?.let { ";UNTIL=${it.format(d)}" } ?: ""}\r\n")
            for (ex in e.exDates) {
                if (e.allDay) sb.append("EXDATE;VALUE=DATE:${ex.format(d)}\r\n")
                else sb.append("EXDATE:${LocalDateTime.of(ex, e.start.toLocalTime()).format(dt)}\r\n")
            }
            for (mins in e.reminders) {
                sb.append("BEGIN:VALARM\r\nACTION:DISPLAY\r\nDESCRIPTION:${esc(e.title)}\r\n")
                // A reminder of 30 minutes becomes TRIGGER:-PT30M, meaning 30 minutes before the
                // start.
                sb.append("TRIGGER:-PT${mins}M\r\nEND:VALARM\r\n")
            }
            if (e.birthday) sb.append("X-ASTEURE-ANNIVERSAIRE:1\r\n")
            sb.append("END:VEVENT\r\n")
        }
        sb.append("END:VCALENDAR\r\n")
        return sb.toString()
    }

    // ---------------- IMPORT ----------------

    /** Analyse une date ICS ; renvoie null si la valeur est malformée. */
    private fun parseTime(value: String, params: String): Pair<LocalDateTime, Boolean>? = runCatching {
        // Any parse failure inside this block is caught by runCatching, so callers receive null
        // rather than an exception.
        val v = value.trim()
        when {
            // && binds tighter than ||, so a value is read as a date when the DATE parameter is
            // present without DATE-TIME, or when it is exactly 8 characters long.
            params.contains("VALUE=DATE") && !params.contains("DATE-TIME") || v.length == 8 ->
                LocalDate.parse(v.take(8), d).atStartOfDay() to true
            // A trailing Z marks UTC; the instant is shifted to the device zone and the zone is
            // then dropped.
            v.endsWith("Z") -> {
                val utc = LocalDateTime.parse(v.dropLast(1).take(15), dt)
                val zoned = ZonedDateTime.of(utc, ZoneId.of("UTC"))
                zoned.withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() to false
            }
            else -> {
                val local = LocalDateTime.parse(v.take(15), dt)
                // A TZID naming an unknown zone makes the inner runCatching return null, and the
                // time is then kept as written.
                val tzid = Regex("TZID=([^;:]+)").find(params)?.groupValues?.get(1)
                (tzid?.let {
                    runCatching {
                        ZonedDateTime.of(local, ZoneId.of(it))
                            .withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime()
                    }.getOrNull()
                } ?: local) to false
            }
        }
    }.getOrNull()

    fun import(text: String, calendarId: Long, newId: () -> Long): List<Event> {
        // Unfolds continuation lines, which begin with a space or tab after a line break, for both
        // CRLF and bare LF endings.
        val raw = text.replace("\r\n ", "").replace("\r\n\t", "")
            .replace("\n ", "").replace("\n\t", "")
        val lines = raw.split("\r\n", "\n")
        val out = mutableListOf<Event>()
        var inEvent = false
        var inAlarm = false
        // Holds name to parameters and value; a repeated property overwrites the earlier one,
        // except EXDATE, which accumulates in ex.
        val f = HashMap<String, Pair<String, String>>()
        val ex = ArrayList<String>()
        val alarms = ArrayList<Int>()
        for (rawLine in lines) {
            val line = rawLine.trimEnd()
            when {
                // Clears the buffers so that nothing carries over from the previous event.
                line == "BEGIN:VEVENT" -> { inEvent = true; f.clear(); ex.clear(); alarms.clear() }
                line == "BEGIN:VALARM" -> inAlarm = true
                line == "END:VALARM" -> inAlarm = false
                line == "END:VEVENT" -> {
                    inEvent = false
                    // Events without a readable DTSTART come back as null and are dropped.
                    buildEvent(f, ex, alarms.toList(), calendarId, newId)?.let { out.add(it) }
                }
                inEvent -> {
                    val idx = line.indexOf(':')
                    // A colon at index 0 or no colon at all means there is no property name, so
                    // the line is skipped.
                    if (idx <= 0) continue
                    val left = line.substring(0, idx)
                    val value = line.substring(idx + 1)
                    val name = left.substringBefore(';').uppercase()
                    val params = left.substringAfter(';', "")
                    if (inAlarm) {
                        // Seuls les TRIGGER relatifs avant l'événement (ex: -PT30M) sont
                        // retenus ; les durées nulles (PT0M/PT0S/P0D) donnent 0 et les
                        // alarmes absolues (VALUE=DATE-TIME) sont ignorées.
                        if (name == "TRIGGER" && !params.contains("DATE-TIME")) {
                            // Worked example: -PT1H30M gives hours 1 and minutes 30, so 90
                            // minutes; -P1W gives 10080. Seconds are matched but not counted.
                            val m = Regex("^-?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:\\d+S)?)?$")
                                .find(value.trim())
                            // A match that starts with P is a positive offset after the start and
                            // falls through to the zero-duration check.
                            if (m != null && !value.trim().startsWith("P")) {
                                // durée ISO-8601 avant le début (ex: -PT30M, -P1D)
                                val w = m.groupValues[1].toIntOrNull() ?: 0
                                val dd = m.groupValues[2].toIntOrNull() ?: 0
                                val hh = m.groupValues[3].toIntOrNull() ?: 0
                                val mi = m.groupValues[4].toIntOrNull() ?: 0
                                alarms += w * 7 * 24 * 60 + dd * 24 * 60 + hh * 60 + mi
                            } else {
                                // durée nulle précise (PT0M/PT0S/P0D) = notif à l'heure
                                // exacte — on stocke 0 pour ne pas perdre l'alarme ;
                                // valeur positive (après l'événement, ex: PT5M) : non gérée
                                val t = value.trim()
                                if (t == "PT0M" || t == "PT0S" || t == "P0D") alarms += 0
                            }
                        }
                        continue
                    }
                    // One EXDATE line may list several dates separated by commas; each keeps its
                    // parameters, joined with |, so it can be parsed later.
                    if (name == "EXDATE") ex += value.split(",").map { "$params|$it" }
                    else f[name] = params to value
                }
            }
        }
        return out
    }

    private fun buildEvent(
        f: Map<String, Pair<String, String>>, ex: List<String>, alarms: List<Int>, calendarId: Long, newId: () -> Long,
    ): Event? {
        val ds = f["DTSTART"] ?: return null
        val (startLdt, allDay) = parseTime(ds.second, ds.first) ?: return null
        // An all-day DTEND is exclusive, so one day is removed to mirror export. A missing or
        // unreadable DTEND gives the same day for all-day events and one hour later for timed
        // ones.
        val end = f["DTEND"]?.let { parseTime(it.second, it.first)?.first }?.let { if (allDay) it.minusDays(1) else it }
            ?: (if (allDay) startLdt else startLdt.plusHours(1))

        val rr = f["RRULE"]?.second.orEmpty()
        // The order of the checks matters: FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,TU,WE,TH,FR matches
        // WEEKDAYS before BIWEEKLY is tested.
        val recurrence = when {
            rr.isBlank() -> Recurrence.NONE
            rr.contains("FREQ=DAILY") -> Recurrence.DAILY
            rr.contains("FREQ=WEEKLY") && rr.contains("BYDAY=MO,TU,WE,TH,FR") -> Recurrence.WEEKDAYS
            rr.contains("FREQ=WEEKLY") && rr.contains("INTERVAL=2") -> Recurrence.BIWEEKLY
            rr.contains("FREQ=WEEKLY") -> Recurrence.WEEKLY
            rr.contains("FREQ=MONTHLY") -> Recurrence.MONTHLY
            rr.contains("FREQ=YEARLY") -> Recurrence.YEARLY
            else -> Recurrence.NONE
        }
        // Only the first 8 digits are taken, so UNTIL in either date or date-time form is read as
        // a date.
        val until = Regex("UNTIL=(\\d{8})").find(rr)?.groupValues?.get(1)
            ?.let { runCatching { LocalDate.parse(it, d) }.getOrNull() }
        // EXDATE values that cannot be parsed are dropped, and the set removes duplicate dates.
        val exDates = ex.mapNotNull { v ->
            val p = v.split("|", limit = 2)
            parseTime(p.getOrElse(1) { "" }, p[0])?.first?.toLocalDate()
        }.toSet()

        return Event(
            id = newId(),
            title = unesc(f["SUMMARY"]?.second ?: "Sans titre"),
            location = unesc(f["LOCATION"]?.second ?: ""),
            notes = unesc(f["DESCRIPTION"]?.second ?: ""),
            allDay = allDay,
            start = if (allDay) startLdt.toLocalDate().atStartOfDay() else startLdt,
            end = if (allDay) end.toLocalDate().atStartOfDay() else maxOf(end, startLdt),
            calendarId = calendarId,
            recurrence = recurrence,
            recurrenceEnd = until,
            reminders = alarms.filter { it >= 0 }.distinct().sorted(),
            exDates = exDates,
            birthday = f["X-ASTEURE-ANNIVERSAIRE"] != null,
            rule = rruleToRule(rr, startLdt.toLocalDate()),
        )
    }

    // ---------------- Conversion Rule <-> RRULE ----------------

    fun ruleToRrule(r: Rule, start: LocalDate): String {
        // FREQ is the enum constant's name, so the constant names double as RRULE frequency
        // values.
        val sb = StringBuilder("FREQ=${r.freq.name}")
        if (r.interval > 1) sb.append(";INTERVAL=${r.interval}")
        when (r.freq) {
            Freq.WEEKLY -> if (r.days.isNotEmpty())
                // Days are sorted Monday first; Monday and Friday give BYDAY=MO,FR.
                sb.append(";BYDAY=" + r.days.sortedBy { it.value }.joinToString(",") { codes[it.value - 1] })
            Freq.MONTHLY, Freq.YEARLY -> if (r.nth != 0) {
                if (r.freq == Freq.YEARLY) sb.append(";BYMONTH=${start.monthValue}")
                // The ordinal is applied to the weekday of start: nth 2 on a Tuesday gives
                // BYDAY=2TU, nth -1 on a Friday gives -1FR, and yearly rules also pin BYMONTH to
                // start's month.
                sb.append(";BYDAY=${r.nth}${codes[start.dayOfWeek.value - 1]}")
            }
            else -> {}
        }
        return sb.toString()
    }

    fun rruleToRule(rrule: String, start: LocalDate): Rule? {
        if (rrule.isBlank()) return null
        // Pieces without = are skipped; keys and values are uppercased before lookup.
        val parts = rrule.split(";").mapNotNull {
            val kv = it.split("=", limit = 2)
            if (kv.size == 2) kv[0].uppercase() to kv[1].uppercase() else null
        }.toMap()
        // An unknown FREQ makes valueOf throw, and runCatching turns that into null.
        val freq = runCatching { Freq.valueOf(parts["FREQ"] ?: return null) }.getOrNull() ?: return null
        val interval = parts["INTERVAL"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val byday = parts["BYDAY"]?.split(",")?.filter { it.isNotBlank() }.orEmpty()

        return when (freq) {
            Freq.WEEKLY -> {
                // takeLast(2) strips any ordinal prefix, so 2TU counts as Tuesday; unknown codes
                // are dropped.
                val days = byday.mapNotNull { codes.indexOf(it.takeLast(2)).takeIf { i -> i >= 0 }?.plus(1)?.let { DayOfWeek.of(it) } }.toSet()
                // hebdo simple, bihebdo simple ou jours de semaine déjà couverts par les presets
                val simple = (interval == 1 || interval == 2) && (days.isEmpty() || days == setOf(start.dayOfWeek)) ||
                    (interval == 1 && days.size == 5 && days.none { it.value >= 6 })
                if (simple) null else Rule(freq, interval, days = days)
            }
            Freq.MONTHLY, Freq.YEARLY -> {
                // Only a single digit with an optional minus sign is read from the first BYDAY
                // entry; 3WE gives 3, and a bare WE gives 0.
                val nth = byday.firstOrNull()?.let { Regex("^(-?\\d)([A-Z]{2})$").find(it) }?.groupValues?.get(1)?.toIntOrNull() ?: 0
                // Any negative ordinal becomes -1, and positive ones are capped at 4.
                if (nth == 0 && interval == 1) null else Rule(freq, interval, days = emptySet(), nth = if (nth < 0) -1 else nth.coerceIn(0, 4))
            }
            // Plain daily recurrence is left to the DAILY preset, so a Rule is built only when the
            // interval exceeds 1.
            Freq.DAILY -> if (interval > 1) Rule(freq, interval) else null
        }
    }
}
