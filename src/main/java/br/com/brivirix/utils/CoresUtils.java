/*
 * Converts between three forms of a thirty-entry palette: a small code from 1 to 30, an Android
 * color value read from resources, and a 24-bit RGB integer parsed from a hex string.
 * getColorResource and getColorIntHexa map a code forward, and getColorPorInt maps an RGB integer
 * back to its code. Unknown input always lands on code 1: unknown codes in both forward lookups,
 * and unmatched integers in the reverse lookup. It also returns the id list from ExpenseTypeDao
 * and draws a round color swatch bitmap for a given ARGB color.
 */
package br.com.brivirix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import br.com.galdator.controller.R;
import app.database2.ExpenseTypeDao;

import java.util.List;

/**
 * <p>
 * Classe que trata das cores
 * </p>
 *
 */
public class CoresUtils {
	
	/**
	 * Palette codes: code n pairs with R.color.colorn in getColorResource and with HEXA_n in the
	 * other two lookups, so adding a color means extending all three switch and if chains.
	 */
	public static final int color1 = 1;
	public static final int color2 = 2;
	public static final int color3 = 3;
	public static final int color4 = 4;
	public static final int color5 = 5;
	public static final int color6 = 6;
	public static final int color7 = 7;
	public static final int color8 = 8;
	public static final int color9 = 9;
	public static final int color10 = 10;
	public static final int color11 = 11;
	public static final int color12 = 12;
	public static final int color13 = 13;
	public static final int color14 = 14;
	public static final int color15 = 15;
	public static final int color16 = 16;
	public static final int color17 = 17;
	public static final int color18 = 18;
	public static final int color19 = 19;
	public static final int color20 = 20;
	public static final int color21 = 21;
	public static final int color22 = 22;
	public static final int color23 = 23;
	public static final int color24 = 24;
	public static final int color25 = 25;
	public static final int color26 = 26;
	public static final int color27 = 27;
	public static final int color28 = 28;
	public static final int color29 = 29;
	public static final int color30 = 30;
	
	
	/**
	 * Six-digit RGB strings with no alpha byte; each parses with radix 16 to an int from 0 to
	 * 0xFFFFFF. All thirty are distinct, which keeps the reverse lookup unambiguous.
	 */
	public static final String HEXA_1 = "0099cc";
	public static final String HEXA_2 = "9933cc";
	public static final String HEXA_3 = "669900";
	public static final String HEXA_4 = "ff8a00";
	public static final String HEXA_5 = "cc0000";
	public static final String HEXA_6 = "2cb1e1";
	public static final String HEXA_7 = "c58be2";
	public static final String HEXA_8 = "99cc00";
	public static final String HEXA_9 = "ffbd21";
	public static final String HEXA_10 = "ff4444";
	public static final String HEXA_11 = "8ad5f0";
	public static final String HEXA_12 = "d6adeb";
	public static final String HEXA_13 = "c5e26d";
	public static final String HEXA_14 = "ffd980";
	public static final String HEXA_15 = "ff9494";
	public static final String HEXA_16 = "3b3b3b";
	public static final String HEXA_17 = "686868";
	public static final String HEXA_18 = "8f8f8f";
	public static final String HEXA_19 = "bcbcbc";
	public static final String HEXA_20 = "2a14ff";
	public static final String HEXA_21 = "439996";
	public static final String HEXA_22 = "004e09";
	public static final String HEXA_23 = "f6ff00";
	public static final String HEXA_24 = "c2c900";
	public static final String HEXA_25 = "a5009f";
	public static final String HEXA_26 = "bb6e00";
	public static final String HEXA_27 = "930101";
	public static final String HEXA_28 = "a2b6c2";
	public static final String HEXA_29 = "000000";
	public static final String HEXA_30 = "24847a";
	
	
	/**
	 * Lists the codes in ascending order, so index i holds code i + 1, for example index 0 holds
	 * code 1. The array is public and not final, so callers can change both its contents and the
	 * reference.
	 */
	public static Integer[] CORES = {color1, color2, color3, color4,
			color5, color6, color7,color8,
			color9, color10, color11,color12,
			color13, 
			color14, 
			color15, 
			color16, 
			color17, 
			color18, 
			color19, 
			color20, 
			color21, 
			color22, 
			color23, 
			color24, 
			color25, 
			color26, 
			color27, 
			color28, 
			color29, 
			color30 };
	
