// Stand-in for Realm's Case (Realm's engine is Android-native and cannot load on this JVM): how
// RealmQuery compares text.
package io.realm

enum class Case { SENSITIVE, INSENSITIVE }
