/*
 * Maps a number to the drawable "icon_" plus that number, e.g. 5 gives icon_5, and returns 0 if
 * there is none.
 */
package br.com.lanvato.wear.utils;

import android.content.Context;

public class IconUtils {

    public static int getIconResource(int iconId, Context context) {
        return context.getResources().getIdentifier("icon_" + iconId, "drawable", context.getPackageName());
    }
}
