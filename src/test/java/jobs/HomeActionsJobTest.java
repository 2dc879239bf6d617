package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import analytics.core.AnalyticsEvent;
import app.database2.CardExpenseDao;
import app.database2.CapitalSqliteRepository;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import app.model.Category;
import app.model.Expense;
import app.model.Wallet;
import app.tracking.AnalyticsTrack;
import sources.SyncStatusSource;
import br.com.galdator.controller.R;
import br.com.lanvato.devices.DevicesListActivity;
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.MainActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import creditcard.domain.InvoiceDateCalculator;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.KoinContextHandler;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import rewards.RewardPresenter;
import standin.server.Store;


/** The home screen's actions: paying an invoice, the transaction reward, the offers, this device, the month's upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeActionsJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        ExpenseTypeDao.getInstance(context).add(new Category("Compras"));
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        // The Remote Config defaults that the app sets at start (a free user's first cards, the debts' words).
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfig.getInstance().setRemoteValues(new HashMap<>());
    }

    @After
    public void tearDown() {
        // The Remote Config stand-in outlives the test's application: the next test starts from no remote values.
        remoteConfig(new HashMap<>());
        StandInUser.signOut();
        AppKoin.stop();
    }

    @Test
    public void payingTheClosedInvoiceFromTheHomeCardLowersTheBalanceShown() {
        Account checking = new Account();
        checking.setNome("Conta corrente");
        checking.setSigla("Co");
        checking.setSaldoInicial(new BigDecimal("1000"));
        CapitalSqliteRepository.getInstance(context).insert(checking);
        Wallet visa = new Wallet();
        visa.setNome("Visa");
        visa.setLimite(new BigDecimal("1000"));
        visa.setDiaVencimento(10);
        visa.setDiaCorte(20);
        CreditCardDatabase.getInstance(context).insert(visa);
        visa = CreditCardDatabase.getInstance(context).getAll().get(0);
        // A 250 purchase on the invoice before the open one: a closed invoice.
        Calendar invoice = InvoiceDateCalculator.getDueDate(visa.getDiaVencimento(), visa.getDiaCorte(), Calendar.getInstance());
        invoice.add(Calendar.MONTH, -1);
        Expense tv = new Expense();
        tv.setDescricao("TV");
        tv.setValor(new BigDecimal("250"));
        tv.setData(new java.util.Date());
        tv.setDia(invoice.get(Calendar.DAY_OF_MONTH));
        tv.setMes(invoice.get(Calendar.MONTH));
        tv.setAno(invoice.get(Calendar.YEAR));
        tv.setTipoDespesa(new Category("Compras"));
        tv.setCartaoCredito(visa);
        CardExpenseDao.getInstance(context).insertBill(tv);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = home.findViewById(R.id.tv_balance);
        // The credit cards' card, listed vertically, with its closed invoices.
        Predicate<View> orientation = v -> v.getId() == R.id.btnActionOrientation && row(v).findViewById(R.id.rvCardsVertical) != null;
        AppKoin.settle(() -> digits(balance).equals("100000") && inCards(home, orientation) != null);
        inCards(home, orientation).performClick();
        AppKoin.settle(() -> inCards(home, v -> v.getId() == R.id.closed_invoices_chip_vertical) != null);
        inCards(home, v -> v.getId() == R.id.closed_invoices_chip_vertical).performClick();
        // The chip reloads every card of the home screen: the closed invoices come with the end of that load.
        AppKoin.settle(() -> home.findViewById(R.id.progress_dashboard).getVisibility() != View.VISIBLE);
        String pay = context.getString(R.string.pagar_fatura);
        Predicate<View> payButton = v -> v.getId() == R.id.btnCardAction && pay.contentEquals(((TextView) v).getText());
        AppKoin.settle(() -> inCards(home, payButton) != null);
        List<String> shown = new ArrayList<>();
        inCards(home, v -> { if (v instanceof TextView) shown.add(((TextView) v).getText().toString()); return false; });
        assertNotNull(shown.toString(), inCards(home, payButton));
        inCards(home, payButton).performClick();
        AppKoin.settle(() -> sheet(home) != null && sheet(home).getView() != null
                && ((TextView) sheet(home).requireView().findViewById(R.id.tvTotal)).length() > 0);
        View form = sheet(home).requireView();
        form.findViewById(R.id.btnPrimary).performClick(); // past the information step
        form.findViewById(R.id.btnPrimary).performClick(); // pay
        AppKoin.settle(() -> digits(balance).equals("75000"));

        assertEquals("75000", digits(balance));
    }

    @Test
    public void afterTheRewardedAdTheMessageCountsTheTransactionsAndTheChosenFormOpens() throws Exception {
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        user.signupDate = "2020-01-02T10:00:00";
        Map<String, Object> journey = new HashMap<>();
        journey.put("user_journey_ad_enabled", true);
        journey.put("user_journey_ad_days_interval", 7L);
        journey.put("user_journey_ad_transactions_enabled", true);
        journey.put("user_journey_ad_transactions_limit", 3L);
        remoteConfig(journey);
        // The free transactions are used up.
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putInt("user_journey_ad_transactions_remaining", 0).commit();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.btnActionAdd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.btnActionExpense).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppKoin.settle(() -> home.getSupportFragmentManager().findFragmentByTag("limit") != null);
        Fragment limit = home.getSupportFragmentManager().findFragmentByTag("limit");
        AppKoin.settle(() -> limit.getView() != null);
        // The ad service has no ads here: the user watches one to its end.
        Object ads = KoinContextHandler.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(RewardPresenter.class), null, null);
        java.lang.reflect.Field loaded = ads.getClass().getDeclaredField("rewardedAd");
        loaded.setAccessible(true);
        loaded.set(ads, new WatchedAd());
        limit.requireView().findViewById(R.id.cardAdsWatch).performClick();
        AppKoin.settle(() -> find(home, v -> v.getId() == com.google.android.material.R.id.snackbar_text) != null);

        TextView message = (TextView) find(home, v -> v.getId() == com.google.android.material.R.id.snackbar_text);
        assertEquals("Você ganhou 3 transações a mais", message.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(FormExpenseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpenseSavedInTheFormThatTheHomeOpenedShowsOnItsReturn() {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSigla("Ca");
        wallet.setSaldoInicial(new BigDecimal("500"));
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView expenses = home.findViewById(R.id.tv_expenses);
        AppKoin.settle(() -> expenses.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.btnActionAdd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.btnActionExpense).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppKoin.settle(() -> shadowOf(home).peekNextStartedActivity() != null
                && FormExpenseActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        Intent open = shadowOf(home).getNextStartedActivity();

        FormExpenseActivity form = Robolectric.buildActivity(FormExpenseActivity.class, open).setup().get();
        AppKoin.settle(() -> ((TextView) form.findViewById(R.id.tvCategoryName)).length() > 0);
        form.onCalculated(new BigDecimal("42.90"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Feira");
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(form::isFinishing);
        shadowOf(home).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppKoin.settle(() -> digits(expenses).equals("4290"));

        assertEquals("4290", digits(expenses));
    }

    @Test
    public void theJourneyAlertOpensForAUserItPicks() throws Exception {
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        user.signupDate = "2020-01-02T10:00:00";
        Map<String, Object> journey = new HashMap<>();
        journey.put("user_journey_ad_enabled", true);
        journey.put("user_journey_ad_days_interval", 7L);
        journey.put("user_journey_ad_alert_enabled", true);
        journey.put("promo_segmented_product", "premium_anual");
        remoteConfig(journey);
        // The sign-in keeps the user's profile (its sign-up date) on the phone.
        SyncStatusSource userInfo = KoinContextHandler.INSTANCE.get().get(JvmClassMappingKt.getKotlinClass(SyncStatusSource.class), null, null);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> userInfo.fetchStatus(false, c));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppKoin.settle(() -> shadowOf(home).peekNextStartedActivity() != null);

        assertEquals("br.com.lanvato.subscription.presentation.userjourney.UserJourneyAlertActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDynamicOfferOpensOnceADay() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertNotNull(offer);
        assertEquals(PremiumFeatureLimitActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(36, offer.getIntExtra("br.com.lanvato.utils.LanvatoIntent.valor", -1));

        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theDeviceListHoldsThisPhone() {
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        Robolectric.buildActivity(MainActivity.class).setup();
        AppKoin.settle(() -> !user.devices.isEmpty());

        DevicesListActivity devices = Robolectric.buildActivity(DevicesListActivity.class,
                new Intent(context, DevicesListActivity.class)).setup().get();
        RecyclerView rows = devices.findViewById(R.id.devicesRecyclerView);
        AppKoin.settle(() -> rows.getChildCount() > 0);

        assertEquals(1, rows.getChildCount());
        assertEquals(context.getString(R.string.current_device),
                ((TextView) rows.getChildAt(0).findViewById(R.id.device_connection)).getText().toString());
    }

    @Test
    public void lastMonthsSummaryReachesTheServerOnceAMonth() {
        // The summary also tells the investments (the portfolio in Firestore).
        Store.User user = Investor.signIn(context);
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSigla("Ca");
        wallet.setSaldoInicial(new BigDecimal("500"));
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        br.com.lanvato.models.Expense lunch = new br.com.lanvato.models.Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("30"));
        lunch.setDataDaDespesa(lastMonth.getTime());
        lunch.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
        lunch.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName("Compras"));
        lunch.setPago(br.com.lanvato.models.Expense.EFETUADA);
        ExpenseSqliteRepository.getInstance(context).insert(lunch);
        String period = new SimpleDateFormat("yyyyMM").format(lastMonth.getTime());

        Robolectric.buildActivity(MainActivity.class).setup();
        AppKoin.settle(() -> user.monthlyData.size() == 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        long end = System.currentTimeMillis() + 3000;
        AppKoin.settle(() -> System.currentTimeMillis() > end);

        assertEquals(1, user.monthlyData.size());
        JsonObject sent = user.monthlyData.get(0);
        assertEquals(period, sent.get("periodo").getAsString());
        assertEquals(1, sent.get("quantDespesas").getAsInt());
        assertEquals(0, new BigDecimal("30").compareTo(sent.get("somaDespesas").getAsBigDecimal()));
    }

    @Test
    public void showingTheHomeScreenLogsIt() {
        List<String> events = trackedEvents();
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(events.toString(), events.contains("HOME_DISPLAYED"));
    }

    /** A rewarded ad that the user watches to its end: the reward, then the ad closes. */
    private static final class WatchedAd extends RewardedAd {
        private FullScreenContentCallback callback;

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return callback;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            listener.onUserEarnedReward(new RewardItem() {
                @Override
                public String getType() {
                    return "transactions";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            callback.onAdDismissedFullScreenContent();
        }
    }

    private static void remoteConfig(Map<String, Object> values) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(values);
        config.fetch();
        config.activateFetched();
    }

    /** The events that the app tracks, kept here in place of the analytics services. */
    private static List<String> trackedEvents() {
        List<String> names = new ArrayList<>();
        AnalyticsTrack recorder = new AnalyticsTrack() {
            @Override
            public void track(AnalyticsEvent event) {
                names.add(event.getName());
            }

            @Override
            public void setUserId(String userId) {
            }
        };
        Module module = new Module(false, true);
        BeanDefinition<?> definition = Definitions.INSTANCE.createSingle(JvmClassMappingKt.getKotlinClass(AnalyticsTrack.class),
                null, (scope, parameters) -> recorder, module.getRootScope(), new Options(false, true), Collections.emptyList());
        module.getRootScope().save(definition, true);
        KoinContextHandler.INSTANCE.get().loadModules(Collections.singletonList(module));
        return names;
    }

    private static Fragment sheet(MainActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.invoice.usecase.PayInvoiceBottomSheet) return f;
        }
        return null;
    }

    private static String digits(TextView view) {
        return view.getText().toString().replaceAll("\\D", "");
    }

    /** The first shown view of the dashboard's cards that matches, each card scrolled into view. */
    private static View inCards(MainActivity home, Predicate<View> match) {
        RecyclerView cards = home.findViewById(R.id.rv_dashboard);
        if (cards.getAdapter() == null) return null;
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View found = find(cards, match);
            if (found != null) return found;
        }
        return null;
    }

    /** The dashboard card that holds the view. */
    private static View row(View view) {
        while (view.getParent() instanceof View && ((View) view.getParent()).getId() != R.id.rv_dashboard) view = (View) view.getParent();
        return view;
    }

    /** The first shown view of the activity's window that matches. */
    private static View find(Activity activity, Predicate<View> match) {
        return find(activity.getWindow().getDecorView(), match);
    }

    private static View find(View view, Predicate<View> match) {
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }
}
