/*
 * Holds typed references to the views of the banner coupon layout for the data binding library. A
 * layout-specific subclass finds those views and passes them to the constructor. The static bind
 * methods turn an already inflated view into this binding through the library's registry for
 * R.layout.activity_banner_coupon, and the one-argument form supplies the library's default
 * binding component.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public abstract class BannerCouponBinding extends ViewDataBinding {
@NonNull
public final AppBarLayout appBar;

@NonNull
public final MaterialButton button;

@NonNull
public final MaterialButton button2;

@NonNull
public final AppCompatImageView icon;

@NonNull
public final AppCompatImageView icon2;

@NonNull
public final AppCompatImageView icon3;

@NonNull
public final MaterialTextView subTitle;

@NonNull
public final MaterialTextView subTitle2;

@NonNull
public final MaterialTextView subTitle3;

@NonNull
public final MaterialTextView title;

@NonNull
public final MaterialTextView title2;

@NonNull
public final MaterialToolbar toolBar;

/**
 * Each view argument is stored in a final field, so every field keeps the same view for the
 * binding's lifetime. The first three arguments go to ViewDataBinding, where _localFieldCount is
 * the number of observable fields the subclass tracks.
 */
protected BannerCouponBinding(@Nullable final Object _bindingComponent, @NonNull final View _root,
    final int _localFieldCount, @NonNull final AppBarLayout appBar,
    @NonNull final MaterialButton button, @NonNull final MaterialButton button2,
    @NonNull final AppCompatImageView icon, @NonNull final AppCompatImageView icon2,
    @NonNull final AppCompatImageView icon3, @NonNull final MaterialTextView subTitle,
    @NonNull final MaterialTextView subTitle2, @NonNull final MaterialTextView subTitle3,
    @NonNull final MaterialTextView title, @NonNull final MaterialTextView title2,
    @NonNull final MaterialToolbar toolBar) {
  super(_bindingComponent, _root, _localFieldCount);
  this.appBar = appBar;
  this.button = button;
  this.button2 = button2;
  this.icon = icon;
  this.icon2 = icon2;
  this.icon3 = icon3;
  this.subTitle = subTitle;
  this.subTitle2 = subTitle2;
  this.subTitle3 = subTitle3;
  this.title = title;
  this.title2 = title2;
  this.toolBar = toolBar;
}

@Deprecated
public static BannerCouponBinding bind(@NonNull final View view, @Nullable final Object component) {
  // The cast assumes the library maps this layout id to a BannerCouponBinding subclass; a binding
  // of another class would raise ClassCastException here.
  return (BannerCouponBinding) ViewDataBinding.bind(component, view, R.layout.activity_banner_coupon);
}

@NonNull
public static BannerCouponBinding bind(@NonNull final View view) {
  return bind(view, DataBindingUtil.getDefaultComponent());
}
}
