/*
 * Shows a rounded Material alert dialog with two text fields, prefilled with date1 and date2 in
 * short date format. Tapping either field opens a platform DatePickerDialog. Picking a day
 * replaces the matching captured calendar and rewrites that field's text. The positive button
 * hands both current calendars to the callback and dismisses. Cancel dismisses without calling
 * back.
 */
package ui.dialog

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import app.res.ViewIds
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import br.com.galdator.controller.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import java.util.Calendar

fun Context.showDateRangeDialog(
    callback: DateRangeCallback,
    date1: Calendar,
    date2: Calendar
) {
    val builder = MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
    val v = LayoutInflater.from(this).inflate(R.layout.date_picker_range_dialog, null)
    // Both locals are captured by the listener lambdas below and hold the latest picks until the
    // positive button reads them. They start as the caller's own Calendar objects.
    var startDate = date1
    var endDate = date2
    val dr1 = DateUtils.formatShortDate(date1.time)
    val dr2 = DateUtils.formatShortDate(date2.time)
    v.findViewById<TextInputEditText>(ViewIds.startDateInput).setText(dr1)
    v.findViewById<TextInputEditText>(ViewIds.endDateInput).setText(dr2)
    v.findViewById<TextInputEditText>(ViewIds.startDateInput).setOnClickListener {
        // The picker is seeded from the current startDate, so reopening it shows the last chosen
        // day rather than date1.
        val dpd = DatePickerDialog(
            this, { view, year, month, dayOfMonth ->
                startDate = DateUtils.createCalendarForDay(
                    dayOfMonth,
                    month,
                    year
                )
                val drr1 = DateUtils.formatShortDate(startDate.time)
                v.findViewById<TextInputEditText>(ViewIds.startDateInput)
                    .setText(drr1)
            },
            startDate.year,
            startDate.month,
            startDate.dayNumber
        )
        dpd.show()
    }
    v.findViewById<TextInputEditText>(ViewIds.endDateInput).setOnClickListener {
        // Mirrors the start field: seeded from endDate, and writes back only to endDate and the
        // end field.
        val dpd = DatePickerDialog(
            this, { view, year, month, dayOfMonth ->
                endDate = DateUtils.createCalendarForDay(
                    dayOfMonth,
                    month,
                    year
                )
                val drr2 = DateUtils.formatShortDate(endDate.time)
                v.findViewById<TextInputEditText>(ViewIds.endDateInput)
                    .setText(drr2)
            },
            endDate.year,
            endDate.month,
            endDate.dayNumber
        )
        dpd.show()
    }
    // Reads startDate and endDate at click time, so every pick made since the dialog opened is
    // delivered.
    builder.setPositiveButton(getString(R.string.filtrar)) { dialogInterface: DialogInterface, i: Int ->
        callback.onRangeSelected(startDate, endDate)
        dialogInterface.dismiss()
    }
    builder.setNegativeButton(getString(R.string.cancelar)) { obj: DialogInterface, i: Int -> obj.dismiss() }
    builder.setView(v)
    builder.show()
}
