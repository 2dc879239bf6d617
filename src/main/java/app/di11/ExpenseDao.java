package app.di11;

import br.com.galdator.controller.R;

/** Drawable resource ids under the names this package's callers use. */
public final class ExpenseDao {

    public static final int a = R.drawable.img_already_subscriber;

    private ExpenseDao() {
    }
}