	/**
	 * Recupera a cor em um id inteiro passado por parametro
	 * @return - cor int
	 */
	public static int getColorResource(int intColor, Context context) {
		// Each case reads the matching R.color entry through the context's Resources. Any code
		// outside 1 to 30, including 0 and negatives, falls to the default branch and returns
		// color1's value.
		int idColor = 0;
		switch (intColor) {
		case color1:
			idColor = context.getResources().getColor(R.color.color1);
			break;
		case color2:
			idColor = context.getResources().getColor(R.color.color2);
			break;
		case color3:
			idColor = context.getResources().getColor(R.color.color3);
			break;
		case color4:
			idColor = context.getResources().getColor(R.color.color4);
			break;
		case color5:
			idColor = context.getResources().getColor(R.color.color5);
			break;
		case color6:
			idColor = context.getResources().getColor(R.color.color6);
			break;
		case color7:
			idColor = context.getResources().getColor(R.color.color7);
			break;
		case color8:
			idColor = context.getResources().getColor(R.color.color8);
			break;
		case color9:
			idColor = context.getResources().getColor(R.color.color9);
			break;
		case color10:
			idColor = context.getResources().getColor(R.color.color10);
			break;
		case color11:
			idColor = context.getResources().getColor(R.color.color11);
			break;
		case color12:
			idColor = context.getResources().getColor(R.color.color12);
			break;
		case color13:
			idColor = context.getResources().getColor(R.color.color13);
			break;
		case color14:
			idColor = context.getResources().getColor(R.color.color14);
			break;
		case color15:
			idColor = context.getResources().getColor(R.color.color15);
			break;
		case color16:
			idColor = context.getResources().getColor(R.color.color16);
			break;
		case color17:
			idColor = context.getResources().getColor(R.color.color17);
			break;
		case color18:
			idColor = context.getResources().getColor(R.color.color18);
			break;
		case color19:
			idColor = context.getResources().getColor(R.color.color19);
			break;
		case color20:
			idColor = context.getResources().getColor(R.color.color20);
			break;
		case color21:
			idColor = context.getResources().getColor(R.color.color21);
			break;
		case color22:
			idColor = context.getResources().getColor(R.color.color22);
			break;
		case color23:
			idColor = context.getResources().getColor(R.color.color23);
			break;
		case color24:
			idColor = context.getResources().getColor(R.color.color24);
			break;
		case color25:
			idColor = context.getResources().getColor(R.color.color25);
			break;
		case color26:
			idColor = context.getResources().getColor(R.color.color26);
			break;
		case color27:
			idColor = context.getResources().getColor(R.color.color27);
			break;
		case color28:
			idColor = context.getResources().getColor(R.color.color28);
			break;
		case color29:
			idColor = context.getResources().getColor(R.color.color29);
			break;
		case color30:
			idColor = context.getResources().getColor(R.color.color30);
			break;
		default:
			idColor = context.getResources().getColor(R.color.color1);
			break;
		}
		return idColor;
	}
	
	/**
	 * Parses HEXA_n in base 16 for code n, so code 4 yields 0xff8a00 = 16747008. The result has a
	 * zero alpha byte, and the context argument is never read. An unknown code returns HEXA_1's
	 * value, 0x0099cc = 39372.
	 */
	public static int getColorIntHexa(int intColor, Context context) {
		int idColor = 0;
		switch (intColor) {
		case color1:
			idColor = Integer.parseInt(HEXA_1, 16);
			break;
		case color2:
			idColor = Integer.parseInt(HEXA_2, 16);
			break;
		case color3:
			idColor = Integer.parseInt(HEXA_3, 16);
			break;
		case color4:
			idColor = Integer.parseInt(HEXA_4, 16);
			break;
		case color5:
			idColor = Integer.parseInt(HEXA_5, 16);
			break;
		case color6:
			idColor = Integer.parseInt(HEXA_6, 16);
			break;
		case color7:
			idColor = Integer.parseInt(HEXA_7, 16);
			break;
		case color8:
			idColor = Integer.parseInt(HEXA_8, 16);
			break;
		case color9:
			idColor = Integer.parseInt(HEXA_9, 16);
			break;
		case color10:
			idColor = Integer.parseInt(HEXA_10, 16);
			break;
		case color11:
			idColor = Integer.parseInt(HEXA_11, 16);
			break;
		case color12:
			idColor = Integer.parseInt(HEXA_12, 16);
			break;
		case color13:
			idColor = Integer.parseInt(HEXA_13, 16);
			break;
		case color14:
			idColor = Integer.parseInt(HEXA_14, 16);
			break;
		case color15:
			idColor = Integer.parseInt(HEXA_15, 16);
			break;
		case color16:
			idColor = Integer.parseInt(HEXA_16, 16);
			break;
		case color17:
			idColor = Integer.parseInt(HEXA_17, 16);
			break;
		case color18:
			idColor = Integer.parseInt(HEXA_18, 16);
			break;
		case color19:
			idColor = Integer.parseInt(HEXA_19, 16);
			break;
		case color20:
			idColor = Integer.parseInt(HEXA_20, 16);
			break;
		case color21:
			idColor = Integer.parseInt(HEXA_21, 16);
			break;
		case color22:
			idColor = Integer.parseInt(HEXA_22, 16);
			break;
		case color23:
			idColor = Integer.parseInt(HEXA_23, 16);
			break;
		case color24:
			idColor = Integer.parseInt(HEXA_24, 16);
			break;
		case color25:
			idColor = Integer.parseInt(HEXA_25, 16);
			break;
		case color26:
			idColor = Integer.parseInt(HEXA_26, 16);
			break;
		case color27:
			idColor = Integer.parseInt(HEXA_27, 16);
			break;
		case color28:
			idColor = Integer.parseInt(HEXA_28, 16);
			break;
		case color29:
			idColor = Integer.parseInt(HEXA_29, 16);
			break;
		case color30:
			idColor = Integer.parseInt(HEXA_30, 16);
			break;
		default:
			idColor = Integer.parseInt(HEXA_1, 16);
			break;
		}
		return idColor;
	}
	
