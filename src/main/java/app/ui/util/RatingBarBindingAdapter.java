/*
 * Calls setRating only when the current rating differs from the new one under exact float
 * comparison.
 */
package app.ui.util;

import android.widget.RatingBar;

public class RatingBarBindingAdapter {

    public static void setRatingIfChanged(RatingBar ratingBar, float rating) {
        if (ratingBar.getRating() != rating) {
            ratingBar.setRating(rating);
        }
    }
}
