package ca.cyverio.saisons.data

import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import org.json.JSONArray
import org.json.JSONObject

/** Sérialisation JSON des entités. */
object Serial {

    // ---- Événement ----
    fun eventJson(e: Event) = JSONObject().apply {
        put("id", e.id); put("title", e.title); put("location", e.location); put("notes", e.notes)
        put("allDay", e.allDay)
        put("start", e.start.toString()); put("end", e.end.toString())
        put("calendarId", e.calendarId)
        put("recurrence", e.recurrence.name)
        // The key is written only when the value is non-null, and the reader maps a missing or
        // blank value back to null.
        e.recurrenceEnd?.let { put("recurrenceEnd", it.toString()) }
        // Tableau de rappels.
        put("reminders", JSONArray().apply { e.reminders.forEach { put(it) } })
        // The reader collects these into a Set, so a repeated date collapses to one entry.
        put("exDates", JSONArray().apply { e.exDates.forEach { put(it.toString()) } })
        put("birthday", e.birthday)
        put("countdown", e.countdown)
        put("checklist", JSONArray().apply {
            e.checklist.forEach { t -> put(JSONObject().apply { put("text", t.text); put("done", t.done) }) }
        })
        put("attachments", JSONArray().apply {
            e.attachments.forEach { a ->
                put(JSONObject().apply { put("file", a.file); put("name", a.name); put("mime", a.mime) })
            }
        })
        // The reader falls back to WEEKLY for an unknown freq and raises any interval below 1 to
        // 1, so 0 or -3 becomes 1. It also uses 0 when nth is absent.
        e.rule?.let { r ->
            put("rule", JSONObject().apply {
                put("freq", r.freq.name); put("interval", r.interval); put("nth", r.nth)
                // Days are stored as DayOfWeek.value, from 1 for Monday to 7 for Sunday, and
                // DayOfWeek.of throws on any other number when reading.
                put("days", JSONArray().apply { r.days.forEach { d -> put(d.value) } })
            })
        }
        e.zone?.let { put("zone", it) }
        e.color?.let { put("color", it) }
        put("guests", JSONArray().apply {
            e.guests.forEach { g -> put(JSONObject().apply { put("name", g.name); put("status", g.status) }) }
        })
    }

    fun eventFromJson(o: JSONObject): Event {
        // optJSONArray and optJSONObject return null when a key is missing, and each field below
        // then falls back to an empty collection or a null rule.
        val ex = o.optJSONArray("exDates")
        val tasks = o.optJSONArray("checklist")
        val atts = o.optJSONArray("attachments")
        val gs = o.optJSONArray("guests")
        val ro = o.optJSONObject("rule")
        // Rappels : nouveau tableau, ou repli sur l'ancien champ unique (retro-compat).
        val rem = o.intList("reminders")
            ?: listOf(o.optInt("reminder", -1)).filter { it >= 0 }
        // The id, start, end and calendarId keys are read with get methods and throw when absent.
        // Reminders are cleaned, so [30, -1, 10, 30] becomes [10, 30], and a legacy "reminder": 15
        // with no array gives [15].
        return Event(
            id = o.getLong("id"),
            title = o.optString("title"),
            location = o.optString("location"),
            notes = o.optString("notes"),
            allDay = o.optBoolean("allDay"),
            start = LocalDateTime.parse(o.getString("start")),
            end = LocalDateTime.parse(o.getString("end")),
            calendarId = o.getLong("calendarId"),
            recurrence = runCatching { Recurrence.valueOf(o.optString("recurrence", "NONE")) }
                .getOrDefault(Recurrence.NONE),
            recurrenceEnd = o.optString("recurrenceEnd", "").takeIf { it.isNotBlank() }
                ?.let { LocalDate.parse(it) },
            reminders = rem.filter { it >= 0 }.distinct().sorted(),
            exDates = ex?.let { arr ->
                (0 until arr.length()).map { LocalDate.parse(arr.getString(it)) }.toSet()
            } ?: emptySet(),
            birthday = o.optBoolean("birthday"),
            countdown = o.optBoolean("countdown"),
            checklist = tasks?.let { arr ->
                (0 until arr.length()).map { i ->
                    val t = arr.getJSONObject(i)
                    // A task with no text becomes an empty string, and a task with no done key
                    // becomes not done.
                    Task(t.optString("text"), t.optBoolean("done"))
                }
            } ?: emptyList(),
            attachments = atts?.let { arr ->
                (0 until arr.length()).map { i ->
                    val a = arr.getJSONObject(i)
                    // Only the last path component is kept, so "/a/b/photo.jpg" is stored as
                    // "photo.jpg".
                    Attachment(
                        file = File(a.getString("file")).name,
                        name = a.optString("name", "fichier"),
                        mime = a.optString("mime", "application/octet-stream")
                    )
                }
            } ?: emptyList(),
            rule = ro?.let { r ->
                Rule(
                    freq = runCatching { Freq.valueOf(r.getString("freq")) }.getOrDefault(Freq.WEEKLY),
                    interval = r.optInt("interval", 1).coerceAtLeast(1),
                    nth = r.optInt("nth", 0),
                    days = r.optJSONArray("days")?.let { arr ->
                        (0 until arr.length()).map { DayOfWeek.of(arr.getInt(it)) }.toSet()
                    } ?: emptySet()
                )
            },
            zone = o.optString("zone", "").takeIf { it.isNotBlank() },
            color = if (o.has("color")) o.getLong("color") else null,
            guests = gs?.let { arr ->
                (0 until arr.length()).map { i ->
                    val g = arr.getJSONObject(i)
                    // A guest with no status gets 0.
                    Guest(g.optString("name"), g.optInt("status", 0))
                }
            } ?: emptyList()
        )
    }

    /**
     * Returns null only when the key is absent or is not an array. An empty array yields an empty
     * list, so the legacy single reminder is not consulted.
     */
    private fun JSONObject.intList(key: String): List<Int>? =
        optJSONArray(key)?.let { arr -> (0 until arr.length()).map { arr.getInt(it) } }

    // ---- Calendrier ----
    fun calendarJson(c: CalendarCat) = JSONObject().apply {
        put("id", c.id); put("name", c.name); put("color", c.color); put("visible", c.visible)
    }

    /**
     * The name and color keys are required, and visible defaults to true when absent.
     */
    fun calendarFromJson(o: JSONObject) = CalendarCat(
        id = o.getLong("id"), name = o.getString("name"),
        color = o.getLong("color"), visible = o.optBoolean("visible", true)
    )

    // ---- Tâche ----
    fun todoJson(t: Todo) = JSONObject().apply {
        put("id", t.id); put("title", t.title); put("done", t.done)
        t.due?.let { put("due", it.toString()) }
    }

    fun todoFromJson(o: JSONObject) = Todo(
        id = o.getLong("id"), title = o.optString("title"),
        due = o.optString("due", "").takeIf { it.isNotBlank() }?.let { LocalDate.parse(it) },
        done = o.optBoolean("done")
    )

    // ---- Tableaux ----
    fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
}
