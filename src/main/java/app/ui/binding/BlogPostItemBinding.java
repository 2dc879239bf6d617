/*
 * Binds one blog-post card in a list: a title, an icon shown or hidden by the post's hasImage
 * flag, and three clickable areas. setBlogPost and setViewModel store their value, set a dirty bit
 * and request a rebind. executeBindings later reads and clears the bits and pushes only the
 * affected values into the views. Clicks reach onClick through three BindingClickListener
 * instances whose ids choose between the adapter listener's onItemClick and onRetry, so the view
 * model is read at click time, not at bind time.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.adapter2.BlogPostAdapter;
import app.ui3.ViewExtensionsKt;

import br.com.lanvato.dto.BlogPost;

import callback.BindingClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public class BlogPostItemBinding extends RecyclerItemBlogArticleBinding implements BindingClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Dirty bits: 1 means the post changed, 2 the view model changed, 4 a full invalidation. Bit 2
     * triggers no view update in executeBindings, because the view model is read only inside
     * onClick.
     */
    private long mDirtyFlags;

    private final MaterialCardView cardRoot;

    private final FrameLayout container;

    private final View.OnClickListener openListener;

    private final View.OnClickListener secondaryListener;

    private final View.OnClickListener tertiaryListener;

    /**
     * Six slots are mapped: 0 card root, 1 container, 2 icon, 3 title, 4 primary button, 5
     * secondary button. The private constructor casts each slot to its view type.
     */
    public BlogPostItemBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so pending bits 1 and 2 are dropped. Nothing is lost,
            // because bit 4 passes both masks in executeBindings (4 & 5 = 4 and 4 & 4 = 4), so the
            // title, the image and the listeners are all rebound.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i10, Object obj, int i11) {
        return false;
    }

    @Override
    public void setViewModel(BlogPostAdapter blogPostAdapter) {
        this.viewModel = blogPostAdapter;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setBlogPost(BlogPost blogPost) {
        this.blogPost = blogPost;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final void onClick(int i10, View view) {
        // Ids 1 (container) and 3 (secondary button) both report the current post through
        // onItemClick. Id 2 (primary button) calls onRetry, and any other id does nothing. A null
        // view model or null click listener makes the click a no-op, and a null post is passed on
        // unchanged.
        if (i10 != 1) {
            if (i10 != 2) {
                if (i10 == 3) {
                    BlogPost blogPost = this.blogPost;
                    BlogPostAdapter viewModel = this.viewModel;
                    boolean z10 = viewModel != null;
                    if (z10) {
                        BlogPostAdapter.ClickListener clickListener = viewModel.getClickListener();
                        boolean z11 = clickListener != null;
                        if (z11) {
                            clickListener.onItemClick(blogPost);
                        }
                    }
                }
            } else {
                BlogPostAdapter viewModel2 = this.viewModel;
                boolean z12 = viewModel2 != null;
                if (z12) {
                    BlogPostAdapter.ClickListener clickListener2 = viewModel2.getClickListener();
                    boolean z13 = clickListener2 != null;
                    if (z13) {
                        clickListener2.onRetry();
                    }
                }
            }
        } else {
            BlogPost blogPost = this.blogPost;
            BlogPostAdapter viewModel3 = this.viewModel;
            boolean z14 = viewModel3 != null;
            if (z14) {
                BlogPostAdapter.ClickListener clickListener3 = viewModel3.getClickListener();
                boolean z15 = clickListener3 != null;
                if (z15) {
                    clickListener3.onItemClick(blogPost);
                }
            }
        }
    }

    @Override
    protected void executeBindings() {
        long j10;
        String str;
        String str2;
        boolean z10;
        // The flags are copied and cleared under the lock, so a setter that runs during the bind
        // sets a fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            j10 = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BlogPost blogPost = this.blogPost;
        String str3 = null;
        int i10 = 0;
        // Example: after setBlogPost only bit 1 is set. Since 1 & 5 = 1, the post fields are read
        // and pushed, while 1 & 4 = 0 leaves the listeners alone. A null post yields a null title,
        // a null image and a hidden icon.
        if ((j10 & 5) != 0) {
            if (blogPost != null) {
                str3 = blogPost.getImage();
                str2 = blogPost.getTitle();
                z10 = blogPost.getHasImage();
            } else {
                str2 = null;
                z10 = false;
            }
            if ((j10 & 5) != 0) {
                if (z10) {
                    j10 |= 16;
                } else {
                    j10 |= 8;
                }
            }
            str = str3;
            str3 = str2;
            // 0 is View.VISIBLE and 8 is View.GONE, so a post without an image collapses the icon.
            i10 = z10 ? 0 : 8;
        } else {
            str = null;
        }
        if ((j10 & 4) != 0) {
            this.btnPrimary.setOnClickListener(this.secondaryListener);
            this.btnSecondary.setOnClickListener(this.tertiaryListener);
            this.container.setOnClickListener(this.openListener);
        }
        if ((j10 & 5) != 0) {
            this.ivIcon.setVisibility(i10);
            ViewExtensionsKt.loadImageUrl(this.ivIcon, str);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, str3);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * The flags start at -1, so hasPendingBindings is true until invalidateAll narrows them to 4.
     * View tags are cleared only after mapBindings has already located the views.
     */
    private BlogPostItemBinding(DataBindingComponent component, View view, Object[] objArr) {
        super(component, view, 0, (MaterialButton) objArr[4], (MaterialButton) objArr[5], (AppCompatImageView) objArr[2], (AppCompatTextView) objArr[3]);
        this.mDirtyFlags = -1L;
        this.btnPrimary.setTag(null);
        this.btnSecondary.setTag(null);
        this.ivIcon.setTag(null);
        this.cardRoot = (MaterialCardView) objArr[0];
        this.cardRoot.setTag(null);
        this.container = (FrameLayout) objArr[1];
        this.container.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(view);
        this.openListener = new BindingClickListener(this, 1);
        this.secondaryListener = new BindingClickListener(this, 2);
        this.tertiaryListener = new BindingClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (1 == variableId) {
            setViewModel((BlogPostAdapter) variable);
        } else if (3 == variableId) {
            setBlogPost((BlogPost) variable);
        } else {
            return false;
        }
        return true;
    }
}
