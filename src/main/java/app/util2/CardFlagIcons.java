/*
 * Maps numeric card-flag codes to drawable resource ids and looks up numbered icon drawables by
 * name.
 */
package app.util2;

import android.content.Context;

import br.com.galdator.controller.R;

import java.util.ArrayList;
import java.util.List;

import accounttype.AccountTypeResources;
import app.model.AccountType;

public class CardFlagIcons {

    /**
     * Looks up icon_1 to icon_108 by name. getIdentifier gives 0 for a missing drawable, so the
     * list always has 108 entries but some may be 0.
     */
    public static List<Integer> loadAllIconIds(Context context) {
        List<Integer> iconIds = new ArrayList<>();
        for (int id = 1; id <= 108; id++) {
            iconIds.add(getIconResId(context, id));
        }
        return iconIds;
    }

    @Deprecated
    public static int getCardFlagIconLegacy(int flag) {
        try {
            return AccountTypeResources.getAccountTypeIcon(AccountType.values()[flag]);
        } catch (Exception e) {
            return R.drawable.ic_dots_horizontal_outlined;
        }
    }

    public static int getCardFlagIcon(int flag) {
        return getCardFlagIconOrDefault(flag, R.drawable.ic_flag_others);
    }

    /**
     * Codes 0 to 6 and 8 have icons. Code 7, negative codes and any other value return
     * defaultFlagIcon.
     */
    public static int getCardFlagIconOrDefault(int flag, int defaultFlagIcon) {
        switch (flag) {
            case 0:
                return R.drawable.ic_flag_visa;
            case 1:
                return R.drawable.ic_flag_mastercard;
            case 2:
                return R.drawable.ic_flag_hipercard;
            case 3:
                return R.drawable.ic_flag_amex;
            case 4:
                return R.drawable.ic_flag_sorocred;
            case 5:
                return R.drawable.ic_flag_bndes;
            case 6:
                return R.drawable.ic_flag_diners;
            case 8:
                return R.drawable.ic_flag_elo;
        }
        return defaultFlagIcon;
    }

    public static int getIconResId(Context context, int resId) {
        return context.getResources().getIdentifier("icon_" + resId, "drawable", context.getPackageName());
    }
}
