package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;

/** View binding for layout faq_item: its root and each view with an id. */
public final class FaqItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;
  @NonNull
  public final com.google.android.material.textview.MaterialTextView tvQuestion;
  @NonNull
  public final android.view.View header;
  @NonNull
  public final android.webkit.WebView tvAnswer;
  @NonNull
  public final com.google.android.material.card.MaterialCardView card;
  @NonNull
  public final com.google.android.material.button.MaterialButton btnActionReadMore;
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView icon;

  private FaqItemBinding(@NonNull android.widget.LinearLayout rootView, @NonNull com.google.android.material.textview.MaterialTextView tvQuestion, @NonNull android.view.View header, @NonNull android.webkit.WebView tvAnswer, @NonNull com.google.android.material.card.MaterialCardView card, @NonNull com.google.android.material.button.MaterialButton btnActionReadMore, @NonNull androidx.appcompat.widget.AppCompatImageView icon) {
    this.rootView = rootView;
    this.tvQuestion = tvQuestion;
    this.header = header;
    this.tvAnswer = tvAnswer;
    this.card = card;
    this.btnActionReadMore = btnActionReadMore;
    this.icon = icon;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FaqItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FaqItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.faq_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FaqItemBinding bind(@NonNull View rootView) {
    View tvQuestionView = ViewBindings.findChildViewById(rootView, R.id.tvQuestion);
    if (tvQuestionView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvQuestion)));
    }
    com.google.android.material.textview.MaterialTextView tvQuestion = (com.google.android.material.textview.MaterialTextView) tvQuestionView;
    View headerView = ViewBindings.findChildViewById(rootView, R.id.header);
    if (headerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.header)));
    }
    android.view.View header = (android.view.View) headerView;
    View tvAnswerView = ViewBindings.findChildViewById(rootView, R.id.tvAnswer);
    if (tvAnswerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tvAnswer)));
    }
    android.webkit.WebView tvAnswer = (android.webkit.WebView) tvAnswerView;
    View cardView = ViewBindings.findChildViewById(rootView, R.id.card);
    if (cardView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.card)));
    }
    com.google.android.material.card.MaterialCardView card = (com.google.android.material.card.MaterialCardView) cardView;
    View btnActionReadMoreView = ViewBindings.findChildViewById(rootView, R.id.btnActionReadMore);
    if (btnActionReadMoreView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.btnActionReadMore)));
    }
    com.google.android.material.button.MaterialButton btnActionReadMore = (com.google.android.material.button.MaterialButton) btnActionReadMoreView;
    View iconView = ViewBindings.findChildViewById(rootView, R.id.icon);
    if (iconView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.icon)));
    }
    androidx.appcompat.widget.AppCompatImageView icon = (androidx.appcompat.widget.AppCompatImageView) iconView;
    return new FaqItemBinding((android.widget.LinearLayout) rootView, tvQuestion, header, tvAnswer, card, btnActionReadMore, icon);
  }
}
