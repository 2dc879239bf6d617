package app.budget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.extensions.openPlayStore
import app.extensions.shareText
import app.premium2.SubscriptionRepository
import app.settings.AppSettings
import settings2.SaveSubscriptionProductUseCase
import app.util2.DeepLinkResolver
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.gamification.challenges.GamificationChallengesActivity
import br.com.lanvato.goals.list.GoalsListActivity
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.investimentos.view.activities.ListInvestmentActivity
import br.com.lanvato.mobillsedu.InsightActivity
import br.com.lanvato.myPerformance.MyPerformanceActivity
import br.com.lanvato.premium.trial.TrialPremiumActivity
import br.com.lanvato.profile.form.FormCompleteRegistrationActivity
import br.com.lanvato.profile.form.FormEditCompleteRegistrationActivity
import br.com.lanvato.subscription.presentation.PagarMeCheckoutActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.FormExpenseActivity
import br.com.lanvato.views.activities.InviteFriendsActivity
import br.com.lanvato.views.activities.ListaTransacaoAtividade
import br.com.lanvato.views.activities.MonthlyBudgetActivity
import br.com.lanvato.views.activities.ProgressiveWebViewActivity
import domain.repository.IntegrationManagerImp
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Roteador central de deep-links para navegação na aplicação.
 *
 * Resolve URIs no formato `lanvato://tela_alvo` ou `lanvato://loja-lanvato`
 * e dispara a [Intent] correspondente para a Activity-alvo. Para
 * destinos não reconhecidos localmente, delega ao aparelho via
 * [Intent.ACTION_VIEW].
 *
 * O acesso aos repositórios de produto e assinatura é feito por
 * injeção lazy via Koin.
 */
object DeepLinkRouter : KoinComponent {

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first access from two threads at once
     * could resolve the dependency twice. Nothing is fetched from Koin until a method actually
     * needs this repository.
     */
    private val accountServiceLazy: Lazy<SubscriptionRepository> =
        lazy(LazyThreadSafetyMode.NONE) { get() }
    /**
     * Same unsynchronized lazy resolution as above, for the product use case.
     */
    private val productServiceLazy: Lazy<SaveSubscriptionProductUseCase> =
        lazy(LazyThreadSafetyMode.NONE) { get() }


    /**
     * Resolve e executa a navegação para o destino identificado
     * pelo deep-link.
     *
     * Verifica primeiro se o target (ou o `one_link_path` do bundle)
     * aponta para a loja do Lanvato, abrindo-a em WebView, e em seguida
     * trata destinos nativos internos. Para targets desconhecidos,
     * delega a [openLink].
     *
     * @param context contexto usado para iniciar a Activity.
     * @param target identificador da tela ou URL do destino.
     * @param extras bundle opcional com parâmetros adicionais do deep-link.
     */
    fun navigate(context: Context, target: String?, extras: Bundle?) {
        // A null or blank target does nothing.
        if (target == null || target.isBlank()) return

        // This is a prefix match, so a store target with a path after "loja-lanvato" also opens
        // the web view, with the full target string.
        if (target.startsWith("loja-lanvato")) {
            ProgressiveWebViewActivity.launch(context, 0, target)
            return
        }

        // When the target is not a store link, the bundle's one_link_path can still send the user
        // to the store. A null bundle or an absent key becomes "", which never matches the prefix,
        // so the code falls through to the when.
        val oneLinkPath = extras?.getString("one_link_path").orEmpty()
        if (oneLinkPath.startsWith("loja-lanvato")) {
            ProgressiveWebViewActivity.launch(context, 0, oneLinkPath)
            return
        }

        // Matching is exact and case-sensitive. Any other string goes to openLink, which may call
        // back into navigate with a resolved tag.
        when (target) {
            "tela_store" -> context.openPlayStore()
            "loja-lanvato" -> ProgressiveWebViewActivity.launch(context, 0, target)
            "tela_premium" -> context.openSubscription(extras, premiumCheckout = false)
            "tela_premium_checkout" -> context.openSubscription(extras, premiumCheckout = true)
            "tela_pagarme" -> context.openPagarMeCheckout(extras)
            "produto_id" -> context.openSubscriptionProduct(extras)
            "tela_trial" -> context.startActivity(TrialPremiumActivity.createIntent(context, false))
            "tela_trial_checkout" -> context.startActivity(TrialPremiumActivity.createIntent(context, true))
            "tela_convidar_amigos" -> context.startActivity(Intent(context, InviteFriendsActivity::class.java))
            "tela_gamification" -> context.openGamification()
            "tela_orcamentos" -> { context.startActivity(Intent(context, MonthlyBudgetActivity::class.java)) }
            "tela_meu_desempenho" -> { context.startActivity(Intent(context, MyPerformanceActivity::class.java)) }
            "completarCadastro" -> context.openCompleteRegistration()
            "shareApp" -> context.shareText("", "")
            "tela_criar_despesa" -> { context.openNewExpense(extras) }
            "tela_movimentacoes" -> context.startActivity(Intent(context, ListaTransacaoAtividade::class.java))
            "tela_insight" -> context.startActivity(Intent(context, InsightActivity::class.java))
            "tela_contas" -> context.startActivity(Intent(context, AccountsWithBalanceActivity::class.java))
            "tela_objetivos" -> context.startActivity(Intent(context, GoalsListActivity::class.java))
            "tela_cartoes" -> context.startActivity(Intent(context, CreditCardListActivity::class.java))
            "tela_fatura" -> { context.openCardInvoice(extras) }
            "tela_graficos" -> { context.startActivity(Intent(context, ExpenseChartActivity::class.java)) }
            "tela_integration" -> { context.startIntegration(extras) }
            "tela_investimentos" -> context.startActivity(Intent(context, ListInvestmentActivity::class.java))

            else -> openLink(context, target)
        }
    }

