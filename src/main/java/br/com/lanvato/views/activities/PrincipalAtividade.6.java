/*
 * Main home screen of the app: it lays out dashboard cards in a user-chosen order, wires up the
 * side drawer menu, the two floating action menus and an optional shake gesture, and sends drawer
 * choices to the other screens. refreshCards reads summary values (balance, totals, budget,
 * category lists, cards) held in fields and hands them to a show method for each card, or hides
 * that card's view. The boolean cria passed through every show method means a card is built from
 * scratch; when false, existing views and adapters are updated. setupScreen must run before the
 * cards and menu are used, because it creates the drawer adapter, listeners and overlay behaviour
 * that later calls rely on.
 */
package br.com.lanvato.views.activities;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import br.com.galdator.controller.R;
import br.com.lanvato.adapters.DespesaSugestaoAdapter;
import br.com.lanvato.adapters.MenuAdapter;
import br.com.lanvato.consultafgts.views.LoginFGTSActivity;
import br.com.lanvato.dao.AccountRepository;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.GoalRepository;
import br.com.lanvato.dao.repository.DespesaRepositoryFactory;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.Cartao;
import br.com.lanvato.model.Despesa;
import br.com.lanvato.model.Lembrete;
import br.com.lanvato.services.SupportHelper;
import br.com.lanvato.utils.ActivityTracker;
import br.com.lanvato.utils.AppSettings;
import br.com.lanvato.utils.AppStatus;
import br.com.lanvato.utils.CardUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.TutorialDialogHelper;
import br.com.lanvato.utils.ZendeskContactConfig;
import butterknife.InjectView;
import butterknife.Optional;
import com.facebook.share.widget.LikeView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.SupportActivity;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as the pull-to-refresh listener and as the Google API connection-failure listener; card
 * views are kept in fields so a later refresh can update or hide them instead of inflating them
 * again.
 */
