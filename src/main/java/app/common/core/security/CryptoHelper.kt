/*
 * Encrypts text into a Base64 string and joins five reward values into one string. Neither method
 * keeps state, and get() hands out the one shared instance.
 */
package app.common.core.security

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/** AES (key from the SHA-256 of `key`) and Base64; params travel as one '|'-joined string. */
class CryptoHelper private constructor() {

    fun encrypt(text: String, key: String): String? = try {
        // Only the first 16 digest bytes are kept, so the cipher runs as AES-128 whatever the
        // length of key.
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).copyOf(16), "AES")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret)
        // Kotlin's toByteArray encodes as UTF-8, so the same text and key always give the same
        // output.
        Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
    } catch (e: Exception) {
        // Any failure, such as a missing cipher provider, returns null instead of throwing, so
        // callers must handle null.
        null
    }

    /**
     * The field order is fixed: buildParams("1","120","d","s","") gives "1|120|d|s|". A value that
     * itself contains '|' would shift the fields for anyone who splits the string.
     */
    fun buildParams(time: String, ecpm: String, deviceId: String, sign: String, extra: String): String =
        listOf(time, ecpm, deviceId, sign, extra).joinToString(SEPARATOR)

    companion object {
        const val SEPARATOR = "|"
        private val instance = CryptoHelper()

        fun get(): CryptoHelper = instance
    }
}
