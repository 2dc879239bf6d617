package checkout2

/** The mapper that CheckoutQuestions holds; Koin builds it (app.di10). Nothing calls a member of it. */
class CheckoutQuestionsMapper
