/*
 * Decides whether the affiliate invite promotion is active now, using the discount and the start
 * and end date strings in AppSettings. A zero discount or a missing date returns false without any
 * parsing.
 */
package app.promo

import app.settings.AppSettings
import app.state.DateUtils
import java.util.Calendar

object PromoPeriod {
    fun isInPromoPeriod() : Boolean {
        val discount = AppSettings.affiliateInviteDiscount
        var isPromoPeriod = false

        if (discount != 0 && AppSettings.affiliateInviteStartDate != null && AppSettings.affiliateInviteEndDate != null) {
            val today = Calendar.getInstance().time
            val startDate = DateUtils.parseDate(AppSettings.affiliateInviteStartDate, "yyyy-MM-dd'T'HH:mm:ss")
            val endDate = DateUtils.parseDate(AppSettings.affiliateInviteEndDate, "yyyy-MM-dd'T'HH:mm:ss")

            // True only when both isOnOrAfterDate checks return false: start date against today,
            // and today against end date.
            isPromoPeriod = !(DateUtils.isOnOrAfterDate(startDate, today) || DateUtils.isOnOrAfterDate(today, endDate))
        }
        return isPromoPeriod
    }
}
