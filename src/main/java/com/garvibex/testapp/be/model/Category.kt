/*
 * Realm model for a test category, with helpers that query categories by an exact, case-sensitive
 * subject or fetch one by id.
 */
package com.garvibex.testapp.be.model

import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst

import io.realm.Case
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Category : RealmObject() {
    @PrimaryKey
    var id: Long = 0
    var name: String? = null
    var subject: String? = null
    var parentId: Long? = null
    // The best score of a finished test, shown in the list as progress
    var progress: Long? = 0

    companion object {
        fun getCategoriesBySubject(subject: String): List<Category> {
            return Category().query {equalTo("subject", subject, Case.SENSITIVE)}
        }
        /**
         * Returns null when no category has this id.
         */
        fun findById(id: Int): Category? {
            return Category().queryFirst {equalTo("id", id)}
        }
    }
}
