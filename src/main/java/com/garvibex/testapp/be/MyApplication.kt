/*
 * Runs once per process before any activity: it starts crash reporting, analytics and ads, then
 * keeps the default SharedPreferences in the companion for getPrefs. It opens Realm on a database
 * seeded from a bundled asset, then fills StateHolder.contentKey and KeyHolder's IV and AES key,
 * which Test.explanationText later uses to decrypt explanations.
 */
package com.garvibex.testapp.be

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.garvibex.testapp.be.ui.activity.TestActivity
import com.google.android.gms.ads.MobileAds

import app.ads.KeyHolder
import app.ads.StateHolder

import com.scottyab.aescrypt.AESCrypt

import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

import java.security.GeneralSecurityException

import javax.crypto.spec.SecretKeySpec

class MyApplication : Application() {
    companion object {
        /**
         * Set in onCreate; reading it through getPrefs before that throws
         * UninitializedPropertyAccessException.
         */
        lateinit var preferences: SharedPreferences
        fun getPrefs(): SharedPreferences {
            return preferences
        }
    }

    override fun onCreate() {
        super.onCreate()
        Fabric.with(this, Crashlytics())
        Fabric.with(this, Answers())
        MobileAds.initialize(applicationContext, getString(R.string.app_ads_id))
        preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val appId = preferences.getString("app_id", "")!!
        // Any stored id whose length is not 50, including an absent one, is replaced by the app_id
        // resource before the key step reads it back.
        if (appId.isEmpty() || appId.length != 50) {
            val editor = preferences.edit()
            editor.putString("app_id", getString(R.string.app_id))
            editor.apply()
        }

        Realm.init(this)
        val config = RealmConfiguration.Builder()
        config.name("assets.zip")
        // On first open, when no Realm file of that name exists yet, Realm copies this bundled
        // asset as the initial database.
        config.assetFile("database.json")
        Realm.setDefaultConfiguration(config.build())

        // The content key is obtained by decrypting the stored app id followed by a fixed suffix
        val storedAppId = preferences.getString("app_id", "")!!
        val encryptedKey = storedAppId + TestActivity.keySuffix
        // Reset before the attempt, so a GeneralSecurityException leaves contentKey as an empty
        // string.
        StateHolder.contentKey = ""
        try {
            StateHolder.contentKey = AESCrypt.decrypt("1a462932f3f09150083c1ad0dcc57fb7", encryptedKey)
        } catch (e: GeneralSecurityException) {
            e.printStackTrace()
        }

        val devId = resources.getString(R.string.dev_id)
        // The IV is the last 16 characters of dev_id; for a 40-character value that is indices 24
        // to 39, and a value shorter than 16 makes substring throw.
        KeyHolder.iv = devId.substring(devId.length - 16, devId.length)
        // Must come after the decryption above, because the key bytes are read from contentKey at
        // this point.
        KeyHolder.keySpec = SecretKeySpec(StateHolder.contentKey!!.toByteArray(), "AES")

    }
}
