package br.com.brivirix.utils;

import java.util.Locale;

public class IdiomaUtils {

    public static final int PORTUGUES = 0;
    public static final int INGLES = 1;
    public static final int ESPANHOL = 2;

    /**
     * Retorna o código do idioma do celular do usuário
     * <p>
     * 0 = PT
     * 1 = EN (default)
     * 2 = ES
     *
     * @return int
     */
    public static int getIdioma() {

        if (Locale.getDefault().getLanguage().equals("pt"))
            return PORTUGUES;

        else if (Locale.getDefault().getLanguage().equals("es"))
            return ESPANHOL;

        else
            return INGLES;
    }

}
