/*
 * Main screen activity that refreshes its views and data on each resume, starts data
 * synchronization, manages a travel mode tag, and can search nearby venues after location
 * permission is granted. onResume settles the transition flags and, unless onboarding, calls
 * refreshScreen, which rebinds base views, reloads data through an asynchronous task, redraws the
 * profile header and sync label, and ends the refresh spinner when no sync run is in progress.
 * startSync checks login, sync configuration and connectivity, then sends a "SincronizacaoService"
 * broadcast carrying the user id and last update date. Static fields in SessionTracker, SyncState
 * and SincronizacaoService carry the sync state shared between this screen and the sync code.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import br.com.galdator.controller.R;
import br.com.lanvato.adapters.PrincipalAdapter;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.ConfiguracaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.RecordDao;
import br.com.lanvato.dao.cache.BudgetCache;
import br.com.lanvato.dao.cache.CategoryRepositoryFactory;
import br.com.lanvato.dao.cache.CreditCardCache;
import br.com.lanvato.dao.cache.InvestmentCache;
import br.com.lanvato.dao.cache.TransferCache;
import br.com.lanvato.model.Tag;
import br.com.lanvato.services.LocationService;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.sync.SincronizacaoService;
import br.com.lanvato.utils.ActivityTracker;
import br.com.lanvato.utils.CircleTransform;
import br.com.lanvato.utils.LanguageHelper;
import util.keys.ConnectionChecker;
import app.promo.FeatureFlags;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.widgets.MyScrollSwipeRefreshLayout;
import br.com.lanvato.widgets.NoEmptyAutoCompleteEditText;
import butterknife.InjectView;
import butterknife.Optional;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Implements the swipe-to-refresh callback and the Google API connection-failure callback, so it
 * can be registered as the listener for both.
 */
public class PrincipalAtividade extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.OnConnectionFailedListener {

    private AccountDao accountDao;
    private CartaoDao orcamentoDao;

    private DespesaDao  despesaDao;
    private CreditCardDao cardCalculator;
    private ControleRepeticaoDao incomeDao;
    /**
     * Total of unsynced records across all DAOs, written by countPending; it stays 0 when no user
     * id is set.
     */
    private int budgetCounter;
    private CartaoCreditoDao accountCounter;
    private ReceitaFixaDao cardCounter;
    private RecordDao recordDao;

    private CategoryDao goalRepo;
    private ActivityTracker preferences;
    private com.android.volley.RequestQueue requestQueue;
    private com.android.volley.DefaultRetryPolicy retryPolicy;
    private Bundle savedState;
    private Dialog loadingDialog;
    private AnimationSet animationSet;
    private PrincipalAdapter adapterPrincipal;
    @InjectView(R.id.layoutTotal)
    @Optional
    LinearLayout layoutTotal;
    /**
     * Set to request the fade transition on the next onResume; onResume clears it together with
     * mostrarAVencer.
     */
    private boolean mostrarPagos;
    /**
     * Set to request the slide-in transition on the next onResume; it is checked before
     * mostrarPagos and both are cleared afterwards.
     */
    private boolean mostrarAVencer;
    /**
     * True while a first-time sync shows a blocking progress dialog; it is sent as the
     * "mostrarNotificacao" extra and reset by refreshScreen once no sync is running.
     */
    private boolean atualizandoDados;
    /**
     * True when the user started the sync by tapping the sync label; only then does startSync show
     * the no-Wi-Fi or no-internet message.
     */
    private boolean sincronizando;
    /**
     * Compared with "portrait" in refreshScreen to choose which floating menu to show, so it must
     * be non-null before the first refresh.
     */
    private String orientation;
    /**
     * When true, the next onResume skips the whole refresh and only clears this flag.
     */
    private boolean isOnboarding;
    /**
     * When true, onResume leaves SessionTracker.needsRefresh unchanged instead of clearing it.
     */
    boolean keepFlags;
    private RelativeLayout layoutMetas;
    b.a.a.f.a_2 bannerView;
    private ImageView avatarImage;
    private ImageView iconeMeta;
    private ImageView syncIcon;
    private TextView syncStatusText, profileName, profileEmail;
    private boolean layoutShown;
    private LinearLayout layoutReceitas;
    @InjectView(R.id.layoutSejaPremium)
    @Optional
    LinearLayout layoutSejaPremium;

