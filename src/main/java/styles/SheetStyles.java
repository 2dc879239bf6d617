package styles;

import br.com.galdator.controller.R;

/** Style resource ids of the bottom sheets. */
public final class SheetStyles {

    public static final int alertSheetTheme = R.style.BottomSheetDialogTheme;
    public static final int bottomSheetShapeAppearance = R.style.ShapeAppearance_Lanvato_Rounded16;
    public static final int bottomSheetTheme = R.style.BottomSheetDialogTheme;

    private SheetStyles() {
    }
}
