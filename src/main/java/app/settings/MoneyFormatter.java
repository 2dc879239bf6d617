/*
 * Formats numbers as text with digit grouping and exactly two decimals through one shared
 * DecimalFormat.
 */
package app.settings;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyFormatter {
    static DecimalFormat formatter = new DecimalFormat ("###,###,###,##0.00");

    /**
     * The value is not multiplied by 100: 12.5 gives 12.50 plus "%", and null gives 0.00%.
     */
    public static String formatPercent(BigDecimal value){
        if(value == null) {
            return formatter.format(0) + "%";
        }
        return formatter.format(value.doubleValue()) + "%";
    }

    // Tiny negative values are shown as zero instead of "-0.00"
    public static String formatAmount(BigDecimal value){
        // -0.01 itself is outside the range and prints as -0.01.
        if(value == null || (value.doubleValue() > -0.01 && value.doubleValue() < 0d)) {
            return formatter.format(BigDecimal.ZERO);
        }
        return formatter.format(value.doubleValue());
    }
    
    public static String formatDouble(double value){
        return formatter.format(value);
    }
}
