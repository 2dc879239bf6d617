package app.integration

import android.content.Context
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.database2.TagDatabase
import app.database2.TransferenciaDao
import app.model.Tag
import app.model.Wallet
import app.promo.FeatureFlags
import app.ui3.month
import app.ui3.year
import app.util2.FilterLabels
import app.util2.PreferencesHelper
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Calendar

object IntegrationConfig : CoroutineDispatchers, DateFormatter {

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Being inline and reified, the anonymous TypeToken captures the full generic type (for
     * example List<String>), which Gson needs to build the right element type; a plain Class token
     * would lose the type argument.
     */
    private inline fun <reified T> String.fromJsonString(): T? =
        Gson().fromJson<T>(this, object : TypeToken<T>() {}.type)

    private val betaAccountBanks: List<String>
        get() {
            // Expected to hold a JSON array of bank titles, matched later by
            // IntegrationBank.findByTitle.
            val json = remoteConfig.getString("integration_beta_accounts")
            // Malformed JSON makes Gson throw, and runCatching turns that into an empty list; a
            // null parse result also becomes empty, so callers never see null.
            return runCatching { json.fromJsonString<List<String>>() ?: emptyList() }
                .getOrElse { emptyList() }
        }

    val startFromScratchDays: Long
        get() = remoteConfig.getLong("start_from_scratch_days")

    val privacyPolicyUrl: String
        get() = remoteConfig.getString("privacy_policy_url")

    val termsOfUseUrl: String
        get() = remoteConfig.getString("terms_of_use_url")

    val portalBaseUrl: String
        get() = remoteConfig.getString("portal_base_url")

    val portalBaseUrlHideBar: String
        get() = remoteConfig.getString("portal_base_url_hide_bar")

    val calculatorsUrl: String
        get() = remoteConfig.getString("mobapps_calculators_url")

    val cardHelpCenterUrl: String
        get() = remoteConfig.getString("card_help_center_url")

    val newUsersTermsAcceptanceDateLimit: String
        get() = remoteConfig.getString("new_users_terms_acceptance_date_limit")

    val oldUsersTermsAcceptanceDateLimit: String
        get() = remoteConfig.getString("old_users_terms_acceptance_date_limit")

    @JvmStatic
    fun getBetaBanksForMode(mode: IntegrationMode): List<IntegrationBank> {
        val list = mutableListOf<IntegrationBank>()
        // Modes other than ACCOUNT and CREDIT_CARD return an empty list at once, so no remote JSON
        // is read for them.
        val ids = when (mode) {
            IntegrationMode.ACCOUNT -> betaAccountBanks
            IntegrationMode.CREDIT_CARD -> betaCreditCardBanks
            else -> return emptyList()
        }

        // Names that match no bank title are dropped. The result keeps the config order
        // and any duplicates.
        for (name in ids) {
            IntegrationBank.findByTitle(name)?.let {
                list.add(it)
            }
        }
        return list
    }

    private val betaCreditCardBanks: List<String>
        get() {
            // Same shape and fallbacks as betaAccountBanks, under the credit-card key.
            val json = remoteConfig.getString("integration_beta_creditcards")
            return runCatching { json.fromJsonString<List<String>>() ?: emptyList() }
                .getOrElse { emptyList() }
        }

    /**
     * The list is rebuilt on every read from the current flags.
     */
    val accountBanks: List<IntegrationBank>
        get() {
            // Iterating the enum values means the result follows enum declaration order, not the
            // order of the flag checks below.
            val all = IntegrationBank.values()
            val filtered = mutableListOf<IntegrationBank>()

            for (bank in all) {
                // Each bank matches at most one clause, so it is added once. Any enum value not
                // named here is never included. Example: only the Itau and BB flags on gives
                // [ITAU, BB] in enum order.
                val add = bank == IntegrationBank.NUBANK && isAccountIntegrationEnabled ||
                        bank == IntegrationBank.ITAU && isItauAccountEnabled ||
                        bank == IntegrationBank.SANTANDER && isSantanderAccountEnabled ||
                        bank == IntegrationBank.CAIXA && isCaixaAccountEnabled ||
                        bank == IntegrationBank.BB && isBbAccountEnabled

                if (add) {
                    filtered.add(bank)
                }
            }
            return filtered
        }

