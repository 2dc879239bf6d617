/*
 * Attaches click listeners to the start and reply-later views of a StartQuizFragment. Since no
 * fields are assigned, reset has nothing to clear.
 */
package br.com.lanvato.investimentos.view.fragments;

import butterknife.ButterKnife;

import br.com.galdator.controller.R;

public class StartQuizFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.lanvato.investimentos.view.fragments.StartQuizFragment target, Object source) {
    finder.findRequiredView(source, R.id.start, "method 'next'").setOnClickListener(new StartClickListener(target));
    finder.findRequiredView(source, br.com.galdator.controller.R.id.reply_later, "method 'previous'")
      .setOnClickListener(new ReplyLaterClickListener(target));
  }

  public static void reset(br.com.lanvato.investimentos.view.fragments.StartQuizFragment target) {
  }
}
