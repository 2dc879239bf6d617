/*
 * Generic base for the Firestore repositories. Subclasses supply the write, findById, fetchAll and
 * delete hooks, and the public save, list and remove methods either call a hook at once or route
 * it through dispatch. dispatch asks UserManager.checkEmailConfirmed, and only on a TRUE answer
 * does it run execute, which picks the hook by Operation. The pending target is kept in the shared
 * item field, and dispatch restores it just before execute. deleteAll runs a blocking,
 * page-by-page batch delete on a background executor.
 */
package app.export;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import java.util.List;

import app.user.UserManager;
import kotlin.Unit;

public abstract class BaseRepository<T> {
    public Context context;
    public FirebaseFirestore firestore;

    public interface Callback2<T> {
        void onComplete(T result);
    }

    public enum Operation {
        ADD,
        REMOVE,
        FIND_BY_ID,
        LIST
    }

    public BaseRepository(Context context) {
        this.context = context;
        this.firestore = FirebaseFirestore.getInstance();
    }

    /**
     * Shared by every repository instance. Because the LinkedBlockingQueue is unbounded,
     * ThreadPoolExecutor only adds threads past the core size when the queue is full, so at most
     * two run at once and the rest wait.
     */
    public static final java.util.concurrent.ThreadPoolExecutor executor =
            new java.util.concurrent.ThreadPoolExecutor(
                    2, 4, 60L, java.util.concurrent.TimeUnit.SECONDS,
                    new java.util.concurrent.LinkedBlockingQueue<>());

    /**
     * Holds the target for execute. dispatch captures it when called and restores it before
     * execute, because the email check completes later.
     */
    private T item;
    private String lookupId;

    protected abstract void write(T item);

    protected abstract void findById(String id, Callback2<T> callback);

    protected abstract void fetchAll(Callback2<List<T>> callback);

    protected abstract void delete(T item);

    public void save(T item) {
        save(item, true);
    }

    public void save(T item, boolean withConfirm) {
        // Stored before branching because dispatch and execute read the target from this field,
        // not from a parameter.
        this.item = item;
        if (withConfirm) {
            Operation op = Operation.ADD;
            dispatch(op, null);
        } else {
            write(item);
        }
    }

    public void list(Callback2<List<T>> callback) {
        listWithDispatch(true, callback);
    }

    /**
     * When withDispatch is false, fetchAll runs at once. When it is true, the callback reaches
     * fetchAll only after a confirmed email check and is never called otherwise.
     */
    public void listWithDispatch(boolean withDispatch, Callback2<List<T>> callback) {
        if (withDispatch) {
            Operation op = Operation.LIST;
            dispatch(op, callback);
        } else {
            fetchAll(callback);
        }
    }

    public void remove(T item) {
        removeItem(item, true);
    }

    public void removeItem(T item, boolean withDispatch) {
        this.item = item;
        if (withDispatch) {
            Operation op = Operation.REMOVE;
            dispatch(op, null);
        } else {
            delete(item);
        }
    }

    // Executes the given operation on the stored item or lookup id.
    public void execute(Operation op, Callback2 callback) {
        // ADD and REMOVE ignore callback and act on the item field, which dispatchIfTrue has just
        // restored.
        switch (op) {
            case ADD:
                write(item);
                break;
            case REMOVE:
                delete(item);
                break;
            case FIND_BY_ID:
                findById(this.lookupId, callback);
                break;
            case LIST:
                fetchAll((Callback2<List<T>>) (Callback2<?>) callback);
                break;
        }
    }

    /**
     * Each round deletes every document the current query returns and goes on only while that
     * round returned at least batchSize documents. The next round starts after the last deleted
     * id, with limit(batchSize). For batchSize 10, a round of 10 leads to another round and a
     * round of 4 ends the loop. An exception from Tasks.await fails the returned Task.
     */
    public Task<Void> deleteAll(com.google.firebase.firestore.Query query, int batchSize, java.util.concurrent.Executor executor) {
        // Tasks.await blocks, so the whole loop runs inside Tasks.call on the given executor
        // rather than on the caller's thread.
        return com.google.android.gms.tasks.Tasks.call(executor,
                () -> {
                    com.google.firebase.firestore.Query current = query;
                    for (List<com.google.firebase.firestore.DocumentSnapshot> batch = deleteBatch(current);
                         batch.size() >= batchSize;
                         batch = deleteBatch(current)) {
                        current = current.startAfter(
                                batch.get(batch.size() - 1).getId()
                        ).limit(batchSize);
                    }
                    return null;
                });
    }

    public void deleteAll(com.google.firebase.firestore.Query query, int batchSize) {
        // The returned Task is dropped, so callers of this overload cannot see completion or
        // failure.
        deleteAll(query, batchSize, executor);
    }

    /**
     * Waits for the read and then for one WriteBatch commit. It returns the snapshots so the loop
     * can count them and page on from the last one.
     */
    private List<DocumentSnapshot> deleteBatch(com.google.firebase.firestore.Query query)
            throws Exception {
        QuerySnapshot snapshot = Tasks.await(query.get());
        WriteBatch batch = query.getFirestore().batch();
        for (com.google.firebase.firestore.DocumentSnapshot doc : snapshot) {
            batch.delete(doc.getReference());
        }
        Tasks.await(batch.commit());
        return snapshot.getDocuments();
    }

    public void dispatch(Operation op, Callback2 callback) {
        // Copied now because the check answers later, and by then another save or remove may have
        // replaced item.
        T target = this.item;
        UserManager.checkEmailConfirmed(isConfirmed -> dispatchIfTrue(op, callback, isConfirmed, target));
    }

    /**
     * Only an exact TRUE runs execute, while false or null drops the operation without calling
     * back. It returns Unit.INSTANCE because it is the body of the lambda given to
     * checkEmailConfirmed.
     */
    private Unit dispatchIfTrue(Operation op, Callback2 callback, Boolean isConfirmed, T target) {
        if (Boolean.TRUE.equals(isConfirmed)) {
            this.item = target;
            execute(op, callback);
        }
        return Unit.INSTANCE;
    }
}
