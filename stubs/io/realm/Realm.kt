// Stand-in for Realm's Realm (Realm's engine is Android-native and cannot load on this JVM): keeps the
// application context and default configuration, and holds the database, a JSON file, in memory.
package io.realm

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class Realm {
    companion object {
        internal val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
        private var appContext: Context? = null
        private var configuration = RealmConfiguration.Builder().build()
        private var database: JsonObject? = null

        @JvmStatic
        fun init(context: Context) {
            appContext = context.applicationContext ?: context
            database = null
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            this.configuration = configuration
            database = null
        }

        /** The stored objects of one model class, keyed by its simple name; added empty when missing. */
        internal fun objects(className: String): JsonArray {
            val data = database()
            return data.getAsJsonArray(className) ?: JsonArray().also { data.add(className, it) }
        }

        /** Writes the whole database back to its file. */
        internal fun write() = databaseFile().writeText(gson.toJson(database()))

        private fun database(): JsonObject = database ?: load().also { database = it }

        private fun context(): Context = checkNotNull(appContext) { "Realm.init(context) was not called" }

        private fun databaseFile() = File(context().filesDir, configuration.name)

        /** Copies the bundled asset to the database file on first open, then parses the file. */
        private fun load(): JsonObject {
            val file = databaseFile()
            if (!file.exists()) {
                val asset = configuration.assetFile
                if (asset == null) file.writeText("{}")
                else context().assets.open(asset).use { input -> file.outputStream().use { input.copyTo(it) } }
            }
            return JsonParser.parseString(file.readText()).asJsonObject
        }
    }
}
