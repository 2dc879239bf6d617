package br.com.lanvato.utils;

import android.content.Context;

import app.settings.AppSettings;

/**
 * The session of a screen opened straight from a launcher shortcut, without the splash: start loads
 * the user's settings (AppSettings) once, and started tells whether that happened.
 */
public class SessionUtils {

    public static boolean started;

    public static void start(Context context) {
        AppSettings.loadSettings(context);
        started = true;
    }
}