    val creditCardBanks: List<IntegrationBank>
        get() {
            val all = IntegrationBank.values()
            val filtered = mutableListOf<IntegrationBank>()

            for (bank in all) {
                // Nubank cards are gated by the general integration_enabled flag, not a
                // card-specific one. BB has no card clause, so it never appears in this list.
                val add = bank == IntegrationBank.NUBANK && isIntegrationEnabled ||
                        bank == IntegrationBank.ITAU && isItauCardEnabled ||
                        bank == IntegrationBank.CAIXA && isCaixaCardEnabled ||
                        bank == IntegrationBank.SANTANDER && isSantanderCardEnabled

                if (add) {
                    filtered.add(bank)
                }
            }
            return filtered
        }

    val accountBanksExcludingLegacy: List<IntegrationBank>
        get() {
            // accountBanks can only ever contain NUBANK plus these four, so the result is at most
            // [NUBANK], and empty when integration_account_enabled is off.
            val legacy = listOf(
                IntegrationBank.ITAU,
                IntegrationBank.SANTANDER,
                IntegrationBank.CAIXA,
                IntegrationBank.BB,
            )
            val accounts = accountBanks
            val filtered = mutableListOf<IntegrationBank>()
            // The filtered list is copied element by element into a new mutable list; the contents
            // match the filter result.
            for (account in accounts.filter { !legacy.contains(it) }) {
                filtered.add(account)
            }
            return filtered
        }

    val isIntegrationFeatured: Boolean
        get() = remoteConfig.getBoolean("integration_featured_enabled")

    private val isAccountIntegrationEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_account_enabled")

    private val isIntegrationEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_enabled")

    /**
     * Exposes the integration_enabled flag through the inherited interface member.
     */
    override fun isIntegrationsEnabled() = isIntegrationEnabled

    private val isItauAccountEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_itau_account_enabled")

    private val isSantanderAccountEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_santander_account_enabled")

    private val isCaixaAccountEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_caixa_account_enabled")

    private val isBbAccountEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_bb_account_enabled")

    private val isItauCardEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_itau_card_enabled")

    private val isCaixaCardEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_caixa_card_enabled")

    private val isSantanderCardEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_santander_card_enabled")

    @JvmStatic
    val isBritezoReconnectEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_britezo_reconnect_enabled")

    /**
     * Read-only flag; nothing in this object combines it with the bank lists.
     */
    val isIssuerIntegrationEnabled: Boolean
        get() = remoteConfig.getBoolean("is_telnofen_integration_enabled")

    val isInAppUpdateEnabled: Boolean
        get() = remoteConfig.getBoolean("in_app_update_enabled")

    /**
     * A Long version code read as-is; comparing it with the installed version is left to the
     * caller.
     */
    val inAppUpdateForceVersionCode: Long
        get() = remoteConfig.getLong("in_app_update_force_update_version_code")

    val isTransferBetweenAutomaticAccountsEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_transfer_between_automatic_accounts")

    @JvmStatic
    val isAccountNameSuggestionEnabled: Boolean
        get() = remoteConfig.getBoolean("integration_account_name_suggestion_enabled")

    val isClearInvoiceEnabled: Boolean
        get() = remoteConfig.getBoolean("invoice_clear_invoice_enabled")

    val isLaunchChargebackEnabled: Boolean
        get() = remoteConfig.getBoolean("invoice_launch_chargeback_enabled")

    val isPayOpenInvoiceEnabled: Boolean
        get() = remoteConfig.getBoolean("invoice_pay_open_enabled")

    val isMyPerformanceEnabled: Boolean
        get() = remoteConfig.getBoolean("my_performance_enabled")

    /**
     * Unlike getBetaBanksForMode, this returns the flag-filtered production lists. Any mode other
     * than ACCOUNT and CREDIT_CARD yields an empty list.
     */
    fun getBanksForMode(mode: IntegrationMode): List<IntegrationBank> {
        return when (mode) {
            IntegrationMode.ACCOUNT -> accountBanks
            IntegrationMode.CREDIT_CARD -> creditCardBanks
            else -> emptyList()
        }
    }

