package com.garvibex.testapp.be.model

import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst

import io.realm.Case
import io.realm.RealmObject

open class Category : RealmObject() {
    var id: Long = 0
    var name: String? = null
    var subject: String? = null
    var parentId: Long? = null

    companion object {
        fun queryBySubject(subject: String): List<Category> {
            // Matches only when the subject is exactly equal, including letter case.
            return Category().query {equalTo("subject", subject, Case.SENSITIVE)}
        }
        fun queryById(id: Int): Category? {
            // Returns null when no category has this id.
            return Category().queryFirst {equalTo("id", id)}
        }
    }
}
