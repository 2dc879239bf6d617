package br.com.lanvato.views.activities

import kotlinx.coroutines.delay

internal suspend fun reloadAfterDelayCoroutine(activity: MainActivity): Unit {
    // Waits 200 ms first; cancelling during the wait skips the reload.
    delay(200)
    // Reads the month's figures and the dashboard cards again.
    activity.refreshCards(true)
}