    @InjectView(R.id.swipe_container)
    MyScrollSwipeRefreshLayout swipeLayout;
    @InjectView(R.id.normal_plus)
    FloatingActionsMenu floatingActionsMenu;
    @InjectView(R.id.normal_plus_horizontal)
    FloatingActionsMenu floatingActionsMenuHorizontal;

    /**
     * Request code 12 follows the location error text and code 13 the SMS error text. An empty
     * grantResults array, as when the request is interrupted, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 12: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The last two arguments make the progress dialog indeterminate and
                    // cancelable; searchVenues runs right after it is shown.
                    loadingDialog = ProgressDialog.show(PrincipalAtividade.this, null, getString(R.string.processando), true, true);
                    searchVenues();
                } else {
                    // On denial the dialog offers to open the app settings; Cancel only closes the
                    // dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.erro_permissao_local)
                            .setPositiveButton(R.string.configuracoes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    openAppSettings(12);
                                }
                            })
                            .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return;
            }
            // For this code a grant only shows a success message; nothing else is started.
            case 13: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessage(PrincipalAtividade.this, R.string.operacao_sucesso);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.erro_permissao_sms)
                            .setPositiveButton(R.string.configuracoes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    openAppSettings(12);
                                }
                            })
                            .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is cleared here only when the expense DAO exists and reports pending
        // records; otherwise the keepFlags check below decides.
        if (SessionTracker.needsRefresh && despesaDao != null && despesaDao.hasPendingRecords()) {
            SessionTracker.needsRefresh = false;
        }
        // Resets the sync service's step counter each time this screen comes to the front.
        SincronizacaoService.syncStep2 = 0;
        // The totals panel is hidden on resume unless one of the two floating menus is expanded,
        // since it is shown only together with an open menu.
        if (layoutTotal != null && (!floatingActionsMenu.isExpanded() && !floatingActionsMenuHorizontal.isExpanded()))
            layoutTotal.setVisibility(View.INVISIBLE);
        layoutShown = false;

        if (!isOnboarding) {
            // mostrarAVencer takes precedence over mostrarPagos; either branch clears both flags
            // so the transition applies only once.
            if (mostrarAVencer) {
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                mostrarAVencer = false;
                mostrarPagos = false;
            } else if (mostrarPagos) {
                View view = findViewById(R.id.main_content);
                if (view != null) {
                    view.setAlpha(1);
                }
                overridePendingTransition(R.anim.fadein_250, R.anim.fadeout_150);
                overridePendingTransition(0, 0);
                mostrarAVencer = false;
                mostrarPagos = false;
            }
            // Pending changes are applied before refreshScreen so the refreshed views already show
            // them.
            if (hasPendingChanges())
                applyPendingChanges();
            if (!keepFlags)
                SessionTracker.needsRefresh = false;
            refreshScreen();
        } else
            isOnboarding = false;
    }

    /**
     * Stops the tracker and hides the banner when the screen leaves view; any exception from these
     * steps is caught so onStop always completes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {

            if (preferences != null)
                preferences.stop();

            if (bannerView != null) {
                bannerView.setVisibility(View.GONE);
                bannerView.a();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Called on every normal resume. Base state and views are refreshed before the data reloads,
     * and the profile header and sync label are redrawn afterwards.
     */
    public void refreshScreen() {

        super.updateBaseState();
        // A non-zero count of language changes makes the adapter rebind its rows so the visible
        // text is redrawn.
        if (LanguageHelper.getLanguageChanges() != 0 && adapterPrincipal != null)
            adapterPrincipal.notifyDataSetChanged();
        if (FeatureFlags.isPremium() && layoutSejaPremium.getVisibility() == View.VISIBLE)
            layoutSejaPremium.setVisibility(View.GONE);

        updateBaseViews();
        refreshData(false, true);
        loadData();
        updateProfileHeader();
        updateSyncLabel();

        if (orientation.equals("portrait"))
            floatingActionsMenu.setVisibility(View.VISIBLE);
        else
            floatingActionsMenuHorizontal.setVisibility(View.VISIBLE);

        // Only when no sync service run is in progress are the spinner, the progress dialog and
        // all sync flags reset; during a run they stay set so the ongoing sync is still shown.
        if (!SincronizacaoService.syncInProgress) {
            swipeLayout.setRefreshing(false);
            if (loadingDialog != null)
                loadingDialog.dismiss();
            SyncState.isSyncing = false;
            sincronizando = false;
            atualizandoDados = false;
        }

        // The tracker runs only while SessionTracker.shouldAnimate is set and is stopped
        // otherwise.
        if (SessionTracker.shouldAnimate && preferences != null) {
            preferences.start();
        } else if (preferences != null)
            preferences.stop();
    }

