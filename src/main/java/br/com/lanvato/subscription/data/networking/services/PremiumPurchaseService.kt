package br.com.lanvato.subscription.data.networking.services

import android.app.Activity
import android.app.Application
import br.com.lanvato.subscription.presentation.PagarMeCheckoutActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger
import app.billing.SubscriptionGateway
import app.premium2.PagarmeConfig
import app.premium2.SubscriptionRepository
import app.binding.adapters.getFirstSku
import app.settings.AppSettings
import java.lang.ref.WeakReference

class PremiumPurchaseService(
    app: Application,
    private val subscriptionRepository: SubscriptionRepository,
    private val pagarMeManager: PagarmeConfig,
    private val crashlytics: FirebaseCrashlytics
) : BillingClientStateListener, PurchasesUpdatedListener {

    interface PurchaseListener {
        fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>)
        fun onPurchaseFound(purchase: Purchase, isRestore: Boolean)
        fun onUnknownGateway(gateway: Int)
        fun onProductNotFound()
        fun onPurchaseError(errorCode: Int)
        fun onUserCancelled()
        fun onPurchaseAcknowledged(purchase: Purchase, isRestore: Boolean)
        /** The store holds the payment as pending; the purchase comes again once it is paid. */
        fun onPurchasePending() {}
        /** The store refused the billing connection with this response code. */
        fun onBillingUnavailable(code: Int) {}
        /** The connection to the store dropped and its one automatic retry is spent. */
        fun onServiceDisconnected() {}
    }

    abstract class ListenerAdapter : PurchaseListener {
        override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>) {}
        override fun onPurchaseFound(purchase: Purchase, isRestore: Boolean) {}
        override fun onUnknownGateway(gateway: Int) {}
        override fun onProductNotFound() {}
        override fun onPurchaseError(errorCode: Int) {}
        override fun onUserCancelled() {}
        override fun onPurchaseAcknowledged(purchase: Purchase, isRestore: Boolean) {}
    }

    /**
     * A weak reference keeps this service from holding the listener alive. Callbacks are silently
     * skipped once it is collected or cleared.
     */
    private var purchaseListener = WeakReference<PurchaseListener>(null)

    /**
     * This service is the client's purchases listener, so every billing flow result arrives in
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(app.applicationContext)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    private val skuDetailsList = mutableListOf<SkuDetails>()

    companion object

    private var shouldRetryConnection = true

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) { // O Gateway está disponível.
            // SKU details are cached before purchases and history are processed because
            // findSkuDetails reads this cache. History handled before the cache is filled would
            // match nothing.
            fetchSkuDetails { skuDetailsList ->
                // Armazena os detalhes dos SKUs em cache.
                this.skuDetailsList.clear()
                this.skuDetailsList.addAll(skuDetailsList)

                // Informa o listener sobre os SKUs carregados.
                purchaseListener.get()?.onSkuDetailsLoaded(this.skuDetailsList)

                // Processa todos os produtos vendidos ainda não confimados.
                fetchAllPurchasesAndProcess()

                // Busca subscrição testada.
                querySubscriptionHistory()
            }
        } else {
            purchaseListener.get()?.onBillingUnavailable(billingResult.responseCode)
        }
    }

    override fun onBillingServiceDisconnected() {
        // Tentando conectar à Play Store.
        if (shouldRetryConnection) {
            // The flag is cleared before reconnecting, so only the first failure starts an
            // automatic retry. Nothing in this class sets it back to true.
            shouldRetryConnection = false

            reconnect()
        } else {
            purchaseListener.get()?.onServiceDisconnected()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> purchases?.let { list ->
                list.forEach { purchase ->
                    processPurchase(purchase, isRestore = false)
                }
            } ?: Unit
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // Usuário cancelou a compra.
                purchaseListener.get()?.onUserCancelled()
            }
            else -> {
                // O resultado da operação com a Google Play falhou.
                purchaseListener.get()?.onPurchaseError(billingResult.responseCode)
            }
        }
    }

    /**
     * Processa uma compra.
     * @param purchase - Compra para processar.
     * @param isRestore - Se está processando um restore.
     * */
    private fun processPurchase(purchase: Purchase, isRestore: Boolean) {
        val sku = purchase.getFirstSku()

        // A purchase without a SKU is dropped without telling the listener.
        if (sku.isEmpty()) {
            return
        }

        if (purchase.purchaseToken.isEmpty()) {
            // Sem token não é possivel dar ack
            return
        }

        if (purchase.isAcknowledged()) {
            return
        }


        // When acknowledgement is enabled, the listener hears only onPurchaseAcknowledged, and
        // only after the acknowledge call succeeds. Otherwise it hears onPurchaseFound. A pending
        // purchase is reported with onPurchasePending; any other state produces no callback.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && subscriptionRepository.isPremiumPlanAcknowledge()) {
            // Compra concluída que deve ser confirmada.
            acknowledgePurchase(purchase, isRestore)
        } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Informa o listener que uma compra foi encontrada.
            purchaseListener.get()?.onPurchaseFound(purchase, isRestore)
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            purchaseListener.get()?.onPurchasePending()
        }
    }

    /**
     * Confirma a compra.
     *
     * @param purchase - Compra a ser confirmada.
     * @param isRestore - Se está processando um restore.
     * */
    private fun acknowledgePurchase(purchase: Purchase, isRestore: Boolean) {
        val acknowledgePayload = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        billingClient.acknowledgePurchase(acknowledgePayload) { result ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                //Compra reconhecida, informa o listener.
                purchaseListener.get()?.onPurchaseAcknowledged(purchase, isRestore)
            } else {
                //Falha ao reconhecer a compra, crashlytics
                crashlytics.recordException(AcknowledgePurchaseException(result))
            }
        }
    }

    /**
     * Busca o histórico de assinaturas e o trata.
     * */
    private fun querySubscriptionHistory() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS) { _, historyItems ->
            handleHistory(historyItems)
        }
    }

    /**
     * Trata o histórico de compras.
     * */
    private fun handleHistory(historyItems: List<PurchaseHistoryRecord>?) {

        // A null history returns without writing any trial state. An empty list still reaches the
        // branch below and, when trials are not per product, stores false.
        if (historyItems == null) return

        // Trial state is stored per SKU here. History records whose SKU is not in the cache are
        // ignored.
        if (subscriptionRepository.isTrialForAllProducts()) {
            historyItems.forEach { purchaseHistory ->
                findSkuDetails(purchaseHistory)?.let { skuDetails ->
                    subscriptionRepository.setTrialTested(skuDetails.sku, skuDetails.freeTrialPeriod.isNotEmpty())
                }
            }
        } else {
            // Verifica se algum item do histórico tem teste grátis.
            var isTesting = false

            historyItems.forEach { purchaseHistory ->
                findSkuDetails(purchaseHistory)?.let { skuDetails ->
                    if (skuDetails.freeTrialPeriod.isNotEmpty()) {
                        isTesting = true
                    }
                }

            }

            // One flag covers all products. It is true if any matched history record's SKU has a
            // free trial period.
            subscriptionRepository.setTrialTested(null, isTesting)
        }
    }

    /**
     * Encontra os detalhes do SKU com base no sku do histórico de compras.
     * */
    private fun findSkuDetails(purchaseHistory: PurchaseHistoryRecord): SkuDetails? {
        // Only the first SKU of each history record is compared.
        return skuDetailsList.firstOrNull { skuDetails -> skuDetails.sku == purchaseHistory.getFirstSku() }
    }

    /**
     * Busca os detalhes dos SKUs.
     * */
    private fun fetchSkuDetails(onResult: (List<SkuDetails>) -> Unit) {
        // The queries run in sequence, and the result lists in-app details before subscription
        // details. For example, 2 in-app and 3 subscription details give 5 entries.
        querySkuDetails(BillingClient.SkuType.INAPP) { inappSkuDetailsList ->
            querySkuDetails(BillingClient.SkuType.SUBS) { subsSkuDetailsList ->
                onResult(inappSkuDetailsList + subsSkuDetailsList)
            }
        }
    }

    /**
     * Busca os detalhes dos SKUs.
     * @param skuType - Tipo de SKU. (INAPP, SUBS)
     * @param onResult - Função de retorno.
     * */
    private fun querySkuDetails(skuType: String, onResult: ((List<SkuDetails>) -> Unit)) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(subscriptionRepository.getPremiumPlanSkus())
            .setType(skuType)
            .build()

        billingClient.querySkuDetailsAsync(params) { _, skuDetailsList ->
            onResult(skuDetailsList ?: kotlin.collections.emptyList())
        }
    }

    /**
     * Conecta o billingClient caso ainda não esteja pronto.
     * */
    fun reconnect() {
        // The connection is started only when the client is not ready, so a ready client is not
        // connected twice.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    /**
     * Remove a referência ao listener e disconecta o billingClient.
     * */
    fun destroy() {
        purchaseListener.clear()
        // endConnection is called only when the client is ready.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Busca todas a compras do usuário e processa cada uma delas.
     * */
    fun fetchAllPurchasesAndProcess() {
        Logger.logInfo("call fetchAllPurchasesAndProcess")

        val purchaseList = arrayListOf<Purchase>()
        // The subscription query starts inside the in-app callback. This way the combined list is
        // processed once, after both results are in. Every purchase found here is treated as a
        // restore.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { responseCode, list ->
            purchaseList.addAll(list)

            // fetch subscriptions
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS) { responseCode, subsList ->
                purchaseList.addAll(subsList)

                // process purchase list
                purchaseList.forEach { processPurchase(it, isRestore = true) }

            }
        }
    }

    /**
     * Define o listener.
     */
    fun setListener(listener: PurchaseListener?) {
        purchaseListener = WeakReference(listener)
    }

    /**
     * Inicia o fluxo de compra.
     */
    fun startPurchase(activity: Activity, product: String, gateway: Int, plansQuantity: Int = 0) {
        // plansQuantity is used only by the PagarMe branch.
        when (gateway) {
            // O gateway é a google play.
            SubscriptionGateway.ANDROID.gateway -> {
                // The lookup uses only the cache. Until onResult has filled it, every product
                // reports onProductNotFound.
                val skuDetails = skuDetailsList.find { it.sku == product }

                if (skuDetails != null) {
                    launchBillingFlow(activity, skuDetails)
                } else {
                    purchaseListener.get()?.onProductNotFound()
                }
            }

            // O gateway é o PagarMe.
            SubscriptionGateway.PAGARME.gateway -> {
                val plan = pagarMeManager.plans.find { it.productId == product }

                if (plan != null) {
                    // Finding the plan does not guarantee checkout starts. startCheckout can still
                    // return without any callback.
                    startCheckout(activity, product, plansQuantity)
                } else {
                    purchaseListener.get()?.onProductNotFound()
                }
            }

            else -> {
                purchaseListener.get()?.onUnknownGateway(gateway)
            }
        }
    }

    /**
     * Inicia o fluxo de compra com o Checkout do PagarMe.
     * */
    private fun startCheckout(activity: Activity, sku: String, plansQuantity: Int) {
        val email = AppSettings.userEmail
        // A missing email or token ends the flow with no listener callback.
        if (email.isNullOrEmpty()) {
            // Usuário sem email.
            return
        }

        if (AppSettings.userTokenV3.isNullOrEmpty()) {
            // Usuário sem token.
            return
        }

        activity.startActivityForResult(
            PagarMeCheckoutActivity.newIntent(activity, sku, email, plansQuantity),
            19991
        )
    }

    /**
     * Inicia o fluxo de compra.
     */
    private fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails) {
        val flowParms = BillingFlowParams.newBuilder().apply {
            // Associa o userId a compra.
            if (AppSettings.userId.isNotEmpty()) {
                setObfuscatedAccountId(AppSettings.userId)
            }

            setSkuDetails(skuDetails)
        }.build()

        billingClient.launchBillingFlow(activity, flowParms)
    }

    /**
     * The message combines a fixed text with the billing debug message so it shows up in
     * Crashlytics.
     */
    class AcknowledgePurchaseException(result: BillingResult) : Exception("Produto não consumido. ${result.debugMessage}")
}