    @JvmStatic
    fun canUseIntegration(context: Context, mode: IntegrationMode): Boolean {
        val creditCardOptions = listOf(
            isIntegrationEnabled,
            isItauCardEnabled,
            isCaixaCardEnabled,
            isSantanderCardEnabled
        )
        // Any single card flag is enough. Example: only integration_caixa_card_enabled on gives
        // true for CREDIT_CARD.
        if (mode == IntegrationMode.CREDIT_CARD && creditCardOptions.any { it }) {
            return true
        }

        val accountOptions = listOf(
            isAccountIntegrationEnabled,
            isItauAccountEnabled,
            isSantanderAccountEnabled,
            isBbAccountEnabled,
            isCaixaAccountEnabled
        )
        if (mode == IntegrationMode.ACCOUNT && accountOptions.any { it }) {
            return true
        }

        // A user who already has a visible card keeps integration access even when every card flag
        // is off. The database query runs before the mode test, so it runs for every mode that
        // reaches this point.
        if (CreditCardDatabase.getInstance(context).getByVisibility(true)
                .isNotEmpty() && mode == IntegrationMode.CREDIT_CARD
        ) {
            return true
        }

        // Loads all rows and scans for one marked integrated; this query runs whatever the mode.
        val isIntegratedAccount =
            CapitalSqliteRepository.getInstance(context).getAllTransactions().any { it.isIntegrated }
        if (isIntegratedAccount && mode == IntegrationMode.ACCOUNT) {
            return true
        }

        // Otherwise the signed-in user's e-mail must be on the remote allowlist
        val sharedPreferences = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        // Reads the stored login e-mail from the "App" preferences file; with no e-mail the
        // allowlist cannot match, so the method answers false.
        val email = sharedPreferences.getString("email_usuario", null)
        if (email.isNullOrEmpty()) return false
        // integration_user is expected to be a JSON string array. Bad JSON gives null through
        // getOrNull, and null or an empty array both end in false.
        val listEmails = runCatching {
            Gson().fromJson<List<String>>(integrationUser, object : TypeToken<List<String>>() {}.type)
        }.getOrNull()
        if (listEmails.isNullOrEmpty()) {
            return false
        }
        // List.contains compares with String equality, so the match is exact and case-sensitive.
        if (listEmails.contains(email)) {
            return true
        }

        return false
    }

    private val integrationUser: String
        get() = remoteConfig.getString("integration_user")

    private val spsStorageLimitFree: Long
        get() = remoteConfig.getLong("limit_storage_free")

    private val spsStorageLimitPremium: Long
        get() = remoteConfig.getLong("limit_storage_premium")

    private val isAttachmentEnabled: Boolean
        get() = remoteConfig.getBoolean("attachment_enabled")

    /**
     * Premium users get the premium value, others the free value. canCreateMonthlyTransactions
     * compares a monthly count against this.
     */
    val spsStorageLimit: Long
        get() = if (FeatureFlags.hasUnlimitedFeatures) spsStorageLimitPremium else spsStorageLimitFree

    /**
     * A function rather than a property, but like the others it reads the current remote value on
     * each call.
     */
    fun isCreateExpensesValueLimitEnabled() = remoteConfig.getBoolean("limit_create_expenses")

    val createExpensesValueLimitLimit: Long
        get() = remoteConfig.getLong("limit_create_expenses_value")

    val isStorylyEnabled: Boolean
        get() = remoteConfig.getBoolean("peltedor_enabled")

    val isTransactionFilterEnabled: Boolean
        get() = remoteConfig.getBoolean("transaction_filter_enabled")

    val isFixedTransferHideEnabled: Boolean
        get() = remoteConfig.getBoolean("fixed_transfer_enabled")

    val transactionFilterLimit: Long
        get() = remoteConfig.getLong("transaction_filter_limit")

    val isCreateIncomeEnabled: Boolean
        get() = remoteConfig.getBoolean("create_income_enabled")

    val transferLimit: Long
        get() = remoteConfig.getLong("transfer_limit")

    val isTransferLimitEnabled: Boolean
        get() = remoteConfig.getBoolean("transfer_limit_enabled")

    val createIncomeLimit: Long
        get() = remoteConfig.getLong("create_income_limit")

    val isCreateTagEnabled: Boolean
        get() = remoteConfig.getBoolean("create_tag_enabled")

    val isTransferTagEnabled: Boolean
        get() = remoteConfig.getBoolean("transfer_tag_enabled")

    val createTagLimit: Long
        get() = remoteConfig.getLong("create_tag_limit")

    val transferTagLimit: Long
        get() = remoteConfig.getLong("transfer_tag_limit")

    val isDashboardBalanceOldLogic: Boolean
        get() = remoteConfig.getBoolean("dashboard_balance_old_logic")

    val isImportNotificationEnabled: Boolean
        get() = remoteConfig.getBoolean("import_notification_enabled")

    val importNotificationLimit: Long
        get() = remoteConfig.getLong("import_notification_limit")

    val institutionsBankUpdateMilliDelay: Long
        get() = remoteConfig.getLong("institutions_bank_update_milli_delay")

    val creditCardIntegrationList: String
        get() = remoteConfig.getString("credit_card_integration_list")

    val ocrFreeLimit: Long
        get() = remoteConfig.getLong("limit_ocr_free")

