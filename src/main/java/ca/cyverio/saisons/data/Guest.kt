package ca.cyverio.saisons.data

/** Un invité d'un événement, avec son statut de réponse. */
data class Guest(val name: String, val status: Int)
