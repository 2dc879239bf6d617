package app.resources;

import br.com.galdator.controller.R;

/** Drawable ids of the premium advantages list, under the names SubscriptionAdvantage uses. */
public final class AdvantageImages {

    public static final int advantage1Image = R.drawable.advantage1_image;
    public static final int advantage2Image = R.drawable.advantage2_image;
    public static final int advantage3Image = R.drawable.advantage3_image;
    public static final int advantage4Image = R.drawable.advantage4_image;
    public static final int advantage5Image = R.drawable.advantage5_image;
    public static final int advantage7Image = R.drawable.advantage7_image;
    public static final int advantage8Image = R.drawable.advantage8_image;
    public static final int advantage9Image = R.drawable.advantage9_image;

    private AdvantageImages() {
    }
}
