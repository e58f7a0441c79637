// Stand-in for Realm's RealmConfiguration (Realm's engine is Android-native and cannot load on this JVM):
// names the database file under filesDir and the bundled asset it starts from.
package io.realm

class RealmConfiguration private constructor(internal val name: String, internal val assetFile: String?) {
    class Builder {
        private var name = "default.realm"
        private var assetFile: String? = null

        fun name(name: String): Builder = apply { this.name = name }

        fun assetFile(assetFile: String): Builder = apply { this.assetFile = assetFile }

        fun build(): RealmConfiguration = RealmConfiguration(name, assetFile)
    }
}
