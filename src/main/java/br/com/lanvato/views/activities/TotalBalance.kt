package br.com.lanvato.views.activities

import app.ui3.getMonth
import app.ui3.getYear
import java.math.BigDecimal

// Fixed plus variable balance for the month shown on the main screen
internal fun totalBalance(activity: MainActivity, tags: List<String>): BigDecimal =
    activity.getContaRepositoryRef().sumByYearAndTags(
        activity.calendarCurrent.getMonth(),
        activity.calendarCurrent.getYear(),
        tags
    ).add(
        activity.getCategoriaRepository().sumByMonthAndState(
            activity.calendarCurrent.getMonth(),
            activity.calendarCurrent.getYear(),
            true
        )
    )
