package feedback

import java.util.Locale

/**
 * Os tipos de avaliação disponíveis (sim/não, like, smile, feedback, recomendação).
 */
enum class Rating {
    YES_OR_NOT,
    LIKE,
    SMILE,
    FEEDBACK,
    RECOMMEND;

    companion object {
        /**
         * Converte um valor recebido como string para o enum [Rating].
         * Retorna [YES_OR_NOT] quando o valor não é reconhecido.
         */
        fun parse(value: String, locale: Locale = Locale.getDefault()): Rating {
            // Uppercasing uses Locale.ROOT, so a locale like Turkish cannot turn a valid name into
            // one that falls back to YES_OR_NOT.
            return runCatching { valueOf(value.uppercase(Locale.ROOT)) }
                .getOrElse { YES_OR_NOT }
        }
    }
}
