package feedback

import java.util.Locale

/**
 * Representa a forma como o componente pode ser exibido para o usuário.
 */
enum class DisplayMode {
    DIALOG,
    BOTTOM_SHEET;

    companion object {
        /**
         * Converte um valor qualquer para o modo de exibição correspondente,
         * caindo automaticamente para [DIALOG] quando o texto não for esperado.
         */
        fun parse(value: String, locale: Locale = Locale.getDefault()): DisplayMode {
            // Any casing of a constant name matches; every other value returns DIALOG instead of
            // throwing.
            return runCatching { valueOf(value.uppercase(locale)) }
                .getOrElse { DIALOG }
        }
    }
}
