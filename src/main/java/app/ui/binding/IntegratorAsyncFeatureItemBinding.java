/*
 * Declares the data-binding type for the async-feature list item, holding its animation, title and
 * description views. The inflate and bind factories resolve to the
 * recycler_item_integrator_async_feature layout through ViewDataBinding. They use
 * DataBindingUtil's default component unless the deprecated overloads supply one, and the binding
 * returned is cast to this abstract type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;

public abstract class IntegratorAsyncFeatureItemBinding extends ViewDataBinding {
	@NonNull
	public final LottieAnimationView animationView;

	@NonNull
	public final MaterialTextView titleView;

	@NonNull
	public final MaterialTextView descriptionView;

	protected IntegratorAsyncFeatureItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
			LottieAnimationView animationView, MaterialTextView titleView,
			MaterialTextView descriptionView) {
		// The component, root and local field count pass to ViewDataBinding unchanged; the three
		// views are stored only here.
		super(_bindingComponent, _root, _localFieldCount);
		this.animationView = animationView;
		this.titleView = titleView;
		this.descriptionView = descriptionView;
	}

	@NonNull
	public static IntegratorAsyncFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot) {
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@NonNull
	@Deprecated
	public static IntegratorAsyncFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		return ViewDataBinding.inflateInternal(inflater, R.layout.recycler_item_integrator_async_feature, root, attachToRoot, component);
	}

	@NonNull
	public static IntegratorAsyncFeatureItemBinding bind(@NonNull View view) {
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	@NonNull
	public static IntegratorAsyncFeatureItemBinding bind(@NonNull View view,
			@Nullable Object component) {
		// ViewDataBinding.bind returns the binding registered for this layout; the cast throws
		// ClassCastException if that binding is not of this type.
		return (IntegratorAsyncFeatureItemBinding)ViewDataBinding.bind(component, view, R.layout.recycler_item_integrator_async_feature);
	}
}
