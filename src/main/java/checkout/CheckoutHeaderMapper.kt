package checkout

/** The mapper that CheckoutHeader holds; Koin builds it (app.di10). Nothing calls a member of it. */
class CheckoutHeaderMapper
