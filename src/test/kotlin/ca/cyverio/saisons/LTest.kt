/*
 * Checks how L picks a language. forced = false keeps the French key, true looks the key up in
 * English and falls back to the French text when no entry exists, and null lets the default
 * Locale's language decide. Both L.forced and the JVM default Locale are global, so every test
 * restores them afterwards.
 */
package ca.cyverio.saisons

import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.Locale

class LTest {
    /**
     * Captured when the instance is built, so reset can put back whatever Locale was in place
     * before a test changed it.
     */
    private val saved = Locale.getDefault()

    @AfterEach
    fun reset() {
        L.forced = null
        Locale.setDefault(saved)
    }

    @Test
    fun `French stays, English is looked up, unknown keys fall back to French`() {
        L.forced = false
        assertEquals("Annuler", L.t("Annuler"))
        assertEquals("oui", tr("oui", "yes"))
        assertEquals(Locale.CANADA_FRENCH, L.locale)
        L.forced = true
        assertEquals("Cancel", L.t("Annuler"))
        assertEquals("yes", tr("oui", "yes"))
        assertEquals(Locale.CANADA, L.locale)
        assertEquals("Pas de clé ici", L.t("Pas de clé ici"))
    }

    @Test
    fun `without forced the default Locale's language decides`() {
        Locale.setDefault(Locale.UK)
        assertEquals("Cancel", L.t("Annuler"))
        Locale.setDefault(Locale.GERMANY)
        // Any language other than English, German here, keeps the French text.
        assertEquals("Annuler", L.t("Annuler"))
        L.forced = true
        assertEquals("Cancel", L.t("Annuler"))
    }
}
