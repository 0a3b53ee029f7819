// Exemple : utilise la bibliothèque comme le ferait une application.
import ca.cyverio.saisons.data.CalendarCat
import ca.cyverio.saisons.data.Event
import ca.cyverio.saisons.data.Ics
import ca.cyverio.saisons.data.QuickParse
import ca.cyverio.saisons.data.Recurrence
import ca.cyverio.saisons.data.Settings
import ca.cyverio.saisons.data.expand
import ca.cyverio.saisons.data.specialDays
import java.time.LocalDate
import java.time.LocalTime

/**
 * Runs the library end to end: it parses a quick-entry sentence, builds an event from the result,
 * expands one week, lists that week's special days and prints the calendar export.
 */
fun main() {
    val today = LocalDate.of(2026, 6, 15)
    val q = QuickParse.parse("Souper vendredi 18 h @chez_Marie tous les vendredis", today)
    println("${q.title} : ${q.summary()}")

    // The parsed date and time may each be null, so the event falls back to today and to noon; the
    // event is then given a fixed length of two hours.
    val start = (q.date ?: today).atTime(q.time ?: LocalTime.NOON)
    val event = Event(
        id = 1, title = q.title, location = q.location.orEmpty(), start = start, end = start.plusHours(2),
        calendarId = 1, recurrence = q.recurrence ?: Recurrence.NONE,
    )
    val calendars = listOf(CalendarCat(1, "Personnel", 0xFF003DA5))
    val week = today.plusDays(6)
    // expand maps each day to that day's occurrences for the window from today to six days later,
    // both ends included; sorting the keys prints the days in order.
    expand(listOf(event), calendars, today, week).toSortedMap().forEach { (day, occ) ->
        occ.forEach { println("$day ${it.start.toLocalTime()} ${it.title}") }
    }
    // Default Settings turn on holidays for both regions, moments and history together.
    specialDays(today, week, Settings()).toSortedMap().forEach { (day, list) ->
        list.forEach { println("$day ${it.name} (${it.region})") }
    }
    print(Ics.export(listOf(event), calendars))
}
