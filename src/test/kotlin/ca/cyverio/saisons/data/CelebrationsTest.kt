/*
 * Checks Celebrations, which picks an animation kind, a message and sounds for a date. forDay
 * looks at a day's events, forDate at a date with an optional name and event titles, and next
 * searches forward for the first date that has one. Also covers the solstice, equinox,
 * clock-change and construction helpers in an explicit zone, and Keywords.birthdayName's title
 * parsing. Messages are localized, so L.forced is reset after each test.
 */
package ca.cyverio.saisons.data

import ca.cyverio.saisons.L
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.LocalDate
import java.time.ZoneId

class CelebrationsTest {
    private val cal = CalendarCat(1, "Famille", 0xFF003DA5)
    private val day = LocalDate.of(2026, 8, 12)
    /**
     * An explicit zone keeps the astronomical and clock-change results independent of the JVM
     * default.
     */
    private val montreal = ZoneId.of("America/Montreal")

    @AfterEach
    fun reset() { L.forced = null }

    /**
     * Builds an all-day, single-day event on calendar 1 whose start and end are both midnight.
     */
    private fun event(title: String, birthday: Boolean = false, date: LocalDate = day) =
        Event(1, title, allDay = true, start = date.atStartOfDay(), end = date.atStartOfDay(), calendarId = 1, birthday = birthday)

    @Test
    fun `a birthday event greets the person`() {
        L.forced = false
        val c = Celebrations.forDay(day, listOf(event("Mamie Rose", birthday = true)), listOf(cal))!!
        assertEquals(FxKind.CONFETTI, c.kind)
        assertEquals("Bonne fête, Mamie Rose! 🎉", c.msg)
        assertEquals("fx_confettis", c.dropSound)
        // An event without the birthday flag is greeted too when a name can be read from its
        // title.
        assertEquals("Bonne fête, Julie! 🎉", Celebrations.forDay(day, listOf(event("Fête de Julie")), listOf(cal))!!.msg)
        L.forced = true
        assertEquals("Happy birthday, Julie! 🎉", Celebrations.forDay(day, listOf(event("Julie's birthday")), listOf(cal))!!.msg)
        assertNull(Celebrations.forDay(day, listOf(event("Dentiste")), listOf(cal)))
        // birthdayOn only considers events with the birthday flag: it skips "Dentiste" and returns
        // Rose, but ignores an unflagged "Fête de Julie" that forDay would greet.
        assertEquals("Rose", Celebrations.birthdayOn(day, listOf(event("Dentiste"), event("Rose", birthday = true)), listOf(cal)))
        assertNull(Celebrations.birthdayOn(day, listOf(event("Fête de Julie")), listOf(cal)))
    }

    @Test
    fun `forDate follows its branch order`() {
        assertEquals(FxKind.FIREWORKS, Celebrations.forDate(LocalDate.of(2026, 6, 24), null)!!.kind)
        assertEquals(FxKind.SNOW, Celebrations.forDate(LocalDate.of(2026, 12, 25), null)!!.kind)
        // A wedding-anniversary title with a name comes before the June 24 fireworks and gives
        // HEARTS.
        val couple = Celebrations.forDate(LocalDate.of(2026, 6, 24), "Julie", listOf("Anniversaire de mariage"))!!
        assertEquals(FxKind.HEARTS, couple.kind)
        // A pet's birthday title gives FALL with a confetti pop sound.
        assertEquals(FxKind.FALL, Celebrations.forDate(day, null, listOf("Fête de Pitou le chien"))!!.kind)
        assertEquals("fx_confettis", Celebrations.forDate(day, null, listOf("Fête de Pitou le chien"))!!.popSound)
        // Words spread over separate titles do not combine into a match.
        assertNull(Celebrations.forDate(day, null, listOf("Chien au toilettage", "Fête au bureau")))
        assertEquals(FxKind.CONFETTI, Celebrations.forDate(day, "Julie", listOf("Remise de diplôme"))!!.kind)
        assertEquals("fx_diplome", Celebrations.forDate(day, null, listOf("Remise de diplôme"))!!.dropSound)
        // When both titles are present, the last day of school wins over the first.
        assertEquals("fx_ecole_fin", Celebrations.forDate(day, null, listOf("Rentrée", "Dernier jour d'école"))!!.dropSound)
        assertEquals("fx_rentree", Celebrations.forDate(day, null, listOf("Rentrée"))!!.dropSound)
        // A longer title starting with "Rentrée" does not match.
        assertNull(Celebrations.forDate(day, null, listOf("Rentrée des profs")))
        // April 5, 2026 is Easter Sunday.
        assertEquals(FxKind.FALL, Celebrations.forDate(LocalDate.of(2026, 4, 5), null)!!.kind)
        assertNull(Celebrations.forDate(day, null))
    }

