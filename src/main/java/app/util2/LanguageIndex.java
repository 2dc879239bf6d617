/*
 * Maps the language of the current app locale to an index: Portuguese 0, Spanish 2, any other 1.
 */
package app.util2;

import app.settings.AppSettings;

public class LanguageIndex {


    public static int getLanguageIndex() {
        String idiomaAplicativo = AppSettings.currentLocale().getLanguage();
        if (idiomaAplicativo.equals("pt")) {
            return 0;
        } else if (idiomaAplicativo.equals("es")) {
            return 2;
        }
        return 1;
    }

}
