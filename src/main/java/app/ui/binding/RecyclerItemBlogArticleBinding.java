/*
 * Declares the data-binding contract for the recycler_item_blog_article layout: two buttons, an
 * icon and a title, plus two variables, a BlogPostAdapter held as viewModel and a BlogPost.
 * Subclasses provide the views through the constructor and implement both setters. A row binding
 * comes either from inflate, which calls ViewDataBinding.inflateInternal, or from bind over an
 * existing view. Both use this layout's ID and the default component unless one is passed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import app.adapter2.BlogPostAdapter;

import br.com.galdator.controller.R;
import br.com.lanvato.dto.BlogPost;

import com.google.android.material.button.MaterialButton;

public abstract class RecyclerItemBlogArticleBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnSecondary;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Holds a BlogPostAdapter under the name viewModel; setViewModel takes that type, and no getter
   * is declared for either variable.
   */
  protected BlogPostAdapter viewModel;

  protected BlogPost blogPost;

  protected RecyclerItemBlogArticleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnPrimary, MaterialButton btnSecondary,
      AppCompatImageView ivIcon, AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  public abstract void setViewModel(@Nullable BlogPostAdapter viewModel);

  public abstract void setBlogPost(@Nullable BlogPost blogPost);

  @NonNull
  public static RecyclerItemBlogArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards DataBindingUtil.getDefaultComponent() as the component argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemBlogArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (RecyclerItemBlogArticleBinding) ViewDataBinding.inflateInternal(inflater, R.layout.recycler_item_blog_article, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemBlogArticleBinding bind(@NonNull View view) {
    return bindInternal(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @Nullable
  public static RecyclerItemBlogArticleBinding bindInternal(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so the view must come from recycler_item_blog_article.
    return (RecyclerItemBlogArticleBinding) ViewDataBinding.bind(component, view, R.layout.recycler_item_blog_article);
  }
}
