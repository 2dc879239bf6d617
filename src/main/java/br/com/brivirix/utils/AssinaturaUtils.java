package br.com.brivirix.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The older screens' subscription check. ASSINANTE is true only while the app's own subscription state (key
 * "assinante" of the "App" preferences, written by the store purchase, the sign-in and the server check of
 * VerificarAssinaturaReceiver) says so; it is false until verificarAssinante has read it.
 */
public class AssinaturaUtils {

    public static final String CONFIGURACAO = "App";

    public static boolean ASSINANTE = false;

    public static void verificarAssinante(Context context) {
        ASSINANTE = context.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE).getBoolean("assinante", false);
    }

    /**
     * Asks the server for the user's subscription; the receiver of the manifest,
     * br.com.lanvato.utils.VerificarAssinaturaReceiver, stores the answer.
     */
    public static void validarAssinatura(Context context, String idUsuario) {
        Intent intent = new Intent().setClassName(context, "br.com.lanvato.utils.VerificarAssinaturaReceiver");
        intent.putExtra("idUsuario", idUsuario);
        context.sendBroadcast(intent);
    }

    /** The daily check: today's key is stored as false, so that it is asked once a day. */
    public static void validarAssinaturaService(Context context) {
        SharedPreferences pref = context.getSharedPreferences(CONFIGURACAO, Context.MODE_PRIVATE);
        pref.edit().putBoolean(DateUtils.getStringDiaAtual(), false).apply();
        validarAssinatura(context, pref.getString("id_usuario", null));
    }
}
