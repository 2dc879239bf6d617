/*
 * Binds six views of an OnboardAtividade to its fields by resource id, and clears them again.
 * inject looks each id up through the finder, which fails with the given field description when a
 * view is absent, then casts it to the field's type; reset sets the same six fields back to null.
 */
package br.com.lanvato.views.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.kofigyan.stateprogressbar.StateProgressBar;

public class OnboardAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.views.activities.OnboardAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.state_progress_bar_id, "field 'mStateProgressBar'");
    target.mStateProgressBar = (StateProgressBar) view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'mImageView'");
    target.mImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textView1, "field 'mTextView'");
    target.mTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView2, "field 'mTextView2'");
    target.mTextView2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.editText1, "field 'mEditText1'");
    target.mEditText1 = (EditText) view;
    view = finder.findRequiredView(source, R.id.layoutDetails, "field 'layoutDetails'");
    target.layoutDetails = (LinearLayout) view;
  }

  /**
   * After this call those fields hold no view references until inject runs again.
   */
  public static void reset(br.com.lanvato.views.activities.OnboardAtividade target) {
    target.mStateProgressBar = null;
    target.mImageView = null;
    target.mTextView = null;
    target.mTextView2 = null;
    target.mEditText1 = null;
    target.layoutDetails = null;
  }
}