    /**
     * Replaces the spinning icon and "syncing" text from showSyncing with the result of the last
     * sync.
     */
    public void updateSyncLabel() {
        try {
            syncIcon.clearAnimation();

            // A lastSyncTime of 0 means there is no recorded successful sync, so the failure text
            // is shown instead of a time.
            if (SessionTracker.lastSyncTime != 0) {
                Date date = new Date(SessionTracker.lastSyncTime);
                // Uses the default locale; for example 5 March at 14:07 in an English locale
                // formats as "05 Mar - 14:07" and is shown upper-cased as "05 MAR - 14:07".
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM - HH:mm");
                String sync = sdf.format(date);
                syncStatusText.setText(getString(R.string.sincronizado) + ": " + sync.toUpperCase());
            } else
                syncStatusText.setText(getString(R.string.falha_na_ultima_sync));

            // A tap marks the sync as started by the user, so startSync's connectivity messages
            // become visible, and then checks server availability; without sync configuration it
            // shows an alert and stops the spinner.
            layoutReceitas.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (SessionTracker.syncConfigured) {
                        sincronizando = true;
                        checkServerAvailability();
                    } else {
                        showStyledMessage(PrincipalAtividade.this, getString(R.string.error_configuracao_sincronizacao), com.devspark.appmsg.AppMsg.STYLE_ALERT);
                        swipeLayout.setRefreshing(false);
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Creates a new task for each call and starts it, so loading runs off the calling thread.
     */
    public void loadData() {

        CarregarNotificacoesTask task = new CarregarNotificacoesTask();
        task.execute();
    }

    // Sums the records of every DAO that are still waiting to be synchronized.
    public void countPending() {
        budgetCounter = 0;
        // With no logged-in user the sum is skipped and the counter stays 0; for example 3
        // unsynced expenses and 2 unsynced records give 5.
        if (SessionTracker.userId != null) {
            int i =
                    accountCounter.countUnsynced() + orcamentoDao.countUnsynced()
                            + ExpenseDao.getInstance(this).countUnsynced() + cardCalculator.countUnsynced()
                            + despesaDao.countUnsynced() + cardCounter.countUnsynced()
                            + incomeDao.countUnsynced() + InvestmentCache.getInstance(this).countUnsynced()
                            + CategoryRepositoryFactory.getInstance(this).countUnsynced() + recordDao.countUnsynced()
                            + BudgetCache.getInstance(this).countUnsynced() + CreditCardCache.getInstance(this).countUnsynced()
                            + accountDao.countUnsynced() + goalRepo.countUnsynced()
                            + TransferCache.getInstance(this).countUnsynced()
                            + ConfiguracaoDao.getInstance(this).countUnsynced();
            budgetCounter = i;
        }

    }

    /**
     * Runs only when a network connection is available; otherwise it returns without a request.
     * requestQueue and retryPolicy must already be set up.
     */
    public void searchVenues() {
        ConnectionChecker checker = new ConnectionChecker(this);
        if (checker.isNetworkAvailable()) {
            LocationService locationService = new LocationService(this);
            double latitude = locationService.getLatitude();
            double longitude = locationService.getLongitude();
            final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
            final String SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";

            // The coordinates are written with String.valueOf, so latitude -23.5 and longitude
            // -46.6 become "ll=-23.5,-46.6". The query also limits results to 20 within a radius
            // of 15.
            String apiSearch = String.format("https://api.foursquare.com/v2/venues/search?client_id=%s&client_secret=%s&ll=%s,%s&v=20140806&limit=%s&radius=15", CLIENT_ID, SECRET,
                    String.valueOf(latitude), String.valueOf(longitude), "20");
            // Method 0 is Volley's GET; a successful JSON response goes to onVenuesResponse and
            // errors go to erroListener.
            com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(0,
                    apiSearch, null, new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    onVenuesResponse(response);
                }

            }, erroListener);
            jsonRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(jsonRequest);
        }
    }

    /**
     * Starts the icon animation that updateSyncLabel later clears.
     */
    public void showSyncing() {
        syncIcon.startAnimation(animationSet);
        syncStatusText.setText(R.string.sincronizando);
    }

    /**
     * SyncState.isSyncing keeps a second sync from starting while one is running. Without a user
     * id or session token the activity finishes instead of syncing.
     */
    public void startSync() {
        if (!SyncState.isSyncing && SessionTracker.syncConfigured) {
            if (SessionTracker.userId != null && SessionTracker.sessionToken != null) {
                try {
                    // When only Wi-Fi is allowed the check requires Wi-Fi; otherwise any
                    // connection is enough.
                    boolean sync = SessionTracker.onlyWifi ? new ConnectionChecker(
                            this).isWifiConnected() : new ConnectionChecker(
                            this).isConnected();
                    if (sync) {
                        SyncState.isSyncing = true;
                        showSyncing();

                        // A missing "data_ultima_atualizacao" means the device has never synced,
                        // so a blocking progress dialog is shown and atualizandoDados is set;
                        // later syncs only turn on the swipe spinner.
                        SessionTracker.lastUpdateDate = sharedPreferences
                                .getString("data_ultima_atualizacao", null);
                        if (SessionTracker.lastUpdateDate == null) {
                            loadingDialog = SyncStatus.showProgress((Activity) this);
                            atualizandoDados = true;
                        } else {
                            if (!swipeLayout.isRefreshing())
                                swipeLayout.setRefreshing(true);
                        }

                        // The sync runs outside this activity: this broadcast passes the user id,
                        // last sync date, whether to show a notification, and 0 as the "activity"
                        // extra.
                        final Intent broadcastIntent = new Intent("SincronizacaoService");
                        broadcastIntent.putExtra("idUsuario", SessionTracker.userId);
                        broadcastIntent.putExtra("dataUltimaSincronizacao", SessionTracker.lastUpdateDate);
                        broadcastIntent.putExtra("mostrarNotificacao", atualizandoDados);
                        broadcastIntent.putExtra("activity", 0);
                        this.sendBroadcast(broadcastIntent);

                    } else {
                        // The message is chosen from the Wi-Fi-only setting but shown only for a
                        // user-started sync; the flags are reset in either case so a later attempt
                        // can start.
                        if (SessionTracker.onlyWifi) {
                            if (sincronizando)
                                showMessageText(this, getString(R.string.somente_wifi));
                        } else {
                            if (sincronizando)
                                showMessageText(this, getString(R.string.sem_internet));
                        }
                        SyncState.isSyncing = false;
                        swipeLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    // Any exception during the checks or the start is handled like a missing
                    // connection, which releases isSyncing for the next attempt.
                    if (SessionTracker.onlyWifi) {
                        if (sincronizando)
                            showMessageText(this, getString(R.string.somente_wifi));
                    } else {
                        if (sincronizando)
                            showMessageText(this, getString(R.string.sem_internet));
                    }
                    SyncState.isSyncing = false;
                    swipeLayout.setRefreshing(false);
                }
            } else
                finish();
        }
    }

    /**
     * Yes turns off the "modoViagem" preference and rebinds the list; the stored tag id is left in
     * place.
     */
    public void showDisableTravelModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.desativar_modo_viagem)
                .setPositiveButton(R.string.sim, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        savePreference("modoViagem", false);
                        adapterPrincipal.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.nao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The input offers existing tag names from goalRepo as autocomplete suggestions, and Save
     * turns travel mode on with the chosen tag.
     */
    public void showTravelModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_modo_viagem, null);
        final NoEmptyAutoCompleteEditText editText = (NoEmptyAutoCompleteEditText) dialog.findViewById(R.id.edit);
        editText.requestFocus();
        final List<String> list = this.goalRepo.getNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        editText.setAdapter(adapter);
        builder.setTitle(R.string.modo_viagem);

        builder.setView(dialog)
                .setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Blank or whitespace-only input leaves travel mode unchanged and shows
                        // the required-field message.
                        if (editText != null && !editText.getText().toString().trim().equals("")) {
                            savePreference("modoViagem", true);
                            int idTag;
                            // Upper-casing with the default locale and trimming makes "  paris "
                            // become "PARIS", so the lookup finds an existing tag regardless of
                            // case or surrounding spaces.
                            String nome = editText.getText().toString()
                                    .toUpperCase(Locale.getDefault()).trim();
                            Tag etiquetaBanco = goalRepo.findByName(nome);
                            // When no tag has that name it is inserted, and its id is read back as
                            // the last row in the repository.
                            if (etiquetaBanco == null) {
                                Tag etiqueta = new Tag();
                                etiqueta.setNome(nome);
                                goalRepo.insert(etiqueta);
                                idTag = goalRepo.getLast().getId();

                            } else
                                idTag = etiquetaBanco.getId();

                            // commit() writes the travel tag id synchronously before the
                            // confirmation is shown.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("idEtiquetaViagem", idTag);
                            editor.commit();
                            showMessage(PrincipalAtividade.this, R.string.modo_viagem_ativado);
                            adapterPrincipal.notifyDataSetChanged();
                        } else
                            showMessage(PrincipalAtividade.this, R.string.campo_obrigatorio);
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog dialog2 = builder.create();
        dialog2.show();
    }

