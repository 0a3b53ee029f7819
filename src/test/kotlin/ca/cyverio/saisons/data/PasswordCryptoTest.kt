/*
 * Checks that password-based backup encryption round-trips, and that a wrong password, tampered
 * bytes or unencrypted input make decryptBackup return null instead of throwing.
 */
package ca.cyverio.saisons.data

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PasswordCryptoTest {
    /**
     * The accented character adds multi-byte UTF-8 bytes, which the round trip must keep intact.
     */
    private val plain = "{\"events\":[]} é".toByteArray()

    @Test
    fun `the right password gives the bytes back`() {
        val backup = PasswordCrypto.encryptBackup(plain, "sirop".toCharArray())
        assertTrue(PasswordCrypto.isBackup(backup))
        assertArrayEquals(plain, PasswordCrypto.decryptBackup(backup, "sirop".toCharArray()))
    }

    @Test
    fun `a wrong password, altered data or plain bytes give null`() {
        val backup = PasswordCrypto.encryptBackup(plain, "sirop".toCharArray())
        assertNull(PasswordCrypto.decryptBackup(backup, "erable".toCharArray()))
        // Changing the first byte, a middle byte or the last byte must each be detected.
        for (i in listOf(0, 25, backup.size - 1)) {
            val altered = backup.copyOf().also { it[i] = (it[i] + 1).toByte() }
            assertNull(PasswordCrypto.decryptBackup(altered, "sirop".toCharArray()), "byte $i")
        }
        assertFalse(PasswordCrypto.isBackup(plain))
        assertNull(PasswordCrypto.decryptBackup(plain, "sirop".toCharArray()))
        // A 48-byte prefix of a real backup must not be recognized as a backup.
        assertFalse(PasswordCrypto.isBackup(backup.copyOf(48)))
    }
}