	public static int getColorPorInt(int intColor, Context context) {
		// This starting value is also the result when no entry matches. A return of 1 therefore
		// means either an exact match on HEXA_1 or no match at all.
		int idColor = color1;

		// Compares the input with each parsed hex value in order and keeps the code of the first
		// match. The input must be in the same alpha-free form: 16747008 gives 4, but 0xFFff8a00,
		// or any int with a nonzero top byte, matches nothing and stays at color1. The context
		// argument is never read.
		if (intColor == Integer.parseInt(HEXA_1, 16)){
			idColor = color1;
		} else if (intColor == Integer.parseInt(HEXA_2, 16)){
			idColor = color2;
		}else if (intColor == Integer.parseInt(HEXA_3, 16)){
			idColor = color3;
		}else if (intColor == Integer.parseInt(HEXA_4, 16)){
			idColor = color4;
		}else if (intColor == Integer.parseInt(HEXA_5, 16)){
			idColor = color5;
		}else if (intColor == Integer.parseInt(HEXA_6, 16)){
			idColor = color6;
		}else if (intColor == Integer.parseInt(HEXA_7, 16)){
			idColor = color7;
		}else if (intColor == Integer.parseInt(HEXA_8, 16)){
			idColor = color8;
		}else if (intColor == Integer.parseInt(HEXA_9, 16)){
			idColor = color9;
		}else if (intColor == Integer.parseInt(HEXA_10, 16)){
			idColor = color10;
		}else if (intColor == Integer.parseInt(HEXA_11, 16)){
			idColor = color11;
		}else if (intColor == Integer.parseInt(HEXA_12, 16)){
			idColor = color12;
		}else if (intColor == Integer.parseInt(HEXA_13, 16)){
			idColor = color13;
		}else if (intColor == Integer.parseInt(HEXA_14, 16)){
			idColor = color14;
		}else if (intColor == Integer.parseInt(HEXA_15, 16)){
			idColor = color15;
		}else if (intColor == Integer.parseInt(HEXA_16, 16)){
			idColor = color16;
		}else if (intColor == Integer.parseInt(HEXA_17, 16)){
			idColor = color17;
		}else if (intColor == Integer.parseInt(HEXA_18, 16)){
			idColor = color18;
		}else if (intColor == Integer.parseInt(HEXA_19, 16)){
			idColor = color19;
		}else if (intColor == Integer.parseInt(HEXA_20, 16)){
			idColor = color20;
		}else if (intColor == Integer.parseInt(HEXA_21, 16)){
			idColor = color21;
		}else if (intColor == Integer.parseInt(HEXA_22, 16)){
			idColor = color22;
		}else if (intColor == Integer.parseInt(HEXA_23, 16)){
			idColor = color23;
		}else if (intColor == Integer.parseInt(HEXA_24, 16)){
			idColor = color24;
		}else if (intColor == Integer.parseInt(HEXA_25, 16)){
			idColor = color25;
		}else if (intColor == Integer.parseInt(HEXA_26, 16)){
			idColor = color26;
		}else if (intColor == Integer.parseInt(HEXA_27, 16)){
			idColor = color27;
		}else if (intColor == Integer.parseInt(HEXA_28, 16)){
			idColor = color28;
		}else if (intColor == Integer.parseInt(HEXA_29, 16)){
			idColor = color29;
		}else if (intColor == Integer.parseInt(HEXA_30, 16)){
			idColor = color30;
		}

		return idColor;
	}
	
	/**
	 * Returns the list from findIds on the DAO instance obtained for this context. The list is
	 * passed through unchanged, with no filtering against CORES.
	 */
	public static List<Integer> getCoresNaoUsadas(Context context) {
		List<Integer> arrayCores = ExpenseTypeDao.getInstance(context).findIds();
		return arrayCores;
	}
	
	/**
	 * Draws an anti-aliased circle of radius 48 centred at (50, 50) on a 100 by 100 ARGB_8888
	 * bitmap. This leaves about two pixels of untouched, fully transparent margin on each side.
	 * colorCategoria is used as an ARGB int, so its top byte sets the circle's opacity. A value
	 * from getColorIntHexa has alpha 0 and so draws an invisible circle.
	 */
	public static Bitmap createBitMap(int colorCategoria) {
		
		Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// copy with isMutable true returns a separate mutable bitmap. All drawing goes onto this
		// copy, which is the bitmap returned.
		bm = bm.copy(bm.getConfig(), true);
		// Canvas requires a mutable bitmap and throws IllegalStateException for an immutable one,
		// so the canvas must wrap the copy made just above.
		Canvas canvas = new Canvas(bm);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(colorCategoria);
		// FILL_AND_STROKE fills the interior and also paints the outline with the default stroke
		// width, giving a solid disc.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawCircle(50, 50, 48, paint);

		return bm;
	}
}
