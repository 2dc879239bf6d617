/*
 * Broadcast receiver that urges the user back to the app. It reads the last-usage date saved in
 * the "App" preferences and shows notification id 3, which opens SplashScreenActivity, when more
 * than seven days have passed. daysSinceUsage does the day count and is public so other code can
 * use it.
 */
package br.com.lanvato.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.galdator.controller.R;
import br.com.lanvato.splash.SplashScreenActivity;

import java.util.Calendar;

import notification.NotificationHelper;

public class NotificacaoUsabilidadeService extends BroadcastReceiver {

    /**
     * The stored month goes straight into Calendar.MONTH, which counts from 0. The full dates are
     * compared, so a change of year is counted; rounding absorbs a daylight-saving hour.
     */
    public static int daysSinceUsage(SharedPreferences prefs){
        // If the keys are absent all three read 0, giving a date far in the past. The count is
        // then large and the reminder is shown.
        int dia = prefs.getInt("diaUtilizacao",0);
        int mes = prefs.getInt("mesUtilizacao",0);
        int ano = prefs.getInt("anoUtilizacao",0);

        // Only day, month and year are replaced, so the time of day stays the current one and the
        // difference is close to a whole number of days.
        Calendar dateOfInstall = Calendar.getInstance();
        dateOfInstall.set(Calendar.DAY_OF_MONTH,dia);
        dateOfInstall.set(Calendar.MONTH,mes);
        dateOfInstall.set(Calendar.YEAR,ano);

        Calendar now = Calendar.getInstance();
        return (int) Math.round((now.getTimeInMillis() - dateOfInstall.getTimeInMillis()) / 86400000.0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences("App", 0);
        // More than 7 means a usage date 8 or more days back notifies; for example, 9 days gives 9
        // > 7.
        if(NotificacaoUsabilidadeService.daysSinceUsage(prefs) > 7){
            NotificationHelper.showNotification(
                    context, 3, context.getString(R.string.app_name),
                    context.getString(R.string.usar_aplicativo),
                    SplashScreenActivity.class
            );
        }
    }
}
