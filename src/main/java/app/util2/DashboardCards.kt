package app.util2

import android.content.Context
import br.com.galdator.controller.R
import org.json.JSONArray
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import android.content.SharedPreferences

/**
 * The dashboard's cards by id: each card's on/off preference key (the keys AppSettings.loadSettings
 * reads), its title, whether it is on before the user has chosen, and the order the user saved
 * under "jsonCards" in the dashboard settings.
 */
object DashboardCards {

    private class Card(val id: Int, val key: String, val titleRes: Int, val required: Boolean)

    private val cards = listOf(
        Card(0, "card_visao_geral", R.string.card_visao_geral, true),
        Card(1, "card_pendencias", R.string.card_pendencias, true),
        Card(2, "card_grafico_pie", R.string.card_grafico_pie, true),
        Card(3, "card_orcamento", R.string.card_orcamento, true),
        Card(4, "card_lista_cartao", R.string.card_lista_cartao, true),
        Card(5, "card_frase_do_dia", R.string.card_frase_do_dia, false),
        Card(6, "card_grafico_barra", R.string.card_grafico_barra, false),
        Card(7, "card_grafico_linha", R.string.card_grafico_linha, false),
        Card(8, "card_favoritas", R.string.card_favoritas, false),
        Card(9, "card_contas", R.string.card_contas, false),
        Card(10, "card_indicadores", R.string.card_indicadores, false),
        Card(11, "card_cambio", R.string.card_cambio, false),
        Card(12, "card_pontos", R.string.card_pontos, false),
        Card(13, "card_objetivos", R.string.card_objetivos, false),
        Card(14, "card_stories", R.string.card_stories, true),
        Card(15, "card_economia_mensal", R.string.card_economia_mensal, false),
        Card(16, "card_investimentos", R.string.card_investimentos, false),
        Card(17, "card_artigos", R.string.card_artigos, false)
    )

    private fun find(cardId: Int): Card? = cards.firstOrNull { it.id == cardId }

    /** The preference key that holds whether the card is on. */
    @JvmStatic
    fun getCardKey(cardId: Int): String = find(cardId)?.key ?: "card_$cardId"

    /** The event logged when the card is switched, e.g. "CARD_ORCAMENTO_ON". */
    @JvmStatic
    fun getCardPreferenceKey(cardId: Int, isChecked: Boolean): String =
        getCardKey(cardId).uppercase() + if (isChecked) "_ON" else "_OFF"

    /** Whether the card is on when its key was never written. */
    @JvmStatic
    fun isCardRequired(cardId: Int): Boolean = find(cardId)?.required ?: false

    @JvmStatic
    fun getCardTitle(cardId: Int, context: Context): String =
        find(cardId)?.let { context.getString(it.titleRes) } ?: ""

    /**
     * The card ids in the order saved under "jsonCards" ([{"id":3,"nome":"..."}, ...]); ids the
     * saved order lacks follow in their own order.
     */
    @JvmStatic
    fun loadCardIds(context: Context): List<Int> {
        val prefs: SharedPreferences = KoinJavaComponent.get(SharedPreferences::class.java, named("Global"))
        val ids = mutableListOf<Int>()
        try {
            val saved = JSONArray(prefs.getString("jsonCards", null) ?: "[]")
            for (i in 0 until saved.length()) {
                val id = saved.getJSONObject(i).getInt("id")
                if (find(id) != null && id !in ids) ids.add(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        cards.filter { it.id !in ids }.forEach { ids.add(it.id) }
        return ids
    }
}
