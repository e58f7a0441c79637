/*
 * Checks that starting MainActivity leaves a 32-character content key, an AES key spec and an IV
 * of length 16 in the holders, and shows the BEGINNER level.
 */
package com.garvibex.testapp.be

import android.widget.TextView
import app.ads.KeyHolder
import app.ads.StateHolder
import com.garvibex.testapp.be.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startDecryptsTheContentKeyAndShowsTheBeginnerLevel() {
        Store.install()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Only lengths and the algorithm are compared, never the key material.
        assertEquals(32, StateHolder.contentKey!!.length)
        assertEquals("AES", KeyHolder.keySpec!!.algorithm)
        assertEquals(16, KeyHolder.iv!!.length)
        assertEquals("BEGINNER", main.findViewById<TextView>(R.id.txtLevel).text.toString())
    }
}
