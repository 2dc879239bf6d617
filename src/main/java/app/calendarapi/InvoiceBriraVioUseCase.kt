package app.calendarapi

/**
 * The use case that invoice.usecase.InvoiceBriraVioUseCaseImpl stands for in Koin; nothing calls a
 * member of it.
 */
interface InvoiceBriraVioUseCase
