/*
 * Process-wide mutable slots for a SecretKeySpec and an IV string, both starting null.
 */
package app.ads

import javax.crypto.spec.SecretKeySpec

object KeyHolder {
    var keySpec: SecretKeySpec? = null
    var iv: String? = null
}
