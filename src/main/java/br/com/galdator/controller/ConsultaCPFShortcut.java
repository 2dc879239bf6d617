package br.com.galdator.controller;

import android.content.Intent;
import android.os.Bundle;

/**
 * Atividade que cria um atalho personalizado na home do Android.
 */

public class ConsultaCPFShortcut extends BaseAtividadeCompat {

    /**
     * Extra key under which the shortcut intent carries the screen number. The receiving activity
     * must read this same key.
     */
    static final String FRAGMENT_IDENTIFIER = "FRAGMENT_IDENTIFIER";

    /**
     * Método chamado na criação da Activity.
     * @param savedInstanceState Bundle: contendo o estado anterior da atividade
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createShorcut();
    }

    /**
     * Retorna o R.layout referente a atividade
     *
     * @return int: com o identificador referente ao arquivo XML de layout
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.bancos_shortcut;
    }

    private void createShorcut() {
        // The shortcut always launches the target activity with the value 5 under
        // FRAGMENT_IDENTIFIER, so changing that number changes which screen the shortcut opens.
        Intent shortcutIntent = new Intent(this, LanvatoFerramentas.class);
        // put any details for your fragment here which identifies your fragment specifically
        int fragmentID = 5;
        shortcutIntent.putExtra(FRAGMENT_IDENTIFIER, fragmentID);

        Intent installIntent = new Intent();
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.consultar_cpf));
        installIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_shortcut_dividir));
        // This is a broadcast to the launcher. A launcher that does not handle this action ignores
        // it, and no result comes back here.
        installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(installIntent);
        // The activity exists only to send the broadcast, so it closes right after sending it.
        finish();
    }
}
