/*
 * Maps a fixed palette of 32 colors between one-based indices, color resource ids, colors read
 * from resources and hard-coded RGB ints, and draws a filled circle swatch for a color.
 * indexOfColor and colorForIndex are inverses over the same 32 hex literals in the same order.
 * getPaletteColor and colorResIdForIndex go through the palette_color_N resources, and nothing in
 * the code ties those resources to the hex literals. Every lookup falls back to entry 1 for an
 * index or color it doesn't know, so no lookup throws or returns a marker for a miss. All members
 * are static, and the index array is the class's only state.
 */
package app.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.core.content.ContextCompat;
import br.com.galdator.controller.R;

public class ColorPalette {

    /**
     * The numbers 1 to 32 in order, one per palette entry. CORES is given a reference to this same
     * array when the class initializes, so a change to an element through either name shows
     * through both; assigning a new array to indices later does not change CORES.
     */
    public static Integer[] indices = {1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
            23,
            24,
            25,
            26,
            27,
            28,
            29,
            30,
            31,
            32};

    /** The palette's colors as the forms store them: their one-based indices, in order. */
    public static final Integer[] CORES = indices;

    /**
     * Returns a new 100 by 100 ARGB_8888 bitmap with an anti-aliased filled circle of the given
     * color in the middle; the area outside the circle stays transparent, since a freshly created
     * ARGB_8888 bitmap starts with all pixels transparent.
     */
    public static Bitmap createCircleBitmap(int color) {

        int radius = 50;

        Bitmap bitmap =
                Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        // The canvas draws on this mutable copy, and the copy is what gets returned; the bitmap
        // created above only supplies the size and config.
        Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);

        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The centre (50, 50) is written out rather than taken from radius, so changing radius
        // means changing it too. The drawn radius is 50 - 50 * 0.04 = 48, which leaves a 2 pixel
        // margin so the anti-aliased edge stays inside the 100 pixel bitmap.
        canvas.drawCircle(50, 50, radius - (radius * 0.04f), paint);

