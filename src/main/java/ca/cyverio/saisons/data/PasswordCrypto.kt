package ca.cyverio.saisons.data

import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Chiffrement des sauvegardes sous un mot de passe : AES-GCM avec une clé dérivée
 * du mot de passe via PBKDF2.
 */
object PasswordCrypto {
    private val random = SecureRandom()
    /**
     * Not stored in the output, so changing it makes existing backups undecryptable.
     */
    private const val ITERATIONS = 210_000

    private fun passwordKey(password: CharArray, salt: ByteArray): SecretKey {
        val spec = PBEKeySpec(password, salt, ITERATIONS, 256)
        val raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded
        // Clears the spec's own copy of the password; the caller's array is left as is.
        spec.clearPassword()
        return SecretKeySpec(raw, "AES")
    }

    /**
     * Sent as GCM additional data, so an altered header fails authentication.
     */
    private val BACKUP_MAGIC = "ASTEURE-SAUVEGARDE-1".toByteArray()

    /** Sauvegarde chiffrée sous un mot de passe ; l'en-tête est aussi authentifié par GCM.
     *  Format : magic ‖ sel ‖ IV ‖ données. */
    fun encryptBackup(plain: ByteArray, password: CharArray): ByteArray {
        // A fresh salt and IV for each backup mean a key/IV pair is never reused under one
        // password.
        val salt = ByteArray(16).also(random::nextBytes)
        val iv = ByteArray(12).also(random::nextBytes)
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, passwordKey(password, salt), GCMParameterSpec(128, iv))
        c.updateAAD(BACKUP_MAGIC)
        val body = c.doFinal(plain)
        return ByteBuffer.allocate(BACKUP_MAGIC.size + salt.size + iv.size + body.size)
            .put(BACKUP_MAGIC).put(salt).put(iv).put(body).array()
    }

    /**
     * 28 is the 16-byte salt plus the 12-byte IV; anything this short holds no ciphertext.
     */
    fun isBackup(data: ByteArray) =
        data.size > BACKUP_MAGIC.size + 28 &&
            data.copyOfRange(0, BACKUP_MAGIC.size).contentEquals(BACKUP_MAGIC)

    /** Déchiffre une sauvegarde ; null si ce n'en est pas une ou si le mot de passe est faux. */
    fun decryptBackup(data: ByteArray, password: CharArray): ByteArray? = runCatching {
        // Returns from decryptBackup itself, not just from the lambda.
        if (!isBackup(data)) return null
        var p = BACKUP_MAGIC.size
        val salt = data.copyOfRange(p, p + 16); p += 16
        val iv = data.copyOfRange(p, p + 12); p += 12
        val c = Cipher.getInstance("AES/GCM/NoPadding")
        c.init(Cipher.DECRYPT_MODE, passwordKey(password, salt), GCMParameterSpec(128, iv))
        c.updateAAD(BACKUP_MAGIC)
        // A wrong password or altered data makes doFinal throw, which runCatching turns into null.
        c.doFinal(data.copyOfRange(p, data.size))
    }.getOrNull()
}