    val ocrPremiumLimit: Long
        get() = remoteConfig.getLong("limit_ocr_premium")

    val completeRegistrationPointsReward: Long
        get() = remoteConfig.getLong("complete_registration_points_reward")

    val completeRegistrationUpdatePointsReward: Long
        get() = remoteConfig.getLong("complete_registration_update_points_reward")

    val createCreditCardLimit: Long
        get() = remoteConfig.getLong("create_credit_card_limit")

    val isCreateCreditCardLimitEnabled: Boolean
        get() = remoteConfig.getBoolean("create_credit_card_enabled")

    val createAccountsAutoLimit: Long
        get() = remoteConfig.getLong("create_accounts_auto_limit")

    val isCreateAccountsAutoLimitEnabled: Boolean
        get() = remoteConfig.getBoolean("create_accounts_auto_limit_enabled")

    val createAccountsLimit: Long
        get() = remoteConfig.getLong("create_accounts_limit")

    val isCreateAccountsLimitEnabled: Boolean
        get() = remoteConfig.getBoolean("create_accounts_enabled")

    val createAutomaticCardLimit: Long
        get() = remoteConfig.getLong("create_automatic_card_limit")

    val isCreateAutomaticCardLimitEnabled: Boolean
        get() = remoteConfig.getBoolean("create_automatic_card_limit_enabled")

    val createCardExpensesLimit: Long
        get() = remoteConfig.getLong("create_card_expenses_limit")

    val isCreateCardExpensesLimitEnabled: Boolean
        get() = remoteConfig.getBoolean("create_card_expenses_enabled")

    val isTransactionDetailsDefault: Boolean
        get() = remoteConfig.getBoolean("transaction_details_default")

    val isTransactionDetailsLimitEnabled: Boolean
        get() = remoteConfig.getBoolean("transaction_details_enabled")

    fun isTransactionTagLimitEnabled() = remoteConfig.getBoolean("transaction_tag_enabled")

    /**
     * Type is inferred as Long from RemoteConfig.getLong; the same holds for the two limits below.
     */
    val transactionTagLimit
        get() = remoteConfig.getLong("transaction_tag_limit")

    val personalizedBudgetsFreeLimit
        get() = remoteConfig.getLong("numero_orcamentos_personalizados_free")

    val planningFreeLimit
        get() = remoteConfig.getLong("numero_planejamento_free")

    /**
     * Overrides an inherited member by delegating to the integration_featured_enabled flag.
     */
    override val isFeatured get() = isIntegrationFeatured

    val blogArticlesHighlights: String
        get() = remoteConfig.getString("blog_articles_highlights")

    val isBlogArticlesHighlightsEnabled: Boolean
        get() = remoteConfig.getBoolean("blog_articles_highlights_enabled")

