// Stand-in for Realm's RealmQuery (Realm's engine is Android-native and cannot load on this JVM):
// equality conditions on the stored JSON objects, combined with AND.
package io.realm

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class RealmQuery internal constructor() {
    private val conditions = ArrayList<(JsonObject) -> Boolean>()

    fun equalTo(fieldName: String, value: String?, casing: Case = Case.SENSITIVE): RealmQuery = apply {
        conditions.add {
            (it.get(fieldName) as? JsonPrimitive)?.asString.equals(value, ignoreCase = casing == Case.INSENSITIVE)
        }
    }

    /** Compares as decimal numbers, so an Int value matches a Long field. */
    fun equalTo(fieldName: String, value: Number?): RealmQuery = apply {
        val expected = value?.toString()?.toBigDecimal()
        conditions.add {
            val actual = (it.get(fieldName) as? JsonPrimitive)?.takeIf { field -> field.isNumber }?.asBigDecimal
            if (actual == null || expected == null) actual == expected else actual.compareTo(expected) == 0
        }
    }

    internal fun matches(json: JsonObject): Boolean = conditions.all { it(json) }
}
