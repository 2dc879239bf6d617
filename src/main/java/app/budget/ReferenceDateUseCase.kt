/*
 * Declares a suspend operation that takes a Calendar as the reference date.
 */
package app.budget

import java.util.Calendar

interface ReferenceDateUseCase {
    suspend fun updateReferenceDate(dateCalendar: Calendar)
}
