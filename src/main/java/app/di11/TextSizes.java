package app.di11;

import br.com.galdator.controller.R;

/** Text appearance style ids for the promotion texts, from the largest (A) to the smallest (H). */
public final class TextSizes {

    public static final int SIZE_A = R.style.TextAppearance_MaterialComponents_Headline3;
    public static final int SIZE_B = R.style.TextAppearance_MaterialComponents_Headline4;
    public static final int SIZE_C = R.style.TextAppearance_MaterialComponents_Headline5;
    public static final int SIZE_D = R.style.TextAppearance_MaterialComponents_Headline6;
    public static final int SIZE_E = R.style.TextAppearance_MaterialComponents_Subtitle1;
    public static final int SIZE_F = R.style.TextAppearance_MaterialComponents_Subtitle2;
    public static final int SIZE_G = R.style.TextAppearance_MaterialComponents_Body1;
    public static final int SIZE_H = R.style.TextAppearance_MaterialComponents_Body2;

    private TextSizes() {
    }
}