public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Optional injection, so it may be null in some layouts; setupScreen reaches it inside a try
     * block whose catch still adds the drawer footer.
     */
    @Optional
    @InjectView(R.id.layoutSejaPremium)
    LinearLayout layoutSejaPremium;

    @Optional
    @InjectView(R.id.textSejaPremium)
    TextView textSejaPremium;

    @Optional
    @InjectView(R.id.like_view)
    LikeView likeView;

    /**
     * Overlay behind the floating action menus: expanding either menu shows it with a translucent
     * white background, and tapping it collapses both menus.
     */
    @Optional
    @InjectView(R.id.layoutTotal)
    LinearLayout layoutTotal;

    @InjectView(R.id.normal_plus)
    FloatingActionsMenu floatingActionsMenu;

    @InjectView(R.id.normal_plus_horizontal)
    FloatingActionsMenu floatingActionsMenuHorizontal;

    /**
     * Built in setupScreen as a decelerating, endlessly repeating rotation; it is only stored
     * here, not started.
     */
    private AnimationSet animationSet;

    private List<String> menuItems;

    @InjectView(R.id.listMenu)
    ListView listMenu;

    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;

    private List<Cartao> cards;

    private MenuAdapter adapterPrincipal;

    @InjectView(R.id.drawer)
    DrawerLayout drawer;

    /**
     * Set to true by openMenuItem when it navigates to one of the screens that replace this one.
     */
    private boolean mostrarPagos;

    private boolean mostrarMetas;
    private boolean mostrarNaoPagos;

    /**
     * These three texts and anoAtual are passed unchanged to the overview card.
     */
    private String balanceText;
    private String incomeText;
    private String cardTotalText;
    private String anoAtual;
    /**
     * The charts card (type 4) is shown only while this is 0; any other value hides it even when
     * the setting is on.
     */
    private int mes;
    /**
     * Compared with "portrait" and "land"; any other value takes the else branches, for example
     * adding cards through addCardToColumn and opening the list-style settings screen.
     */
    private String orientation;

    /**
     * Its sign decides the positive flag given to the overview card, so it must be non-null
     * whenever that card is enabled.
     */
    private BigDecimal balance;
    private BigDecimal incomeTotal;
    private BigDecimal expenseTotal;
    /**
     * When true, collapsing a floating menu leaves the overlay visible.
     */
    private boolean layoutShown;
    private boolean autoDespesaEnabled;
    private Budget budgetSummary;
    private List<Despesa> expenseCategories;
    /**
     * Income-side suggestions; type 7 shows them on the reminders card while expenseCategories
     * feeds the favourites card.
     */
    private List<Lembrete> incomeCategories;


    private CartaoDao cartaoDao;
    private AccountRepository accountRepo;
    private GoalRepository goalRepo;
    private ControleRepeticaoDao controleRepeticaoDao;
    private Bundle savedState;

    private LayoutInflater inflater;
    private ActivityTracker preferences;

    private com.android.volley.RequestQueue requestQueue;
    private com.android.volley.DefaultRetryPolicy retryPolicy;

    /**
     * Keeps the broadcast receiver from being registered twice when setupScreen runs again.
     */
    private boolean receiverRegistered;
    private View cardLembretes;
    /**
     * Root view of the favourites card; it is replaced, not reused, whenever showSugestoes2 is
     * called with cria set.
     */
    private View separadorA;
    private TextView textTitleFavoritas;
    /**
     * Adapter of the favourites list; it is reused with new items when no rebuild is requested.
     */
    private DespesaSugestaoAdapter adapterTransferencias;
    private ListView listaOrcamentos;
    private View cardCapital;
    private View cardResumo;
    private View cardDespesas;
    private View cardReceitas;
    private View cardGraficos;
    private View cardAlertas;
    private View cardFatura;
    /**
     * Drawer list header; because it sits at list position 0, every menu position is shifted down
     * by one.
     */
    private View divisorCartao;
    private View divisorMeta;
    private View barChartCard;
    private View cardCartao;
    private TextView profileName;


    /**
     * Goes through the card type ids from CardUtils.getLayoutOrder in order, and for each one
     * either calls its show method with cria or sets its existing view to GONE. A hidden card
     * whose view was never created stays untouched thanks to the null checks, and ids outside 0 to
     * 9 fall through the switch and are ignored.
     */
    public void refreshCards(boolean cria) {

        // Card types in the order chosen by the user
        List<Integer> list = CardUtils.getLayoutOrder(this);

        for (int i = 0; i < list.size(); i++) {
            int tipo = list.get(i);
            switch (tipo) {
                case 1:
                    if (AppSettings.showDespesas) {
                        showDespesas(cria);
                    } else {
                        if (cardDespesas != null) {
                            cardDespesas.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    if (AppSettings.showReceitas) {
                        showReceitas(cria);
                    } else {
                        if (cardReceitas != null) {
                            cardReceitas.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 0:
                    if (AppSettings.showResumo) {
                        // A balance of -12.50 gives doubleValue() < 0, so the overview card gets
                        // false; a balance of 0 counts as positive.
                        showVisaoGeralCard(balanceText, incomeText, cardTotalText, anoAtual, balance.doubleValue() >= 0, cria, balance);
                    } else {
                        if (cardResumo != null) {
                            cardResumo.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    if (AppSettings.showCapital) {
                        showOrcamentoCard(budgetSummary, cria);
                    } else {
                        if (cardCapital != null) {
                            cardCapital.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 9:
                    if (AppSettings.showAlertas) {
                        showDailyPhrase(cria);
                    } else {
                        if (cardAlertas != null) {
                            cardAlertas.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 4:
                    if (AppSettings.showOrcamentos) {
                        // Enabled but outside month 0 is treated like disabled, so the card is
                        // hidden in both cases.
                        if (mes == 0) {
                            showGraficos(cria);
                        } else {
                            if (cardGraficos != null) {
                                cardGraficos.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (cardGraficos != null) {
                            cardGraficos.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 5:
                    if (AppSettings.showFatura) {
                        // The invoice card is only shown when LanguageHelper.getCode() returns 0;
                        // any other code hides it even when showFatura is on.
                        if (LanguageHelper.getCode() != 0) {
                            if (cardFatura != null) {
                                cardFatura.setVisibility(View.GONE);
                            }
                        } else {
                            showFatura(cria);
                        }
                    } else {
                        if (cardFatura != null) {
                            cardFatura.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 6:
                    if (AppSettings.showGraficos) {
                        showBarChartCard(expenseTotal, incomeTotal, cria);
                    } else {
                        if (barChartCard != null) {
                            barChartCard.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 7:
                    // The pair is shown only with the setting on, premium status, a non-null
                    // expense list and at least one non-empty list. After that each half is
                    // decided alone: with no expense favourites but two income items, the
                    // favourites card is hidden and the reminders card is shown.
                    if (expenseCategories != null && AppSettings.showSugestoes
                            && !(expenseCategories.isEmpty() && incomeCategories.isEmpty()) && AppStatus.premium) {
                        if (!expenseCategories.isEmpty()) {
                            showSugestoes2(expenseCategories, cria);
                        } else if (separadorA != null) {
                            separadorA.setVisibility(View.GONE);
                        }
                        if (!incomeCategories.isEmpty()) {
                            showSugestoes(incomeCategories, cria);
                        } else if (cardLembretes != null) {
                            cardLembretes.setVisibility(View.GONE);
                        }
                    } else {
                        if (separadorA != null) {
                            separadorA.setVisibility(View.GONE);
                        }
                        if (cardLembretes != null) {
                            cardLembretes.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 8:
                    // The cards section needs premium status and at least one card; otherwise any
                    // existing card view is hidden.
                    if (AppSettings.showCartoes && !cards.isEmpty() && AppStatus.premium) {
                        showCartoes(cards, cria);
                    } else {
                        if (cardCartao != null) {
                            cardCartao.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

        }
    }


    @Override
    public void setupScreen() {
        // The base class setup runs first, because the injected views used below are expected to
        // be bound by then.
        super.setupScreen();
        if (autoDespesaEnabled) {
            showDespesasEfetivadas();
        }
        drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.LEFT);

        setupNovaButtons();
        setupNovaButtonsHorizontal();
        setupMenu();

        animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        // Rotates 1800 degrees, five full turns, about the view's centre over 10000 ms, then
        // repeats forever; the set's decelerate interpolator slows each cycle toward its end.
        final RotateAnimation animation = new RotateAnimation(0.0f, 1800.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(10000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animationSet.addAnimation(animation);

        // The listener exists only while shaking is enabled. Until the "mostraTutorialShake" flag
        // read through context becomes false, a shake shows the tutorial dialog for that key;
        // after that, a shake opens the expense entry screen.
        if (AppSettings.shakeEnabled) {
            preferences = new ActivityTracker(this);
            preferences.setShakeListener(new ActivityTracker.ShakeListener() {
                @Override
                public void onShake() {
                    if (context.getBoolean("mostraTutorialShake", true)) {
                        TutorialDialogHelper.show(PrincipalAtividade.this, getString(R.string.mostrar_tutorial_shake), R.drawable.ic_screen_rotation_white_24dp, null, "mostraTutorialShake", true);
                    } else {
                        openScreen(DespesaAtividade.class, false);
                    }
                }
            });
        }


        // The header and footers are added before setAdapter further down; older platform versions
        // of ListView reject a header added after an adapter is set.
        listMenu.addHeaderView(divisorCartao);

        // Non-premium users see the upgrade banner, and a 48dp padding footer keeps the last menu
        // rows clear of it; tapping the banner text opens option dialog 0. If anything in this
        // block throws, the catch path still adds divisorMeta so the drawer keeps its footer.
        try {
            if (AppStatus.premium) {
                layoutSejaPremium.setVisibility(View.GONE);
                listMenu.addFooterView(divisorMeta);
            } else {
                layoutSejaPremium.setVisibility(View.VISIBLE);
                listMenu.addFooterView(divisorMeta);
                listMenu.addFooterView(inflater.inflate(R.layout.padding_48dp, null));
                textSejaPremium.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showOption(PrincipalAtividade.this, 0);
                    }
                });
            }
        } catch (Exception e) {
            listMenu.addFooterView(divisorMeta);
        }

        // Falls back to the generic profile label when no "nome_usuario" value is stored.
        String userName = context.getString(
                "nome_usuario", null);

        if (userName != null) {
            profileName.setText(userName);
        } else {
            profileName.setText(R.string.seu_perfil);
        }

        adapterPrincipal = new MenuAdapter(this, menuItems);

        // Highlights the first menu entry, the home screen, as the current one.
        adapterPrincipal.setSelectedPosition(0);
        listMenu.setAdapter(adapterPrincipal);
        // Tapping the first real entry (list position 1) passes 0; tapping the header passes -1.
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view takes the first position
                onDrawerItemSelected(position - 1);
            }
        });

        if (!receiverRegistered) {
            // Registered for a custom action string, so only broadcasts sent with that exact
            // action reach conectividadeReceiver.
            registerReceiver(conectividadeReceiver, new IntentFilter("br.com.lanvato.PrincipalAtividade"));
            receiverRegistered = true;
        }


        // The vertical and horizontal menus get identical listeners, so the overlay behaves the
        // same whichever one the layout shows.
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                layoutTotal.setBackgroundColor(getResources().getColor(R.color.white_87));
                layoutTotal.setVisibility(View.VISIBLE);

            }

            @Override
            public void onMenuCollapsed() {
                if (!layoutShown) {
                    layoutTotal.setBackgroundColor(getResources().getColor(R.color.transparent));
                    layoutTotal.setVisibility(View.INVISIBLE);
                }
            }
        });

        floatingActionsMenuHorizontal.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                layoutTotal.setBackgroundColor(getResources().getColor(R.color.white_87));
                layoutTotal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                if (!layoutShown) {
                    layoutTotal.setBackgroundColor(getResources().getColor(R.color.transparent));
                    layoutTotal.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Tapping the dimmed area collapses both menus, which in turn hides the overlay through
        // onMenuCollapsed unless layoutShown is set.
        layoutTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (floatingActionsMenu != null) {
                    floatingActionsMenu.collapse();
                }
                if (floatingActionsMenuHorizontal != null) {
                    floatingActionsMenuHorizontal.collapse();
                }
            }
        });
    }

    /**
     * Maps a drawer index (header already subtracted) to an action. Most entries set the static
     * fromHome flag on the target screen before starting it, so that screen can tell it was opened
     * from here. Some entries depend on premium status, LanguageHelper.getCode() or
     * AppStatus.brazil. Indexes with no case do nothing except the check at the end.
     */
    public void openMenuItem(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, PrincipalAtividade.class));
                break;
            case 1:
                ListaCapitalAtividade.fromHome = true;
                startActivity(new Intent(this, ListaCapitalAtividade.class));
                break;
            case 2:
                ListaTransacaoAtividade.fromHome = true;
                Intent intentDespesas = new Intent(this, ListaTransacaoAtividade.class);
                intentDespesas.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Type 0 is passed so the transaction list opens on that listing, and the
                // no-animation flag suppresses the opening transition.
                intentDespesas.putExtra("tipo", 0);
                startActivity(intentDespesas);
                break;
            case 3:
                ListaCartaoAtividade.fromHome = true;
                startActivity(new Intent(this, ListaCartaoAtividade.class));
                break;
            case 4:
                ListaOrcamentoAtividade.fromHome = true;
                startActivity(new Intent(this, ListaOrcamentoAtividade.class));
                break;
            case 5:
                SonhosAtividade.fromHome = true;
                startActivity(new Intent(this, SonhosAtividade.class));
                break;
            case 6:
                ListaGraficosAtividade.fromHome = true;
                startActivity(new Intent(this, ListaGraficosAtividade.class));
                break;
            case 7:
                ExtratoAtividade.fromHome = true;
                Intent intentExtrato = new Intent(this, ExtratoAtividade.class);
                // Both filters get the localized "all" string, so the statement opens unfiltered.
                intentExtrato.putExtra("situacao", getString(R.string.todos));
                intentExtrato.putExtra("capital", getString(R.string.todos));
                startActivity(intentExtrato);
                break;
            case 8:
                if (AppStatus.premium) {
                    // Premium users on HONEYCOMB or older get a toast instead of the calendar;
                    // non-premium users get option dialog 3.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                        Toast.makeText(this, R.string.somente_android_4, Toast.LENGTH_LONG).show();

                    } else {
                        MaterialCalendarioAtividade.fromHome = true;
                        startActivity(new Intent(this, MaterialCalendarioAtividade.class));
                    }
                } else {
                    DialogUtils.showOption(this, 3);
                }
                break;
            case 9:
                AdministrarEtiquetasAtividade.fromHome = true;
                startActivity(new Intent(this, AdministrarEtiquetasAtividade.class));
                break;
            case 10:
                ListaCategoriasAtividade.fromHome = true;
                startActivity(new Intent(this, ListaCategoriasAtividade.class));
                break;
            case 11:
                // With code 0 this opens either the FGTS login or the generic login, depending on
                // AppStatus.brazil. Otherwise getPackageInfo throws when the checked package is
                // missing, which sends the user to the browser instead.
                if (LanguageHelper.getCode() == 0) {
                    if (AppStatus.brazil) {
                        startActivity(new Intent(this, LoginFGTSActivity.class));
                    } else {
                        LoginHelper.openLogin(this);
                    }

                } else {
                    try {
                        getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        // With the Facebook app installed, the like is toggled through the LikeView internals
                        try {
                            // toggleLike is a private method of LikeView, so it is reached through
                            // reflection on the injected likeView; any failure is only printed and
                            // the tap has no visible effect.
                            Field f = LikeView.class.getDeclaredField("likeButton");
                            Field f2 = LikeView.class.getDeclaredField("socialSentenceView");
                            f.setAccessible(true);
                            f2.setAccessible(true);
                            Method m = likeView.getClass().getDeclaredMethod("toggleLike");
                            m.setAccessible(true);
                            m.invoke(likeView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page"));
                        startActivity(browserIntent);
                    }
                }
                break;
            case 12:

                PromocaoAtividade.fromHome = true;
                startActivity(new Intent(this, PromocaoAtividade.class));

                break;
            case 13:

                // With code 0 this opens the articles screen; any other code shows the rating
                // dialog instead.
                if (LanguageHelper.getCode() == 0) {
                    startActivity(new Intent(this, ArtigosAtividade.class));
                } else {
                    showRateDialog2();
                }
                break;
            case 14:

                // The tools screen opens for Brazil or any non-zero language code; otherwise the
                // user is sent to login.
                if (AppStatus.brazil || LanguageHelper.getCode() != 0) {
                    startActivity(new Intent(this, LanvatoFerramentas.class));
                } else {
                    LoginHelper.openLogin(this);
                }

                break;
            case 15:
                // The "modoViagem" preference decides whether the dialog offered is the one that
                // turns travel mode on or the one that turns it off.
                if (!context.getBoolean("modoViagem", false)) {
                    showTravelModeDialog();
                } else {
                    showDisableTravelModeDialog();
                }

                break;

            case 16:
                // Landscape opens the preference screen directly; otherwise this activity is
                // stored in atividadeAnterior before the settings list opens.
                if (orientation.equals("land")) {
                    startActivity(new Intent(this, SetPreferenceActivity.class));
                } else {
                    ConfiguracoesAtividade.atividadeAnterior = this;
                    startActivity(new Intent(this, ListaConfiguracoesAtividade.class));
                }
                break;
            case 17:
                // The help centre is used only with code 0. The user's stored name and email
                // become an anonymous identity, and only premium users get the contact button,
                // tied to this activity through ZendeskContactConfig.
                if (LanguageHelper.getCode() == 0) {
                    LanvatoApp application = (LanvatoApp) this.getApplication();
                    application.trackEvent("Central de ajuda", "acessou a central de ajuda", "acessou a central de ajuda");

                    ZendeskConfig.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                            .withNameIdentifier(AppSettings.userName)
                            .withEmailIdentifier(AppSettings.userEmail)
                            .build());

                    if (AppStatus.premium) {
                        ZendeskContactConfig contactConfig = new ZendeskContactConfig();
                        contactConfig.setActivity(PrincipalAtividade.this);
                        SupportActivity.Builder activity = new SupportActivity.Builder()
                                .withContactConfiguration(contactConfig)
                                .showContactUsButton(true);
                        activity.show(this);
                    } else {
                        SupportActivity.Builder activity = new SupportActivity.Builder()
                                .showContactUsButton(false);
                        activity.show(this);
                    }
                } else {
                    SupportHelper.notifyRequired(this);
                }

                break;
            case 18:
                startActivity(new Intent(this, LojaLanvatoAtividade.class));

                break;
        }

        // Screens opened from the menu replace this one without a transition
        if (position == 12 || position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 5 || position == 6 || position == 7 || position == 8 || position == 9 || position == 10 || (position == 13 && LanguageHelper.getCode() == 0)) {
            mostrarPagos = true;
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Shows the favourite expenses card. It rebuilds the card view only when cria is set or no
     * card exists yet, and it creates the adapter under the same rule, otherwise swapping in the
     * new items. The click listeners are bound again on every call, so their positions always
     * index the list passed in this call.
     */
    public void showSugestoes2(final List<Despesa> despesas, boolean cria) {

        if (cria || separadorA == null) {
            // Detaching the old card before inflating a new one keeps repeated rebuilds from
            // stacking duplicate cards in the layout.
            if (separadorA != null) {
                final ViewGroup parent = (ViewGroup) separadorA.getParent();
                if (parent != null) {
                    parent.removeView(separadorA);
                }
            }
            separadorA = inflater.inflate(R.layout.card_sugestao, (ViewGroup) findViewById(R.id.card_sugestao));
            // In portrait the card is appended to layoutPrincipal, so its place follows the order
            // of the show calls made during a rebuild.
            if (orientation.equals("portrait")) {
                layoutPrincipal.addView(separadorA);
            } else {
                addCardToColumn(separadorA);
            }
            // These lookups search the whole activity after the card has been attached, so they
            // find the first view with each id.
            textTitleFavoritas = (TextView) findViewById(R.id.textTitleDespesaFavorita);
            textTitleFavoritas.setText(getString(R.string.card_favoritas));
            listaOrcamentos = (ListView) findViewById(R.id.sugestaoList);
        }

        if (cria || adapterTransferencias == null) {
            adapterTransferencias = new DespesaSugestaoAdapter(this, R.layout.despesa_sugestao_item, despesas);
            listaOrcamentos.setAdapter(adapterTransferencias);

        } else {
            adapterTransferencias.setItems(despesas);
            adapterTransferencias.notifyDataSetChanged();

        }

        // Opens the expense entry screen with "idPreencher" set to the tapped favourite's id.
        listaOrcamentos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Despesa despesa = despesas.get(position);

                Intent intent = new Intent(PrincipalAtividade.this, DespesaAtividade.class);
                intent.putExtra("idPreencher", despesa.getId());
                startActivity(intent);
            }
        });

        listaOrcamentos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Answering yes clears the favourite flag and marks the expense unsynced, saves it
                // through the repository, then reloads with refreshData so the card shows the
                // shorter list; answering no just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalAtividade.this);
                builder.setMessage(R.string.tirar_dos_favoritos)
                        .setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Despesa despesa = despesas.get(position);
                                despesa.setFavorita(0);
                                despesa.setSincronizado(0);
                                DespesaRepositoryFactory.get(PrincipalAtividade.this).update(despesa);
                                refreshData(false, false);
                            }
                        })
                        .setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                builder.create().show();

                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });
    }


}