    /**
     * A local image file takes precedence over the image URL; either is resized to 300x300,
     * center-cropped and drawn as a circle, with the default avatar as placeholder.
     */
    public void updateProfileHeader() {
        try {
            String imagePath = sharedPreferences.getString("imagePerfil", null);
            String imageUrl = sharedPreferences.getString("urlImage", null);
            boolean noCache = sharedPreferences.getBoolean("noCacheImage", false);
            if (imagePath != null) {
                File file = new File(imagePath);
                com.squareup.picasso.Picasso.with(this).load(file).resize(300, 300).centerCrop()
                        .placeholder(R.drawable.icon_avatar)
                        .transform(new CircleTransform())

                        .into(avatarImage);
            } else if (imageUrl != null) {
                // noCacheImage is a one-time flag: this load skips the memory cache, then the flag
                // is removed so later loads use the cache again.
                if (noCache) {
                    com.squareup.picasso.Picasso.with(this).load(imageUrl).resize(300, 300).centerCrop()
                            .placeholder(R.drawable.icon_avatar).transform(new CircleTransform())
                            .memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE).into(avatarImage);
                    removePreference("noCacheImage");
                } else
                    com.squareup.picasso.Picasso.with(this).load(imageUrl).resize(300, 300).centerCrop()
                            .placeholder(R.drawable.icon_avatar).transform(new CircleTransform())
                            .into(avatarImage);
            }
        } catch (OutOfMemoryError exception) {

        }
        // The user id is read once here; the click opens the profile screen only if an id was
        // stored when the header was drawn.
        final String userId = sharedPreferences.getString("id_usuario", null);
        layoutMetas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (userId != null) {
                    Intent intent = new Intent(PrincipalAtividade.this, ProfileActivity.class);
                    startActivity(intent);
                }
            }
        });
        String userName = sharedPreferences.getString("nome_usuario", null);
        String userEmail = sharedPreferences.getString("email_usuario", null);
        // Without a stored user name the header shows a promotional text and hides the email line.
        if (userName != null) {
            profileName.setText(userName);
            profileEmail.setText(userEmail);
            profileEmail.setVisibility(View.VISIBLE);
        } else {
            profileName.setText(R.string.ganhe_15_dias_gratis);
            profileEmail.setVisibility(View.GONE);
        }
        // The premium icon is updated only on API levels above 11; on older ones it keeps its
        // current visibility.
        if (Build.VERSION.SDK_INT > 11)
            if (FeatureFlags.isPremium())
                iconeMeta.setVisibility(View.VISIBLE);
            else
                iconeMeta.setVisibility(View.GONE);
    }

    /**
     * Asks the user to rate the app; the positive button opens the store page for this app's own
     * package name, while Cancel and dismissing the dialog do nothing.
     */
    public void showRateDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.deseja_avaliar));
        builder.setPositiveButton(getString(R.string.avaliar_agora), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore(getPackageName());
            }
        });

        builder.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {

            }
        });
        dialog.show();
    }
}
