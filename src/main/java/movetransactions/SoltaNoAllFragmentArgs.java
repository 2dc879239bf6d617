package movetransactions;

import android.os.Bundle;

import androidx.navigation.NavArgs;

/**
 * The arguments of the "move all" step (SoltaNoAllFragment), read from the bundle that
 * MoveTransactionDirections.moveTransactionAll() builds. A missing key reads as 0.
 */
public class SoltaNoAllFragmentArgs implements NavArgs {
    private int argCategoryId;
    private int argCategoryType;

    private SoltaNoAllFragmentArgs() {
    }

    public static SoltaNoAllFragmentArgs fromBundle(Bundle bundle) {
        SoltaNoAllFragmentArgs result = new SoltaNoAllFragmentArgs();
        bundle.setClassLoader(SoltaNoAllFragmentArgs.class.getClassLoader());
        result.argCategoryId = bundle.getInt("arg_category_id", 0);
        result.argCategoryType = bundle.getInt("arg_category_type", 0);
        return result;
    }

    public int getArgCategoryId() {
        return argCategoryId;
    }

    public int getArgCategoryType() {
        return argCategoryType;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("arg_category_id", argCategoryId);
        bundle.putInt("arg_category_type", argCategoryType);
        return bundle;
    }
}
