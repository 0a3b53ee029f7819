package ca.cyverio.saisons.data

import java.time.LocalDate

/** Une entrée de la corbeille : l'événement supprimé + la date de suppression. */
data class Trashed(val event: Event, val deletedOn: LocalDate)
