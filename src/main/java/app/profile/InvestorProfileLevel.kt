package app.profile

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import br.com.galdator.controller.R

/**
 * The investor profiles that the quiz gives. A user's profile is stored as its number; the quiz
 * score is the sum of the answers' weights (assets/perfil_investidor.json: five questions
 * weighted 1 to 4, so 5 to 20).
 */
enum class InvestorProfileLevel(
    val profile: Int,
    @DrawableRes val iconRes: Int,
    @StringRes val nameRes: Int,
    @StringRes val descriptionRes: Int,
) {
    CONSERVADOR(1, R.drawable.dialog_investment, R.string.perfil_conservador, R.string.perfil_conservador_descricao),
    MODERADO(2, R.drawable.dialog_investment, R.string.perfil_moderado, R.string.perfil_moderado_descricao),
    ARROJADO(3, R.drawable.dialog_investment, R.string.perfil_arrojado, R.string.perfil_arrojado_descricao);

    companion object {
        /** The profile of a quiz score, or null when no answer counted. */
        @JvmStatic
        fun fromScore(score: Int): InvestorProfileLevel? = when {
            score <= 0 -> null
            score <= 9 -> CONSERVADOR
            score <= 14 -> MODERADO
            else -> ARROJADO
        }

        /** The level of a stored profile number; an unknown number takes the nearest profile. */
        @JvmStatic
        fun forProfile(profile: Int): InvestorProfileLevel = values()[profile.coerceIn(1, values().size) - 1]
    }
}
