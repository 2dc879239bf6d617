/*
 * Activity that returns layout resource 0 and defines nothing else.
 */
package br.com.galdator.controller;

public class LoginsAtividade extends BaseAtividadeCompat{

    @Override
    protected int getLayoutResource() {
        return 0;
    }
}
