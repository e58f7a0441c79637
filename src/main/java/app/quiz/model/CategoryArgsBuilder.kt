package app.quiz.model

import com.garvibex.testapp.be.model.Category
import e.b.x

/**
 * Calls receiver.a with the key "catId" and this category's idValue.
 */
class CategoryArgsBuilder(val category: Category) : (x) -> Unit {
    override fun invoke(receiver: x) {
        receiver.a("catId", category.idValue)
    }
}
