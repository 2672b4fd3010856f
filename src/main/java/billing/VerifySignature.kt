package billing

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * The app's Google Play licence key (Base64 of the X.509 RSA public key from the Play Console).
 * While it is null, no purchase verifies and none counts as paid.
 */
private val PLAY_LICENSE_KEY: String? = null

/**
 * Checks the Play signature of a purchase (its original JSON) with SHA1withRSA against
 * [PLAY_LICENSE_KEY]. Gives false when no key is provided, when the signature is empty, and on any
 * decoding or verification error.
 */
fun verifySignature(signedData: String, signature: String): Boolean {
    val key = PLAY_LICENSE_KEY ?: return false
    if (key.isBlank() || signature.isBlank()) return false
    return try {
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
        Signature.getInstance("SHA1withRSA").run {
            initVerify(publicKey)
            update(signedData.toByteArray(Charsets.UTF_8))
            verify(Base64.decode(signature, Base64.DEFAULT))
        }
    } catch (e: Exception) {
        false
    }
}
