/*
 * Holds typed references for a dialog layout rooted in a ConstraintLayout: two buttons, title and
 * message text views, a LanvatoProgressView and a RecyclerView. There is no inflate method, so a
 * caller inflates the layout itself and passes the root to bind. bind returns a binding only when
 * every child is present.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton btnActionNeutral;

    @NonNull
    public final MaterialButton btnActionPositive;

    @NonNull
    public final MaterialTextView labelMessage;

    @NonNull
    public final MaterialTextView labelTitle;

    /**
     * Found through R.id.progress_bar and cast to LanvatoProgressView; if that id holds another
     * view class, bind throws ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final LanvatoProgressView progressBar;

    /**
     * Found through R.id.recycler_view. The field name and the id differ, so search the layout by
     * the id.
     */
    @NonNull
    public final RecyclerView recyclerView;

    private MessageDialogBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton btnActionNeutral,
            @NonNull MaterialButton btnActionPositive,
            @NonNull MaterialTextView labelMessage,
            @NonNull MaterialTextView labelTitle,
            @NonNull LanvatoProgressView progressBar,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btnActionNeutral = btnActionNeutral;
        this.btnActionPositive = btnActionPositive;
        this.labelMessage = labelMessage;
        this.labelTitle = labelTitle;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnActionNeutral;
            MaterialButton btnActionNeutral = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnActionNeutral != null) {
                id = R.id.btnActionPositive;
                MaterialButton btnActionPositive = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (btnActionPositive != null) {
                    id = R.id.labelMessage;
                    MaterialTextView labelMessage = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                    if (labelMessage != null) {
                        id = R.id.labelTitle;
                        MaterialTextView labelTitle = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                        if (labelTitle != null) {
                            id = R.id.progress_bar;
                            LanvatoProgressView progressBar = (LanvatoProgressView) ViewBindings.findChildViewById(rootView, id);
                            if (progressBar != null) {
                                id = R.id.recycler_view;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                if (recyclerView != null) {
                                    // The root cast to ConstraintLayout is the last check; a root
                                    // of another type throws ClassCastException here.
                                    return new MessageDialogBinding((ConstraintLayout) rootView, btnActionNeutral,
                                            btnActionPositive, labelMessage, labelTitle, progressBar, recyclerView);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
