package ca.cyverio.saisons.data

import ca.cyverio.saisons.data.Serial.objects
import org.json.JSONArray
import org.json.JSONObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime

class SerialTest {
    private val start = LocalDateTime.of(2026, 6, 1, 18, 30)

    @Test
    fun `a round trip keeps every field`() {
        // Nearly every field is filled, so any field the encoder drops breaks equality.
        val e = Event(7, "Souper", "Chez Marie", "Apporter le vin", false, start, start.plusHours(2), 3,
            Recurrence.WEEKLY, LocalDate.of(2026, 12, 31), listOf(10, 60), setOf(LocalDate.of(2026, 6, 8)), false, true,
            listOf(Task("vin", true), Task("pain")), listOf(Attachment("plan.pdf", "Plan", "application/pdf")),
            Rule(Freq.MONTHLY, 2, setOf(DayOfWeek.MONDAY), -1), "Europe/Paris", 0xFF2E9D57, listOf(Guest("Marie", 1), Guest("Luc", 0)))
        val text = JSONArray().put(Serial.eventJson(e)).toString()
        assertEquals(e, Serial.eventFromJson(JSONArray(text).objects().single()))
        val bare = Event(8, "", start = start, end = start, calendarId = 1)
        assertEquals(bare, Serial.eventFromJson(JSONObject(Serial.eventJson(bare).toString())))

        val cal = CalendarCat(3, "Travail", 0xFF1E2F97, visible = false)
        assertEquals(cal, Serial.calendarFromJson(JSONObject(Serial.calendarJson(cal).toString())))
        for (t in listOf(Todo(1, "Épicerie", LocalDate.of(2026, 6, 2), true), Todo(2, "Lessive")))
            assertEquals(t, Serial.todoFromJson(JSONObject(Serial.todoJson(t).toString())))
    }

    @Test
    fun `old and partial data still loads`() {
        // This object uses an older shape: a single "reminder", unknown recurrence and frequency
        // names, a blank zone, and an attachment with only a path.
        val o = JSONObject().put("id", 1).put("start", start.toString()).put("end", start.toString()).put("calendarId", 1)
            .put("reminder", 30).put("recurrence", "HOURLY").put("zone", " ")
            .put("attachments", JSONArray().put(JSONObject().put("file", "docs/a/plan.pdf")))
            .put("rule", JSONObject().put("freq", "HOURLY").put("interval", 0))
        val e = Serial.eventFromJson(o)
        assertEquals(listOf(30), e.reminders)
        assertEquals(Recurrence.NONE, e.recurrence)
        assertEquals(null, e.zone)
        // Only the last path segment is kept as the name, and the label and type get fallbacks.
        assertEquals(Attachment("plan.pdf", "fichier", "application/octet-stream"), e.attachments.single())
        assertEquals(Rule(Freq.WEEKLY), e.rule)
        // put changes o in place, so "reminder" is still present, but "reminders" takes over with
        // negatives and duplicates dropped and values sorted, so [30, -1, 10, 30] gives [10, 30].
        assertEquals(listOf(10, 30), Serial.eventFromJson(o.put("reminders", JSONArray(listOf(30, -1, 10, 30)))).reminders)
        // An empty list stays empty rather than falling back to the single reminder.
        assertEquals(emptyList<Int>(), Serial.eventFromJson(o.put("reminders", JSONArray())).reminders)
        assertEquals(true, Serial.calendarFromJson(JSONObject().put("id", 1).put("name", "A").put("color", 1)).visible)
        // Decoding an event without start and end throws.
        assertThrows(Exception::class.java) { Serial.eventFromJson(JSONObject().put("id", 1)) }
    }
}
