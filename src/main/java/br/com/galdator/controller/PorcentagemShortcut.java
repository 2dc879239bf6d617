/*
 * Short-lived activity that, as soon as it is created, broadcasts a request to install a
 * home-screen shortcut and then finishes. The shortcut opens LanvatoFerramentas with an integer
 * under FRAGMENT_IDENTIFIER and is labelled with the porcentagem string and its own icon.
 */
package br.com.galdator.controller;

import android.content.Intent;
import android.os.Bundle;

public class PorcentagemShortcut extends BaseAtividadeCompat {

	static final String FRAGMENT_IDENTIFIER = "FRAGMENT_IDENTIFIER";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createShorcut();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.porcentagem_shortcut;
	}

	private void createShorcut(){

		//Creating Shortcuts and Adding to the home screen
		final Intent shortcutIntent = new Intent(this, LanvatoFerramentas.class);

		int fragmentID = 3;

		shortcutIntent.putExtra(FRAGMENT_IDENTIFIER, fragmentID);

		final Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.porcentagem));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_porcentagem));

		// Launchers that handle this action add the shortcut described by the target intent, name
		// and icon set above.
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(intent);

		// Closes right after sending, so this activity never stays on screen.
		finish();
	}
}
