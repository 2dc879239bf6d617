package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout activity_profile: its root and each view with an id. */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final android.view.View hotlistHot;
  @NonNull
  public final br.com.galdator.controller.databinding.ContentCardCompleteRegistrationBinding contentCardCompleteRegistration;
  @NonNull
  public final br.com.galdator.controller.databinding.MainInfoBinding mainInfo;
  @NonNull
  public final br.com.galdator.controller.databinding.ContentFastInfoBinding contentFastInfo;

  private ActivityProfileBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.view.View hotlistHot, @NonNull br.com.galdator.controller.databinding.ContentCardCompleteRegistrationBinding contentCardCompleteRegistration, @NonNull br.com.galdator.controller.databinding.MainInfoBinding mainInfo, @NonNull br.com.galdator.controller.databinding.ContentFastInfoBinding contentFastInfo) {
    this.rootView = rootView;
    this.hotlistHot = hotlistHot;
    this.contentCardCompleteRegistration = contentCardCompleteRegistration;
    this.mainInfo = mainInfo;
    this.contentFastInfo = contentFastInfo;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    View hotlistHotView = ViewBindings.findChildViewById(rootView, R.id.hotlist_hot);
    if (hotlistHotView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.hotlist_hot)));
    }
    android.view.View hotlistHot = (android.view.View) hotlistHotView;
    View contentCardCompleteRegistrationView = ViewBindings.findChildViewById(rootView, R.id.contentCardCompleteRegistration);
    if (contentCardCompleteRegistrationView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.contentCardCompleteRegistration)));
    }
    br.com.galdator.controller.databinding.ContentCardCompleteRegistrationBinding contentCardCompleteRegistration = br.com.galdator.controller.databinding.ContentCardCompleteRegistrationBinding.bind(contentCardCompleteRegistrationView);
    View mainInfoView = ViewBindings.findChildViewById(rootView, R.id.mainInfo);
    if (mainInfoView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.mainInfo)));
    }
    br.com.galdator.controller.databinding.MainInfoBinding mainInfo = br.com.galdator.controller.databinding.MainInfoBinding.bind(mainInfoView);
    View contentFastInfoView = ViewBindings.findChildViewById(rootView, R.id.contentFastInfo);
    if (contentFastInfoView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.contentFastInfo)));
    }
    br.com.galdator.controller.databinding.ContentFastInfoBinding contentFastInfo = br.com.galdator.controller.databinding.ContentFastInfoBinding.bind(contentFastInfoView);
    return new ActivityProfileBinding((android.widget.LinearLayout) rootView, hotlistHot, contentCardCompleteRegistration, mainInfo, contentFastInfo);
  }
}
