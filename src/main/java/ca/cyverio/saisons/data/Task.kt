package ca.cyverio.saisons.data

/** Une tâche d'une checklist. */
data class Task(val text: String, val done: Boolean = false)
