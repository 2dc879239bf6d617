package br.com.galdator.controller;

/**
 * Base of the older version's home and chart screens: the same layout, toolbar, message and
 * preference helpers as BaseAtividadeCompat, plus the panel setup step that they call on super.
 */
public class BaseAtividade extends BaseAtividadeCompat {

    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected int getLayoutResource() {
        return getLayoutResId();
    }

    public void configurarPainel() {
    }
}
