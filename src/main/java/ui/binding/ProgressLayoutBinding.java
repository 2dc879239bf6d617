/*
 * Inflates a progress layout rooted in a RelativeLayout and binds its content, progress container,
 * header and four frames. inflate checks seven children in a fixed order, with the progress bar
 * first and frame four last, and throws on the first one that is absent. The fields hold only the
 * views; the binding adds no behavior besides exposing the root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

/**
 * Representa o item que faz o loading / progresso dentro da relative layout.
 */
public final class ProgressLayoutBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    /**
     * Set from the inflated root view itself, so it refers to the same object as root.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final FrameLayout frameFour;

    /**
     * Assigns the views as passed; the NonNull annotations are hints and do no checking at run
     * time.
     */
    public ProgressLayoutBinding(@NonNull RelativeLayout root,
                                 @NonNull ProgressBar progressBar,
                                 @NonNull RelativeLayout contentLayout,
                                 @NonNull FrameLayout progressContainer,
                                 @NonNull RelativeLayout headerLayout,
                                 @NonNull FrameLayout frameOne,
                                 @NonNull FrameLayout frameTwo,
                                 @NonNull FrameLayout frameThree,
                                 @NonNull FrameLayout frameFour) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.progressContainer = progressContainer;
        this.headerLayout = headerLayout;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.frameFour = frameFour;
    }

    @NonNull
    public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so it is returned detached for the caller to place.
        View view = inflater.inflate(LayoutIds.progressLayout, null, false);
        // The progress bar is looked up first; if it is absent, the method fails before any other
        // child is searched.
        int id = ViewIds.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(view, id);
        if (progressBar != null) {
            // No lookup happens here: the root is cast, so only a root of another type can fail,
            // with ClassCastException.
            RelativeLayout contentLayout = (RelativeLayout) view;
            id = ViewIds.progressContainer;
            FrameLayout progressContainer = ViewBindings.findChildViewById(view, id);
            if (progressContainer != null) {
                id = ViewIds.headerLayout;
                RelativeLayout headerLayout = ViewBindings.findChildViewById(view, id);
                if (headerLayout != null) {
                    id = ViewIds.frameOne;
                    FrameLayout frameOne = ViewBindings.findChildViewById(view, id);
                    if (frameOne != null) {
                        id = ViewIds.frameTwo;
                        FrameLayout frameTwo = ViewBindings.findChildViewById(view, id);
                        if (frameTwo != null) {
                            id = ViewIds.frameThree;
                            FrameLayout frameThree = ViewBindings.findChildViewById(view, id);
                            if (frameThree != null) {
                                id = ViewIds.frameFour;
                                FrameLayout frameFour = ViewBindings.findChildViewById(view, id);
                                if (frameFour != null) {
                                    return new ProgressLayoutBinding((RelativeLayout) view, progressBar, contentLayout, progressContainer, headerLayout, frameOne, frameTwo, frameThree, frameFour);
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the id of the failed lookup, so the message names that view; e.g. it
        // names frame three when frames one and two were found.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public RelativeLayout getRootLayout() { return root; }

    @Override
    @NonNull
    public View getRoot() {
        // The same object as getRootLayout and contentLayout, typed as View.
        return root;
    }
}
