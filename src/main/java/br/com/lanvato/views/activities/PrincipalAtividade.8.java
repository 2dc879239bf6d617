/*
 * Main home screen that builds a line-chart card into the main layout, inflates the drawer's
 * header and footer views, runs the options menu and back-key navigation, and on each resume does
 * flag-gated one-time setup before picking a startup dialog. onCreate injects the annotated views,
 * sets up FeatureFlags, calls init(), then has an AsyncTask run setupScreen and updateScreen in
 * its onPostExecute on the UI thread. Many steps follow one pattern: read a boolean from context
 * that defaults to true, act, then call saveFlag with the same key. The sync menu item and swipe
 * refresh both set sincronizando before calling checkServerAvailability.
 */
package br.com.lanvato.views.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import br.com.galdator.controller.R;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.model.TutorialItem;
import br.com.lanvato.graficos.LinhaDespesa;
import br.com.lanvato.loja.LojaPlayAtividade;
import br.com.lanvato.services.NotificationManagerService;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.utils.ActivityTracker;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.SessionTracker;
import app.promo.FeatureFlags;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.utils.TutorialHelper;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.widgets.MyScrollSwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crash.FirebaseCrash;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Swipe refresh arrives through onRefresh, which starts the same server check as the sync menu
 * item.
 */
