package app.util2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Reads the app's own links (lanvato://<path>?<parameters>): which screen a path names, and the
 * extras that DeepLinkRouter.navigate reads for it.
 */
object DeepLinkResolver {

    /**
     * A link path and the DeepLinkRouter target it opens. A discount path opens the target named
     * by its paramKey, the subscription product.
     */
    enum class DeepLinkTarget(val path: String, val tag: String, val paramKey: String = tag) {
        STORE("store", "tela_store"),
        PREMIUM("premium", "tela_premium"),
        PREMIUM_CHECKOUT("premium_checkout", "tela_premium_checkout"),
        PAGARME("pagarme", "tela_pagarme"),
        TRIAL("trial", "tela_trial"),
        TRIAL_CHECKOUT("trial_checkout", "tela_trial_checkout"),
        DISCOUNT("discount", "tela_premium_checkout", "produto_id"),
        INVITE_FRIENDS("convidar_amigos", "tela_convidar_amigos"),
        GAMIFICATION("gamification", "tela_gamification"),
        BUDGETS("orcamentos", "tela_orcamentos"),
        MY_PERFORMANCE("meu_desempenho", "tela_meu_desempenho"),
        COMPLETE_REGISTRATION("completarCadastro", "completarCadastro"),
        SHARE_APP("shareApp", "shareApp"),
        NEW_EXPENSE("criar_despesa", "tela_criar_despesa"),
        TRANSACTIONS("movimentacoes", "tela_movimentacoes"),
        INSIGHT("insight", "tela_insight"),
        ACCOUNTS("contas", "tela_contas"),
        GOALS("objetivos", "tela_objetivos"),
        CARDS("cartoes", "tela_cartoes"),
        INVOICE("fatura", "tela_fatura"),
        CHARTS("graficos", "tela_graficos"),
        INTEGRATION("integration", "tela_integration"),
        INVESTMENTS("investimentos", "tela_investimentos");

        /** The link's query parameters, and its path under one_link_path. */
        fun createOneLinkBundle(link: String): Bundle {
            val uri = Uri.parse(link)
            val bundle = Bundle()
            if (!uri.isOpaque) {
                for (name in uri.queryParameterNames) {
                    bundle.putString(name, uri.getQueryParameter(name))
                }
            }
            bundle.putString("one_link_path", path)
            return bundle
        }
    }

    /** The target whose path follows base in link, or null when none does. */
    fun findTargetByBase(targets: Array<DeepLinkTarget>, base: String, link: String): DeepLinkTarget? {
        if (!link.startsWith(base)) return null
        val path = link.removePrefix(base).substringBefore('?').trimEnd('/')
        return targets.firstOrNull { it.path == path }
    }

    /** The target whose path is the path of link (a dynamic link's https address), or null when none is. */
    fun findTargetByPath(targets: Array<DeepLinkTarget>, link: String): DeepLinkTarget? {
        val path = Uri.parse(link).path?.trim('/') ?: return null
        return targets.firstOrNull { it.path == path }
    }

    /** The app link that started the screen (a lanvato:// address), or null for any other start. */
    fun getTargetUri(context: Context, intent: Intent): Uri? {
        val data = intent.data ?: return null
        return if (data.scheme == "lanvato") data else null
    }
}