    private fun Context.openCompleteRegistration() {
        // The flag defaults to false, so a user with no stored value gets the first-time
        // registration form.
        val registrationCompleted = getSharedPreferences("App", Context.MODE_PRIVATE)
            .getBoolean("registration_completed_pref", false)
        if (registrationCompleted) {
            startActivity(Intent(this, FormEditCompleteRegistrationActivity::class.java))
        } else {
            startActivity(Intent(this, FormCompleteRegistrationActivity::class.java))
        }
    }

    /**
     * Abre o formulário de nova despesa, populando-o com os campos
     * opcionais `EXTRA_DESCRIPTION` e `EXTRA_VALUE` recebidos no bundle,
     * se presentes.
     */
    private fun Context.openNewExpense(extras: Bundle?) {
        val intent = Intent(this, FormExpenseActivity::class.java)
        extras?.let {
            if (it.containsKey("EXTRA_DESCRIPTION")) {
                // Bundle keys from the deep link are renamed to the keys FormExpenseActivity
                // reads.
                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.descricao", it.getString("EXTRA_DESCRIPTION"))
            }
            if (it.containsKey("EXTRA_VALUE")) {
                // Bundle.getDouble returns 0.0 when the stored value is not a Double, for example
                // a String "12.5".
                intent.putExtra("br.com.lanvato.utils.LanvatoIntent.valor", it.getDouble("EXTRA_VALUE"))
            }
        }
        startActivity(intent)
    }

