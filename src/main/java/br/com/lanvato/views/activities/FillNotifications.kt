package br.com.lanvato.views.activities

import logging.Logger

internal fun fillNotifications(activity: MainActivity) {
    Logger.logVerbose("PreencherNotificacoes")
    activity.setSyncing(true)
    // The sync flag is set first, and finishUpdate runs only while isLocationPending is true.
    if (activity.isLocationPending) {
        activity.finishUpdate()
    }
}
