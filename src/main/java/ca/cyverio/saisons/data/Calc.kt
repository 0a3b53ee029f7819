/*
 * Turns stored events into dated occurrences for calendar views, reminders and repeat labels.
 * occurrenceDates picks the dates in a window, using ruleDates when a custom rule is set and
 * otherwise the fixed recurrence kinds. occurrenceAt turns a date into start and end times,
 * shifting zoned timed events into the system zone. expand joins the two into a per-day map, and
 * layoutDay places one day's timed occurrences in columns. The reminder and next-start functions
 * reuse the same expansion, and the labels read their language from L.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

/** Last day an event occupies (an end at 00:00 doesn't occupy the next day). */
fun lastDayOf(start: LocalDateTime, end: LocalDateTime, allDay: Boolean): LocalDate =
    when {
        // All-day events use their end date as the last day, never earlier than the start date;
        // for timed events, Mar 3 22:00 to Mar 4 00:00 ends on Mar 3, while Mar 4 00:30 ends on
        // Mar 4.
        allDay -> end.toLocalDate().let { maxOf(it, start.toLocalDate()) }
        // timed events ending exactly at midnight don't "touch" the next day
        end.toLocalTime() == LocalTime.MIDNIGHT && end.toLocalDate().isAfter(start.toLocalDate()) ->
            end.toLocalDate().minusDays(1)
        else -> maxOf(end.toLocalDate(), start.toLocalDate())
    }

/** Occurrence dates of an event intersecting [from, to], considering recurrence. */
fun Event.occurrenceDates(from: LocalDate, to: LocalDate): List<LocalDate> {
    val base = start.toLocalDate()
    // span counts the extra days one occurrence covers, so a two-day event has span 1 and an
    // occurrence starting the day before `from` still overlaps the window.
    val span = java.time.temporal.ChronoUnit.DAYS.between(base, lastDayOf(start, end, allDay))
    // Occurrence must END after `from` ⇒ its start is after from - span
    val winStart = from.minusDays(span)
    // A recurrence end earlier than `to` shortens the window for every branch below.
    val until = recurrenceEnd?.let { minOf(it, to) } ?: to
    if (base.isAfter(until)) return emptyList()
    val out = mutableListOf<LocalDate>()
    fun add(d: LocalDate) {
        // Each candidate must fall in [winStart, until] and not be an excluded date, whichever
        // branch produced it.
        if (!d.isBefore(winStart) && !d.isAfter(until) && d !in exDates) out.add(d)
    }
    // A custom rule takes precedence: recurrence is ignored and the function returns right after
    // the rule's dates.
    rule?.let {
        ruleDates(it, base, winStart, until) { d -> add(d) }
        return out
    }
    when (recurrence) {
        Recurrence.NONE -> add(base)
        Recurrence.DAILY, Recurrence.WEEKDAYS -> {
            // Starts at the later of base and winStart; the guard caps the loop at 4000 days.
            var d = maxOf(base, winStart)
            var guard = 0
            while (!d.isAfter(until) && guard++ < 4000) {
                if (recurrence == Recurrence.DAILY ||
                    (d.dayOfWeek != DayOfWeek.SATURDAY && d.dayOfWeek != DayOfWeek.SUNDAY)
                ) add(d)
                d = d.plusDays(1)
            }
        }
        Recurrence.WEEKLY, Recurrence.BIWEEKLY -> {
            val step = if (recurrence == Recurrence.WEEKLY) 7L else 14L
            val skip = java.time.temporal.ChronoUnit.DAYS.between(base, winStart)
            // Ceiling division jumps to the first step on or after winStart, e.g. base Jan 1,
            // winStart Jan 10, step 7: skip 9 gives k = 2, which is Jan 15.
            var k = if (skip <= 0) 0L else (skip + step - 1) / step
            var d = base.plusDays(k * step)
            var guard = 0
            while (!d.isAfter(until) && guard++ < 2000) {
                add(d)
                k += 1
                d = base.plusDays(k * step)
            }
        }
        Recurrence.MONTHLY -> {
            // Starts one month before the computed gap as a margin. plusMonths clamps to the
            // month's end, so the day-of-month check skips short months, e.g. base Jan 31 gives
            // Feb 28, which is skipped.
            var k = java.time.temporal.ChronoUnit.MONTHS.between(base, winStart).let { maxOf(0, it - 1) }
            var guard = 0
            while (guard++ < 2000) {
                val d = base.plusMonths(k)
                if (d.isAfter(until)) break
                if (d.dayOfMonth == base.dayOfMonth) add(d)
                k++
            }
        }
        Recurrence.YEARLY -> {
            // Same approach per year; a Feb 29 base maps to Feb 28 in other years, which the check
            // drops.
            var k = java.time.temporal.ChronoUnit.YEARS.between(base, winStart).let { maxOf(0, it - 1) }
            var guard = 0
            while (guard++ < 500) {
                val d = base.plusYears(k)
                if (d.isAfter(until)) break
                if (d.dayOfMonth == base.dayOfMonth) add(d)
                k++
            }
        }
    }
    return out
}

