/*
 * Runs one data sync when a broadcast arrives. onReceive reads options from the intent extras and
 * builds a progress notification. startSync then takes one of two routes: receiveData pages
 * through each SyncingItem, or fetchSyncData makes one bulk request whose JSON importServerData
 * hands to SyncReceiveAllDataUseCase. Both routes continue into sendData, which walks the
 * SendingItem sequence; after the last item, saveData stores the sync time, notifies the screen
 * that asked, queues the balance workers and unregisters the receiver. Each stage starts from the
 * previous stage's callback, and any error ends the chain in handleSyncError or handleSendError.
 */
package receiver;

import app.auth.AuthRepository;
import app.backup.CloudUserFunctions;
import app.backup.UserCloudStore;
import app.budget.ExpenseTypeCleaner;
import app.database.AppDatabaseHelper;
import app.database2.CapitalSqliteRepository;
import app.database2.CardExpenseDao;
import app.database2.CardExpenseRepeatStore;
import app.database2.CreditCardDatabase;
import app.database2.DefaultBudgetDatabase;
import app.database2.ExpenseRepeatStore;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.FixedCardExpenseDao;
import app.database2.FixedExpenseDatabase;
import app.database2.FixedTransferDao;
import app.database2.IncomeDao;
import app.database2.IncomeRepeatStore;
import app.database2.InvoiceDao;
import app.database2.ReceitaFixaDatabase;
import app.database2.RevenueTypeDao;
import app.database2.SmsExpenseDao;
import app.database2.TagDatabase;
import app.database2.TagTransactionDatabase;
import app.database2.TransferenciaDao;
import app.database2.BudgetDatabase;
import app.export.InvestmentRepository;
import app.affiliate.PromoDialogs;
import app.network.api.SyncApi;
import notification.IntentBuilder;
import app.repository.CustomBudgetDatabase;
import app.repository.CustomBudgetExpenseCategoryDb;
import app.repository.TotalBudgetDb;
import app.settings.AppSettings;
import app.sync.BooleanResultListener;
import app.sync.SendingItem;
import app.sync.SendingItemKt;
import app.sync.SyncCallback;
import app.sync.SyncEntityFactory;
import app.sync.SyncOperations;
import app.sync.SyncingItem;
import app.sync.SyncingItemKt;
import app.util2.AppUtils;
import app.util2.FeatureFlags;
import app.util2.LanguageIndex;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import br.com.galdator.controller.R;
import br.com.lanvato.services.worker.AccountBalanceAdjustWorker;
import br.com.lanvato.services.worker.AccountBalanceDiagnosticWorker;

import com.google.gson.JsonObject;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import logging.Logger;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Callback;

import sync.adapter.SyncReceiveAllDataUseCase;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * One instance carries one sync run: onReceive writes the instance fields and the chained
 * callbacks read them later. A second onReceive on the same instance would overwrite them while
 * the run is still going.
 */
public class SyncReceiver extends BroadcastReceiver {

    /**
     * Comes from the "activity" extra and defaults to 0. saveData maps values 1 to 8 to their own
     * broadcast actions and sends every other value to the default sync return.
     */
    private int activityType = 0;
    /**
     * Comes from the "mostrarNotificacao" extra. When it is false, updateProgress posts nothing
     * but still publishes progress to PromoDialogs, and both error handlers pass this flag on to
     * showErrorNotification.
     */
    private boolean showNotification;
    /**
     * Built in onReceive and reused by every updateProgress call, so it must be set before any
     * progress is shown with showNotification true.
     */
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    /**
     * A lazily injected static preferences instance with the "App" qualifier, shared by the static
     * and instance methods. It holds the two sync timestamp keys that the reset and save paths
     * write.
     */
    private static final Lazy<SharedPreferences> appPreferences = KoinJavaComponent.inject(SharedPreferences.class, QualifierKt.named("App"));
    /**
     * startSync reads the session token from this repository to choose between the paged route and
     * the bulk route.
     */
    private final Lazy<AuthRepository> syncStore = KoinJavaComponent.inject(AuthRepository.class);
    private final Lazy<SyncApi> syncApi = KoinJavaComponent.inject(SyncApi.class);

