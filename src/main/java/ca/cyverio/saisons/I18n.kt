package ca.cyverio.saisons

/** Choisit la chaîne selon la langue actuellement choisie dans l'app. */
fun tr(fr: String, en: String): String = if (L.en) en else fr