/**
 * Returns the nth given weekday of the month; a negative nth means the last one, and a result that
 * lands in another month, such as a fifth Monday that doesn't exist, gives null.
 */
fun nthWeekday(year: Int, month: Int, dow: DayOfWeek, nth: Int): LocalDate? {
    val m = LocalDate.of(year, month, 1)
    if (nth < 0) return m.with(java.time.temporal.TemporalAdjusters.lastInMonth(dow))
    val d = m.with(java.time.temporal.TemporalAdjusters.dayOfWeekInMonth(nth, dow))
    return if (d.monthValue == month) d else null // never overflow into next month
}

/** Generate dates for a custom rule intersecting [lowest, limit]. */
private fun ruleDates(r: Rule, base: LocalDate, lowest: LocalDate, limit: LocalDate, accept: (LocalDate) -> Unit) {
    // An interval below 1 is treated as 1.
    val iv = r.interval.coerceAtLeast(1).toLong()
    when (r.freq) {
        Freq.DAILY -> {
            val skip = java.time.temporal.ChronoUnit.DAYS.between(base, lowest)
            // Same ceiling division as the plain recurrence: the first multiple of iv days on or
            // after `lowest`.
            var k = if (skip <= 0) 0L else (skip + iv - 1) / iv
            var d = base.plusDays(k * iv)
            var g = 0
            while (!d.isAfter(limit) && g++ < 4000) { accept(d); k++; d = base.plusDays(k * iv) }
        }
        Freq.WEEKLY -> {
            // With no days chosen, the base's weekday is used; sorting Monday-first keeps dates in
            // order within each week.
            val days = r.days.ifEmpty { setOf(base.dayOfWeek) }.sortedBy { it.value }
            val baseWeekMon = base.with(DayOfWeek.MONDAY)
            // Weeks are counted between the Mondays of each week, so the interval cycle is
            // anchored to the base's week.
            val skip = java.time.temporal.ChronoUnit.WEEKS.between(baseWeekMon, lowest.with(DayOfWeek.MONDAY))
            // Rounding down to a multiple of iv keeps the cycle aligned, e.g. iv 2 and skip 5
            // gives k = 4.
            var k = if (skip <= 0) 0L else (skip / iv) * iv
            var g = 0
            while (g++ < 3000) {
                val wk = baseWeekMon.plusWeeks(k)
                if (wk.isAfter(limit)) break
                for (dw in days) {
                    val d = wk.plusDays((dw.value - 1).toLong())
                    // Chosen weekdays earlier than the base in its first week are dropped; dates
                    // before the window are filtered by the caller's add.
                    if (!d.isBefore(base)) accept(d)
                }
                k += iv
            }
        }
        Freq.MONTHLY, Freq.YEARLY -> {
            val stepMonths = if (r.freq == Freq.MONTHLY) iv else iv * 12
            val baseM = base.withDayOfMonth(1)
            // One month earlier than the gap as a margin, rounded down to a multiple of the step
            // so months stay on the base's cycle.
            val skip = java.time.temporal.ChronoUnit.MONTHS.between(baseM, lowest.withDayOfMonth(1)) - 1
            var k = if (skip <= 0) 0L else (skip / stepMonths) * stepMonths
            var g = 0
            while (g++ < 2000) {
                val m = baseM.plusMonths(k)
                if (m.isAfter(limit)) break
                val d = if (r.nth == 0) {
                    // withDayOfMonth throws when the month lacks that day, so a base on the 31st
                    // yields null in April and that month is skipped.
                    runCatching { m.withDayOfMonth(base.dayOfMonth) }.getOrNull()?.takeIf { it.dayOfMonth == base.dayOfMonth }
                } else nthWeekday(m.year, m.monthValue, base.dayOfWeek, r.nth)
                // Both nth weekdays and fixed days are dropped if they fall before the base date.
                if (d != null && !d.isBefore(base)) accept(d)
                k += stepMonths
            }
        }
    }
}

