/*
 * Realm model for one test question whose texts are stored with double underscores in place of
 * apostrophes, which the read-only properties turn back. The explanation is also Base64-decoded
 * and AES-decrypted with KeyHolder's key and IV, which MyApplication.onCreate sets, so
 * explanationText depends on that having run.
 */
package com.garvibex.testapp.be.model

import android.util.Base64

import com.vicpin.krealmextensions.query

import app.ads.KeyHolder

import com.scottyab.aescrypt.AESCrypt

import io.realm.RealmObject

import java.security.GeneralSecurityException

open class Test : RealmObject() {
    var id: Long = 0
    var catId: Long? = null
    val questionText: String
        get() = this.question!!.replace("__", "'")
    val option1Text: String
        get() = this.option1!!.replace("__", "'")
    val option2Text: String
        get() = this.option2!!.replace("__", "'")
    val option3Text: String
        get() = this.option3!!.replace("__", "'")
    var option4: String? = null
    // The explanation is stored Base64-encoded and AES-encrypted; an empty text is used when decryption fails
    val explanationText: String
        get() {
            val str = this.explanation!!
            var text = ""
            try {
                val decodedCipher = Base64.decode(str, Base64.DEFAULT)
                text = AESCrypt.decrypt(KeyHolder.keySpec, KeyHolder.iv!!.toByteArray(), decodedCipher).toString(Charsets.UTF_8)
            } catch (e: GeneralSecurityException) {
                e.printStackTrace()
            }
            // Only a GeneralSecurityException yields an empty result; a malformed Base64 string
            // makes decode throw IllegalArgumentException, which propagates.
            return text.replace("__", "'")
        }
    private var explanation: String? = null
    private var question: String? = null
    private var option1: String? = null
    private var option2: String? = null
    private var option3: String? = null
    var answer: String? = null

    companion object {
        fun findByCatId(catId: Int): List<Test> {
            return Test().query {equalTo("catId", catId)}
        }
    }
}