        return mutableBitmap;
    }

    /**
     * Reads the color for index N from resource palette_color_N through the context's resources.
     * Any index outside 1 to 32, such as 0 or 33, gives palette_color_1, the same result as index
     * 1.
     */
    public static int getPaletteColor(int index, Context context) {
        switch (index) {
            case 1:
                return context.getResources().getColor(R.color.palette_color_1);
            case 2:
                return context.getResources().getColor(R.color.palette_color_2);
            case 3:
                return context.getResources().getColor(R.color.palette_color_3);
            case 4:
                return context.getResources().getColor(R.color.palette_color_4);
            case 5:
                return context.getResources().getColor(R.color.palette_color_5);
            case 6:
                return context.getResources().getColor(R.color.palette_color_6);
            case 7:
                return context.getResources().getColor(R.color.palette_color_7);
            case 8:
                return context.getResources().getColor(R.color.palette_color_8);
            case 9:
                return context.getResources().getColor(R.color.palette_color_9);
            case 10:
                return context.getResources().getColor(R.color.palette_color_10);
            case 11:
                return context.getResources().getColor(R.color.palette_color_11);
            case 12:
                return context.getResources().getColor(R.color.palette_color_12);
            case 13:
                return context.getResources().getColor(R.color.palette_color_13);
            case 14:
                return context.getResources().getColor(R.color.palette_color_14);
            case 15:
                return context.getResources().getColor(R.color.palette_color_15);
            case 16:
                return context.getResources().getColor(R.color.palette_color_16);
            case 17:
                return context.getResources().getColor(R.color.palette_color_17);
            case 18:
                return context.getResources().getColor(R.color.palette_color_18);
            case 19:
                return context.getResources().getColor(R.color.palette_color_19);
            case 20:
                return context.getResources().getColor(R.color.palette_color_20);
            case 21:
                return context.getResources().getColor(R.color.palette_color_21);
            case 22:
                return context.getResources().getColor(R.color.palette_color_22);
            case 23:
                return context.getResources().getColor(R.color.palette_color_23);
            case 24:
                return context.getResources().getColor(R.color.palette_color_24);
            case 25:
                return context.getResources().getColor(R.color.palette_color_25);
            case 26:
                return context.getResources().getColor(R.color.palette_color_26);
            case 27:
                return context.getResources().getColor(R.color.palette_color_27);
            case 28:
                return context.getResources().getColor(R.color.palette_color_28);
            case 29:
                return context.getResources().getColor(R.color.palette_color_29);
            case 30:
                return context.getResources().getColor(R.color.palette_color_30);
            case 31:
                return context.getResources().getColor(R.color.palette_color_31);
            case 32:
                return context.getResources().getColor(R.color.palette_color_32);

        }
        return context.getResources().getColor(R.color.palette_color_1);
    }

    /**
     * Reverses colorForIndex. It compares color with the same 32 hex literals in the same order
     * and returns the one-based position of the first that is equal. All 32 literals differ, so
     * indexOfColor(colorForIndex(n)) is n for each n from 1 to 32. Each literal has six hex digits
     * and parses to a value below 0x1000000, so only an int whose top (alpha) byte is zero can
     * match.
     */
    public static int indexOfColor(int color) {
        // inverse color to index mapping
        if (color == Integer.parseInt("0099CC", 16))
            return 1;
        if (color == Integer.parseInt("9933CC", 16))
            return 2;
        if (color == Integer.parseInt("669900", 16))
            return 3;
        if (color == Integer.parseInt("FF8A00", 16))
            return 4;
        if (color == Integer.parseInt("CC0000", 16))
            return 5;
        if (color == Integer.parseInt("2CB1E1", 16))
            return 6;
        if (color == Integer.parseInt("c58be2", 16))
            return 7;
        if (color == Integer.parseInt("8BC34A", 16))
            return 8;
        if (color == Integer.parseInt("FFBD21", 16))
            return 9;
        if (color == Integer.parseInt("FF4444", 16))
            return 10;
        if (color == Integer.parseInt("8ad5f0", 16))
            return 11;
        if (color == Integer.parseInt("d6adeb", 16))
            return 12;
        if (color == Integer.parseInt("c5e26d", 16))
            return 13;
        if (color == Integer.parseInt("ffd980", 16))
            return 14;
        if (color == Integer.parseInt("ff9494", 16))
            return 15;
        if (color == Integer.parseInt("3b3b3b", 16))
            return 16;
        if (color == Integer.parseInt("686868", 16))
            return 17;
        if (color == Integer.parseInt("8f8f8f", 16))
            return 18;
        if (color == Integer.parseInt("bcbcbc", 16))
            return 19;
        if (color == Integer.parseInt("2a14ff", 16))
            return 20;
        if (color == Integer.parseInt("439996", 16))
            return 21;
        if (color == Integer.parseInt("004E09", 16))
            return 22;
        if (color == Integer.parseInt("FDD835", 16))
            return 23;
        if (color == Integer.parseInt("c2c900", 16))
            return 24;
        if (color == Integer.parseInt("a5009f", 16))
            return 25;
        if (color == Integer.parseInt("bb6e00", 16))
            return 26;
        if (color == Integer.parseInt("930101", 16))
            return 27;
        if (color == Integer.parseInt("a2b6c2", 16))
            return 28;
        if (color == Integer.parseInt("000000", 16))
            return 29;
        if (color == Integer.parseInt("24847a", 16))
            return 30;
        if (color == Integer.parseInt("A5119F", 16))
            return 31;
        if (color == Integer.parseInt("2A23FF", 16))
            return 32;

        // No literal matched. Returning 1 gives the same value as a match on the first literal, so
        // callers cannot tell a miss from index 1.
        return 1;
    }

    /**
     * Returns the RGB int for a one-based index by parsing that entry's six-digit hex literal, so
     * the result always has a zero alpha byte. Indices outside 1 to 32 fall back to entry 1's
     * literal. This list must stay in step, entry for entry, with indexOfColor for the two methods
     * to remain inverses.
     */
    public static int colorForIndex(int index) {
        switch (index) {
            case 1:
                return Integer.parseInt("0099CC", 16);
            case 2:
                return Integer.parseInt("9933CC", 16);
            case 3:
                return Integer.parseInt("669900", 16);
            case 4:
                return Integer.parseInt("FF8A00", 16);
            case 5:
                return Integer.parseInt("CC0000", 16);
            case 6:
                return Integer.parseInt("2CB1E1", 16);
            case 7:
                return Integer.parseInt("c58be2", 16);
            case 8:
                return Integer.parseInt("8BC34A", 16);
            case 9:
                return Integer.parseInt("FFBD21", 16);
            case 10:
                return Integer.parseInt("FF4444", 16);
            case 11:
                return Integer.parseInt("8ad5f0", 16);
            case 12:
                return Integer.parseInt("d6adeb", 16);
            case 13:
                return Integer.parseInt("c5e26d", 16);
            case 14:
                return Integer.parseInt("ffd980", 16);
            case 15:
                return Integer.parseInt("ff9494", 16);
            case 16:
                return Integer.parseInt("3b3b3b", 16);
            case 17:
                return Integer.parseInt("686868", 16);
            case 18:
                return Integer.parseInt("8f8f8f", 16);
            case 19:
                return Integer.parseInt("bcbcbc", 16);
            case 20:
                return Integer.parseInt("2a14ff", 16);
            case 21:
                return Integer.parseInt("439996", 16);
            case 22:
                return Integer.parseInt("004E09", 16);
            case 23:
                return Integer.parseInt("FDD835", 16);
            case 24:
                return Integer.parseInt("c2c900", 16);
            case 25:
                return Integer.parseInt("a5009f", 16);
            case 26:
                return Integer.parseInt("bb6e00", 16);
            case 27:
                return Integer.parseInt("930101", 16);
            case 28:
                return Integer.parseInt("a2b6c2", 16);
            case 29:
                return Integer.parseInt("000000", 16);
            case 30:
                return Integer.parseInt("24847a", 16);
            case 31:
                return Integer.parseInt("A5119F", 16);
            case 32:
                return Integer.parseInt("2A23FF", 16);
        }
        return Integer.parseInt("0099CC", 16);

    }

    /**
     * Parses color with Color.parseColor when it is non-null and non-empty, so a string such as
     * "#RRGGBB" takes priority. Otherwise the color comes from resource defaultResId through
     * ContextCompat. A non-empty string that parseColor can't read throws IllegalArgumentException
     * instead of falling back to the default.
     */
    public static int resolveColor(Context context, String color, int defaultResId) {
        if (color != null && !color.isEmpty()) {
            return Color.parseColor(color);
        }
        return ContextCompat.getColor(context, defaultResId);
    }

    /**
     * Returns the resource id of palette_color_N, not a color value, so the id still has to be
     * resolved against a context to get a color. Like getPaletteColor, it maps any index outside 1
     * to 32 to palette_color_1.
     */
    public static int colorResIdForIndex(int index) {
        switch (index) {
            case 1:
                return R.color.palette_color_1;
            case 2:
                return R.color.palette_color_2;
            case 3:
                return R.color.palette_color_3;
            case 4:
                return R.color.palette_color_4;
            case 5:
                return R.color.palette_color_5;
            case 6:
                return R.color.palette_color_6;
            case 7:
                return R.color.palette_color_7;
            case 8:
                return R.color.palette_color_8;
            case 9:
                return R.color.palette_color_9;
            case 10:
                return R.color.palette_color_10;
            case 11:
                return R.color.palette_color_11;
            case 12:
                return R.color.palette_color_12;
            case 13:
                return R.color.palette_color_13;
            case 14:
                return R.color.palette_color_14;
            case 15:
                return R.color.palette_color_15;
            case 16:
                return R.color.palette_color_16;
            case 17:
                return R.color.palette_color_17;
            case 18:
                return R.color.palette_color_18;
            case 19:
                return R.color.palette_color_19;
            case 20:
                return R.color.palette_color_20;
            case 21:
                return R.color.palette_color_21;
            case 22:
                return R.color.palette_color_22;
            case 23:
                return R.color.palette_color_23;
            case 24:
                return R.color.palette_color_24;
            case 25:
                return R.color.palette_color_25;
            case 26:
                return R.color.palette_color_26;
            case 27:
                return R.color.palette_color_27;
            case 28:
                return R.color.palette_color_28;
            case 29:
                return R.color.palette_color_29;
            case 30:
                return R.color.palette_color_30;
            case 31:
                return R.color.palette_color_31;
            case 32:
                return R.color.palette_color_32;
        }
        return R.color.palette_color_1;
    }

    /**
     * Keeps the red, green and blue channels and scales only alpha by factor, rounding to the
     * nearest int. An opaque color (alpha 255) with factor 0.5 gets alpha round(127.5) = 128, and
     * factor 0 gives full transparency. Factors from 0 to 1 keep alpha within 0 to 255. Colors
     * from colorForIndex have alpha 0 and stay at 0 for any factor.
     */
    public static int withAlpha(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

}