/** Human-readable summary of a rule, in English or French. */
fun ruleLabel(r: Rule, start: LocalDate): String {
    // Month and weekday names follow L's locale, and the wording follows its English flag.
    val loc = L.locale
    val en = L.en
    fun dayName(d: DayOfWeek) = d.getDisplayName(java.time.format.TextStyle.FULL, loc)
    return when (r.freq) {
        Freq.DAILY -> if (r.interval == 1) (if (en) "Every day" else "Chaque jour") else
            (if (en) "Every ${r.interval} days" else "Tous les ${r.interval} jours")
        Freq.WEEKLY -> {
            val ds = r.days.ifEmpty { setOf(start.dayOfWeek) }.sortedBy { it.value }
                .joinToString(", ") { dayName(it) }
            if (r.interval == 1) (if (en) "Every week on $ds" else "Chaque semaine : $ds")
            else (if (en) "Every ${r.interval} weeks on $ds" else "Toutes les ${r.interval} semaines : $ds")
        }
        Freq.MONTHLY, Freq.YEARLY -> {
            val ord = when (r.nth) {
                // Any nth other than 1, 2, 3 or -1 is labelled as fourth; nth 0 is not shown
                // because it uses the day-of-month wording.
                1 -> if (en) "first" else "1er"; 2 -> if (en) "second" else "2e"; 3 -> if (en) "third" else "3e"
                -1 -> if (en) "last" else "dernier"; else -> if (en) "fourth" else "4e"
            }
            val what = if (r.nth == 0) {
                if (en) "on day ${start.dayOfMonth}" else "le ${start.dayOfMonth}"
            } else if (en) "on the $ord ${dayName(start.dayOfWeek)}" else "le $ord ${dayName(start.dayOfWeek)}"
            val unit = if (r.freq == Freq.MONTHLY) (if (en) "month" else "mois") else (if (en) "year" else "an")
            // French uses different words for month and year, so they are chosen directly instead
            // of from unit.
            val base = if (r.interval == 1) (if (en) "Every $unit" else if (r.freq == Freq.MONTHLY) "Chaque mois" else "Chaque année")
                else (if (en) "Every ${r.interval} ${unit}s" else "Tous les ${r.interval} ${if (r.freq == Freq.MONTHLY) "mois" else "ans"}")
            "$base $what${if (r.freq == Freq.YEARLY && r.nth != 0) (if (en) " of ${start.month.getDisplayName(java.time.format.TextStyle.FULL, loc)}" else " de ${start.month.getDisplayName(java.time.format.TextStyle.FULL, loc)}") else ""}" 
        }
    }
}

/**
 * A rule's label wins; otherwise the fixed recurrence supplies its own label.
 */
