/*
 * Text helpers: amount and percent formatting with one shared number pattern, checks on EditText
 * contents, and conversion between id lists and JSON arrays of objects with an "id" key. It also
 * covers lenient date parsing, character-level string edits and accent stripping. The JSON methods
 * catch every exception and return null, so callers get either a complete result or null.
 */
package app.util2;

import android.content.Context;
import android.widget.EditText;

import br.com.lanvato.models.TypedCategory;

import app.model.SyncEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {
    /**
     * Two decimals with thousands grouping, with separators taken from the default locale when the
     * class loads. Under an English locale 1234.5 formats as "1,234.50". Every numeric formatter
     * in this class shares it.
     */
    static DecimalFormat decimalFormat = new DecimalFormat("###,###,###,##0.00");

    public static String formatMonthSlashYear(Date date, Context context){
        // Abbreviated month and year in the default locale, such as "Mar/2024".
        return new SimpleDateFormat("MMM/yyyy").format(date);
    }

    public static String formatAmount(BigDecimal value){
        // Null, and any value between -0.01 and 0, becomes zero, so -0.004 prints as "0.00".
        if (value == null || ((value.doubleValue() > -0.01 && value.doubleValue() < 0))) {
            value = BigDecimal.ZERO;
        }
        return decimalFormat.format(value.doubleValue());
    }

    public static String formatPercent(BigDecimal value){
        // The value is already a percentage, so 12.5 gives "12.50%" and null gives "0.00%".
        if (value == null) value = new BigDecimal(0);
        return decimalFormat.format(value.doubleValue()) + "%";
    }

    public static boolean isEmpty(EditText edt){
        return !hasText(edt);
    }

    /**
     * A null field, or text that is empty after trimming, counts as having no text.
     */
    public static boolean hasText(EditText edt){
        if (edt == null) return false;
        String string = edt.getText().toString().trim();
        if (string == null) return false;
        return !string.trim().equals("");
    }

    /**
     * Expects an array of objects and collects each object's "id" as a string. A malformed array,
     * a non-object element or a missing id makes the whole call return null.
     */
    public static List<String> parseStringList(String json){
        try {
            List<String> values = new ArrayList<>();
            JSONArray jsArray = new JSONArray(json);
            for (int i = 0; i < jsArray.length(); i++){
                values.add(jsArray.getJSONObject(i).getString("id"));
            }
            return values;
        } catch (Exception e){
            return null;
        }
    }

    public static String orDefault(String string, String defaultValue){
        if (string == null || string.isEmpty()){
            return defaultValue;
        } else {
            return string;
        }
    }

    public static String stringOrDefault(Context context, String string, int id){
        return orDefault(string, context.getString(id));
    }

    /**
     * Each result is a new SyncEntity with only its id set, taken from the element's "id" integer.
     */
    public static List<SyncEntity> parseIdList(String json){
        try {
            List<SyncEntity> values = new ArrayList<>();
            JSONArray jsArray = new JSONArray(json);
            for (int i = 0; i < jsArray.length(); i++){
                SyncEntity entity = new SyncEntity();
                entity.setId(jsArray.getJSONObject(i).getInt("id"));
                values.add(entity);
            }
            return values;
        } catch (Exception e){
            return null;
        }
    }

    public static String toJsonIds(List<? extends SyncEntity> entities){
        try {
            JSONArray jsArray = new JSONArray();
            for (SyncEntity entity : entities){
                JSONObject js = new JSONObject();
                js.put("id", entity.getId());
                jsArray.put(js);
            }
            return jsArray.toString();
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Each id gets its type as a prefix, so type 2 with id 7 gives "2_7". A category of any other
     * type adds an empty object.
     */
    public static String toJsonTypedIds(List<TypedCategory> categories){
        try {
            JSONArray jsArray = new JSONArray();
            for (TypedCategory category : categories){
                JSONObject js = new JSONObject();
                if (category.getTipo() == 1) {
                    js.put("id", "1_" + category.getTipoDespesa().getId());
                } else if (category.getTipo() == 2) {
                    js.put("id", "2_" + category.getTipoReceita().getId());
                }
                jsArray.put(js);
            }
            return jsArray.toString();
        } catch (Exception e){
            return null;
        }
    }

    /**
     * When parsing fails, the current time, taken before parsing, is returned. The pattern uses
     * the default locale.
     */
    public static Date parseDateOrNow(String dateString, String pattern){
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            date = format.parse(dateString);
        } catch (Exception e){
            e.printStackTrace();
        }
        return date;
    }

    public static String formatShortDate(Date date, Context context){
        return DateUtils.formatShortDate(date);
    }

    /**
     * Rebuilds the string from its split("") pieces with the new text inserted at that list index.
     * An index beyond the list's size throws IndexOutOfBoundsException.
     */
    public static String insertAt(String origString, int position, String stringToInsert){
        String retVal = "";
        String[] strArray = origString.split("");
        ArrayList<String> strList = new ArrayList<>(Arrays.asList(strArray));
        strList.add(position, stringToInsert);
        for(String str: strList){
            retVal += str;
        }
        return retVal;
    }

    /**
     * Uses the same split and rebuild, removing one list element instead. An index outside the
     * list throws.
     */
    public static String removeCharAt(String origString, int position){
        String retVal = "";
        String[] strArray = origString.split("");
        ArrayList<String> strList = new ArrayList<>(Arrays.asList(strArray));
        strList.remove(position);
        for(String str: strList){
            retVal += str;
        }
        return retVal;
    }

    public static String formatNumber(double number){
        return decimalFormat.format(number);
    }

    /**
     * Takes the first two characters in upper case, so "abc" gives "AB". A name shorter than two
     * characters throws StringIndexOutOfBoundsException.
     */
    public static String getInitials(String name){
        return name.substring(0, 2).toUpperCase(Locale.US);
    }

    public static String removeAccents(String string){
        // NFD splits each accented letter into a base letter plus combining marks, then every
        // non-ASCII character is dropped. So "ção" becomes "cao", while letters with no ASCII base
        // vanish.
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }
}
