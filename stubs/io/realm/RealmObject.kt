// Stand-in for Realm's RealmObject (Realm's engine is Android-native and cannot load on this JVM):
// the base class of the stored model classes.
package io.realm

open class RealmObject
