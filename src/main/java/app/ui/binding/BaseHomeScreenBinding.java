package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Base of HomeScreenBinding: the four views it maps, a title, a card preview, an explanation and
 * a positive button. The layout binds no variables.
 */
public abstract class BaseHomeScreenBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton buttonPositive;

    @NonNull
    public final AppCompatImageView imgCardPreview;

    @NonNull
    public final MaterialTextView tvExplanationBody;

    @NonNull
    public final MaterialTextView tvOnHomeScreenTitle;

    protected BaseHomeScreenBinding(Object bindingComponent, View root, int localFieldCount,
            MaterialButton buttonPositive, AppCompatImageView imgCardPreview,
            MaterialTextView tvExplanationBody, MaterialTextView tvOnHomeScreenTitle) {
        super(bindingComponent, root, localFieldCount);
        this.buttonPositive = buttonPositive;
        this.imgCardPreview = imgCardPreview;
        this.tvExplanationBody = tvExplanationBody;
        this.tvOnHomeScreenTitle = tvOnHomeScreenTitle;
    }
}
