/*
 * Holds direct references to a slider row, rooted in a RelativeLayout, with its image, seek bar
 * and label; instances are built only through the constructor.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SliderItemBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView image;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView label;

    public SliderItemBinding(@NonNull RelativeLayout root,
                             @NonNull ImageView image,
                             @NonNull SeekBar seekBar,
                             @NonNull TextView label) {
        this.root = root;
        this.image = image;
        this.seekBar = seekBar;
        this.label = label;
    }

    @NonNull
    public RelativeLayout getRootLayout() {
        // The same root as getRoot, typed as RelativeLayout so callers need no cast.
        return root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
