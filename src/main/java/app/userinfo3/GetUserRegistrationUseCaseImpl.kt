/*
 * Turns the user's signup date into a Calendar. It fetches the user model through SyncStatusSource
 * on the scope's context, then parses its signupDate.
 */
package app.userinfo3

import app.core.coroutines.CoroutineScopes
import app.state.DateUtils
import sources.CalendarSource
import sources.SyncStatusSource
import app.ui3.today
import kotlinx.coroutines.withContext
import java.util.Calendar

class GetUserRegistrationUseCaseImpl(
        private val getUserInfoUseCase: SyncStatusSource,
        private val contextProvider: CoroutineScopes = CoroutineScopes()
) : CalendarSource {

    override suspend fun fetchCalendar(useCache: Boolean): Calendar {
        return withContext(contextProvider.getScope()) {
            // useCache is passed on unchanged as the fetchStatus argument.
            val userInfo = getUserInfoUseCase.fetchStatus(useCache)
            // If parsing returns null, the current day from today() is used instead of failing.
            DateUtils.parseCalendar(
                userInfo.signupDate,
                "yyyy-MM-dd'T'HH:mm:ss"
            ) ?: today()
        }
    }
}
