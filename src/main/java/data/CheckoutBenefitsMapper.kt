package data

/** The mapper that CheckoutBenefitsRepository holds; Koin builds it (app.di10). Nothing calls a member of it. */
class CheckoutBenefitsMapper
