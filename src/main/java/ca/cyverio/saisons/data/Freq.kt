package ca.cyverio.saisons.data

/** Fréquence d'une règle personnalisée ; les noms sont les valeurs FREQ d'un RRULE. */
enum class Freq { DAILY, WEEKLY, MONTHLY, YEARLY }
