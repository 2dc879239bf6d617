package br.com.lanvato.views.activities

import app.ui3.month
import app.ui3.year
import java.math.BigDecimal

// Fixed plus variable balance for the month shown on the main screen
internal fun totalBalance(activity: MainActivity, tags: List<String>): BigDecimal =
    activity.getContaRepositoryRef().sumByYearAndTags(
        activity.calendarCurrent.month,
        activity.calendarCurrent.year,
        tags
    ).add(
        activity.getCategoriaRepository().sumByMonthAndState(
            activity.calendarCurrent.month,
            activity.calendarCurrent.year,
            true
        )
    )
