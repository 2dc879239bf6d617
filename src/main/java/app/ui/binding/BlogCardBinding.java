/*
 * Binds a blog card made of a title, a list of posts and three nested cards for loading,
 * no-connection and error states. bind finds each nested card's root view beneath the given root
 * and wraps it in that card's own binding class. It then finds the title and the RecyclerView, and
 * builds the binding only when every lookup succeeds. The root LinearLayout is stored both as
 * rootView and as contentBlog. inflate creates the tree from its layout and then runs the same
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BlogCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * A typed binding for the included loading card, built from the view found by the cardLoading
     * id rather than kept as a raw view.
     */
    @NonNull
    public final ProgressCardBinding cardLoading;

    @NonNull
    public final NoInternetCardBinding cardNoInternet;

    @NonNull
    public final ErrorCardBinding contentCardError;

    @NonNull
    public final LinearLayout contentBlog;

    @NonNull
    public final AppCompatTextView labelTitleBlog;

    @NonNull
    public final RecyclerView rvBlogPosts;

    private BlogCardBinding(@NonNull LinearLayout rootView, @NonNull ProgressCardBinding cardLoading,
            @NonNull NoInternetCardBinding cardNoInternet,
            @NonNull ErrorCardBinding contentCardError, @NonNull LinearLayout contentBlog,
            @NonNull AppCompatTextView labelTitleBlog, @NonNull RecyclerView rvBlogPosts) {
        this.rootView = rootView;
        this.cardLoading = cardLoading;
        this.cardNoInternet = cardNoInternet;
        this.contentCardError = contentCardError;
        this.contentBlog = contentBlog;
        this.labelTitleBlog = labelTitleBlog;
        this.rvBlogPosts = rvBlogPosts;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BlogCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent together with false gives the root layout parameters from parent without
        // attaching it.
        View root = inflater.inflate(R.layout.content_card_blog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BlogCardBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        missingId: {
            id = app.res.ViewIds.cardLoading;
            View cardLoading = ViewBindings.findChildViewById(rootView, id);
            if (cardLoading == null) {
                break missingId;
            }
            // The nested bind runs right after its own lookup, so any exception it throws leaves
            // the no-connection, error, title and list lookups unchecked.
            ProgressCardBinding binding_cardLoading = ProgressCardBinding.bind(cardLoading);

            id = app.res.ViewIds.cardNoInternet;
            View cardNoInternet = ViewBindings.findChildViewById(rootView, id);
            if (cardNoInternet == null) {
                break missingId;
            }
            NoInternetCardBinding binding_cardNoInternet = NoInternetCardBinding.bind(cardNoInternet);

            id = app.res.ViewIds.contentCardError;
            View contentCardError = ViewBindings.findChildViewById(rootView, id);
            if (contentCardError == null) {
                break missingId;
            }
            ErrorCardBinding binding_contentCardError = ErrorCardBinding.bind(contentCardError);

            // No lookup here: the root itself is the content container, so contentBlog and getRoot
            // return the same object. A root that is not a LinearLayout throws ClassCastException.
            LinearLayout contentBlog = (LinearLayout) rootView;

            id = app.res.ViewIds.labelTitleBlog;
            AppCompatTextView labelTitleBlog = ViewBindings.findChildViewById(rootView, id);
            if (labelTitleBlog == null) {
                break missingId;
            }

            id = app.res.ViewIds.rvBlogPosts;
            RecyclerView rvBlogPosts = ViewBindings.findChildViewById(rootView, id);
            if (rvBlogPosts == null) {
                break missingId;
            }

            return new BlogCardBinding((LinearLayout) rootView, binding_cardLoading,
                    binding_cardNoInternet, binding_contentCardError, contentBlog, labelTitleBlog,
                    rvBlogPosts);
        }
        // For example, if the three cards exist but rvBlogPosts does not, id was last set to
        // rvBlogPosts before the break, so that is the name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
