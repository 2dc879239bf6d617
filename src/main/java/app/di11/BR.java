package app.di11;

/**
 * The ids of the bindable variables of the app.binding classes, as the data-binding compiler
 * numbers them: _all is 0, the rest follow in alphabetical order.
 */
public class BR {
    public static final int _all = 0;
    public static final int handler = 1;
    public static final int info = 2;
    public static final int itemModel = 3;
    public static final int loading = 4;
    public static final int product = 5;
    public static final int selected = 6;
    public static final int viewModel = 7;
}
