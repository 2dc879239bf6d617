/*
 * Data-binding class for the chart screen layout, holding final references to twenty-five views of
 * that layout plus two @Bindable variables: a PaywallViewModel and a boolean flag. The constructor
 * only stores what it is given. A concrete subclass supplies the setters declared abstract here.
 * Callers get an instance through bind, which passes the default binding component to
 * bindInternal, and bindInternal asks ViewDataBinding.bind for the binding registered under
 * LayoutIds.chartScreen.
 */
package app.binding;

import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.di11.LayoutIds;
import app.viewmodel2.PaywallViewModel;

import br.com.lanvato.core.components.AutoScrollableRecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import me.relex.circleindicator.CircleIndicator2;

public abstract class ChartScreenBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final Barrier contentBarrier;

  @NonNull
  public final MaterialButton leftButton;

  @NonNull
  public final MaterialButton rightButton;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final CircleIndicator2 pageIndicator;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final RecyclerView thirdList;

  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final AutoScrollableRecyclerView autoScrollList;

  @NonNull
  public final MaterialTextView headerText;

  @NonNull
  public final MaterialTextView footerText;

  @NonNull
  public final AppCompatTextView valueText;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView noteText;

  @NonNull
  public final MaterialTextView summaryText;

  @NonNull
  public final AppCompatImageView bannerIcon;

  @NonNull
  public final MaterialToolbar screenToolbar;

  @NonNull
  public final AppCompatImageView closeIcon;

  @Bindable
  protected PaywallViewModel viewModel;

  @Bindable
  protected boolean hasPendingUpdate;

  /**
   * Each view parameter is stored unchanged in the field of the same name, so callers must pass
   * them in the declared order. Several share a type: leftButton, rightButton and actionButton are
   * all MaterialButton, and firstList, secondList and thirdList are all RecyclerView. A swapped
   * pair would compile yet expose the wrong view.
   */
  protected ChartScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView titleText, Barrier contentBarrier, MaterialButton leftButton,
      MaterialButton rightButton, AppCompatImageView leftIcon, AppCompatImageView rightIcon,
      CircleIndicator2 pageIndicator, AppCompatTextView subtitleText, MaterialButton actionButton,
      RecyclerView firstList, RatingBar ratingBar, RecyclerView secondList,
      RecyclerView thirdList, CoordinatorLayout rootLayout,
      AutoScrollableRecyclerView autoScrollList, MaterialTextView headerText,
      MaterialTextView footerText, AppCompatTextView valueText, AppCompatTextView labelText,
      AppCompatTextView captionText, AppCompatTextView noteText, MaterialTextView summaryText,
      AppCompatImageView bannerIcon, MaterialToolbar screenToolbar, AppCompatImageView closeIcon) {
    // The binding component, root view and local field count (the number of observable values the
    // binding watches) go to ViewDataBinding, and Java requires this call before any field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.contentBarrier = contentBarrier;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.pageIndicator = pageIndicator;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
    this.firstList = firstList;
    this.ratingBar = ratingBar;
    this.secondList = secondList;
    this.thirdList = thirdList;
    this.rootLayout = rootLayout;
    this.autoScrollList = autoScrollList;
    this.headerText = headerText;
    this.footerText = footerText;
    this.valueText = valueText;
    this.labelText = labelText;
    this.captionText = captionText;
    this.noteText = noteText;
    this.summaryText = summaryText;
    this.bannerIcon = bannerIcon;
    this.screenToolbar = screenToolbar;
    this.closeIcon = closeIcon;
  }

  public abstract void setLoading(boolean loading);

  public abstract void setViewModel(@Nullable PaywallViewModel viewModel);

  /**
   * bindingComponent may be null. ViewDataBinding.bind resolves the binding for the layout id
   * LayoutIds.chartScreen and the result is cast here, so root must be the root view of that
   * layout.
   */
  @Deprecated
  public static ChartScreenBinding bindInternal(@NonNull View root,
      @Nullable Object bindingComponent) {
    return (ChartScreenBinding)ViewDataBinding.bind(bindingComponent, root, LayoutIds.chartScreen);
  }

  @NonNull
  public static ChartScreenBinding bind(@NonNull final View view) {
    // Uses whatever component DataBindingUtil.setDefaultComponent last installed, which is null
    // when none was set; that value is passed on to bindInternal as it is.
    return bindInternal(view, DataBindingUtil.getDefaultComponent());
  }

}
