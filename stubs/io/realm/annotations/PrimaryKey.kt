// Stand-in for Realm's PrimaryKey (Realm's engine is Android-native and cannot load on this JVM): marks
// the field that save() matches stored objects by.
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
