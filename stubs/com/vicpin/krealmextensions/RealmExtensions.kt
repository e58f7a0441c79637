// Stand-in for krealmextensions (it drives Realm's engine, which is Android-native and cannot load on
// this JVM): query and save model objects through the io.realm stand-in's JSON store.
package com.vicpin.krealmextensions

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field

/** Fresh copies of the matching objects of this class, in file order. */
fun <T : RealmObject> T.query(query: RealmQuery.() -> Unit): List<T> = findAll(RealmQuery().apply(query))

fun <T : RealmObject> T.queryFirst(query: RealmQuery.() -> Unit): T? =
    findAll(RealmQuery().apply(query)).firstOrNull()

/** Replaces the stored object with the same @PrimaryKey value, or appends; then writes the file. */
fun <T : RealmObject> T.save() {
    val objects = Realm.objects(javaClass.simpleName)
    val key = primaryKey(javaClass)
    val index = if (key == null) -1 else {
        val id = key.get(this)
        val sameKey = RealmQuery().apply {
            if (id is Number) equalTo(key.name, id) else equalTo(key.name, id?.toString())
        }
        objects.indexOfFirst { sameKey.matches(it.asJsonObject) }
    }
    val json = Realm.gson.toJsonTree(this)
    if (index < 0) objects.add(json) else objects.set(index, json)
    Realm.write()
}

private fun <T : RealmObject> T.findAll(query: RealmQuery): ArrayList<T> =
    Realm.objects(javaClass.simpleName).filter { query.matches(it.asJsonObject) }
        .mapTo(ArrayList<T>()) { Realm.gson.fromJson(it, javaClass) }

/** The @PrimaryKey field of the class or of a superclass, made readable. */
private fun primaryKey(type: Class<*>?): Field? = type?.let {
    it.declaredFields.firstOrNull { field -> field.isAnnotationPresent(PrimaryKey::class.java) }
        ?: primaryKey(it.superclass)
}?.apply { isAccessible = true }