fun Event.repeatLabel(): String = rule?.let { ruleLabel(it, start.toLocalDate()) } ?: recurrence.label

/**
 * Concrete instant of an occurrence, from a base occurrence date.
 * Without zone: stored ones (already local). With zone: converted to local system time.
 */
fun Event.occurrenceAt(date: LocalDate): Pair<LocalDateTime, LocalDateTime> {
    // The stored duration is reapplied to each occurrence, so multi-day events keep their length.
    val dur = java.time.Duration.between(start, end)
    val s = LocalDateTime.of(date, start.toLocalTime())
    val e = s.plus(dur)
    // All-day events, events without a zone and zone ids that fail to parse keep their stored
    // local times.
    val z = zone?.takeIf { !allDay }?.let { runCatching { ZoneId.of(it) }.getOrNull() }
        ?: return s to e
    val sys = ZoneId.systemDefault()
    // With a different zone, both ends shift by the offset, e.g. 09:00 in a zone two hours behind
    // the system zone becomes 11:00.
    if (z == sys) return s to e
    return s.atZone(z).withZoneSameInstant(sys).toLocalDateTime() to
        e.atZone(z).withZoneSameInstant(sys).toLocalDateTime()
}

/** Expands events (incl. recurrence) into occurrences per day, for each event's
 * calendar category. Returns date → list sorted (all-day first, then by time). */
fun expand(
    events: List<Event>,
    calendars: List<CalendarCat>,
    from: LocalDate,
    to: LocalDate,
): Map<LocalDate, List<Occurrence>> {
    val byId = calendars.associateBy { it.id }
    val result = HashMap<LocalDate, MutableList<Occurrence>>()
    for (e in events) {
        // Events whose calendar is missing from the list or hidden produce no occurrences.
        val cat = byId[e.calendarId] ?: continue
        if (!cat.visible) continue
        // With zone, an event's date depends on timezone: occurrence could
        // fall outside [from,to] in system time though its base date is inside
        // (or vice versa). Expand with margin and filter everything by instant.
        val pad = if (e.zone != null && !e.allDay) 1L else 0L
        val qFrom = from.minusDays(pad)
        val qTo = to.plusDays(pad)
        for (d in e.occurrenceDates(qFrom, qTo)) {
            val (os, oe) = e.occurrenceAt(d)
            // The event's own color overrides the calendar's, and the base date d is kept
            // alongside the converted times.
            val occ = Occurrence(e, os, oe, e.color ?: cat.color, d)
            // The occurrence is added to every day it occupies, clamped to [from, to], so a
            // multi-day event appears once per visible day.
            val firstDay = maxOf(os.toLocalDate(), from)
            val lastDay = minOf(lastDayOf(os, oe, e.allDay), to)
            var day = firstDay
            while (!day.isAfter(lastDay)) {
                result.getOrPut(day) { mutableListOf() }.add(occ)
                day = day.plusDays(1)
            }
        }
    }
    // false sorts before true, so all-day occurrences come first, then earlier starts, then
    // titles.
    result.values.forEach { it.sortWith(compareBy({ !it.event.allDay }, { it.start }, { it.event.title })) }
    return result
}

/** Start of the week containing this date, on Monday or Sunday. */
fun LocalDate.startOfWeek(monday: Boolean): LocalDate {
    val first = if (monday) DayOfWeek.MONDAY else DayOfWeek.SUNDAY
    var d = this
    // Walks back at most six days to the chosen first weekday.
    while (d.dayOfWeek != first) d = d.minusDays(1)
    return d
}
/**
 * Always the ISO week number, whichever day startOfWeek uses.
 */
fun LocalDate.weekNumber(): Int = get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR)