public class PrincipalAtividade extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * isOnboarding is set true in onCreate, mostrarAVencer after the notification icon opens its
     * list, and sincronizando/atualizandoDados just before a server check.
     */
    private boolean isOnboarding, mostrarAVencer, sincronizando, atualizandoDados;
    private CartaoDao orcamentoDao;
    private CategoryDao goalRepo;
    private TextView profileName, profileEmail, syncStatusText, textoEntrada, textoSaida;
    private ImageView iconeReceita, iconeMeta, avatarImage;
    private LinearLayout layoutReceitas;
    private ActivityTracker preferences;
    //CARD GRAFICO LINHA
    private LineChart chart;
    private CartaoCreditoDao accountCounter;
    private RelativeLayout layoutMetas, chartLoading, chartContainer;
    private Spinner seletorPeriodo;
    /**
     * Cleared in onPause once conectividadeReceiver has been unregistered, so a second pause does
     * not unregister it again.
     */
    private boolean receiverRegistered;
    private Dialog loadingDialog;
    /**
     * cardGraficos is the chart card reused by showLineCard; divisorCartao and divisorMeta are the
     * header and footer views from inflateHeaders.
     */
    private View cardGraficos, divisorCartao, divisorMeta;
    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;
    @InjectView(R.id.drawer)
    DrawerLayout drawer;
    @InjectView(R.id.gridView)
    GridView gridView;
    @InjectView(R.id.swipe_container)
    MyScrollSwipeRefreshLayout swipeLayout;
    @InjectView(R.id.normal_plus)
    FloatingActionsMenu floatingActionsMenu;
    @InjectView(R.id.normal_plus_horizontal)
    FloatingActionsMenu floatingActionsMenuHorizontal;
    /**
     * Set true in onCreate; nothing shown here reads it.
     */
    boolean keepFlags;
    /**
     * Number drawn on the notification badge in onCreateOptionsMenu, where zero hides the badge.
     */
    private int badgeCount;
    private LayoutInflater inflater;
    private TextView badgeText;
    private List<String> nomesPeriodos;
    /**
     * showLineCard compares this to "portrait", so it must be set before that method runs.
     */
    private String orientation;


    /**
     * With bindOnly true or no card yet, inflates a new card and looks up its views; otherwise
     * only rebinds the existing card's title, filter and click handlers.
     */
    public void showLineCard(boolean bindOnly) {
        if (bindOnly || cardGraficos == null) {
            // A view can have only one parent, so an existing card is removed from its parent
            // before a new one is added.
            if (cardGraficos != null) {
                ViewGroup viewParent = (ViewGroup) cardGraficos.getParent();// aqui pega o pai
                if (viewParent != null) {
                    viewParent.removeView(cardGraficos);
                }
            }
            // Uses the inflater field, so that field must already be assigned when this runs.
            cardGraficos = inflater.inflate(R.layout.card_linha, (ViewGroup) findViewById(R.id.card_grafico_line));
            // Portrait adds the card to the vertical main layout; any other value goes to
            // addCardToColumn.
            if (orientation.equals("portrait")) {
                layoutPrincipal.addView(cardGraficos);
            }else{
                addCardToColumn(cardGraficos);
            }
            // These lookups search the whole window rather than the card, so they come after the
            // card is attached above.
            chart = (LineChart) findViewById(R.id.chart);
            textoEntrada = (TextView) findViewById(R.id.textTitleGraficoLine);
            textoSaida = (TextView) findViewById(R.id.textDetalharLine);
            seletorPeriodo = (Spinner) findViewById(R.id.categorias);
            chartLoading = (RelativeLayout) findViewById(R.id.sem_dados_line);
            chartContainer = (RelativeLayout) findViewById(R.id.layoutGraficoLine);
        }
        // The title always shows the last-7-days text; the period name list is replaced with an
        // empty one before loadTypeFilter.
        textoEntrada.setText(getString(R.string.ultimos_7_dias));
        nomesPeriodos = new ArrayList<>();
        loadTypeFilter();

        // The card and its detail text open LinhaDespesa with the same three extras, each holding
        // the "all" string, so the detail screen starts unfiltered.
        cardGraficos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrincipalAtividade.this, LinhaDespesa.class);
                intent.putExtra("situacao", getString(R.string.todos).toString());
                intent.putExtra("capital", getString(R.string.todos).toString());
                intent.putExtra("tipoDespesa", getString(R.string.todos));
                startActivity(intent);
            }
        });

        textoSaida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrincipalAtividade.this, LinhaDespesa.class);
                intent.putExtra("situacao", getString(R.string.todos).toString());
                intent.putExtra("capital", getString(R.string.todos).toString());
                intent.putExtra("tipoDespesa", getString(R.string.todos));
                startActivity(intent);
            }
        });

        cardGraficos.setVisibility(View.VISIBLE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.tela_principal;
    }

    /**
     * Shows at most one of the startup dialogs, chosen by the saved flags
     * and by how often the app has been opened.
     */
    public void showStartupDialogs() {
            // News dialog needs its flag still true, more than 10 days since install and language
            // 0; e.g. day 11 in language 0 shows it and skips the others.
            if (context.getBoolean("mostrarDialogNovidadesDaVersao", true) && InicioAtividade.countDaysSinceInstall(context) > 10 && LanguageHelper.getLanguage() == 0) {
                saveFlag("mostrarDialogNovidadesDaVersao");
                SyncStatus.showNewsDialog(PrincipalAtividade.this, R.drawable.video_android_cards, (getString(R.string.novidades)), (getString(R.string.reordenar_cards)));

            } else {

                // The news flag is also saved on this branch, so the news dialog cannot appear on
                // a later resume.
                saveFlag("mostrarDialogNovidadesDaVersao");
                // Needs more than 2 days since install, a specific package installed and
                // needsRuntimePermissions(); then it asks for notification access.
                if (context.getBoolean("mostrarDialogNubank", true) && InicioAtividade.countDaysSinceInstall(context) > 2 && isAppInstalled("com.nu.production") && needsRuntimePermissions()) {

                    saveFlag("mostrarDialogNubank");
                    NotificationManagerService.requestNotificationAccess(this);

                } else {

                    boolean permissaoSms = context.getBoolean("permissao_sms", true);
                    // SMS permission dialog needs language 0, more than 1 day since install and
                    // the permissao_sms flag; nothing here saves that flag.
                    if (LanguageHelper.getLanguage() == 0 && permissaoSms && InicioAtividade.countDaysSinceInstall(context) > 1 && needsRuntimePermissions()) {
                        SyncStatus.showSmsPermissionDialog(this);
                    } else {
                        boolean mostrarFaLanvato = context.getBoolean("mostrarFaLanvato", true);
                        // The key carries the day of the year, e.g. "mostrarFaLanvato45", so it
                        // can be turned off for one day. The same key comes back on that date the
                        // next year.
                        boolean mostrarFaLanvatoHoje = context.getBoolean("mostrarFaLanvato" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true);

                        // Rate dialog needs more than 5 days since install plus both flags; e.g.
                        // day 3 in another language matches no branch and nothing is shown.
                        if (InicioAtividade.countDaysSinceInstall(context) > 5 && mostrarFaLanvato && mostrarFaLanvatoHoje) {
                            showRateDialog();
                        }


                    }
                }
            }



    }

    /**
     * Checks only the five header views; the footer views from inflateHeaders are not checked.
     */
    public boolean isHeaderMissing() {
        return layoutMetas == null || profileName == null || profileEmail == null || avatarImage == null || iconeMeta == null;
    }

    /**
     * Both layouts are inflated with a null root, so they are not attached to anything here and
     * must be added by the caller.
     */
    public void inflateHeaders() {
        divisorCartao = inflater.inflate(R.layout.perfil_header2, null);
        divisorMeta = inflater.inflate(R.layout.rodape_menu, null);

        layoutMetas = (RelativeLayout) divisorCartao.findViewById(R.id.perfilLayout);
        profileName = (TextView) divisorCartao.findViewById(R.id.nome);
        profileEmail = (TextView) divisorCartao.findViewById(R.id.detalhes);
        avatarImage = (ImageView) divisorCartao.findViewById(R.id.imageView1);
        iconeMeta = (ImageView) divisorCartao.findViewById(R.id.imageView2);
        iconeReceita = (ImageView) divisorMeta.findViewById(R.id.imageSync);
        syncStatusText = (TextView) divisorMeta.findViewById(R.id.textSync);
        layoutReceitas = (LinearLayout) divisorMeta.findViewById(R.id.layoutFooter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The @InjectView fields stay null until this call, so it precedes init().
        ButterKnife.inject(this);
        FeatureFlags.init(this);
        FeatureFlags.refresh(this);
        isOnboarding = true;

        keepFlags = true;
        init();
        // The background step does nothing; the work is in onPostExecute, which runs setupScreen
        // and updateScreen on the main thread after onCreate returns.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    setupScreen();
                    updateScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        asyncTask.execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_inicial_liberado, menu);

        MenuItem item = menu.findItem(R.id.notificacao);
        // The notification item gets a custom action view so the count badge can be drawn; its
        // click listener is set on that view further down.
        MenuItemCompat.setActionView(item, R.layout.action_bar_notifitcation_icon);
        View view = MenuItemCompat.getActionView(item);
        badgeText = (TextView) view.findViewById(R.id.hotlist_hot);
        badgeText.setText(String.valueOf(badgeCount));

        if (badgeCount == 0) {
            badgeText.setVisibility(View.GONE);
        } else {
            badgeText.setVisibility(View.VISIBLE);
        }

        MenuItem invitationItem = menu.findItem(R.id.verificar_produtos);
        // Premium users do not see the restore-purchases item.
        if (FeatureFlags.isPremium() && invitationItem != null) {
            invitationItem.setVisible(false);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrincipalAtividade.this, ListaNotificacoesAtividade.class));
                mostrarAVencer = true;
                overridePendingTransition(R.anim.anim_slide_in_left,
                        R.anim.anim_slide_out_left);
            }
        });

        // Any language other than 0 hides import and rating, and the tutorial item is retitled as
        // support, matching the support branch in onOptionsItemSelected.
        if (LanguageHelper.getLanguage() != 0) {
            menu.findItem(R.id.importar).setVisible(false);
            menu.findItem(R.id.tutorial).setTitle(R.string.suporte);
            menu.findItem(R.id.fa_lanvato).setVisible(false);
        }

        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes open panels first; otherwise the widget is refreshed and the activity ends
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
                return false;
            } else if (floatingActionsMenu.getVisibility() == View.VISIBLE && floatingActionsMenu.isExpanded()) {
                floatingActionsMenu.collapse();
                return false;
            } else if (floatingActionsMenuHorizontal.getVisibility() == View.VISIBLE && floatingActionsMenuHorizontal.isExpanded()) {
                floatingActionsMenuHorizontal.collapse();
                return false;
            } else if (gridView.getVisibility() == View.VISIBLE) {
                toggleGrid(false);
                return false;
            } else {
                // Before finishing, clears the active sync marker and sends an explicit update
                // broadcast to WidgetGerenciador; the call then falls through to super.
                SyncState.active = false;
                Intent intent = new Intent(this, WidgetGerenciador.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                final int[] ids = new int[]{R.xml.despesa_widget_provider};
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the home case returns directly; every other case breaks and goes through
            // super.onOptionsItemSelected.
            case android.R.id.home:
                drawer.openDrawer(Gravity.LEFT);
                return true;
            case R.id.importar:
                // Non-premium users get the premium dialog; premium users needing runtime
                // permissions must hold RECEIVE_SMS before the import screen opens.
                if (FeatureFlags.isPremium()) {
                    if (needsRuntimePermissions()) {
                        if (ContextCompat.checkSelfPermission(PrincipalAtividade.this,
                                Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                            SyncStatus.showSmsPermissionDialog(PrincipalAtividade.this);
                        } else {
                            startActivity(new Intent(PrincipalAtividade.this, ImportarAtividade.class));
                        }
                    } else {
                        startActivity(new Intent(PrincipalAtividade.this, ImportarAtividade.class));
                    }
                } else {
                    DialogUtils.showPremiumDialog(PrincipalAtividade.this, 3);
                }
                break;

            case R.id.sincronizar:
                // Both flags are set before the configuration check, so they stay set even when
                // only the error message is shown.
                sincronizando = true;
                atualizandoDados = true;
                if (UserSession.syncConfigured) {
                    checkServerAvailability();
                } else {
                    showMessage(this, getString(R.string.error_configuracao_sincronizacao), com.devspark.appmsg.AppMsg.STYLE_ALERT);
                }
                break;

            case R.id.explorar:
                // First use shows a three-page tutorial keyed by mostrarTutorialExplorar; later
                // uses check location permission first.
                if (context.getBoolean("mostrarTutorialExplorar", true)) {
                    List<TutorialItem> tutorialList = new ArrayList<>();
                    TutorialItem item1 = new TutorialItem();
                    item1.setDescricao(getString(R.string.local_tutorial1));
                    item1.setImage(R.drawable.local_tutorial1);
                    tutorialList.add(item1);

                    TutorialItem item2 = new TutorialItem();
                    item2.setDescricao(getString(R.string.local_tutorial2));
                    item2.setImage(R.drawable.local_tutorial2);
                    tutorialList.add(item2);

                    TutorialItem item3 = new TutorialItem();
                    item3.setDescricao(getString(R.string.local_tutorial3));
                    item3.setImage(R.drawable.local_tutorial3);
                    tutorialList.add(item3);

                    TutorialHelper.showTutorial(this, tutorialList, "mostrarTutorialExplorar");
                } else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 12 identifies this location request when the permission
                        // result returns.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
                    } else {
                        // The progress dialog is cancelable and is kept in loadingDialog while
                        // searchVenues runs.
                        loadingDialog = ProgressDialog.show(PrincipalAtividade.this, null, getString(R.string.processando), true, true);
                        searchVenues();
                    }
                }
                break;

            case R.id.verificar_produtos:
                // Premium users get a product check for the current user id; others open the store
                // with restaurar_compras set.
                if (FeatureFlags.isPremium()) {
                    SessionTracker.verifyProducts(this, UserSession.userId);
                } else {
                    Intent i = new Intent(PrincipalAtividade.this, LojaPlayAtividade.class);
                    i.putExtra("restaurar_compras", true);
                    startActivity(i);
                }

                break;

            case R.id.action_share:
                shareInvite();
                break;

            case R.id.tutorial:
                if (LanguageHelper.getLanguage() == 0) {
                    startActivity(new Intent(PrincipalAtividade.this, ListaTutorialAtividade.class));
                } else {
                    SyncStatus.openSupport(this);
                }
                break;
            case R.id.fa_lanvato:
                showRateDialog();
                break;

            case R.id.rate_us:
                showRateDialog2();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored here so the flag is still cleared.
        if (receiverRegistered) {
            try {
                unregisterReceiver(conectividadeReceiver);
            } catch (IllegalArgumentException e) {

            }
            receiverRegistered = false;
        }
        // Tracking is paused only when enabled and the tracker has been created.
        if (UserSession.trackingEnabled && preferences != null) {
            preferences.pause();
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The identity and push registration run once; both callbacks are empty, so the flag is
        // saved whatever the registration result.
        if (context.getBoolean("cadastrarZendesk", true)) {

            AnonymousIdentity identity = new AnonymousIdentity.Builder()
                    .withNameIdentifier(UserSession.userName)
                    .withEmailIdentifier(UserSession.userEmail)
                    .build();
            ZendeskConfig.INSTANCE.setIdentity(identity);
            ZendeskConfig.INSTANCE.enablePushWithIdentifier(UserSession.userId, new ZendeskCallback<PushRegistrationResponse>() {
                @Override
                public void onSuccess(PushRegistrationResponse pushRegistrationResponse) {

                }

                @Override
                public void onError(ErrorResponse errorResponse) {

                }
            });

            saveFlag("cadastrarZendesk");

        }

        try {
            // saveFlag comes after the update inside the try, so if the update throws, the error
            // is reported and the update is tried again on the next resume.
            if (context.getBoolean("atualizarDataPagamentosFaturas", true)) {
                ExpenseDao.getInstance(this).updateInvoicePaymentDates();
                saveFlag("atualizarDataPagamentosFaturas");
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }

        // Runs on every resume, so the startup dialog choice is made again each time the screen
        // returns to the front.
        showStartupDialogs();

    }

    @Override
    public void onRefresh() {
        // Unlike the sync menu item, this path does not set atualizandoDados.
        if (UserSession.syncConfigured) {
            sincronizando = true;
            checkServerAvailability();
        } else {
            showMessage(this, getString(R.string.error_configuracao_sincronizacao), com.devspark.appmsg.AppMsg.STYLE_ALERT);
            // Without sync configured, the spinner is stopped here; the configured path leaves it
            // running after checkServerAvailability.
            swipeLayout.setRefreshing(false);
        }
    }


}
