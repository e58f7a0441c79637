package app.quiz.model

import com.garvibex.testapp.be.model.Category
import io.realm.RealmQuery

/**
 * Queries the tests whose "catId" is this category's id.
 */
class CategoryArgsBuilder(val category: Category) : (RealmQuery) -> Unit {
    override fun invoke(receiver: RealmQuery) {
        receiver.equalTo("catId", category.id)
    }
}
