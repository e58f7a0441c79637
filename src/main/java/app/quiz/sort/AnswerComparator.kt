/*
 * Orders QuizItem objects by correctness, incorrect before correct since false compares below
 * true; other argument types throw ClassCastException.
 */
package app.quiz.sort

import app.quiz.model.QuizItem

class AnswerComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        val item1 = o1 as QuizItem
        val item2 = o2 as QuizItem
        return item1.isCorrect.compareTo(item2.isCorrect)
    }

    companion object {
        val instance = AnswerComparator<Any>()
    }
}
