/*
 * Assigns the twelve views of a QuestionFragment layout to its fields: the question and step
 * texts, the answer RadioGroup and its four buttons, the next button, the bottom bar, the toolbar,
 * the app bar and the collapsing toolbar. No listeners are attached here; QuestionFragment wires
 * them itself.
 */
package br.com.lanvato.investimentos.view.fragments;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class QuestionFragment$$ViewInjector {
  /**
   * findRequiredView throws if any of these ids is missing from the inflated layout, and the
   * description string names the field in that error.
   */
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.investimentos.view.fragments.QuestionFragment target, Object source) {
    target.mQuestionText = (TextView) finder.findRequiredView(source, R.id.question, "field 'mQuestionText'");
    target.mQuizStep = (TextView) finder.findRequiredView(source, R.id.num_quiz_step, "field 'mQuizStep'");
    target.mAnsers = (RadioGroup) finder.findRequiredView(source, R.id.answers, "field 'mAnsers'");
    target.mAnserA = (RadioButton) finder.findRequiredView(source, R.id.answer_a, "field 'mAnserA'");
    target.mAnserB = (RadioButton) finder.findRequiredView(source, R.id.answer_b, "field 'mAnserB'");
    target.mAnserC = (RadioButton) finder.findRequiredView(source, R.id.answer_c, "field 'mAnserC'");
    target.mAnserD = (RadioButton) finder.findRequiredView(source, R.id.answer_d, "field 'mAnserD'");
    target.mNext = (Button) finder.findRequiredView(source, R.id.next, "field 'mNext'");
    target.mBottonLayout = (RelativeLayout) finder.findRequiredView(source, R.id.botton, "field 'mBottonLayout'");
    target.mToobar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToobar'");
    target.mAppBar = (AppBarLayout) finder.findRequiredView(source, R.id.appbar, "field 'mAppBar'");
    target.mCollapsing = (CollapsingToolbarLayout) finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsing'");
  }

  /**
   * Clears every field set by inject, so the fragment holds no view references after its views are
   * released.
   */
  public static void reset(br.com.lanvato.investimentos.view.fragments.QuestionFragment target) {
    target.mQuestionText = null;
    target.mQuizStep = null;
    target.mAnsers = null;
    target.mAnserA = null;
    target.mAnserB = null;
    target.mAnserC = null;
    target.mAnserD = null;
    target.mNext = null;
    target.mBottonLayout = null;
    target.mToobar = null;
    target.mAppBar = null;
    target.mCollapsing = null;
  }
}
