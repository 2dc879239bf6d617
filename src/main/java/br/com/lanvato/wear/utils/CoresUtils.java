/*
 * Maps a number to the color resource "color" plus that number, e.g. 3 gives color3, and returns 0
 * if there is none.
 */
package br.com.lanvato.wear.utils;

import android.content.Context;

public class CoresUtils {

    public static int getColorResource(int colorId, Context context) {
        return context.getResources().getIdentifier("color" + colorId, "color", context.getPackageName());
    }
}
