/*
 * Holds one answered question; isCorrect also holds when both answers are null.
 */
package app.quiz.model

class QuizItem {
    var question: String? = null
    var correctAnswer: String? = null
    var chosenAnswer: String? = null

    val isCorrect get() = (correctAnswer == chosenAnswer)
}