    /**
     * Runs on an AsyncTask background thread. It clears the two sync timestamp keys, then calls
     * hasUpdates followed by refresh on each store in the fixed order below. The success toast is
     * shown in onPostExecute on the main thread, only after every store has been handled; no
     * return value is checked.
     */
    @SuppressLint("StaticFieldLeak")
    public static void clearLocalData(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... voids) {
                // For a SharedPreferences editor, putString with a null value acts as a remove of
                // that key. The last-sync time drops to 0.
                SharedPreferences.Editor editor = appPreferences.getValue().edit();
                editor.putString("data_ultima_atualizacao", null);
                editor.putLong("data_ultima_sincronizacao", 0);
                editor.apply();

                // The stores are handled one after another on the same background thread, so a
                // slow store delays every later store and the toast.
                CapitalSqliteRepository.getInstance(context).hasUpdates();
                CapitalSqliteRepository.getInstance(context).refresh();

                FixedTransferDao.getInstance(context).hasUpdates();
                FixedTransferDao.getInstance(context).refresh();

                TransferenciaDao.getInstance(context).hasUpdates();
                TransferenciaDao.getInstance(context).refresh();

                ExpenseTypeDao.getInstance(context).hasUpdates();
                ExpenseTypeDao.getInstance(context).refresh();

                ExpenseSqliteRepository.getInstance(context).hasUpdates();
                ExpenseSqliteRepository.getInstance(context).refresh();

                FixedExpenseDatabase.getInstance(context).hasUpdates();
                FixedExpenseDatabase.getInstance(context).refresh();

                RevenueTypeDao.getInstance(context).hasUpdates();
                RevenueTypeDao.getInstance(context).refresh();

                IncomeDao.getInstance(context).hasUpdates();
                IncomeDao.getInstance(context).refresh();

                ReceitaFixaDatabase.getInstance(context).hasUpdates();
                ReceitaFixaDatabase.getInstance(context).refresh();

                BudgetDatabase.getInstance(context).hasUpdates();
                BudgetDatabase.getInstance(context).refresh();

                DefaultBudgetDatabase.getInstance(context).hasUpdates();
                DefaultBudgetDatabase.getInstance(context).refresh();

                CreditCardDatabase.getInstance(context).hasUpdates();
                CreditCardDatabase.getInstance(context).refresh();

                CardExpenseDao.getInstance(context).hasUpdates();
                CardExpenseDao.getInstance(context).refresh();

                FixedCardExpenseDao.getInstance(context).hasUpdates();
                FixedCardExpenseDao.getInstance(context).refresh();

                InvoiceDao.getInstance(context).hasUpdates();
                InvoiceDao.getInstance(context).refresh();

                ExpenseRepeatStore.getInstance(context).hasUpdates();
                ExpenseRepeatStore.getInstance(context).refresh();

                IncomeRepeatStore.getInstance(context).hasUpdates();
                IncomeRepeatStore.getInstance(context).refresh();

                CardExpenseRepeatStore.getInstance(context).hasUpdates();
                CardExpenseRepeatStore.getInstance(context).refresh();

                TagDatabase.getInstance(context).hasUpdates();
                TagDatabase.getInstance(context).refresh();

                TagTransactionDatabase.getInstance(context).hasUpdates();
                TagTransactionDatabase.getInstance(context).refresh();

                CustomBudgetDatabase.getInstance(context).hasUpdates();
                CustomBudgetDatabase.getInstance(context).refresh();

                CustomBudgetExpenseCategoryDb.getInstance(context).hasUpdates();
                CustomBudgetExpenseCategoryDb.getInstance(context).refresh();

                TotalBudgetDb.getInstance(context).hasUpdates();
                TotalBudgetDb.getInstance(context).refresh();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // onPostExecute runs on the main thread, so the toast can be shown directly
                // without runOnMainThread.
                Toast.makeText(context, context.getString(R.string.operacao_sucesso), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    /**
     * Runs on the caller's thread. It clears both sync keys, deletes the rows of each store, drops
     * the "LocalizacaoDespesa" database file, clears every AppDatabaseHelper table, then clears
     * user data held by the cloud and investment stores. The callback gets true only after all of
     * these calls return. If any of them throws, neither the toast nor the callback happens.
     */
    public static void resetAllData(Context context, @Nullable BooleanResultListener callback) {
        SharedPreferences.Editor editor = appPreferences.getValue().edit();
        editor.putString("data_ultima_atualizacao", null);
        editor.putLong("data_ultima_sincronizacao", 0);
        editor.apply();

        // This list differs from clearLocalData: it also covers SmsExpenseDao and a database
        // deleted by file name, and the stores come in a different order.
        CapitalSqliteRepository.getInstance(context).deleteAll();
        FixedTransferDao.getInstance(context).deleteAll();
        TransferenciaDao.getInstance(context).deleteAll();
        ExpenseTypeDao.getInstance(context).deleteAll();
        ExpenseSqliteRepository.getInstance(context).deleteAll();
        FixedExpenseDatabase.getInstance(context).deleteAll();
        RevenueTypeDao.getInstance(context).deleteAll();
        IncomeDao.getInstance(context).deleteAll();
        ReceitaFixaDatabase.getInstance(context).deleteAll();
        BudgetDatabase.getInstance(context).deleteAll();
        DefaultBudgetDatabase.getInstance(context).deleteAll();
        CreditCardDatabase.getInstance(context).deleteAll();
        CardExpenseDao.getInstance(context).deleteAll();
        InvoiceDao.getInstance(context).deleteAll();
        SmsExpenseDao.getInstance(context).deleteAll();
        // deleteDatabase removes the whole named database file rather than emptying tables.
        context.deleteDatabase("LocalizacaoDespesa");
        TagDatabase.getInstance(context).deleteAll();
        TagTransactionDatabase.getInstance(context).deleteAll();
        ExpenseRepeatStore.getInstance(context).deleteAll();
        IncomeRepeatStore.getInstance(context).deleteAll();
        CardExpenseRepeatStore.getInstance(context).deleteAll();
        FixedCardExpenseDao.getInstance(context).deleteAll();
        CustomBudgetDatabase.getInstance(context).deleteAll();
        CustomBudgetExpenseCategoryDb.getInstance(context).deleteAll();
        TotalBudgetDb.getInstance(context).deleteAll();

        new AppDatabaseHelper(context).clearAllTables();

        CapitalSqliteRepository.getInstance(context).clearCache();

        // Runs on the freshly emptied expense and revenue type DAOs, with both passed into the
        // cleaner together.
        new ExpenseTypeCleaner(
                ExpenseTypeDao.getInstance(context),
                RevenueTypeDao.getInstance(context)
        ).removeUnnamedTypes(context);
        // Reloads settings only after the local data is gone, so the values read reflect the
        // cleared state.
        AppSettings.loadSettings(context);

        // The return value is not used, so the next steps do not wait on any result from this
        // call.
        new UserCloudStore().deleteAllUserData(null);
        new InvestmentRepository(context).clearUserData();
        CloudUserFunctions.INSTANCE.deleteUserFiles();

        // Wrapping the toast this way lets resetAllData be called from a background thread without
        // touching the UI off the main looper.
        runOnMainThread(() -> showSuccessToast(context));

        // The callback is optional; a null callback means success is shown only through the toast.
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Turns FeatureFlags.enabled off and then posts an error notification under id 0 that opens
     * the help center URL. It skips the post only when show is false and error_type is null, so
     * any non-null error_type posts even when show is false. For a non-null type under language
     * index 0, it adds a report action that opens an email with error_text attached. Finally it
     * removes the progress notification 9999.
     */
    @SuppressLint("InlinedApi")
    private static void showErrorNotification(final Context context, final String error_type, final String error_text, boolean show) {
        FeatureFlags.enabled = false;
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The current time in milliseconds, cast down to an int. It is used only as the request
        // code of the report PendingIntent, so each report action gets its own PendingIntent and
        // does not replace an earlier one.
        final int id = (int) System.currentTimeMillis();

        // Example: handleSyncError always passes a null type, so with show false nothing is
        // posted. handleSendError passes a type, so its notification is always posted.
        if (!show && error_type == null) {
            return;
        }

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.helpCenterUrl));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the help link
        // across calls. FLAG_IMMUTABLE keeps the intent from being altered by whoever fires it.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = IntentBuilder.createNotificationBuilder(context, "lanvato_channel_sync")
                .setContentTitle(context.getString(R.string.sincronizacao))
                .setContentText(context.getString(R.string.sincronizando))
                .setSmallIcon(R.drawable.ic_sync_white_24dp)
                .setContentIntent(intent);

        // Replaces the "syncing" text set above. A progress of (0, 0, false) removes the progress
        // bar from this notification.
        builder.setContentText(context.getString(R.string.sincronizar_erro))
                .setProgress(0, 0, false);

        // The report action is only added when an error type exists and the language index is 0.
        if (error_type != null && LanguageIndex.getLanguageIndex() == 0) {
            Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
            i.setType("plain/text");
            // The recipient address depends on whether the user is premium.
            if (app.promo.FeatureFlags.isPremium()) {
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"premium@helpdesk.example"});
            } else {
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@helpdesk.example"});
            }
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.relatar_problema_sync) + " - Android");
            // The body starts with an instruction and a run of blank lines for the user's own
            // text, followed by a details header with error_text appended after it.
            i.putExtra(Intent.EXTRA_TEXT, "Escreva aqui o problema que está tendo ao sincronizar - \n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n ------------ Detalhes técnicos do problema ------------" + error_text);
            PendingIntent action1PendingIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(R.drawable.ic_email_grey600_24dp, context.getString(R.string.relatar_problema_sync), action1PendingIntent);
        }

        // A fixed id of 0 means each new error notification replaces the previous one. Cancelling
        // 9999 removes the progress notification that updateProgress posts.
        notificationManager.notify(0, builder.build());
        notificationManager.cancel(9999);
    }

    /**
     * Handles failures from the receive routes. It turns FeatureFlags.enabled off, reloads
     * settings when the throwable message is "ERROR_USER_TOKEN_EXPIRED", and always tries to
     * broadcast SyncDefaultReturn. A 401 adds the code to the broadcast and only removes the
     * progress notification. Any other code, including 0 when there is no response, goes to
     * showErrorNotification with a null type, so it is shown only when showErrorNotification is
     * true.
     */
    public static void handleSyncError(Context context, @Nullable Response response, Throwable t, boolean showErrorNotification) {
        FeatureFlags.enabled = false;
        // The code stays 0 for a transport failure, where response is null, and that case takes
        // the notification branch.
        int code = 0;
        if (t != null && t.getMessage() != null && t.getMessage().equals("ERROR_USER_TOKEN_EXPIRED")) {
            AppSettings.loadSettings(context);
        }

        try {
            if (response != null) {
                code = response.code();
            }

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent error_broadcast = new Intent("br.com.lanvato.sync.SyncDefaultReturn");

            if (code == 401) {
                error_broadcast.putExtra("code", code);
                notificationManager.cancel(9999);
            } else {
                showErrorNotification(context, null, null, showErrorNotification);
            }

            context.sendBroadcast(error_broadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles failures from the send phase. It builds a report in the form "path | email | entity
     * | errorCode N | errorReturn - body". For example, a 500 response for "/api/x" with body
     * "fail" gives "/api/x | email | entity | errorCode 500 | errorReturn - fail". The report is
     * stored through sync.saveLastSync, shown through showErrorNotification with a non-null type
     * so it always posts, and followed by a SyncDefaultReturn broadcast.
     */
    private static void handleSendError(Context context, SyncOperations sync, Response response, boolean showErrorNotification) {
        FeatureFlags.enabled = false;
        String message = "";
        int errorCode;
        String errorReturn = "";
        String errorApiName = "";

        if (response != null) {
            try {
                // A body or path that cannot be read still leaves the rest of the report
                try {
                    // bytes() reads the whole body, so the error body can be read only once here.
                    ResponseBody error = response.body();
                    if (error != null) {
                        errorReturn = new String(error.bytes(), StandardCharsets.UTF_8);
                    }

                    // Only the URL path goes into the report, without host or query.
                    errorApiName = response.request().url().url().getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                errorCode = response.code();

                message = errorApiName + " | " +
                        AppSettings.userEmail + " | " +
                        sync.getEntityName() + " | " +
                        "errorCode " + errorCode +
                        " | errorReturn - " + errorReturn;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sync.saveLastSync("Sincronizacao Service V3 - 5.66.1", message);
                showErrorNotification(context, "Sincronizacao Service V3 - 5.66.1", message, showErrorNotification);
                Intent error_broadcast = new Intent("br.com.lanvato.sync.SyncDefaultReturn");
                context.sendBroadcast(error_broadcast);
            }
        } else {
            // With no response there is nothing to describe, so an empty message is saved and
            // shown.
            sync.saveLastSync("Sincronizacao Service V3 - 5.66.1", message);
            showErrorNotification(context, "Sincronizacao Service V3 - 5.66.1", message, showErrorNotification);
            Intent error_broadcast = new Intent("br.com.lanvato.sync.SyncDefaultReturn");
            context.sendBroadcast(error_broadcast);
        }

    }

    /**
     * Returns Unit so it can be passed as the Function0<Unit> that runOnMainThread takes.
     */
    private static Unit showSuccessToast(Context context) {
        Toast.makeText(context, context.getString(R.string.operacao_sucesso), Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }

    /**
     * Asks the item's handler for page 1 only. On completion it moves to nextAfter(item).
     * startSync begins the sequence at getEnumValue, and the sequence ends when nextAfter returns
     * that same value again; the send phase then starts at the first SendingItem. Any error ends
     * the chain in handleSyncError, and the remaining items are not loaded.
     */
    private void receiveData(final Context context, final SyncingItem item) {
        Logger.logVerbose("AppSync: receiveData %s", item.name());

        // The item's order is used as the percentage shown in the progress notification.
        updateProgress(item.getOrder(), context.getString(item.getTitleRes()));

        SyncEntityFactory.createHandler(item, context).loadPage(1, new SyncCallback() {
            @Override
            public void onComplete() {
                SyncingItem nextItem = SyncingItemKt.nextAfter(item);
                if (nextItem == SyncingItemKt.getEnumValue()) {
                    sendData(context, SendingItemKt.getEnumValue());
                } else {
                    receiveData(context, nextItem);
                }
            }

            @Override
            public void onError(@Nullable Response response, @Nullable Throwable t) {
                handleSyncError(context, response, t, showNotification);
            }
        });
    }

    /**
     * Runs the function inline when already on the main looper. Otherwise it posts the function to
     * a main-looper Handler, so it runs later and asynchronously.
     */
    private static void runOnMainThread(Function0<Unit> runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.invoke();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable::invoke);
        }
    }

    /**
     * The final stage, reached only after every SendingItem has completed. It turns
     * FeatureFlags.enabled off, shows 99 percent, stores the current time in milliseconds as the
     * last sync, and removes the progress notification. It then sends the screen-specific
     * broadcast followed by ACTION_SYNC, queues the balance workers and unregisters this receiver.
     */
    private void saveData(final Context context) {
        Logger.logVerbose("AppSync: saveData");

        FeatureFlags.enabled = false;
        updateProgress(99, context.getString(R.string.gravando_sincronizacao));

        SharedPreferences.Editor editor = appPreferences.getValue().edit();
        editor.putLong("data_ultima_sincronizacao", Calendar.getInstance().getTimeInMillis());
        editor.apply();

        // Uses the manager that onReceive set, so this stage relies on onReceive having run on
        // this instance.
        notificationManager.cancel(9999);

        // Example: an "activity" extra of 3 sends the card expense list action. An extra of 0, a
        // missing extra or 9 sends SyncDefaultReturn.
        switch (this.activityType) {
            case 1: {
                Intent error_broadcast = new Intent("br.com.lanvato.ListaDespesaAtividade");
                context.sendBroadcast(error_broadcast);
                break;
            }
            case 2: {
                Intent error_broadcast = new Intent("br.com.lanvato.ListaReceitaAtividade");
                context.sendBroadcast(error_broadcast);
                break;
            }
            case 3: {
                Intent error_broadcast = new Intent("br.com.lanvato.ListaDespesaCartaoAtividade");
                context.sendBroadcast(error_broadcast);
                break;
            }
            case 4: {
                Intent error_broadcast = new Intent("br.com.lanvato.OnboardingSignUpSuccessActivity");
                context.sendBroadcast(error_broadcast);
                break;
            }
            case 5: {
                Intent error_broadcast = new Intent("br.com.lanvato.account.presentation.accounts_with_balance.AccountsActivity");
                context.sendBroadcast(error_broadcast);
                break;
            }
            case 6: {
                Intent error_broadcast = new Intent("br.com.lanvato.integration_activity");
                context.sendBroadcast(error_broadcast);
                break;
            }
            case 7: {
                Intent error_broadcast = new Intent("br.com.lanvato.integration_fragment");
                context.sendBroadcast(error_broadcast);
                break;
            }
            case 8: {
                Intent error_broadcast = new Intent("br.com.lanvato.creditcard.presentation.CreditCardListActivity");
                context.sendBroadcast(error_broadcast);
                break;
            }
            default: {
                Intent error_broadcast = new Intent("br.com.lanvato.sync.SyncDefaultReturn");
                context.sendBroadcast(error_broadcast);
            }
        }

        // ACTION_SYNC is sent on every path, after the screen-specific broadcast.
        Intent positionBroadcast = new Intent("ACTION_SYNC");
        context.sendBroadcast(positionBroadcast);

        // The diagnostic worker starts 10 seconds after being queued, and the adjust worker is
        // chained to run after it.
        OneTimeWorkRequest diagnosticRequest = new OneTimeWorkRequest.Builder(AccountBalanceDiagnosticWorker.class)
                .setInitialDelay(10, TimeUnit.SECONDS)
                .build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AccountBalanceAdjustWorker.class)
                .build();
        // Unique work named "diagnosticWork" with KEEP: if a chain with that name is still pending
        // or running, this new chain is not queued, so repeated syncs do not stack workers.
        WorkManager.getInstance(context).beginUniqueWork("diagnosticWork", ExistingWorkPolicy.KEEP, diagnosticRequest)
                .then(workRequest)
                .enqueue();

        AppUtils.unregisterSafely(this, context);
    }

    /**
     * Mirrors receiveData for the upload side. It starts at getEnumValue and stops when nextAfter
     * returns that value again, at which point saveData runs. An error ends the chain in
     * handleSendError.
     */
    private void sendData(final Context context, final SendingItem item) {
        Logger.logVerbose("AppSync: sendData %s", item.name());
        updateProgress(item.getOrder(), context.getString(item.getTitleRes()));

        // The same handler is captured by the callback, so handleSendError can read its entity
        // name and save the last-sync report through it.
        SyncOperations sync = SyncEntityFactory.createSendHandler(item, context);

        sync.sync(new SyncCallback() {
            @Override
            public void onComplete() {
                SendingItem nextItem = SendingItemKt.nextAfter(item);
                if (nextItem == SendingItemKt.getEnumValue()) {
                    saveData(context);
                } else {
                    sendData(context, nextItem);
                }
            }

            @Override
            public void onError(@Nullable Response response, @Nullable Throwable t) {
                handleSendError(context, sync, response, showNotification);
            }
        });
    }

    /**
     * With a null session token, every SyncingItem is loaded page by page. Otherwise a single bulk
     * request is made with that value.
     */
    private void startSync(final Context context) {
        Logger.logVerbose("AppSync: startSync");
        String lastSyncDate = this.syncStore.getValue().getSessionToken();

        if (lastSyncDate == null) {
            receiveData(context, SyncingItemKt.getEnumValue());
        } else {
            fetchSyncData(context, lastSyncDate);
        }
    }

    private void fetchSyncData(final Context context, String lastSyncDate) {
        Logger.logVerbose("AppSync: lastSyncDate %s", lastSyncDate);
        SyncApi service = this.syncApi.getValue();

        // The value passed to synchronizeGeneral is the session token that startSync read, even
        // though the parameter is named lastSyncDate.
        Call<JsonObject> request = service.synchronizeGeneral(lastSyncDate);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull retrofit2.Response<JsonObject> response) {
                // A non-2xx response passes its raw OkHttp response to handleSyncError, so a 401
                // there produces the broadcast that carries the code.
                if (response.isSuccessful()) {
                    importServerData(context, response.body());
                } else {
                    handleSyncError(context, response.raw(), null, showNotification);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                // A transport failure has no response, so handleSyncError sees code 0 together
                // with the throwable.
                handleSyncError(context, null, t, showNotification);
            }
        });
    }

    /**
     * With no extras, the run uses no notification and activity type 0. The notification objects
     * are created before startSync because updateProgress and saveData use them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logVerbose(this.toString());
        Logger.logVerbose("AppSync: onReceive");
        Bundle param = intent.getExtras();
        if (param == null) {
            showNotification = false;
            activityType = 0;
        } else {
            showNotification = param.getBoolean("mostrarNotificacao");
            // getBoolean returns false when the key is missing, and getInt falls back to 0.
            activityType = param.getInt("activity", 0);
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = IntentBuilder.createNotificationBuilder(context, "lanvato_channel_sync")
                .setContentTitle(context.getString(R.string.sincronizacao))
                .setContentText(context.getString(R.string.sincronizando))
                .setSmallIcon(R.drawable.ic_sync_white_24dp);

        updateProgress(0, context.getString(R.string.sincronizando));

        startSync(context);
    }

    /**
     * Progress is out of 100 and is posted under id 9999, the same id that saveData and the error
     * handlers cancel. Progress and message are always copied into the static PromoDialogs fields,
     * even when no notification is shown.
     */
    public void updateProgress(int progress, String message) {
        if (showNotification) {
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentText(message);
            notificationBuilder.setSmallIcon(R.drawable.ic_sync_white_24dp);
            notificationManager.notify(9999, notificationBuilder.build());
        }

        PromoDialogs.pendingValue = progress;
        PromoDialogs.progressMessage = message;
    }

    /**
     * Runs the use case with a hand-built Continuation. resumeWith ignores its argument, so both a
     * successful and a failed Result continue to the send phase at the first SendingItem.
     */
    private void importServerData(final Context context, final JsonObject response) {
        final SyncReceiveAllDataUseCase useCase = new SyncReceiveAllDataUseCase();
        useCase.execute(context, response, new Continuation<Unit>() {
            @Override
            public void resumeWith(@NotNull Object o) {
                sendData(context, SendingItemKt.getEnumValue());
            }

            @NotNull
            @Override
            public CoroutineContext getContext() {
                // With EmptyCoroutineContext there is no dispatcher, so resumeWith runs on
                // whatever thread the use case resumes from.
                return EmptyCoroutineContext.INSTANCE;
            }
        });
    }
}
