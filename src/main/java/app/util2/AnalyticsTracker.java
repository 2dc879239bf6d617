/*
 * Reads the user's registration or install date from the "App" preferences to tell how long ago
 * the user signed up, and sends named events to Firebase Analytics and, when enabled, the Facebook
 * logger. getDaysSinceInstall prefers the server-provided "data_cadastro" timestamp. Without it,
 * the method requests the profile so the timestamp can be stored, and falls back to a locally
 * saved install day, month and year, saving today on first use. Both loggers live in static fields
 * that are filled when getInstance first builds the single instance, and logEvent relies on them.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.settings.AppSettings;
import app.network.ImageUploadService;

@Deprecated
public class AnalyticsTracker {

    /**
     * Shared by every caller; created once, on the first getInstance call, whose constructor also
     * sets the two logger fields below.
     */
    private static AnalyticsTracker mInstance = null;
    private static FirebaseAnalytics mAnalytics = null;
    private static AppEventsLogger mFacebookLogger = null;

    private AnalyticsTracker(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context);
        mFacebookLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Answers whether the stored registration timestamp falls on or after a fixed reference day.
     * Any exception while reading or parsing it is printed, and the method then answers true.
     */
    public static boolean isRegisteredAfterDate(Context context) {
        try {
            SharedPreferences preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
            String dataCadastro = preferences.getString("data_cadastro", null);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date data = sdf.parse(dataCadastro);
            Calendar c = Calendar.getInstance();
            c.setTime(data);
            Calendar reference = DateUtils.createCalendarForDay(25, 4, 2018);
            return DateUtils.isOnOrAfter(reference, c);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Counts whole days from the registration timestamp, or else from the saved install date, to
     * now using DateUtils.daysBetween. It returns 0 on a parse error and on the very first call,
     * when it only records today as the install date.
     */
    public static int getDaysSinceInstall(Context context) {

        int days = 0;
        SharedPreferences preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        String dataCadastro = preferences.getString("data_cadastro", null);

        if (dataCadastro != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date data = sdf.parse(dataCadastro);
                Calendar c = Calendar.getInstance();
                c.setTime(data);
                days = DateUtils.daysBetween(c, Calendar.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Asks for the profile so that its registration date can be stored for later calls;
            // this call still goes on with the local install date.
            fetchRegistrationDate(preferences);
            int dia = preferences.getInt("diaInstalacao", 0);
            int mes = preferences.getInt("mesInstalacao", 0);
            int ano = preferences.getInt("anoInstalacao", 0);

            // All three at 0 means nothing was saved yet, so today is saved and 0 days is
            // returned.
            if (dia == 0 && mes == 0 && ano == 0) {
                saveInstallDate(preferences);
            } else {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DATE, dia);
                // mes is already zero-based, as saveInstallDate stores it, which matches what
                // Calendar.MONTH expects; the time of day stays the current one.
                cal.set(Calendar.MONTH, mes);
                cal.set(Calendar.YEAR, ano);
                days = DateUtils.daysBetween(cal, Calendar.getInstance());
            }
        }

        return days;
    }

    public static AnalyticsTracker getInstance(Context context) {


        if (mInstance == null)
            mInstance = new AnalyticsTracker(context);

        return mInstance;
    }

    /**
     * Cuts today's date, formatted as ddMMyyyy, by fixed positions: characters 0-2 are the day,
     * 2-4 the month and 4-8 the year. The month is stored minus one, so month digits 03 become 2,
     * the zero-based value Calendar uses.
     */
    public static void saveInstallDate(SharedPreferences preferences) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        String currentDateandTime = sdf.format(new Date());

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("diaInstalacao", Integer.parseInt(currentDateandTime.substring(0, 2)));
        editor.putInt("mesInstalacao", Integer.parseInt(currentDateandTime.substring(2, 4)) - 1);
        editor.putInt("anoInstalacao", Integer.parseInt(currentDateandTime.substring(4, 8)));
        editor.apply();
    }

    /**
     * Copies the profile's dataCadastro string into data_cadastro. If the field is missing or not
     * readable as a string, the exception is caught and preferences stay untouched.
     */
    private static void saveRegistrationDate(SharedPreferences preferences, JsonObject result) {
        String date = null;

        try {
            date = result.get("dataCadastro").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (date != null) {
            SharedPreferences.Editor editor1 = preferences.edit();
            editor1.putString("data_cadastro", date);
            editor1.apply();
        }
    }

    /**
     * The event name is used both as the Firebase event name and as its ITEM_NAME parameter. The
     * Facebook copy is sent only while AppSettings.facebookEventsEnabled is true, and any
     * exception is printed and swallowed.
     */
    @Deprecated
    public void logEvent(String event) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, event);
            mAnalytics.logEvent(event, bundle);

            if (AppSettings.facebookEventsEnabled)
                mFacebookLogger.logEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the profile request a callback that stores the registration date once a result comes
     * back.
     */
    public static void fetchRegistrationDate(SharedPreferences preferences) {
        ImageUploadService.getUserProfile(result -> saveRegistrationDate(preferences, result));
    }
}
