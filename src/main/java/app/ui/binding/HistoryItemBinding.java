/*
 * Provides typed references to the views of the loja_historico_item layout, whose root is a
 * ConstraintLayout: four MaterialTextView fields and one image view. inflate creates the view from
 * that layout and forwards it to bind, which finds each child by id and throws as soon as one is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HistoryItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialTextView date;

    @NonNull
    public final MaterialTextView day;

    @NonNull
    public final MaterialTextView description;

    @NonNull
    public final AppCompatImageView image;

    /**
     * Looked up by R.id.points_text, so a missing-view message shows points_text, not the field
     * name.
     */
    @NonNull
    public final MaterialTextView pointsText;

    private HistoryItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialTextView date,
            @NonNull MaterialTextView day,
            @NonNull MaterialTextView description,
            @NonNull AppCompatImageView image,
            @NonNull MaterialTextView pointsText) {
        this.rootView = rootView;
        this.date = date;
        this.day = day;
        this.description = description;
        this.image = image;
        this.pointsText = pointsText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.date;
            MaterialTextView date = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
            if (date != null) {
                id = R.id.day;
                MaterialTextView day = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                if (day != null) {
                    id = R.id.description;
                    MaterialTextView description = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                    if (description != null) {
                        // The fully qualified R here resolves to the same class as the imported R.
                        id = br.com.galdator.controller.R.id.image;
                        AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                        if (image != null) {
                            id = R.id.points_text;
                            MaterialTextView pointsText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                            if (pointsText != null) {
                                return new HistoryItemBinding((ConstraintLayout) rootView, date, day,
                                        description, image, pointsText);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static HistoryItemBinding inflate (@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent,
                                              boolean attachToParent) {
        View view = inflater.inflate(R.layout.loja_historico_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

}
