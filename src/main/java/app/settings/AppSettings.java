/*
 * Holds the app's settings as static fields, filled in one pass by loadSettings from two
 * Koin-injected SharedPreferences stores, qualified "App" and "Global", and from Firebase Remote
 * Config, so other code reads plain fields instead of querying the stores. The fields are only as
 * fresh as the last loadSettings call: resetAffiliateInvite reloads after clearing values, and
 * currentLocale rereads the language on its own. A stored JSON server state is compared with a
 * remote one to tell when a feature such as sync, sign-in, sign-up or subscription has come back.
 * Locale helpers turn the stored numeric language choice into a Locale.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import br.com.galdator.controller.R;

import kotlin.Lazy;

import model.ServerMaintenance;

import java.util.Locale;

import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

public class AppSettings {
    /**
     * Lazy injection: the instance is resolved from Koin on the first getValue(), not when the
     * class loads, so Koin must be started before any method here runs.
     */
    private static final Lazy<FirebaseRemoteConfig> remoteConfig = KoinJavaComponent.inject(FirebaseRemoteConfig.class);
    /**
     * The two preference stores differ only by their Koin qualifier, and each key below is read
     * from exactly one of them, so reading a key from the other store would miss every value saved
     * before.
     */
    private static final Lazy<SharedPreferences> appPrefs = KoinJavaComponent.inject(SharedPreferences.class, QualifierKt.named("App"));
    private static final Lazy<SharedPreferences> globalPrefs = KoinJavaComponent.inject(SharedPreferences.class, QualifierKt.named("Global"));

    /**
     * The account fields below default to null in loadSettings, so they stay null while no user
     * data has been stored.
     */
    public static String userId;

    public static String userName;
    public static String userToken;
    public static String userTokenV3;
    public static String userEmail;
    public static String profilePhoto;
    /**
     * Both integers default to 0 when their key was never stored.
     */
    public static int gatewayKey;
    public static int expirationDays;
    public static String inviteCode;
    public static String inviteUserKey;
    public static boolean inviteUserIsAffiliate;
    public static boolean registerByAffiliate;
    public static int language;
    public static int homeSummary;

    public static String currency;
    public static String currencyId;
    public static String currencyCode;

    public static boolean hasPassword;
    public static boolean fingerprintEnabled;
    public static String password;
    public static boolean showMask;
    public static boolean showAutocomplete;
    public static boolean showScore;
    public static boolean showExpanded;
    public static int sortExpenses;
    public static boolean linkExpenseCard;
    public static boolean linkExpenseDate;

    public static boolean reAuthEnabled;
    public static long reAuthAttempts;
    public static long reAuthAttemptsCount;
    public static boolean hasFirebaseSignIn;

    public static long syncVersion;
    /**
     * Boxed, but loadSettings assigns it from getLong with default 0L, so it is null only before
     * the first load.
     */
    public static Long lastSyncDate;
    public static boolean syncEnabled;
    public static boolean autoSyncEnabled;
    public static boolean syncOnWifi;
    public static boolean groupInvoices;
    public static boolean openCalculator;
    public static boolean adsEnabled;
    /**
     * Starts true so code running before loadSettings sees it enabled; loadSettings then
     * overwrites it with the remote flag.
     */
    public static boolean facebookEventsEnabled = true;
    public static boolean cardOverview;
    public static boolean cardPieChart;
    public static boolean cardBudget;
    public static boolean cardStories;
    public static boolean cardPendencies;
    public static boolean cardLineChart;
    public static boolean cardFavorites;
    public static boolean cardAccountList;
    public static boolean cardBarChart;
    public static boolean cardPoints;
    public static boolean cardGoals;
    public static boolean cardExchange;
    public static boolean cardMonthlySavings;
    public static boolean cardInvestments;
    public static boolean cardArticles;
    /** Raised when a screen switches a dashboard card on or off, so the dashboard reloads its cards. */
    public static boolean dashboardCardsChanged;
    /** Set when the language changes, so the card notifications are set up again. */
    public static boolean updatedCardNotifications;

    public static boolean showCategory;
    public static boolean showAccount;
    public static boolean showTag;
    public static boolean showBalance;
    public static boolean showSeparation;

    public static boolean travelMode;
    public static int travelTagId;
    public static boolean travelFlag;

    public static String remoteSecret;
    public static String socialNetworkPoints;
    public static String discoveryPoints;
    public static String dailyUsePoints;
    public static String premiumDailyUsePoints;
    public static String signupPoints;
    public static boolean rateFiveStars;
    public static boolean showRewardsProgram;
    public static boolean monthlyBalance;
    public static long salaryValue;
    public static boolean showNew;
    public static boolean showLoans;
    public static boolean cardPhrase;
    public static boolean cardIndicators;
    public static long filterCount;
    public static long partnerId;
    public static boolean blackFriday;
    public static boolean rdStationEnabled;
    public static boolean bannerPremiumEnabled;
    public static long bannerPremiumDays;
    public static long bannerRepeatDays;
    public static boolean bannerFlag;
    public static boolean ratingFlag;
    public static boolean inviteFriend;
    public static boolean showDesignNews;

    public static String affiliateInviteStartDate;
    public static String affiliateInviteEndDate;
    public static int affiliateInviteDiscount;
    public static int affiliateInviteFirstDateDays;
    public static String affiliateDialogKey;

    public static String baseUrl;
    public static String subscriptionBaseUrl;
    public static String utilsBaseUrl;
    public static String integrationBaseUrl;
    public static String webCoreBaseUrl;

    public static long syncPageLimit;
    public static boolean freeTrial;
    public static String premiumTrialYearly;

    public static boolean instaDontShow;
    public static long instaLastShow;
    /**
     * These key names are public so other code can write the same preferences that loadSettings
     * reads into instaDontShow and instaLastShow; changing a key string leaves values saved under
     * the old name unread.
     */
    public static String instaDontShowKey = "PREF_INSTA_DONT_SHOW";
    public static String instaLastShowKey = "PREF_INSTA_LAST_SHOW";

    public static long subcategoryCount;
    public static long syncDaysLimit;
    public static long syncIntervalLimit;
    public static boolean syncLimitEnabled;
    public static boolean syncLimitPromoEnabled;
    public static String syncLimitPromoProduct;
    public static String helpCenterUrl;

    public static boolean cardAccounts;
    /**
     * The partner card fields start as false, empty text and 0, so a read before loadSettings
     * never gets null; loadSettings replaces them all with remote values.
     */
    public static boolean cardPartnerEnabled = false;
    public static String cardPartnerImage = "";
    public static String cardPartnerTitle = "";
    public static String cardPartnerDesc = "";
    public static String cardPartnerButtonText = "";
    public static String cardPartnerButtonColor = "";
    public static String cardPartnerBgColor = "";
    public static String cardPartnerCloseButtonColor = "";
    public static String cardPartnerTextColor = "";
    public static String cardPartnerLink = "";
    public static long cardPartnerSource = 0;
    public static long cardPartnerVariant = 0;

    public static String nubankPublicKey;

    /**
     * Each field comes from one source with its own default for a missing key; Remote Config
     * getters return false, 0 or an empty string when no value is known. Calling it again
     * overwrites every field, including any a screen changed in memory without saving to a store.
     */
    public static void loadSettings(Context context) {
        // Stored as text and parsed: a non-numeric stored value makes Integer.parseInt throw
        // NumberFormatException out of loadSettings before any later field is set. The same holds
        // for homeSummary and sortExpenses.
        language = Integer.parseInt(globalPrefs.getValue().getString("idioma", "0"));

        homeSummary = Integer.parseInt(globalPrefs.getValue().getString("soma_tela_inicial", "1"));
        cardOverview = globalPrefs.getValue().getBoolean("card_visao_geral", true);
        cardPieChart = globalPrefs.getValue().getBoolean("card_grafico_pie", true);
        cardBudget = globalPrefs.getValue().getBoolean("card_orcamento", true);
        cardPendencies = globalPrefs.getValue().getBoolean("card_pendencias", true);
        cardStories = globalPrefs.getValue().getBoolean("card_stories", true);
        cardLineChart = globalPrefs.getValue().getBoolean("card_grafico_linha", false);
        cardFavorites = globalPrefs.getValue().getBoolean("card_favoritas", false);
        cardAccountList = globalPrefs.getValue().getBoolean("card_lista_cartao", true);
        cardBarChart = globalPrefs.getValue().getBoolean("card_grafico_barra", false);
        adsEnabled = remoteConfig.getValue().getBoolean("ads_enable");
        cardPhrase = globalPrefs.getValue().getBoolean("card_frase_do_dia", false);
        cardIndicators = globalPrefs.getValue().getBoolean("card_indicadores", false);
        cardExchange = globalPrefs.getValue().getBoolean("card_cambio", false);
        cardAccounts = globalPrefs.getValue().getBoolean("card_contas", false);
        cardPoints = globalPrefs.getValue().getBoolean("card_pontos", false);
        cardGoals = globalPrefs.getValue().getBoolean("card_objetivos", false);
        cardMonthlySavings = globalPrefs.getValue().getBoolean("card_economia_mensal", false);
        cardInvestments = globalPrefs.getValue().getBoolean("card_investimentos", false);
        // The saved choice wins; only while this key was never stored does the remote flag decide,
        // e.g. no stored key and remote true gives cardArticles true.
        cardArticles = globalPrefs.getValue().getBoolean("card_artigos", remoteConfig.getValue().getBoolean("dashboard_card_artigos_default_enabled"));

        // Defaults come from string resources, so until the user saves a currency, the value
        // follows whichever resource set Android picks for the device.
        currency = appPrefs.getValue().getString("moeda", context.getString(R.string.moeda));
        currencyId = appPrefs.getValue().getString("moeda_id", context.getString(R.string.moeda_id));
        currencyCode = appPrefs.getValue().getString("moeda_codigo", context.getString(R.string.moeda_codigo));

        hasPassword = appPrefs.getValue().getBoolean("temSenha", false);
        fingerprintEnabled = globalPrefs.getValue().getBoolean("finger_print", false);
        password = appPrefs.getValue().getString("senha", null);

        userId = appPrefs.getValue().getString("id_usuario", null);
        userName = appPrefs.getValue().getString("nome_usuario", null);
        userToken = appPrefs.getValue().getString("token_usuario", null);
        userTokenV3 = appPrefs.getValue().getString("token_v3_usuario", null);
        userEmail = appPrefs.getValue().getString("email_usuario", null);
        profilePhoto = appPrefs.getValue().getString("foto_perfil", null);

        gatewayKey = appPrefs.getValue().getInt("gateway_key", 0);
        expirationDays = appPrefs.getValue().getInt("dias_expiracao_key", 0);
        inviteCode = globalPrefs.getValue().getString("invite_code_key", null);
        inviteUserKey = globalPrefs.getValue().getString("invite_user_ley", null);
        inviteUserIsAffiliate = globalPrefs.getValue().getBoolean("invite_user_is_affiliate_key", false);
        registerByAffiliate = globalPrefs.getValue().getBoolean("register_by_affiliate_key", false);
        affiliateInviteDiscount = globalPrefs.getValue().getInt("affiliate_invite_discount_key", 0);
        affiliateInviteEndDate = globalPrefs.getValue().getString("affiliate_invite_end_date_key", null);
        affiliateInviteStartDate = globalPrefs.getValue().getString("affiliate_invite_start_date_key", null);
        affiliateInviteFirstDateDays = globalPrefs.getValue().getInt("affiliate_invte_days_first_date_key", 0);
        // Built from the invite code just read, so it must stay after that line: code "ABC" gives
        // "showDialogAffiliateABC", and no code gives "showDialogAffiliatenull", since
        // concatenation prints null.
        affiliateDialogKey = "showDialogAffiliate" + inviteCode;

        lastSyncDate = appPrefs.getValue().getLong("data_ultima_sincronizacao", 0L);
        syncEnabled = globalPrefs.getValue().getBoolean("sincronizacao", true);
        autoSyncEnabled = globalPrefs.getValue().getBoolean("sincronizacao_automatica", true);
        syncOnWifi = globalPrefs.getValue().getBoolean("sincronizacao_com_wifi", false);
        groupInvoices = globalPrefs.getValue().getBoolean("agrupar_fatura", false);
        openCalculator = globalPrefs.getValue().getBoolean("abrir_calculadora", true);
        showMask = globalPrefs.getValue().getBoolean("mostrar_mascara", true);
        showAutocomplete = globalPrefs.getValue().getBoolean("mostrar_autocomplete", true);
        showScore = globalPrefs.getValue().getBoolean("mostrar_pontuacao", true);
        showExpanded = globalPrefs.getValue().getBoolean("mostrar_expandido", false);
        // Parsed like language, so a non-numeric stored value throws here.
        sortExpenses = Integer.parseInt(globalPrefs.getValue().getString("ordenar_despesa", "1"));
        linkExpenseCard = globalPrefs.getValue().getBoolean("associar_despesa_cartao", true);
        linkExpenseDate = globalPrefs.getValue().getBoolean("associar_despesa_data", true);

        showCategory = appPrefs.getValue().getBoolean("exibir_categoria", true);
        showAccount = appPrefs.getValue().getBoolean("exibir_conta", true);
        showTag = appPrefs.getValue().getBoolean("exibir_tag", true);
        showBalance = appPrefs.getValue().getBoolean("exibir_saldo", false);
        showSeparation = appPrefs.getValue().getBoolean("exibir_separacao", false);

        travelMode = appPrefs.getValue().getBoolean("modoViagem", false);
        travelTagId = appPrefs.getValue().getInt("idEtiquetaViagem", 0);

        remoteSecret = remoteConfig.getValue().getString("secret");
        socialNetworkPoints = remoteConfig.getValue().getString("pontos_rede_social");
        discoveryPoints = remoteConfig.getValue().getString("pontos_descoberta");
        dailyUsePoints = remoteConfig.getValue().getString("pontos_uso_diario");
        premiumDailyUsePoints = remoteConfig.getValue().getString("pontos_uso_diario_premium");
        signupPoints = remoteConfig.getValue().getString("pontos_completar_cadastro");
        rateFiveStars = remoteConfig.getValue().getBoolean("rate_5_stars");
        showRewardsProgram = remoteConfig.getValue().getBoolean("mostrar_programa_recompensas");
        bannerPremiumEnabled = remoteConfig.getValue().getBoolean("mostrar_banner_premium");
        bannerPremiumDays = remoteConfig.getValue().getLong("numero_dias_banner_premium");
        bannerRepeatDays = remoteConfig.getValue().getLong("numero_dias_repete_banner");
        monthlyBalance = remoteConfig.getValue().getBoolean("balanco_mensal");
        salaryValue = remoteConfig.getValue().getLong("valor_salario");
        showNew = remoteConfig.getValue().getBoolean("mostrar_new");
        showLoans = remoteConfig.getValue().getBoolean("mostrar_emprestimos");
        blackFriday = remoteConfig.getValue().getBoolean("black_friday");
        rdStationEnabled = remoteConfig.getValue().getBoolean("rdstation_android");
        filterCount = remoteConfig.getValue().getLong("numero_filtrar");
        partnerId = remoteConfig.getValue().getLong("qual_parceiro");
        facebookEventsEnabled = remoteConfig.getValue().getBoolean("facebook_events_enabled");
        inviteFriend = remoteConfig.getValue().getBoolean("convidar_amigo_android");

        syncVersion = remoteConfig.getValue().getLong("sync_version_android");
        baseUrl = remoteConfig.getValue().getString("base_url");
        subscriptionBaseUrl = remoteConfig.getValue().getString("subscription_base_url");
        utilsBaseUrl = remoteConfig.getValue().getString("base_url_utils");
        integrationBaseUrl = remoteConfig.getValue().getString("base_url_integration");
        webCoreBaseUrl = remoteConfig.getValue().getString("base_url_web_core_homolog");
        syncPageLimit = remoteConfig.getValue().getLong("limit_sync_paged_v3");
        subcategoryCount = remoteConfig.getValue().getLong("num_subcategorias");
        freeTrial = remoteConfig.getValue().getBoolean("teste_gratis");
        premiumTrialYearly = remoteConfig.getValue().getString("premium_trial_anual");
        showDesignNews = remoteConfig.getValue().getBoolean("mostrar_novidade_design");
        // Both reads go through the public key fields, so they use the same names other code
        // writes.
        instaDontShow = appPrefs.getValue().getBoolean(instaDontShowKey, false);
        instaLastShow = appPrefs.getValue().getLong(instaLastShowKey, 0L);
        syncDaysLimit = remoteConfig.getValue().getLong("sync_days_limit");
        syncIntervalLimit = remoteConfig.getValue().getLong("sync_interval_limit");
        syncLimitEnabled = remoteConfig.getValue().getBoolean("sync_limit_enable");
        syncLimitPromoEnabled = remoteConfig.getValue().getBoolean("sync_limit_promo_enabled");
        syncLimitPromoProduct = remoteConfig.getValue().getString("sync_limit_promo_product");
        helpCenterUrl = remoteConfig.getValue().getString("help_center_url");

        cardPartnerEnabled = remoteConfig.getValue().getBoolean("card_partner_enabled");
        cardPartnerTitle = remoteConfig.getValue().getString("card_partner_title");
        cardPartnerDesc = remoteConfig.getValue().getString("card_partner_desc");
        cardPartnerButtonText = remoteConfig.getValue().getString("card_partner_button_text");
        cardPartnerImage = remoteConfig.getValue().getString("card_partner_img");
        cardPartnerLink = remoteConfig.getValue().getString("card_partner_link");
        cardPartnerSource = remoteConfig.getValue().getLong("card_partner_source");
        cardPartnerButtonColor = remoteConfig.getValue().getString("card_partner_button_color");
        cardPartnerBgColor = remoteConfig.getValue().getString("card_partner_bg_color");
        cardPartnerVariant = remoteConfig.getValue().getLong("card_partner_variant");
        cardPartnerCloseButtonColor = remoteConfig.getValue().getString("card_partner_bt_close_color");
        cardPartnerTextColor = remoteConfig.getValue().getString("card_partner_text_color");

        reAuthEnabled = remoteConfig.getValue().getBoolean("re_auth_enabled");
        reAuthAttempts = remoteConfig.getValue().getLong("re_auth_attempts");
        // The attempt limit comes from remote config while the count used so far lives in the app
        // store, so the limit can change without resetting the count.
        reAuthAttemptsCount = appPrefs.getValue().getLong("re_auth_attempts_count", 0L);
        hasFirebaseSignIn = appPrefs.getValue().getBoolean("HAS_SIGN_IN_BY_FIREBASE_PREFERENCE", false);

        nubankPublicKey = remoteConfig.getValue().getString("nubank_public_key");

        // First run: assume every server feature is available
        if (appPrefs.getValue().getString("estado_servidor_android", null) == null) {
            // Seeds the state only when the key is missing, so a state saved by shouldForceUpdate
            // is never replaced here. With all four flags true, shouldForceUpdate returns false
            // for every action until the stored state holds a false flag.
            appPrefs.getValue().edit()
                    .putString("estado_servidor_android", "{\"sign_in\":true,\"sign_up\":true,\"sync\":true,\"subscription\":true}")
                    .apply();
        }
    }

    /**
     * The app-store flag is written first, while affiliateDialogKey still carries the old invite
     * code; after the reload at the end the key is rebuilt from the cleared code. apply() updates
     * the in-memory preferences at once, so the reload sees the cleared values even though the
     * disk write is asynchronous.
     */
    public static void resetAffiliateInvite(Context context) {
        SharedPreferences.Editor editorApp = appPrefs.getValue().edit();
        editorApp.putBoolean(affiliateDialogKey, true);
        editorApp.apply();

        SharedPreferences.Editor editor = globalPrefs.getValue().edit();
        editor.putString("invite_code_key", null);
        editor.putString("invite_user_ley", null);
        editor.putBoolean("invite_user_is_affiliate_key", false);
        editor.putBoolean("register_by_affiliate_key", false);
        editor.putInt("affiliate_invite_discount_key", 0);
        editor.putString("affiliate_invite_end_date_key", null);
        editor.putString("affiliate_invite_start_date_key", null);
        editor.putInt("affiliate_invte_days_first_date_key", 0);
        editor.apply();
        // Reloads every field so the static invite fields match the cleared store; context is only
        // passed on here.
        AppSettings.loadSettings(context);
    }

    /**
     * The word that follows the number of free-trial days in the affiliate dialogs.
     */
    public static String getFreeTrialNoun(Context context) {
        // Lowercased with the device's default locale, not the language chosen in the app.
        return context.getString(R.string.dias).toLowerCase(Locale.getDefault());
    }

    public static String getUserTokenV3() {
        return AppSettings.userTokenV3;
    }

    public static Locale currentLocale() {
        // Rereads the stored language on each call and writes it back to the static field, so a
        // choice saved since the last loadSettings takes effect here.
        language = Integer.parseInt(globalPrefs.getValue().getString("idioma", "0"));
        return localeForLanguage(language);
    }

    /**
     * Codes 1 to 8 pick a fixed language and keep the device's country; 0 and any other number
     * return the device locale unchanged. Example: code 2 on a device set to pt-BR gives en-BR.
     */
    public static Locale localeForLanguage(int lang) {
        Locale defaultLocale = Locale.getDefault();
        String country = defaultLocale.getCountry();
        switch (lang) {
            default:
                return Locale.getDefault();
            case 1:
                return new Locale("pt", country);
            case 2:
                return new Locale("en", country);
            case 3:
                return new Locale("es", country);
            case 4:
                return new Locale("ru", country);
            case 5:
                return new Locale("cs", country);
            case 6:
                return new Locale("it", country);
            case 7:
                return new Locale("fr", country);
            case 8:
                return new Locale("de", country);
        }
    }

    public static String getLocaleTag() {
        // Gives "language-country", e.g. "pt-BR"; a locale with no country gives a trailing
        // hyphen, as in "en-".
        return currentLocale().getLanguage() + "-" + currentLocale().getCountry();
    }

    public static String formatLocale(Locale locale) {
        // Same layout as getLocaleTag, but for any given locale.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getCurrency() {
        // Treats the literal text "null" like a missing value, so both a null field and a stored
        // "null" yield "".
        if (currency == null || currency.equals("null")) {
            return "";
        }
        return currency;
    }

    /**
     * Returns null instead of throwing when the text can't be parsed, so callers must handle null.
     */
    public static ServerMaintenance parseServerState(String str) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(str, ServerMaintenance.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static ServerMaintenance getStoredServerState() {
        // "{}" is used only when nothing is stored; loadSettings normally seeds the key first.
        String str = appPrefs.getValue().getString("estado_servidor_android", "{}");
        return parseServerState(str);
    }

    private static ServerMaintenance getMaintenanceState() {
        return parseServerState(remoteConfig.getValue().getString("manutencao_servidor_android"));
    }

    /**
     * Copies the remote JSON text as is over the stored state, so all four flags are replaced, not
     * only the one that triggered the call.
     */
    private static void saveServerState() {
        String str = remoteConfig.getValue().getString("manutencao_servidor_android");
        SharedPreferences.Editor editor = appPrefs.getValue().edit();
        editor.putString("estado_servidor_android", str);
        editor.apply();
    }

    // True when the remote state re-enabled a feature that the stored state had disabled; the new state is then stored
    public static boolean shouldForceUpdate(int action) {
        // Action codes: 1000 sync, 1001 sign-in, 1002 sign-up, 1003 subscription; any other code
        // returns false without saving. Example: stored sync false and remote sync true with
        // action 1000 stores the remote JSON and returns true, and a second identical call then
        // finds stored sync true and returns false.
        ServerMaintenance serverMaintenance = getMaintenanceState();
        ServerMaintenance storedServerState = getStoredServerState();
        // Any exception while reading the flags, for example when a state failed to parse and is
        // null, is caught and ends in false with nothing saved. The remote flag is read only when
        // the stored one is false.
        try {
            if (action == 1000 && !storedServerState.getSync() && serverMaintenance.getSync()) {
                saveServerState();
                return true;
            }

            if (action == 1001 && !storedServerState.getSign_in() && serverMaintenance.getSign_in()) {
                saveServerState();
                return true;
            }

            if (action == 1002 && !storedServerState.getSign_up() && serverMaintenance.getSign_up()) {
                saveServerState();
                return true;
            }

            if (action == 1003 && !storedServerState.getSubscription() && serverMaintenance.getSubscription()) {
                saveServerState();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the remote state afresh on every call, returning null if it doesn't parse; the stored
     * state is neither read nor changed.
     */
    public static ServerMaintenance getServerMaintenance() {
        return getMaintenanceState();
    }
}
