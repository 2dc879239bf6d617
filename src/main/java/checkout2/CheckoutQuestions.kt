/*
 * Wraps a CheckoutQuestionsMapper and keeps a fixed key string, questionsKey.
 */
package checkout2

internal class CheckoutQuestions(private val mapper: CheckoutQuestionsMapper) {
    private val questionsKey = "checkout_questions"
}
