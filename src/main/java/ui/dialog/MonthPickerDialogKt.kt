/*
 * Shows a month picker dialog near the top of the window, positioned below a target view. A grid
 * backed by MonthArrayAdapter shows the months of a browsed year, and the previous and next arrows
 * step that year while updating its label. Tapping a cell builds a calendar for that month of the
 * browsed year, keeping today's day number. It then hands the calendar to the callback and
 * dismisses. The positive button instead sends today's date flagged as the current month.
 */
package ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.adapter.MonthArrayAdapter
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import br.com.galdator.controller.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Calendar

fun Context.showMonthPickerDialog(
    viewTarget: View,
    month: Int,
    year: Int,
    callback: MonthSelectionCallback
) {
    var month = month
    var year = year
    // selectedYear is the year being browsed. month and year change only when a grid cell is
    // tapped.
    var selectedYear = year
    val alertBuilder = MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
    var alertDialog: AlertDialog? = null
    val view = LayoutInflater.from(alertBuilder.context).inflate(R.layout.dialog_choice_month, null)
    val ano_ = view.findViewById<TextView>(R.id.ano)
    val anterior = view.findViewById<View>(R.id.imageView1)
    val proximo = view.findViewById<View>(R.id.imageView2)
    val gridView = view.findViewById<GridView>(R.id.gridView)
    val mesAdapter = MonthArrayAdapter(
        alertBuilder.context,
        month,
        year
    )
    ano_.setText(selectedYear.toString())
    
    anterior.setOnClickListener {
        // Each tap moves the browsed year by one. The adapter must get the new year and be
        // notified so the grid redraws, and the label is set separately.
        selectedYear--
        mesAdapter.setDisplayYear(selectedYear)
        mesAdapter.notifyDataSetChanged()
        ano_.setText(selectedYear.toString())
    }
    
    proximo.setOnClickListener {
        selectedYear++
        mesAdapter.setDisplayYear(selectedYear)
        mesAdapter.notifyDataSetChanged()
        ano_.setText(selectedYear.toString())
    }
    
    gridView.setAdapter(mesAdapter)
    gridView.setOnItemClickListener { adapterView, view, position, l ->
        month = position
        year = selectedYear
        val calendar = DateUtils.createCalendarForDay(
            Calendar.getInstance().dayNumber,
            month,
            year
        )
        callback.onDateSelected(calendar)
        try
        {
            // alertDialog is still null when this listener is created and is assigned at create().
            // The safe call covers a tap before that.
            val d = alertDialog
            d?.dismiss()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }
    
    alertBuilder.setView(view)
        .setPositiveButton(R.string.este_mes) { dialog: DialogInterface, which: Int ->
            val calendar = Calendar.getInstance()
            val day = calendar.dayNumber
            val mes_ = calendar.month
            val ano_ = calendar.year
            val calendar_ = DateUtils.createCalendarForDay(
                day,
                mes_,
                ano_
            )
            // Passes true so the receiver can tell this shortcut from a grid pick, which uses the
            // default false.
            callback.onDateSelected(calendar_, true)
            dialog.dismiss()
        }
        .setNegativeButton(R.string.cancelar) { obj: DialogInterface, i: Int -> obj.dismiss() }
    
    alertDialog = alertBuilder.create()
    alertDialog.supportRequestWindowFeature(1)
    alertDialog.window?.run {
        val wl = attributes
        wl.gravity = Gravity.TOP
        // Places the dialog 150 pixels below the target's y. For example, a target at y = 40.0
        // gives wl.y = 190.
        wl.y = (viewTarget.y + 150).toInt()
        wl.windowAnimations = R.style.DialogAnimationDown
    }
    
    try
    {
        alertDialog.show()
    }
    catch (ignored: Exception)
    {
        ignored.printStackTrace()
    }
}