/** Column layout for day view: overlapping events side by side. */
fun layoutDay(
    day: LocalDate,
    list: List<Occurrence>,
): List<Placed> {
    val timed = list.filter { !it.event.allDay }.map { o ->
        val s = if (o.start.toLocalDate().isBefore(day)) 0 else o.start.hour * 60 + o.start.minute
        val e = if (o.end.toLocalDate().isAfter(day)) 24 * 60 else o.end.hour * 60 + o.end.minute
        Triple(o, s, maxOf(e, s + 20)) // minimum 20 min visual
    }.sortedWith(compareBy({ it.second }, { -it.third }))

    val result = mutableListOf<Placed>()
    // Group into collision clusters
    val cluster = mutableListOf<Triple<Occurrence, Int, Int>>()
    // -1 makes the first occurrence always start a new cluster.
    var clusterEnd = -1
    fun flush() {
        if (cluster.isEmpty()) return
        // Greedy columns within the cluster
        val colEnds = mutableListOf<Int>()
        val cols = IntArray(cluster.size)
        cluster.forEachIndexed { i, (_, s, e) ->
            var c = colEnds.indexOfFirst { it <= s }
            if (c == -1) { c = colEnds.size; colEnds.add(e) } else colEnds[c] = e
            cols[i] = c
        }
        // Every occurrence in a cluster gets the same column count, so widths match within the
        // overlap group.
        val n = colEnds.size
        cluster.forEachIndexed { i, (o, s, e) ->
            result.add(Placed(o, s, e, cols[i], n))
        }
        cluster.clear()
    }
    for ((o, s, e) in timed) {
        // An occurrence starting at or after the cluster's latest end closes the previous cluster.
        if (s >= clusterEnd) { flush(); clusterEnd = e } else clusterEnd = maxOf(clusterEnd, e)
        cluster.add(Triple(o, s, e))
    }
    // The last cluster is still pending after the loop.
    flush()
    return result
}

// ---------- Rappels ----------

/**
 * Next reminder triggers > now as (trigger, eventStart, defIdx). Scans ~14 months
 * of occurrences; for each reminder, stops at the first occurrence that yields an
 * unfired trigger. All-day events are reminded relative to 9:00.
 */
fun Event.nextReminderTriggers(now: java.time.LocalDateTime): List<Triple<java.time.LocalDateTime, java.time.LocalDateTime, Int>> {
    if (reminders.isEmpty()) return emptyList()
    // Starting a day early keeps occurrences of yesterday whose trigger or converted time is still
    // ahead.
    val from = now.toLocalDate().minusDays(1)
    val to = now.toLocalDate().plusDays(420)
    // Window margins can yield dates before the event's start, which are dropped.
    val dates = occurrenceDates(from, to).filter { !it.isBefore(start.toLocalDate()) }
    val out = mutableListOf<Triple<java.time.LocalDateTime, java.time.LocalDateTime, Int>>()
    reminders.forEachIndexed { idx, minutes ->
        for (d in dates) {
            val s = occurrenceAt(d).first
            val base = if (allDay) java.time.LocalDateTime.of(d, java.time.LocalTime.of(9, 0)) else s
            // e.g. a 30-minute reminder on a 10:00 occurrence fires at 09:30.
            val trig = base.minusMinutes(minutes.toLong())
            // Only one trigger per reminder index, tagged with that index.
            if (trig.isAfter(now)) { out += Triple(trig, s, idx); break }
        }
    }
    return out
}

/** Start of the next occurrence that hasn't ended by now, or null. */
fun Event.nextOccurrenceStart(now: java.time.LocalDateTime): java.time.LocalDateTime? {
    val from = now.toLocalDate()
    // Looks up to two years ahead; beyond that the result is null.
    val to = now.toLocalDate().plusYears(2)
    val dates = occurrenceDates(from, to)
    for (d in dates) {
        val (s, e) = occurrenceAt(d)
        // Skips occurrences that have ended, but an all-day occurrence on today's date is kept
        // even after its end time.
        if (!e.isAfter(now) && (!allDay || d.isBefore(now.toLocalDate()))) continue
        return s
    }
    return null
}