    @Test
    fun `June 21 joins the days that fall on it`() {
        L.forced = false
        // Le 21 juin 2026 est le troisième dimanche de juin : fête des Pères.
        val c = Celebrations.forDate(LocalDate.of(2026, 6, 21), null)!!
        assertEquals("fx_musique", c.popSound)
        // When two celebrations fall on one date, the Fathers' Day greeting is joined onto the end
        // of the message.
        assertTrue(c.msg.endsWith(" et bonne fête des Pères!"), c.msg)
    }

    @Test
    fun `next finds the nearest celebration on or after a date`() {
        L.forced = false
        // With no events, the first celebration after December 26 is the December 31 fireworks.
        val (date, c) = Celebrations.next(LocalDate.of(2026, 12, 26), emptyList(), listOf(cal))!!
        assertEquals(LocalDate.of(2026, 12, 31), date)
        assertEquals(FxKind.FIREWORKS, c.kind)
        val bday = event("Léa", birthday = true, date = LocalDate.of(2026, 12, 27))
        // A birthday on December 27 comes first because it is nearer.
        assertEquals(LocalDate.of(2026, 12, 27), Celebrations.next(LocalDate.of(2026, 12, 26), listOf(bday), listOf(cal))!!.first)
    }

    @Test
    fun `solstices, equinoxes and clock changes in an explicit zone`() {
        assertEquals(LocalDate.of(2026, 12, 21), Celebrations.solstice(2026, summer = false, montreal))
        assertEquals(LocalDate.of(2026, 6, 21), Celebrations.solstice(2026, summer = true, montreal))
        assertEquals(LocalDate.of(2026, 3, 20), Celebrations.equinox(2026, spring = true, montreal))
        assertEquals(LocalDate.of(2026, 9, 22), Celebrations.equinox(2026, spring = false, montreal))
        // +1 on the March 8 spring change in Montreal, -1 on November 1, 0 on an ordinary day, and
        // always 0 in UTC, which has no changes.
        assertEquals(1, Celebrations.clockChange(LocalDate.of(2026, 3, 8), montreal))
        assertEquals(-1, Celebrations.clockChange(LocalDate.of(2026, 11, 1), montreal))
        assertEquals(0, Celebrations.clockChange(LocalDate.of(2026, 11, 2), montreal))
        assertEquals(0, Celebrations.clockChange(day, ZoneId.of("UTC")))
        // Both expected dates are Sundays.
        assertEquals(LocalDate.of(2026, 7, 19), Celebrations.constructionStart(2026))
        assertEquals(LocalDate.of(2027, 7, 25), Celebrations.constructionStart(2027))
    }

    @Test
    fun `birthdayName takes names and refuses phrases`() {
        assertEquals("Julie", Keywords.birthdayName("Fête de Julie!"))
        assertEquals("Julie", Keywords.birthdayName("Julie's birthday"))
        assertEquals("maman", Keywords.birthdayName("🎂 Anniversaire de maman"))
        assertNull(Keywords.birthdayName("Fête des Pères"))
        assertNull(Keywords.birthdayName("Anniversaire de mariage"))
        // A lowercase name after "Fête de" is refused, and "Souper chez Julie" has no birthday
        // keyword.
        assertNull(Keywords.birthdayName("fête de julie"))
        assertNull(Keywords.birthdayName("Souper chez Julie"))
    }
}
