/*
 * Activity that returns 0 as its layout resource and inherits everything else from
 * BaseAtividadeCompat.
 */
package br.com.galdator.controller;

public class ConnectAtividade extends BaseAtividadeCompat {

	@Override
	protected int getLayoutResource() {
		return 0;
	}
}
