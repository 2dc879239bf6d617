package app.calendarapi

/** The card expenses of an invoice; the app module binds InvoiceBriraVioUseCaseImpl to it. */
interface InvoiceBriraVioUseCase
