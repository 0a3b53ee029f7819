package ca.cyverio.saisons.data

/** Pièce jointe : le fichier, plus son nom et son type MIME. */
data class Attachment(val file: String, val name: String, val mime: String)
