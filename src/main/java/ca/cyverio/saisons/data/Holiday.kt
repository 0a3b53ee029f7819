package ca.cyverio.saisons.data

import java.time.LocalDate

/** A dated holiday or historic moment, with the region or category it belongs to. */
data class Holiday(
    val date: LocalDate,
    val name: String,
    val region: String,
    val moment: Boolean = false,
)
