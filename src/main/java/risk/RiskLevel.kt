package risk

import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import br.com.galdator.controller.R

/**
 * An investment's risk grade, 1 (lowest) to 5; an investment stores the index, and 0 stands for
 * no grade. Each grade has its card in the form's risk sheet (viewId) and its place on the detail
 * screen's risk bar (indicatorContainerId).
 */
enum class RiskLevel(
    val index: Int,
    @StringRes val label: Int,
    @StringRes val description: Int,
    @ColorRes val colorRes: Int,
    @IdRes val viewId: Int,
    @IdRes val indicatorContainerId: Int,
) {
    VERY_LOW(1, R.string.risco_muito_baixo, R.string.risco_muito_baixo_descricao, R.color.verde700, R.id.risk1, R.id.riskIndicator1),
    LOW(2, R.string.risco_baixo, R.string.risco_baixo_descricao, R.color.verde500, R.id.risk2, R.id.riskIndicator2),
    MEDIUM(3, R.string.risco_medio, R.string.risco_medio_descricao, R.color.amarelo500, R.id.risk3, R.id.riskIndicator3),
    HIGH(4, R.string.risco_alto, R.string.risco_alto_descricao, R.color.laranja700, R.id.risk4, R.id.riskIndicator4),
    VERY_HIGH(5, R.string.risco_muito_alto, R.string.risco_muito_alto_descricao, R.color.vermelho700, R.id.risk5, R.id.riskIndicator5);

    /** The grade's name, as the detail screen's dialog titles it. */
    val title: Int get() = label

    companion object {
        /** The grade of an index; an index out of range takes the nearest grade. */
        @JvmStatic
        fun fromIndex(index: Int): RiskLevel = values()[index.coerceIn(1, values().size) - 1]

        /** The grade of a stored investment's risk. */
        @JvmStatic
        fun fromRisk(risk: Int): RiskLevel = fromIndex(risk)
    }
}