    @JvmStatic
    fun canCreateAccounts(context: Context): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> CapitalSqliteRepository.getInstance(context).getAllTransactions().size < createAccountsLimit ||
                !isCreateAccountsLimitEnabled
    }

    @JvmStatic
    fun canCreateTag(context: Context): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> TagDatabase.getInstance(context).getActive().size < createTagLimit ||
                !isCreateTagEnabled
    }

    @JvmStatic
    fun isWithinTransferTagLimit(selectedTags: List<Tag>): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> selectedTags.size <= transferTagLimit || !isTransferTagEnabled
    }

    @JvmStatic
    fun isWithinTransactionTagLimit(selectedTagsCount: Int): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> selectedTagsCount <= transactionTagLimit || !isTransactionTagLimitEnabled()
    }

    @JvmStatic
    fun isWithinTransactionFilterLimit(context: Context): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> context.getSharedPreferences("App", Context.MODE_PRIVATE)
            .getInt("pref_transaction_filter", 0) < transactionFilterLimit ||
                !isTransactionFilterEnabled
    }

    @JvmStatic
    fun isWithinImportNotificationLimit(context: Context): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> context.getSharedPreferences("App", Context.MODE_PRIVATE)
            .getInt("pref_import_notification", 0) < importNotificationLimit ||
                !isImportNotificationEnabled
    }

    @JvmStatic
    fun canCreateTransfer(context: Context): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> TransferenciaDao.getInstance(context).getActive().size < transferLimit ||
                !isTransferLimitEnabled
    }

    @JvmStatic
    fun canCreateExpense(context: Context, calendarSelectedDate: Calendar): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> ExpenseSqliteRepository.getInstance(context).findByMonthAndTag(
            calendarSelectedDate.month,
            calendarSelectedDate.year,
            FilterLabels.allLabel,
            FilterLabels.allLabel,
            FilterLabels.allLabel
        ).size < createExpensesValueLimitLimit || !isCreateExpensesValueLimitEnabled()
    }

    @JvmStatic
    fun canCreateFixedTransfer(): Boolean = when {
        // Non-premium users can create fixed transfers only while fixed_transfer_enabled is off.
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> !isFixedTransferHideEnabled
    }

    @JvmStatic
    fun canCreateIncome(context: Context, calendarSelectedDate: Calendar): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> IncomeDao.getInstance(context).findByMonthAndTag(
            calendarSelectedDate.month,
            calendarSelectedDate.year,
            FilterLabels.allLabel,
            FilterLabels.allLabel
        ).size < createIncomeLimit || !isCreateIncomeEnabled
    }

    @JvmStatic
    fun canCreateCreditCard(context: Context): Boolean  = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> CreditCardDatabase.getInstance(context).getActive().size < createCreditCardLimit ||
                !isCreateCreditCardLimitEnabled
    }

    @JvmStatic
    fun canCreateCardExpense(
        context: Context,
        creditCard: Wallet,
        calendarSelectedDate: Calendar
    ): Boolean = when {
        FeatureFlags.hasUnlimitedFeatures -> true
        else -> CardExpenseDao.getInstance(context).getBillsSorted(
            creditCard,
            calendarSelectedDate.month,
            calendarSelectedDate.year
        ).size < createCardExpensesLimit || !isCreateCardExpensesLimitEnabled
    }

    // Expenses and incomes of the month count against the storage limit
    @JvmStatic
    fun canCreateMonthlyTransactions(context: Context, calendarSelectedDate: Calendar): Boolean {
        // Uses counting queries rather than loading rows. The sum of the month's expenses and
        // incomes is checked against the premium or free limit.
        val expenses = ExpenseSqliteRepository.getInstance(context).countByMonthAndYear(
            calendarSelectedDate.month,
            calendarSelectedDate.year
        ) + IncomeDao.getInstance(context).countByMonthAndYear(
            calendarSelectedDate.month,
            calendarSelectedDate.year
        )
        // Unlike the other gates, premium users are not short-circuited. They pass only through
        // the higher premium limit or with attachment_enabled off.
        return expenses < spsStorageLimit || !isAttachmentEnabled
    }

    @JvmStatic
    fun shouldShowTransactionDetails(context: Context): Boolean {
        // Stored choice: 0 forces details on, 1 forces them off. The default 2, or any other
        // value, defers to the remote transaction_details_default flag.
        return when (PreferencesHelper.getDefaultPreferences(context).getInt("pref_transaction_detail_enabled", 2)) {
            0 -> true
            1 -> false
            else -> isTransactionDetailsDefault
        }
    }

    @JvmStatic
    fun canIntegrateCreditCard(context: Context, bank: IntegrationBank): Boolean {
        when {
            // Premium users may integrate a card from any bank.
            FeatureFlags.hasUnlimitedFeatures -> return true
            else -> {
                val creditCards = CreditCardDatabase.getInstance(context).getByVisibility(true)
                // Uses >= because it counts cards that already exist. Example: limit 1 with one
                // visible card and the flag on blocks every bank.
                if (creditCards.size >= createAutomaticCardLimit && isCreateAutomaticCardLimitEnabled) {
                    return false
                } else {
                    // Under the limit, non-premium users may integrate only Nubank cards. Example:
                    // zero cards gives true for NUBANK and false for ITAU.
                    return bank == IntegrationBank.NUBANK
                }
            }
        }
    }

    @JvmStatic
    fun canIntegrateBankAccount(context: Context, bank: IntegrationBank): Boolean {
        when {
            FeatureFlags.hasUnlimitedFeatures -> return true
            else -> {
                // Only integrated accounts count toward create_accounts_auto_limit; manual
                // accounts do not.
                val accounts =
                    CapitalSqliteRepository.getInstance(context).getAllTransactions().filter { it.isIntegrated }
                if (accounts.size >= createAccountsAutoLimit && isCreateAccountsAutoLimitEnabled) {
                    return false
                } else {
                    // As with cards, non-premium users under the limit may integrate only Nubank
                    // accounts.
                    return bank == IntegrationBank.NUBANK
                }
            }
        }
    }

    @JvmStatic
    fun incrementFeatureUsage(context: Context, feature: String) {
        val sharedPref = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            // The current value is read from the SharedPreferences object, not the editor, then
            // written back plus one.
            sharedPref.getInt(feature, 0).let { putInt(feature, it + 1) }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getInt already sees the new value.
            apply()
        }
    }
}
