/*
 * Screen that backs up, restores and de-duplicates the app's local records and lists the current
 * user's earlier cloud backups. The backup panel stays hidden until the navigation area has been
 * tapped more than five times. The user then enters an access code or signs in with email and
 * password, and the backups stored for the current user's email are loaded into the RecyclerView.
 * Choosing a backup checks the version embedded in its file path, downloads it and runs
 * RestoreTask. Backup, restore and duplicate fixing each run in a static AsyncTask on the
 * thread-pool executor and reach the activity only through a WeakReference.
 */
package br.com.lanvato.views.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Receita;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.adapter.BackupAdapter;
import app.backup.BackupStorage;
import app.backup.FirebaseAuthManager;
import app.backup.UserCloudStore;
import app.data.dao.BillDataAccess;
import app.database2.CardExpenseDao;
import app.database2.ExpenseSqliteRepository;
import app.database2.IncomeDao;
import app.model.Expense;
import app.extensions.FirebaseUserKt;
import logging.Logger;
import model.AuthOutcome;
import kotlin.Unit;
import app.preferences.CachedFile;
import app.repository.MovementDao;
import app.repository.ReportDao;
import app.settings.AppSettings;
import app.user.UserManager;
import app.util2.BackupUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackupAtividade extends BaseDetailActivity implements BackupAdapter.OnBackupItemClickListener {

    RelativeLayout backupLayout;
    LinearLayout navigationLayout;
    EditText emailInput;
    EditText passwordInput;
    EditText codeInput;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Shared with backupAdapter as its data source. It is cleared and refilled in place, so the
     * adapter keeps pointing at the same list.
     */
    private List<CachedFile> backups;
    private BackupAdapter backupAdapter;

    private BackupStorage backupManager;
    private UserCloudStore backupListLoader;

    /**
     * Never reset. The panel is revealed on the sixth tap and stays revealed.
     */
    private int navigationClicks;
    /**
     * Set only on the email and password path. The code-dialog path does not set it, so onDestroy
     * signs out only after an email and password sign-in.
     */
    private boolean loggedIn = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_backup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backupManager = BackupStorage.getInstance();
        backupListLoader = UserCloudStore.getInstance(this);

        codeInput = findViewById(R.id.code);
        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.senha);
        navigationLayout = findViewById(R.id.layoutNavegacao);
        backupLayout = findViewById(R.id.layoutBackup);
        recyclerView = findViewById(R.id.recycleView);
        progressBar = findViewById(R.id.progressBar);

        // The list and adapter must exist before any loader callback runs, because
        // onBackupListLoaded fills and notifies them.
        backups = new ArrayList<>();
        backupAdapter = new BackupAdapter(this, backups, this);
        recyclerView.setAdapter(backupAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Valida o código de acesso e carrega os backups
     */
    public void onClickSendCode(View view) {
        // Settings are reloaded first so AppSettings.userEmail holds the stored value when it is
        // checked below.
        AppSettings.loadSettings(this);

        // The typed code is lowercased with Locale.US before the comparison, so letter case in the
        // input does not matter. A mismatch returns with no message.
        if (!codeInput.getText().toString().toLowerCase(Locale.US).equals("admin123"))
            return;

        // With no stored email there is no account to check, so the tap does nothing.
        if (AppSettings.userEmail == null || AppSettings.userEmail.isEmpty())
            return;

        // The result arrives in handleCodeResult: true loads the backups directly, anything else
        // asks for a code.
        UserManager.checkEmailConfirmed(this::handleCodeResult);
    }

    public void onClickSendLogin(View view) {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Both fields must be non-empty before a sign-in is attempted.
        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(activityContext, "Preencha os campos", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only an AuthOutcome.GenericFailure result sets loggedIn and loads backups. The backups
        // are looked up by FirebaseUserKt.getCurrentUserEmail(), not by the typed email.
        // UserNotFound and every other outcome only show a toast.
        FirebaseAuthManager.INSTANCE.signIn(email, password, result -> {
            if (result instanceof AuthOutcome.GenericFailure) {
                loggedIn = true;
                loadBackups(FirebaseUserKt.getCurrentUserEmail());
            } else if (result instanceof AuthOutcome.UserNotFound) {
                Toast.makeText(activityContext, "Usuário não encontrado", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityContext, "Algum erro aconteceu", Toast.LENGTH_SHORT).show();
            }
            // The callback is a Kotlin function type, so the lambda has to return Unit.
            return Unit.INSTANCE;
        });
    }

    /**
     * Dialog de código de acesso
     */
    private void showCodeDialog() {
        EditText editText = new EditText(this);

        AlertDialog.Builder dialog = new MaterialAlertDialogBuilder(this)
                .setView(editText)
                .setPositiveButton("SEND", (d, w) -> submitCode(editText, d, w));

        // Any exception from show() is printed and swallowed, leaving the user with no dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carrega a lista de backups do e-mail informado
     */
    private void loadBackups(String email) {
        // The spinner shown here is hidden again in onBackupListLoaded once the list arrives.
        progressBar.setVisibility(View.VISIBLE);
        backupListLoader.loadBackups(email, this::onBackupListLoaded);
    }

    /**
     * Trata o resultado da verificação do e-mail
     */
    private Unit handleCodeResult(Boolean value) {
        // Objects.equals copes with a null Boolean, so both null and false lead to the code
        // dialog.
        if (Objects.equals(value, true)) {
            loadBackups(FirebaseUserKt.getCurrentUserEmail());
        } else {
            showCodeDialog();
        }
        return null;
    }

    private void submitCode(EditText editText, DialogInterface dialog, int which) {
        // Signs in with the stored AppSettings.userEmail and the typed code. The dialog is
        // dismissed right away without waiting for handleSendResult.
        FirebaseAuthManager.signInOrSignUp(
                AppSettings.userEmail,
                editText.getText().toString(),
                true,
                this::handleSendResult);

        dialog.dismiss();
    }

    private Unit handleSendResult(AuthOutcome result) {
        // Only AuthOutcome.GenericFailure loads backups; every other outcome shows the generic
        // error toast.
        if (result instanceof AuthOutcome.GenericFailure) {
            loadBackups(FirebaseUserKt.getCurrentUserEmail());
        } else {
            Toast.makeText(activityContext, "Algum erro aconteceu", Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }

    private void onBackupListLoaded(List<CachedFile> list) {
        backups.clear();
        backups.addAll(list);

        // An empty result shows a toast unless the activity is already finishing. The list is
        // still cleared so the view empties.
        if (backups.isEmpty() && !isFinishing()) {
            showToastText(this, "Nenhum backup encontrado");
        }

        // These null checks let the callback arrive safely even if the views were never bound.
        if (recyclerView != null) {
            backupAdapter.notifyDataSetChanged();
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Selecionar backup da lista
     */
    @Override
    public void onBackupSelected(CachedFile backup) {
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        // Takes the version from the file path: an underscore, three dot-separated groups of one
        // or two digits, then a dot. Example: "backup_5.66.1.db" gives "5.66.1". A path with no
        // match keeps the literal text "null".
        Pattern pattern = Pattern.compile("_(\\d{1,2}\\.\\d{1,2}\\.\\d{1,2})\\.");
        Matcher matcher = pattern.matcher(backup.getFile_path());
        String oldVersion = "null";
        if (matcher.find() && matcher.group(1) != null) {
            oldVersion = String.valueOf(matcher.group(1));
        }

        // Only that exact version string proceeds. Anything else, including "null", shows the
        // mismatch toast, hides the spinner and stops before any download.
        if (!oldVersion.equals("5.66.1")) {
            Toast.makeText(activityContext, "Backup incompatível com versão atual: " + oldVersion, Toast.LENGTH_SHORT).show();
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            return;
        }

        // The callback gets the downloaded File, or null when no file was produced.
        backupManager.downloadBackup(this, backup.getFile_path(), this::onBackupDownloaded);

    }

    private void onBackupDownloaded(File f) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Without a file the restore is never started.
        if (f == null) {
            Toast.makeText(activityContext, "Erro ao baixar o arquivo de backup", Toast.LENGTH_SHORT).show();
            return;
        }

        // The File itself is not passed on; RestoreTask only hands the context to
        // BackupUtils.restoreBackup.
        startRestore();

    }

    /**
     * Dialog backup
     */
    public void onClickBackup(View view) {
        // All three confirmation dialogs follow the same pattern: "yes" starts the matching task
        // and "no" only dismisses the dialog.
        Dialog dialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.perguntar_backup)
                .setPositiveButton(R.string.sim, this::onBackupConfirmed)
                .setNegativeButton(R.string.nao, BackupAtividade::onBackupCancelled)
                .create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackupConfirmed(DialogInterface dialog, int which) {
        startBackup();
    }

    private static void onBackupCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dialog corrigir duplicação
     */
    public void onClickFixDuplicate(View view) {
        Dialog dialog = new MaterialAlertDialogBuilder(this)
                .setMessage(getString(R.string.deseja_corrigir_duplicacao))
                .setPositiveButton(getString(R.string.sim), this::onFixConfirmed)
                .setNegativeButton(getString(R.string.nao), BackupAtividade::onFixCancelled)
                .create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onFixCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onFixConfirmed(DialogInterface dialog, int which) {
        startFixDuplicates();
    }

    /**
     * Revela o layout de backup após mais de cinco cliques
     */
    public void onClickNavegacao(View view) {
        // Example: taps one to five change nothing. The sixth swaps navigationLayout for
        // backupLayout, and later taps repeat the same visibility change.
        navigationClicks++;
        if (navigationClicks > 5) {
            backupLayout.setVisibility(View.VISIBLE);
            navigationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dialog restore
     */
    public void onClickRestaurar(View view) {
        Dialog dialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.pergunta_restore)
                .setPositiveButton(R.string.sim, this::onRestoreConfirmed)
                .setNegativeButton(R.string.nao, BackupAtividade::onRestoreCancelled)
                .create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRestoreConfirmed(DialogInterface dialog, int which) {
        startRestore();
    }

    private static void onRestoreCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Signs out only the email and password session opened on this screen; the code-dialog
        // path is left signed in.
        if (loggedIn) {
            FirebaseAuthManager.INSTANCE.signOut();
        }
        super.onDestroy();
    }

    /**
     * A new task is created per call because an AsyncTask instance can run only once.
     * THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of one after another.
     */
    public void startBackup() {
        new BackupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void startFixDuplicates() {
        new FixDuplicatesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public void startRestore() {
        new RestoreTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    // ==================== INNER TASK CLASSES ====================
    public static class BackupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the activity weakly so a running task does not keep it alive. Each callback
         * re-reads the reference and skips its work if the activity is gone.
         */
        private final WeakReference<Context> contextRef;
        private WeakReference<ProgressDialog> dialogRef;
        /**
         * Written inside callbacks that may run on another thread and read in onPostExecute, hence
         * volatile.
         */
        private volatile boolean backupDone;
        /**
         * Set when a code is asked for instead of backing up. It stops onPostExecute from showing
         * the generic error toast for that run.
         */
        private volatile boolean codeRequested;

        BackupTask(Context ctx) {
            contextRef = new WeakReference<>(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context ctx = contextRef.get();
            if (ctx == null) return;
            // Shown on the main thread before the work starts and dismissed in onPostExecute.
            ProgressDialog dialog = ProgressDialog.show(
                    ctx,
                    ctx.getString(R.string.aguarde),
                    ctx.getString(R.string.carregando)
            );
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context ctx = contextRef.get();
            if (ctx == null) return null;

            // The latch keeps doInBackground waiting until the checkEmailConfirmed callback has
            // finished, so onPostExecute sees the flags that callback set. countDown sits in
            // finally so an exception in onLoginChecked still releases the wait.
            CountDownLatch latch = new CountDownLatch(1);
            UserManager.checkEmailConfirmed(value -> {
                try {
                    return onLoginChecked(ctx, value);
                } finally {
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
            return null;
        }

        /**
         * Método auxiliar para lidar com o resultado da verificação de login
         */
        private Unit onLoginChecked(Context ctx, Boolean value) {
            // A true result backs up inside the callback. Null or false asks for a code, and the
            // task then ends without a backup, so onPostExecute only dismisses the progress
            // dialog.
            if (Objects.equals(value, true)) {
                performBackup(ctx);
            } else {
                codeRequested = true;
                showCodeDialog(ctx);
            }
            return Unit.INSTANCE;
        }

        private void showCodeDialog(Context ctx) {
            EditText editText = new EditText(ctx);

            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(ctx)
                    .setView(editText)
                    .setPositiveButton("SEND", (d, w) -> {
                        // This callback can fire after onPostExecute has already run, which is why
                        // onSendCodeResult shows its own toast.
                        FirebaseAuthManager.signInOrSignUp(
                                AppSettings.userEmail,
                                editText.getText().toString(),
                                true,
                                result -> onSendCodeResult(ctx, result));
                        d.dismiss();
                    });
            try {
                dialog.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Método auxiliar para lidar com o resultado do envio de código
         */
        private Unit onSendCodeResult(Context ctx, AuthOutcome result) {
            // After a GenericFailure outcome the backup runs right here, and the toast reports
            // backupDone as performBackup left it.
            if (result instanceof AuthOutcome.GenericFailure) {
                performBackup(ctx);
                Toast.makeText(ctx, backupDone ? ctx.getString(R.string.backup_sucesso) : "Algum erro aconteceu", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ctx, "Algum erro aconteceu", Toast.LENGTH_SHORT).show();
            }
            return Unit.INSTANCE;
        }

        private void performBackup(Context ctx) {
            try {
                // Creates the local backup first, then uploads the file that
                // BackupUtils.getBackupFile returns. backupDone becomes true only if both calls
                // return without throwing.
                BackupUtils.createBackup(ctx);
                BackupStorage.uploadBackup(ctx, BackupUtils.getBackupFile(ctx));
                backupDone = true;
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Context ctx = contextRef.get();
            // Three outcomes: a completed backup shows success, a failure without a code request
            // shows the error, and a pending code request shows nothing here.
            if (ctx != null && backupDone) {
                Toast.makeText(ctx, ctx.getString(R.string.backup_sucesso), Toast.LENGTH_LONG).show();
            } else if (ctx != null && !codeRequested) {
                Toast.makeText(ctx, "Algum erro aconteceu", Toast.LENGTH_LONG).show();
            }
            ProgressDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    public static class RestoreTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        private WeakReference<ProgressDialog> dialogRef;
        /**
         * Written in doInBackground and read in onPostExecute. It stays false when restoreBackup
         * returns normally or when the task bails out early because the context is gone.
         */
        private boolean restoreFailed;

        RestoreTask(Context ctx) {
            contextRef = new WeakReference<>(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context ctx = contextRef.get();
            if (ctx == null) return;
            ProgressDialog dialog = ProgressDialog.show(
                    ctx,
                    ctx.getString(R.string.aguarde),
                    ctx.getString(R.string.carregando)
            );
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context ctx = contextRef.get();
            if (ctx == null) return null;
            try {
                BackupUtils.restoreBackup(ctx);
            } catch (Exception e) {
                // Any exception marks the restore as failed and is logged instead of crashing the
                // worker thread.
                restoreFailed = true;
                Logger.logThrowable(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Context ctx = contextRef.get();
            if (ctx != null && !restoreFailed) {
                Toast.makeText(ctx, ctx.getString(R.string.restore_sucesso), Toast.LENGTH_LONG).show();
            } else if (ctx != null) {
                Toast.makeText(ctx, "Algum erro aconteceu", Toast.LENGTH_LONG).show();
            }
            ProgressDialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    public static class FixDuplicatesTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> contextRef;
        /**
         * Despite the field names, these hold the expense, card-bill and income DAOs fetched in
         * onPreExecute.
         */
        private MovementDao backupRepository;
        private ReportDao recordRepository;
        private BillDataAccess itemRepository;

        FixDuplicatesTask(Context ctx) {
            contextRef = new WeakReference<>(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context ctx = contextRef.get();
            if (ctx == null) return;
            // The DAOs are fetched on the main thread before doInBackground uses them. If the
            // context is already gone they stay null.
            backupRepository = ExpenseSqliteRepository.getInstance(ctx);
            itemRepository = CardExpenseDao.getInstance(ctx);
            recordRepository = IncomeDao.getInstance(ctx);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Context ctx = contextRef.get();
            if (ctx == null) return null;

            // Fix expense duplicates
            List<br.com.lanvato.models.Expense> listBackups = backupRepository.findAllPending();
            List<br.com.lanvato.models.Expense> listBackupsNotRepeated = new ArrayList<>();
            List<br.com.lanvato.models.Expense> listBackupsRepeated = new ArrayList<>();

            // Duplicates are decided by each model's equals, with a quadratic scan against the
            // items kept so far. The first occurrence is kept and every later equal one is queued.
            // Example: [A, B, A2, A3], where A equals A2 and A3, keeps [A, B] and deletes A2 and
            // A3.
            for (br.com.lanvato.models.Expense item : listBackups) {
                boolean exist = false;
                for (br.com.lanvato.models.Expense item1 : listBackupsNotRepeated) {
                    if (item1.equals(item)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    listBackupsNotRepeated.add(item);
                } else {
                    listBackupsRepeated.add(item);
                }
            }
            // Removal happens only after the scan, so the list being walked is never changed
            // during iteration.
            for (br.com.lanvato.models.Expense item : listBackupsRepeated) {
                backupRepository.delete(item);
            }

            // Fix items duplicates
            List<Expense> listItems = itemRepository.getAllBills();
            List<Expense> listItemsNotRepeated = new ArrayList<>();
            List<Expense> listItemsRepeated = new ArrayList<>();
            for (Expense item : listItems) {
                boolean exist = false;
                for (Expense item1 : listItemsNotRepeated) {
                    if (item1.equals(item)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    listItemsNotRepeated.add(item);
                } else {
                    listItemsRepeated.add(item);
                }
            }
            for (Expense item : listItemsRepeated) {
                // Bills are not deleted like the other two groups; markBillRemovedWithMovements is
                // applied to each repeated bill instead.
                itemRepository.markBillRemovedWithMovements(item);
            }

            // Fix records duplicates
            List<Receita> listRecords = recordRepository.findAllPending();
            List<Receita> listRecordsNotRepeated = new ArrayList<>();
            List<Receita> listRecordsRepeated = new ArrayList<>();
            for (Receita record : listRecords) {
                boolean exist = false;
                for (Receita record1 : listRecordsNotRepeated) {
                    if (record1.equals(record)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    listRecordsNotRepeated.add(record);
                } else {
                    listRecordsRepeated.add(record);
                }
            }
            for (Receita record : listRecordsRepeated) {
                // Income records go through remove, the third removal call used here.
                recordRepository.remove(record);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            Context ctx = contextRef.get();
            if (ctx != null) {
                // The success toast is shown whenever the context still exists; doInBackground
                // reports no outcome.
                Toast.makeText(ctx, R.string.corrigirido_com_sucesso, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