    /**
     * Inicia a [GamificationChallengesActivity].
     *
     * Se chamado a partir de uma [Activity], usa `startActivityForResult`
     * com o código 1331. Caso contrário, abre com `startActivity`.
     */
    private fun Context.openGamification() {
        if (this is Activity) {
            val intent = Intent(this, GamificationChallengesActivity::class.java).apply { }
            // Request code 1331 is delivered to the calling Activity's onActivityResult.
            startActivityForResult(intent, 1331, null)
        } else {
            val intent = Intent(this, GamificationChallengesActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Trata o início de fluxo de integração com bancos.
     *
     * Extrai do bundle o tipo de autenticação, modo e banco, e delega ao
     * [IntegrationManagerImp]. Retorna [Result.failure] caso ocorra qualquer
     * exceção.
     */
    private fun Context.startIntegration(extras: Bundle?): Result<Unit> {
        return runCatching {
            // Bundle.getInt returns 0 if the auth key is absent. A missing or wrongly typed mode
            // or bank means nothing starts, and no failure is reported.
            extras?.let { b ->
                val authType = b.getInt("br.com.lanvato.utils.LanvatoIntent.extra_auth")
                val mode = b.getSerializable("br.com.lanvato.utils.LanvatoIntent.extra_mode") as? IntegrationMode
                val lanvatoBank = b.getSerializable("br.com.lanvato.utils.LanvatoIntent.extra_bank") as? IntegrationBank
                if (lanvatoBank != null && mode != null) {
                    // Any exception thrown here is captured by runCatching rather than thrown to
                    // navigate.
                    IntegrationManagerImp.startIntegration(this, mode, lanvatoBank, authType)
                }
            }
            Unit
        }
    }

    /**
     * Abre a lista de despesas de um cartão específico.
     *
     * Lê o identificador do cartão do campo `EXTRA_VALUE` em
     * formato inteiro e só navega se o id for maior que zero.
     */
    private fun Context.openCardInvoice(extras: Bundle?) {
        // A missing bundle, an absent key or a non-Int value all give 0, and any id ≤ 0 opens
        // nothing.
        val id = extras?.getInt("EXTRA_VALUE") ?: 0
        if (id > 0) {
            val intent = Intent(this, ListCardExpensesActivity::class.java)
            intent.putExtra("idCartao", id)
            startActivity(intent)
        }
    }

    /**
     * Abre o checkout Pagar.me para o produto informado no bundle.
     *
     * O checkout só é iniciado se houver contexto do usuário autenticado
     * (e-mail + token v3) e se um `produto_id` válido for resolvido
     * (diretamente ou via SKU promocional).
     */
    private fun Context.openPagarMeCheckout(extras: Bundle?) {
        val email = AppSettings.userEmail
        // Each missing prerequisite (email, v3 token, produto_id) ends the call silently.
        if (email.isNullOrEmpty()) return
        val userToken = AppSettings.userTokenV3
        if (userToken.isNullOrEmpty()) return
        val codProduto = extras?.getString("produto_id")
        if (codProduto.isNullOrEmpty()) return

        // The code first looks for an exact SKU match. Otherwise produto_id is read as a discount
        // number: "30" becomes getPromoProductIdWithSuffix(30), and a non-numeric id becomes 0.
        var productId: String? = accountService.getPremiumPlanSkus().find { it == codProduto }
        if (productId == null) {
            val discountVal = codProduto.toIntOrNull() ?: 0
            productId = accountService.getPromoProductIdWithSuffix(discountVal)
        }
        if (productId.isNullOrEmpty()) return

        val intent = PagarMeCheckoutActivity.newIntent(this, productId, email)

        if (this is Activity) {
            // Request code 1199 lets the calling Activity receive the checkout result.
            startActivityForResult(intent, 1199)
        } else {
            startActivity(intent)
        }
    }

    /**
     * Abre o checkout de assinatura nativo com seleção automática
     * de produto, se houver um no bundle.
     *
     * Quando um `produto_id` é informado, procura-o entre os SKUs dos
     * planos e, se não encontrar, resolve o SKU promocional via
     * [SubscriptionRepository]. Sem produto, abre a tela de assinatura
     * padrão.
     */
    private fun Context.openSubscription(extras: Bundle?, premiumCheckout: Boolean) {
        val subscriptionId = extras?.getString("produto_id")
        // With no product given, the subscription screen opens with nothing preselected.
        if (subscriptionId.isNullOrEmpty()) {
            SubscriptionActivity.start(this, null, null, premiumCheckout)
            return
        }

        // The SKU is resolved the same way as for Pagar.me, but an unresolved product still opens
        // the screen.
        var productId: String? = accountService.getPremiumPlanSkus().find { it == subscriptionId }
        if (productId == null) {
            val discountVal = subscriptionId.toIntOrNull() ?: 0
            productId = accountService.getPromoProductIdWithSuffix(discountVal)
        }

        // An empty resolved id is passed as null, the same as no product.
        SubscriptionActivity.start(this, productId?.ifEmpty { null }, null, premiumCheckout)
    }

    /**
     * Repassa o `produto_id` ao [SaveSubscriptionProductUseCase] e abre
     * a tela de assinatura correspondente.
     */
    private fun Context.openSubscriptionProduct(extras: Bundle?) {
        val subscriptionId = extras?.getString("produto_id")

        // The raw produto_id, possibly null, is passed without any SKU resolution.
        productService.resolveOffer(subscriptionId)

        SubscriptionActivity.start(this, subscriptionId, null)
    }

    /**
     * Navega para o destino do deep-link.
     *
     * Se o link usa o esquema `lanvato://` e corresponde a um destino
     * conhecido, reencaminha para [navigate]; caso contrário, abre o
     * link via [Intent.ACTION_VIEW].
     *
     * @param link URI completa do destino.
     */
    fun openLink(context: Context, link: String) {
        val discountTag = DeepLinkResolver.findTargetByBase(DeepLinkResolver.DeepLinkTarget.values(), "lanvato://", link)
        // A discount path is routed by its paramKey, other targets by tag. The bundle built from
        // the link carries the parameters that navigate reads.
        if (discountTag != null && link.startsWith("lanvato://")) {
            navigate(
                    context,
                    if (discountTag.path.startsWith("discount"))
                        discountTag.paramKey
                    else
                        discountTag.tag,
                    discountTag.createOneLinkBundle(link)
            )
        } else {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    /**
     * The first read triggers the lazy Koin lookup.
     */
    private val accountService: SubscriptionRepository
        get() = accountServiceLazy.value

    private val productService: SaveSubscriptionProductUseCase
        get() = productServiceLazy.value
}
