package ca.cyverio.saisons.data

import java.time.LocalDate

/** Une tâche de la liste de tâches. */
data class Todo(
    val id: Long,
    val title: String,
    val due: LocalDate? = null,
    val done: Boolean = false
)
