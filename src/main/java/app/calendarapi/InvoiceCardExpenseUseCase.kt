package app.calendarapi

/** The card expenses of an invoice; the app module binds InvoiceCardExpenseUseCaseImpl to it. */
interface InvoiceCardExpenseUseCase
