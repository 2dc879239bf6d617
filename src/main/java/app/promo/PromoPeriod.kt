package app.promo

import app.settings.AppSettings
import app.state.isOnOrAfterDate
import app.state.parseDate
import java.util.Calendar

object PromoPeriod {
    fun isInPromoPeriod() : Boolean {
        val discount = AppSettings.affiliateInviteDiscount
        var isPromoPeriod = false

        // A zero discount or a missing start or end date means no promo.
        if (discount != 0 && AppSettings.affiliateInviteStartDate != null && AppSettings.affiliateInviteEndDate != null) {
            val today = Calendar.getInstance().time
            val startDate = AppSettings.affiliateInviteStartDate.parseDate("yyyy-MM-dd'T'HH:mm:ss")
            val endDate = AppSettings.affiliateInviteEndDate.parseDate("yyyy-MM-dd'T'HH:mm:ss")

            // Today must fall after start and before end; both boundaries are excluded.
            isPromoPeriod = !(startDate.isOnOrAfterDate(today) || today.isOnOrAfterDate(endDate))
        }
        return isPromoPeriod
    }
}
