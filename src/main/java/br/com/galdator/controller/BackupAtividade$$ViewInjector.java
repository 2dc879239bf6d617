/*
 * Binds the layoutNavegacao and layoutBackup views of BackupAtividade by id, requiring both to
 * exist, and reset sets both fields back to null.
 */
package br.com.galdator.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

public class BackupAtividade$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BackupAtividade target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutNavegacao, "field 'layoutNavegacao'");
    target.layoutNavegacao = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.layoutBackup, "field 'layoutBackup'");
    target.layoutBackup = (RelativeLayout) view;
  }

  public static void reset(BackupAtividade target) {
    target.layoutNavegacao = null;
    target.layoutBackup = null;
  }
}
