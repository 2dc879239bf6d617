/*
 * Uploads and downloads user files through Firebase Storage and reports upload progress in a
 * notification. Expense and income attachments are sent one at a time. Each upload task takes the
 * head of a shared list, and its success or failure listener removes that item and starts the next
 * task, so the list drains serially; when expenses run out, the income DAO's incomes follow. init
 * must run with an Activity before uploadExpenses or uploadIncomes, because the tasks read the
 * activity, notification objects and DAOs it sets. A static path uploads a single backup file, and
 * other methods download files, open them with a viewing intent, or load images with Glide.
 */
package app.backup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.database2.ExpenseSqliteRepository;
import app.database2.IncomeDao;
import app.extensions.FirebaseUserKt;
import notification.NotificationHelper;
import app.repository.MovementDao;
import app.repository.ReportDao;
import app.ui3.ContextExtensionsKt;
import app.util2.AnalyticsTracker;
import app.util2.AppConfig;
import app.util2.BackupUtils;
import logging.Logger;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class BackupStorage extends NotificationCompat {

    /**
     * Created on the first getInstance call and shared afterwards, so every caller sees the state
     * last set by init.
     */
    private static BackupStorage instance;
    /**
     * Root that every instance method resolves child paths against; it is chosen once, in the
     * constructor.
     */
    final StorageReference storageReference;
    /**
     * One id shared by backup, expense and income uploads, so they all update or cancel the same
     * notification.
     */
    public static int notificationId = 1;
    /**
     * Position of the current item in the running queue, shown as "n/total" in the notification
     * title; each task increments it when it starts, and it is reset to 0 when a queue empties.
     */
    int uploadCount = 0;
    /**
     * Set by init; used for getString and as the context for UserCloudStore and AnalyticsTracker
     * inside the upload listeners.
     */
    Activity activity;
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * Expense DAO obtained in init from ExpenseSqliteRepository.
     */
    MovementDao session;
    /**
     * Income DAO obtained in init; it also supplies the income list that follows the expenses.
     */
    ReportDao repository;

    public BackupStorage() {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        storageReference = getStorageReference(storage);
    }

    /**
     * Returns the shared instance without calling init, so code that uses the upload queue must
     * still call init.
     */
    public static BackupStorage getInstance() {
        if (instance == null)
            instance = new BackupStorage();

        return instance;
    }

    /**
     * Falls back to the bucket URL from AppConfig when the app options carry an empty bucket;
     * otherwise it uses the default root. requireNonNull throws NullPointerException when the
     * bucket is null, so a null bucket never reaches the fallback.
     */
    private static StorageReference getStorageReference(FirebaseStorage storage) {
        final String storageBucket = storage
                .getApp().getOptions().getStorageBucket();
        if (Objects.requireNonNull(storageBucket)
                .isEmpty()) {
            return storage.getReferenceFromUrl(AppConfig.INSTANCE.getStorageBucket());
        } else {
            return storage.getReference();
        }
    }

    public static void uploadBackup(Context context, File file) {

        new AsyncTask<Void, Void, Void>() {
            // Both are created in onPreExecute, which runs before doInBackground, so they are set
            // before the background step and the listeners use them.
            NotificationCompat.Builder builder = null;
            NotificationManagerCompat manager = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                builder = NotificationHelper.createBuilder(context);
                manager = NotificationManagerCompat.from(context);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // This only configures the builder; the notification first appears when a
                    // progress or success event calls notify.
                    builder.setContentTitle(context.getString(R.string.fazendo_backup))
                            .setContentText(file.getName())
                            .setSmallIcon(R.drawable.ic_cloud_upload);

                    String fileUniqueId = UUID.randomUUID().toString();
                    String userId = FirebaseUserKt.getCurrentUserEmail();
                    // With no current user email, nothing is uploaded and no notification is
                    // shown, because notify has not been called yet.
                    if (userId == null) {
                        return null;
                    }

                    String path = userId +
                            File.separator + "backups" +
                            File.separator + fileUniqueId +
                            File.separator + file.getName();

                    // The reference is resolved again here because this method is static and
                    // cannot read the instance field.
                    StorageReference storageReference = getStorageReference(FirebaseStorage.getInstance());
                    StorageReference ref = storageReference.child(path);
                    // putFile starts the transfer asynchronously; the listeners below then report
                    // its outcome without blocking this thread.
                    UploadTask uploadTask = ref.putFile(Uri.fromFile(file));

                    // Registra observadores para ouvir eventos de progresso
                    uploadTask.addOnFailureListener(exception -> reportError(exception)).addOnSuccessListener(taskSnapshot -> reportSuccess(context, fileUniqueId, path, taskSnapshot)).addOnProgressListener(taskSnapshot -> reportProgress(taskSnapshot)).addOnPausedListener(UploadTask.TaskSnapshot::getUploadSessionUri);
                } catch (Exception e) {
                    // A synchronous failure while building or starting the upload removes the
                    // shared notification.
                    Logger.logDebugThrowable(e);
                    if (manager != null)
                        manager
                                .cancel(notificationId);
                }
                return null;
            }

            private void reportError(Exception exception) {
                Logger.logDebugThrowable(exception);
                if (manager != null)
                    manager
                            .cancel(notificationId);
            }

            // setProgress(0, 0, false) removes the progress bar. The notification update sits in
            // its own try, so the analytics event and the UserCloudStore record are still written
            // if that update throws.
            private void reportSuccess(Context context, String fileUniqueId, String path, UploadTask.TaskSnapshot taskSnapshot) {
                try {
                    builder.setProgress(0, 0, false)
                            .setContentText(context.getString(R.string.upload_complete))
                            .setSmallIcon(R.drawable.ic_cloud_check);

                    if (manager != null)
                        manager
                                .notify(notificationId, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AnalyticsTracker.getInstance(context).logEvent("FIREBASEUPLOAD_BACKUP_SUCCESS");
                UserCloudStore.getInstance(context).insertBackup(fileUniqueId, path);
            }

            private void reportProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // For 250 of 1000 bytes, progress is 25.0 and the bar is set to 25. A total of 0
                // bytes gives 0/0, which is NaN, and the int cast turns it into 0.
                @SuppressWarnings("VisibleForTests") double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                builder.setProgress(100, (int) progress, false);
                if (manager != null)
                    manager
                            .notify(notificationId, builder.build());
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts or continues the expense queue and needs init first. An empty list resets the counter
     * and moves on to every income read from the income DAO; otherwise one task handles only the
     * list head. Tasks and listeners remove items from this same list, so it must be mutable.
     */
    public void uploadExpenses(List<Expense> expenses) {
        // Todas foram enviadas para nuvem, envia as rendas
        if (expenses.isEmpty()) {
            uploadCount = 0;

            List<Receita> receitas = repository.findAllByUser();

            uploadIncomes(receitas);
            return;
        }

        ExpenseUploadTask expenseUploadTask = new ExpenseUploadTask(this, expenses);
        expenseUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An empty list ends the whole chain. Otherwise one task uploads the head, and its listeners
     * call back here with the shrinking list.
     */
    public void uploadIncomes(List<Receita> incomes) {

        if (incomes.isEmpty())
            return;

        IncomeUploadTask incomeUploadTask = new IncomeUploadTask(this, incomes);
        incomeUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Downloads filePath into the local backup file from BackupUtils, and the callback receives
     * that file on success or null on failure. If an exception is thrown before the download
     * starts, it is only logged and the callback is never called.
     */
    public void downloadBackup(final Context context, final String filePath, final ResultCallback<File> resultCallback) {
        try {
            File file = BackupUtils.getBackupFile(context);
            // createNewFile returns false when the file already exists; the download then writes
            // into the existing file.
            if (file.createNewFile())
                Logger.logInfo("DownloadBackupFile: File local created");

            StorageReference ref = storageReference.child(filePath);
            ref.getFile(file)
                    .addOnSuccessListener(taskSnapshot -> onDownloadSuccess(resultCallback, file, taskSnapshot))
                    .addOnFailureListener(exception -> onDownloadFailure(resultCallback, exception));
        } catch (Exception exception) {
            Logger.logDebugThrowable(exception);
        }
    }

    /**
     * The file passed on is the one written by getFile; the snapshot is not read.
     */
    private static void onDownloadSuccess(ResultCallback<File> resultCallback, File file, FileDownloadTask.TaskSnapshot taskSnapshot) {

        resultCallback.onResult(file);
    }

    /**
     * Failure is reported only as a null result; the exception is not passed on or logged here.
     */
    private static void onDownloadFailure(ResultCallback<File> resultCallback, Exception exception) {

        resultCallback.onResult(null);
    }

    /**
     * Downloads path into file, then opens uri with a viewing intent. Only file is written and
     * only uri is opened, because they are separate arguments. In both listener outcomes,
     * doneCallback is called once when it is non-null.
     */
    public void downloadAndOpenFile(final Context ctx, final String path, final File file,
                                    final Uri uri, @Nullable final DoneCallback doneCallback) {

        final StorageReference ref = storageReference.child(path);

        ref.getFile(file)
                .addOnSuccessListener(taskSnapshot -> openFile(ctx, uri, path, doneCallback, taskSnapshot))
                .addOnFailureListener(exception -> showOpenError(ctx, doneCallback, exception));
    }

    private static void openFile(Context ctx, Uri uri, String path, DoneCallback doneCallback,
                                 FileDownloadTask.TaskSnapshot taskSnapshot) {
        ContentResolver contentResolver = ctx.getContentResolver();
        // getType returns null when the resolver does not know the type; the extension checks
        // below may replace it.
        String type = contentResolver.getType(uri);


        Intent it = new Intent(Intent.ACTION_VIEW);
        // Lets the receiving viewer read uri when it is a content uri.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.setDataAndTypeAndNormalize(uri, type);

        // contains matches ".pdf" anywhere in the path, so "docs/a.pdf.bak" is also opened as a
        // PDF.
        if (path.contains(".pdf")) {
            it.setDataAndTypeAndNormalize(uri, "application/pdf");
            it.addCategory(Intent.CATEGORY_BROWSABLE);
        }

        if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {
            it.setDataAndTypeAndNormalize(uri, "image/*");
        }

        try {
            // When no installed app handles the intent, startActivity throws; the catch logs the
            // exception and shows a toast instead.
            ctx.startActivity(it);
        } catch (Exception exception) {
            Logger.logThrowable(exception);
            ContextExtensionsKt.showShortToast(ctx, "Não foi possível carregar o arquivo");
        } finally {

            // Placed in finally so the caller is notified whether or not a viewer opened.
            if (doneCallback != null)
                doneCallback.onDone();
        }
    }

    /**
     * Covers download failures: the exception is logged, a toast is shown and the done callback
     * still runs.
     */
    private static void showOpenError(Context ctx, DoneCallback doneCallback,
                                      Exception exception) {
        Logger.logThrowable(exception);
        ContextExtensionsKt.showShortToast(ctx, "Não foi possível carregar o arquivo");
        if (doneCallback != null)
            doneCallback.onDone();
    }

    /**
     * Binds the singleton to an Activity and loads the DAOs, then returns this for chaining, e.g.
     * getInstance().init(activity).uploadExpenses(list). A later init replaces these objects for
     * every task that reads them afterwards.
     */
    public BackupStorage init(final Activity ctx) {
        this.activity = ctx;
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = NotificationHelper.createBuilder(ctx);

        session = ExpenseSqliteRepository.getInstance(ctx);
        repository = IncomeDao.getInstance(ctx);

        return this;
    }

    /**
     * Carrega a imagem do storage para o image view
     */
    public void loadImage(Context ctx, ImageView imageView, String filePath) {
        // The spinner is started before loading so that it animates while Glide shows it as the
        // placeholder.
        androidx.swiperefreshlayout.widget.CircularProgressDrawable progressDrawable =
                new androidx.swiperefreshlayout.widget.CircularProgressDrawable(ctx);

        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();

        try {
            // Only exceptions thrown while setting up the request are caught; load failures that
            // happen later are handled by Glide and do not reach this catch.
            Glide.with(ctx)
                    .load(storageReference.child(filePath))
                    .placeholder(progressDrawable)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {

            Logger.logThrowable(e);
        }
    }

    /**
     * Single-result callback; downloadBackup passes null to signal failure.
     */
    public interface ResultCallback<T> {
        void onResult(T t);
    }

    /**
     * Completion signal with no result, used by downloadAndOpenFile whatever the outcome.
     */
    public interface DoneCallback {
        void onDone();
    }

    /**
     * Uploads only expenses.get(0); the next step runs from a listener once that upload ends, so
     * at most one expense upload is in flight. It reads the shared state through backupStorage
     * and, for repository and notificationManager, through the enclosing instance, and both refer
     * to the same object because uploadExpenses passes this.
     */
    class ExpenseUploadTask extends AsyncTask<Void, Void, Void> {

        final BackupStorage backupStorage;
        final List<Expense> expenses;

        ExpenseUploadTask(BackupStorage backupStorage, List<Expense> expenses) {
            this.backupStorage = backupStorage;
            this.expenses = expenses;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Recebe a despesa
                Expense expense = expenses.get(0);
                // Incremented before the unique-id check, so skipped expenses still advance the
                // displayed position.
                backupStorage.uploadCount++;

                // An expense without a unique id cannot form a storage path; it is dropped, and
                // the chain continues synchronously from this background thread.
                if (expense.getUniqueId() == null) {
                    expenses.remove(expense);
                    if (expenses.isEmpty()) {
                        backupStorage.uploadCount = 0;
                        backupStorage.uploadIncomes(repository.findAllByUser());
                    } else {
                        backupStorage.uploadExpenses(expenses);
                    }
                    return null;
                }

                // The attachment field is read as a local file path here; after a successful
                // upload it is replaced by the bare file name.
                File file = new File(expense.getAnexo());

                // With the counter at 3 and 4 items left, including this one, the title ends in
                // "(3/6)", since 3 + 4 - 1 = 6.
                backupStorage.notificationBuilder
                        .setContentTitle(backupStorage.activity.getString(R.string.uploading_files)
                                + " (" + backupStorage.uploadCount + "/"
                                + (backupStorage.uploadCount + expenses.size() - 1) + ")")
                        .setContentText(file.getName())
                        .setSmallIcon(R.drawable.ic_cloud_upload);

                // When the user is not logged in, the task returns without removing the expense or
                // starting another task, so the remaining expenses and all incomes stay unsent and
                // the counter keeps its value.
                if (!FirebaseUserKt.isLoggedIn())
                    return null;

                String userId = FirebaseUserKt.getCurrentUserEmail();
                String path = userId +
                        File.separator + "despesas" +
                        File.separator + expense.getUniqueId() +
                        File.separator + file.getName();

                StorageReference ref = backupStorage.storageReference.child(path);

                try {
                    UploadTask uploadTask = ref.putFile(Uri.fromFile(new File(expense.getAnexo())));

                    // Registra observadores para ouvir eventos de progresso
                    uploadTask.addOnFailureListener(new ExpenseFailureListener(this, expense))
                            .addOnSuccessListener(new ExpenseSuccessListener(this, path, expense, file))
                            .addOnProgressListener(new ExpenseProgressListener(this))
                            .addOnPausedListener(new ExpensePausedListener(this));

                } catch (Exception e) {
                    // A synchronous failure is treated like an upload failure: the notification is
                    // cleared and the queue moves on without this expense.
                    notificationManager
                            .cancel(notificationId);

                    expenses.remove(expense);
                    if (expenses.isEmpty()) {
                        backupStorage.uploadCount = 0;
                        backupStorage.uploadIncomes(repository.findAllByUser());
                    } else {
                        backupStorage.uploadExpenses(expenses);
                    }
                }
            } catch (Exception e) {
                // An exception here only prints a stack trace; no further task is started, so the
                // chain stops.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs when an expense upload completes: it updates the notification, records the expense
         * in the cloud store, changes its local fields and starts the next item.
         */
        class ExpenseSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
            final ExpenseUploadTask expenseUploadTask;
            final String path;
            final Expense expense;
            final File file;

            ExpenseSuccessListener(ExpenseUploadTask expenseUploadTask, String path, Expense expense, File file) {
                this.expenseUploadTask = expenseUploadTask;
                this.path = path;
                this.expense = expense;
                this.file = file;
            }

            @Override
            public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                try {
                    expenseUploadTask.backupStorage.notificationBuilder.setProgress(0, 0, false)
                            .setContentText(expenseUploadTask.backupStorage.activity.getString(R.string.upload_complete))
                            .setSmallIcon(R.drawable.ic_cloud_check);

                    expenseUploadTask.backupStorage.notificationManager
                            .notify(notificationId, expenseUploadTask.backupStorage.notificationBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fazer o cache das informações da despesa na nuvem
                UserCloudStore.getInstance(expenseUploadTask.backupStorage.activity)
                        .insertExpense(path, expense);

                // The attachment field keeps only the file name after upload, and sincronizado is
                // set to 0 before the expense is passed to session.remove.
                expense.setAnexo(file.getName());
                expense.setSincronizado(0);

                // Atualiza no banco local
                expenseUploadTask.backupStorage.session.remove(expense);

                AnalyticsTracker.getInstance(expenseUploadTask.backupStorage.activity).logEvent("FIREBASEUPLOADSUCCESS");

                // Atualiza o status e callback success
                expenseUploadTask.expenses.remove(expense);
                // remove uses equals on the list items; the last expense hands over to the income
                // queue, reading the incomes from the income DAO.
                if (expenseUploadTask.expenses.isEmpty()) {
                    expenseUploadTask.backupStorage.uploadCount = 0;
                    expenseUploadTask.backupStorage.uploadIncomes(expenseUploadTask.backupStorage.repository.findAllByUser());
                } else {
                    expenseUploadTask.backupStorage.uploadExpenses(expenseUploadTask.expenses);
                }
            }
        }

        /**
         * Drops a failed expense without retrying and continues the queue, so one failure does not
         * stop the others.
         */
        class ExpenseFailureListener implements OnFailureListener {
            final Expense expense;
            final ExpenseUploadTask expenseUploadTask;

            ExpenseFailureListener(ExpenseUploadTask expenseUploadTask, Expense expense) {
                this.expenseUploadTask = expenseUploadTask;
                this.expense = expense;
            }

            @Override
            public void onFailure(Exception exception) {
                // Handle unsuccessful uploads
                expenseUploadTask.backupStorage.notificationManager
                        .cancel(notificationId);

                expenseUploadTask.expenses.remove(expense);
                if (expenseUploadTask.expenses.isEmpty()) {
                    expenseUploadTask.backupStorage.uploadCount = 0;
                    expenseUploadTask.backupStorage.uploadIncomes(expenseUploadTask.backupStorage.repository.findAllByUser());
                } else {
                    expenseUploadTask.backupStorage.uploadExpenses(expenseUploadTask.expenses);
                }
            }
        }

        /**
         * Uses the same percentage calculation as the backup upload, drawn on the shared builder
         * and notification id.
         */
        class ExpenseProgressListener implements OnProgressListener<UploadTask.TaskSnapshot> {
            final ExpenseUploadTask expenseUploadTask;

            ExpenseProgressListener(ExpenseUploadTask expenseUploadTask) {
                this.expenseUploadTask = expenseUploadTask;
            }

            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                @SuppressWarnings("VisibleForTests") double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                expenseUploadTask.backupStorage.notificationBuilder.setProgress(100, (int) progress, false);
                expenseUploadTask.backupStorage.notificationManager
                        .notify(notificationId, expenseUploadTask.backupStorage.notificationBuilder.build());
            }
        }

        /**
         * Reads the session URI of a paused upload and takes no further action.
         */
        class ExpensePausedListener implements OnPausedListener<UploadTask.TaskSnapshot> {
            final ExpenseUploadTask expenseUploadTask;

            ExpensePausedListener(ExpenseUploadTask expenseUploadTask) {
                this.expenseUploadTask = expenseUploadTask;
            }

            @Override
            @SuppressWarnings("VisibleForTests")
            public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                taskSnapshot.getUploadSessionUri();
            }
        }
    }

    /**
     * Mirrors ExpenseUploadTask for incomes, but an empty list ends the whole run: the counter
     * resets and no other queue follows.
     */
    class IncomeUploadTask extends AsyncTask<Void, Void, Void> {

        final BackupStorage backupStorage;
        final List<Receita> incomes;

        IncomeUploadTask(BackupStorage backupStorage, List<Receita> incomes) {
            this.backupStorage = backupStorage;
            this.incomes = incomes;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Recebe a receita
                Receita income = incomes.get(0);
                // Incremented before the unique-id check, as in the expense task, so skipped
                // incomes still count.
                backupStorage.uploadCount++;
                // An income without a unique id is dropped; when the list becomes empty, the run
                // ends here.
                if (income.getUniqueId() == null) {
                    incomes.remove(income);
                    if (incomes.isEmpty())
                        backupStorage.uploadCount = 0;
                    else
                        backupStorage.uploadIncomes(incomes);
                    return null;
                }

                // The attachment field is read as a local file path and later replaced by its file
                // name.
                File file = new File(income.getAnexo());

                // Same title calculation as for expenses: counter 2 with 3 incomes left shows
                // "(2/4)".
                backupStorage.notificationBuilder
                        .setContentTitle(backupStorage.activity.getString(R.string.uploading_files)
                                + " (" + backupStorage.uploadCount + "/"
                                + (backupStorage.uploadCount + incomes.size() - 1) + ")")
                        .setContentText(file.getName())
                        .setSmallIcon(R.drawable.ic_cloud_upload);

                // When logged out, the task returns without removing the income, so the remaining
                // incomes are left unsent.
                if (!FirebaseUserKt.isLoggedIn())
                    return null;

                String userId = FirebaseUserKt.getCurrentUserEmail();
                String path = userId +
                        File.separator + "receitas" +
                        File.separator + income.getUniqueId() +
                        File.separator + file.getName();

                StorageReference ref = backupStorage.storageReference.child(path);

                try {
                    UploadTask uploadTask = ref.putFile(Uri.fromFile(new File(income.getAnexo())));

                    // Registra observadores para ouvir eventos de progresso
                    uploadTask.addOnFailureListener(new IncomeFailureListener(this, income))
                            .addOnSuccessListener(new IncomeSuccessListener(this, path, income, file))
                            .addOnProgressListener(new IncomeProgressListener(this))
                            .addOnPausedListener(new IncomePausedListener(this));

                } catch (Exception e) {
                    // A synchronous failure clears the notification and moves on to the next
                    // income.
                    notificationManager
                            .cancel(notificationId);

                    incomes.remove(income);
                    if (incomes.isEmpty())
                        backupStorage.uploadCount = 0;
                    else
                        backupStorage.uploadIncomes(incomes);
                }
            } catch (Exception e) {
                // An exception here only prints a stack trace, and no further income task is
                // started.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs when an income upload completes; unlike the expense path, it stores the changed
         * income through repository.update.
         */
        class IncomeSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {
            final IncomeUploadTask incomeUploadTask;
            final String path;
            final Receita income;
            final File file;

            IncomeSuccessListener(IncomeUploadTask incomeUploadTask, String path, Receita income, File file) {
                this.incomeUploadTask = incomeUploadTask;
                this.path = path;
                this.income = income;
                this.file = file;
            }

            @Override
            public void onSuccess(final UploadTask.TaskSnapshot taskSnapshot) {
                try {
                    incomeUploadTask.backupStorage.notificationBuilder.setProgress(0, 0, false)
                            .setContentText(incomeUploadTask.backupStorage.activity.getString(R.string.upload_complete))
                            .setSmallIcon(R.drawable.ic_cloud_check);

                    incomeUploadTask.backupStorage.notificationManager
                            .notify(notificationId, incomeUploadTask.backupStorage.notificationBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Fazer o cache das informações da receita na nuvem
                UserCloudStore.getInstance(incomeUploadTask.backupStorage.activity)
                        .insertIncome(path, income);

                // The attachment becomes the bare file name, and sincronizado is set to 0 before
                // the local update.
                income.setAnexo(file.getName());
                income.setSincronizado(0);

                // Atualiza no banco local
                incomeUploadTask.backupStorage.repository.update(income);

                // Atualiza o status e callback success
                incomeUploadTask.incomes.remove(income);
                // The last income ends the run by resetting the counter; otherwise the next income
                // is started.
                if (incomeUploadTask.incomes.isEmpty())
                    incomeUploadTask.backupStorage.uploadCount = 0;
                else
                    incomeUploadTask.backupStorage.uploadIncomes(incomeUploadTask.incomes);
            }
        }

        /**
         * Skips a failed income without retrying and continues with the rest.
         */
        class IncomeFailureListener implements OnFailureListener {
            final Receita income;
            final IncomeUploadTask incomeUploadTask;

            IncomeFailureListener(IncomeUploadTask incomeUploadTask, Receita income) {
                this.incomeUploadTask = incomeUploadTask;
                this.income = income;
            }

            @Override
            public void onFailure(Exception exception) {
                // Handle unsuccessful uploads
                incomeUploadTask.backupStorage.notificationManager
                        .cancel(notificationId);

                // remove uses equals; an empty list ends the run with the counter reset.
                incomeUploadTask.incomes.remove(income);
                if (incomeUploadTask.incomes.isEmpty())
                    incomeUploadTask.backupStorage.uploadCount = 0;
                else
                    incomeUploadTask.backupStorage.uploadIncomes(incomeUploadTask.incomes);
            }
        }

        class IncomeProgressListener implements OnProgressListener<UploadTask.TaskSnapshot> {
            final IncomeUploadTask incomeUploadTask;

            IncomeProgressListener(IncomeUploadTask incomeUploadTask) {
                this.incomeUploadTask = incomeUploadTask;
            }

            @Override
            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                // 512 of 2048 bytes gives 25.0, so the bar is drawn at 25.
                @SuppressWarnings("VisibleForTests") double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                incomeUploadTask.backupStorage.notificationBuilder.setProgress(100, (int) progress, false);
                incomeUploadTask.backupStorage.notificationManager
                        .notify(notificationId, incomeUploadTask.backupStorage.notificationBuilder.build());
            }
        }

        /**
         * Reads the session URI when an income upload pauses and takes no further action.
         */
        class IncomePausedListener implements OnPausedListener<UploadTask.TaskSnapshot> {
            final IncomeUploadTask incomeUploadTask;

            IncomePausedListener(IncomeUploadTask incomeUploadTask) {
                this.incomeUploadTask = incomeUploadTask;
            }

            @Override
            @SuppressWarnings("VisibleForTests")
            public void onPaused(UploadTask.TaskSnapshot taskSnapshot) {
                taskSnapshot.getUploadSessionUri();
            }
        }
    }

}
