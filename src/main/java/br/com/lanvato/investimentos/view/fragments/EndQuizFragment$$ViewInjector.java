/*
 * Looks up the views of an EndQuizFragment layout and assigns them to its four view fields, then
 * attaches a FinishClickListener to the finish control; reset later clears those same fields.
 */
package br.com.lanvato.investimentos.view.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

public class EndQuizFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.investimentos.view.fragments.EndQuizFragment target, Object source) {
    target.mName = (TextView) finder.findRequiredView(source, R.id.profile_name, "field 'mName'");
    target.mDescriptions = (TextView) finder.findRequiredView(source, R.id.profile_description, "field 'mDescriptions'");
    target.mToobar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToobar'");
    target.mImage = (ImageView) finder.findRequiredView(source, br.com.galdator.controller.R.id.image, "field 'mImage'");
    // The finish view is not kept in a field; it is only used to attach the listener, which
    // receives the fragment itself.
    finder.findRequiredView(source, R.id.finish, "method 'next'").setOnClickListener(new FinishClickListener(target));
  }

  public static void reset(br.com.lanvato.investimentos.view.fragments.EndQuizFragment target) {
    target.mName = null;
    target.mDescriptions = null;
    target.mToobar = null;
    target.mImage = null;
  }
}
