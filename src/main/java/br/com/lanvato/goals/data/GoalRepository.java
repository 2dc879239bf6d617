/*
 * Reads and writes the signed-in user's goals in Firebase Realtime Database through one shared
 * instance. Goals sit under users-goals/{uid}/{goalId}, next to a goals_count number in the same
 * node, and each goal's deposits sit under users-goals-inserts/{uid}/{goalId}/{pushKey}. Every
 * result arrives asynchronously through Callback2, and most methods return without calling back
 * when nobody is signed in. Methods that attach addValueEventListener keep listening and call back
 * again on each change. The counter and the already_saved totals are changed by reading once and
 * then writing the new value.
 */
package br.com.lanvato.goals.data;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.state.ErrorLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GoalRepository {

    private static GoalRepository instance;

    /**
     * Created on the first call and reused afterwards; the private constructor leaves this as the
     * only way to get one.
     */
    public static GoalRepository getInstance() {
        if (instance == null) {
            instance = new GoalRepository();
        }
        return instance;
    }

    private GoalRepository() {

    }

    /**
     * One-method callback so callers can pass lambdas; T is the delivered result, which several
     * methods pass as null on failure or completion.
     */
    public interface Callback2<T> {
        void onComplete(T result);
    }

    public void addToGoal(GoalInsert firebaseGoalInsert, final Callback2<Object> callback) {
        String userId = FirebaseAuth.getInstance().getUid();
        if (userId == null) {
            return;
        }

        Map<String, Object> childUpdatesInserts = new HashMap<>();
        // push() only makes a new unique key on the client; nothing is written until
        // updateChildren below stores the insert's map under that key.
        childUpdatesInserts.put(FirebaseDatabase.getInstance().getReference()
                .child("users-goals-inserts")
                .child(userId)
                .child(firebaseGoalInsert.getGoalId())
                .push()
                .getKey(), firebaseGoalInsert.toMap());

        // Reads the goal's already_saved once and writes back the sum with this deposit. This runs
        // separately from the insert write, so the two finish in no set order.
        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child(firebaseGoalInsert.getGoalId())
                .child("already_saved")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull final DataSnapshot snapshot) {

                        try {
                            // Fractional totals arrive as Double and are handled here. Example:
                            // 100.5 plus a 20.0 deposit writes 120.5.
                            Double currentValue = (Double) snapshot.getValue();
                            // A goal with no already_saved value is left untouched rather than
                            // started from zero.
                            if (currentValue == null) {
                                return;
                            }
                            Double newValue = currentValue + firebaseGoalInsert.getValue();
                            snapshot.getRef().setValue(newValue);
                            return;
                        }catch (java.lang.ClassCastException error) {
                            // Whole numbers come back as Long
                            Long currentValue = (Long) snapshot.getValue();
                            if (currentValue == null) {
                                return;
                            }
                            // Example: a stored 100 arrives as Long 100 and becomes 100.0; a 50.0
                            // deposit then writes 150.0.
                            BigDecimal big = new BigDecimal(currentValue);


                            Double newValue = big.doubleValue() + firebaseGoalInsert.getValue();
                            snapshot.getRef().setValue(newValue);
                        }
                    }

                    @Override
                    public void onCancelled(@NotNull DatabaseError databaseError) {
                    }
                });
        // The callback fires only when the insert write succeeds, without waiting for the
        // already_saved update; on failure it is never called.
        FirebaseDatabase.getInstance().getReference()
        .child("users-goals-inserts")
        .child(userId)
        .child(firebaseGoalInsert.getGoalId())
        .updateChildren(childUpdatesInserts)
        .addOnSuccessListener(aVoid -> callback.onComplete(null));
    }

    public void cleanGoals(final Callback2<Boolean> callback) {
        String userId = FirebaseAuth.getInstance().getUid();
        if (userId == null) {
            return;
        }
        Map<String, Object> childUpdatesInserts = new HashMap<>();
        // Both user subtrees are overwritten in one multi-path updateChildren, so either both
        // change or neither does.
        childUpdatesInserts.put("/users-goals/"+userId+"/", "");
        childUpdatesInserts.put("/users-goals-inserts/"+userId+"/", "");

        FirebaseDatabase.getInstance().getReference()
                .updateChildren(childUpdatesInserts)
                .addOnSuccessListener(aVoid -> {
                    // callback may be null; it receives true on success and false on failure.
                    if (callback != null) callback.onComplete(true);
                })
                .addOnFailureListener(e -> {
                    if (callback != null) callback.onComplete(false);
                });
    }

    public void deleteGoal(final Goal goal, final Callback2<Object> callback) {
        String userId = FirebaseAuth.getInstance().getUid();
        if (userId == null) {
            return;
        }
        DatabaseReference insertRef = FirebaseDatabase.getInstance().getReference()
                .child("users-goals-inserts")
                .child(userId)
                .child(goal.getId());

        // Deposits are removed with a no-op listener, so their result is not reported.
        insertRef.removeValue((databaseError, databaseReference) -> {

        });

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child(goal.getId())
                .removeValue((databaseError, databaseReference) -> {
                    // Called once the goal removal finishes, whether or not databaseError is set,
                    // and without waiting for the deposit removal or the counter update.
                    callback.onComplete(null);
                });

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child("goals_count")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull final DataSnapshot snapshot) {
                        // A missing count reads as 0, so the write becomes -1; otherwise, for
                        // example, 3 becomes 2. The cast expects the stored number to arrive as a
                        // Long.
                        long currentValue = snapshot.getValue() == null ? 0 : (long) snapshot.getValue();
                        long newValue = currentValue - 1;
                        snapshot.getRef().setValue(newValue);
                    }

                    @Override
                    public void onCancelled(@NotNull DatabaseError databaseError) {
                    }
                });
    }

    /**
     * The listener stays attached, and each goal change calls listGoalsInserts, which attaches
     * another lasting listener. serviceListener can therefore be called many times, each time with
     * the goal's latest inserts.
     */
    public void getGoalById(final String firebaseGoalId, final Callback2<Goal> serviceListener) {
        String userId = FirebaseAuth.getInstance().getUid();

        if (userId == null) {
            return;
        }
        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child(firebaseGoalId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull final DataSnapshot dataSnapshot) {
                        Goal firebaseGoal = dataSnapshot.getValue(Goal.class);
                        // A missing goal produces no callback at all, unlike a cancelled read,
                        // which reports null.
                        if (firebaseGoal == null) return;
                        // The id is the node key, not a stored field, so it is set by hand before
                        // the inserts are looked up with it.
                        firebaseGoal.setId(firebaseGoalId);

                        listGoalsInserts(firebaseGoal.getId(), inserts -> {
                            firebaseGoal.setInserts(inserts);
                            serviceListener.onComplete(firebaseGoal);
                        });
                    }

                    @Override
                    public void onCancelled(@NotNull DatabaseError error) {
                        serviceListener.onComplete(null);
                    }
                });
    }

    /**
     * Returns just the reference, with nothing read or attached, and returns null when signed out,
     * so callers must check before use.
     */
    public DatabaseReference getGoalByIdWithoutListener(final String firebaseGoalId) {
        String userId = FirebaseAuth.getInstance().getUid();
        if (userId == null) {
            return null;
        }

        return FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child(firebaseGoalId);
    }

    public void goalsSize(final Callback2<Long> serviceListener) {
        String userId = FirebaseAuth.getInstance().getUid();

        if (userId == null) {
            return;
        }

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child("goals_count")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull final DataSnapshot snapshot) {
                        if (snapshot.getValue() != null) {
                            // Integer values come back as Long, which this cast expects; a missing
                            // count and a cancelled read both report 0.
                            long value = (long) snapshot.getValue();
                            serviceListener.onComplete(value);
                        } else {
                            serviceListener.onComplete(0L);
                        }
                    }

                    @Override
                    public void onCancelled(@NotNull final DatabaseError databaseError) {
                        serviceListener.onComplete(0L);
                    }
                });
    }

    public void incrementGoalCount(final Callback2<Object> serviceListener) {
        String userId = FirebaseAuth.getInstance().getUid();

        if (userId == null) {
            return;
        }

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child("goals_count")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull final DataSnapshot snapshot) {
                        // Example: with no stored count this writes 1, and 4 becomes 5. The
                        // callback follows setValue straight away, before the write is confirmed,
                        // and is never called if the read is cancelled.
                        long currentValue = snapshot.getValue() == null ? 0 : (long) snapshot.getValue();
                        long newValue = currentValue + 1;
                        snapshot.getRef().setValue(newValue);
                        serviceListener.onComplete(null);
                    }

                    @Override
                    public void onCancelled(@NotNull final DatabaseError databaseError) {
                    }
                });
    }

    public void insertGoal(final Goal firebaseGoal, final Callback2<Object> callback){
        String userId = FirebaseAuth.getInstance().getUid();
        if (userId == null) {
            return;
        }
        Map<String, Object> childUpdatesInserts = new HashMap<>();
        // A fresh push key is always generated, but an existing id replaces it, so the same method
        // both creates a goal and overwrites a saved one.
        String newKey = FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .push()
                .getKey();

        if (firebaseGoal.getId() != null) {
            newKey = firebaseGoal.getId();
        }

        // updateChildren with this key replaces the whole goal node with toMap's fields, which
        // also resets created_at to the server time.
        childUpdatesInserts.put(newKey, firebaseGoal.toMap());
        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .updateChildren(childUpdatesInserts)
                .addOnSuccessListener(aVoid -> {
                    // Called only on success; a failed write never reaches the callback.
                    callback.onComplete(null);
                });
    }

    /**
     * userId is taken from the caller and not checked here. The listener stays attached and
     * delivers a fresh list, ordered by created_at, on each change.
     */
    public void listGoals(String userId, final Callback2<List<Goal>> serviceListener){
        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .orderByChild("created_at")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NotNull final DatabaseError databaseError) {
                        // A cancelled read is logged and reported as a null list.
                        Log.d("DEBUG", databaseError.getMessage());
                        serviceListener.onComplete(null);
                    }

                    @Override
                    public void onDataChange(@NotNull final DataSnapshot dataSnapshot) {

                        try {
                            List<Goal> list = new ArrayList<>();
                            for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                // Each child is converted in its own try, so one that cannot map
                                // to Goal, such as the goals_count number stored beside the goals,
                                // is logged and skipped instead of dropping the whole list.
                                try {
                                    Goal goal = postSnapshot.getValue(Goal.class);
                                    if (goal != null) {
                                        goal.setId(postSnapshot.getKey());
                                        list.add(goal);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logError(e);
                                }
                            }
                            // No goals yields an empty list, not null; null means the read or the
                            // whole loop failed.
                            serviceListener.onComplete(list);
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                            serviceListener.onComplete(null);
                        }
                    }
                });
    }

    public void listGoalsByStatus(int status, String userId, final Callback2<List<Goal>> serviceListener){

        // Only children whose status equals the code are returned, which also leaves out
        // goals_count since it has no status child.
        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .orderByChild("status")
                .equalTo(status)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NotNull final DatabaseError databaseError) {
                        Log.d("DEBUG", databaseError.getMessage());
                        serviceListener.onComplete(null);
                    }

                    @Override
                    public void onDataChange(@NotNull final DataSnapshot dataSnapshot) {

                        // Unlike listGoals, any child that fails to convert aborts the loop, and
                        // the caller gets null instead of a partial list.
                        try {
                            List<Goal> list = new ArrayList<>();
                            for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                Goal goal = postSnapshot.getValue(Goal.class);
                                if (goal != null) {
                                    goal.setId(postSnapshot.getKey());
                                    list.add(goal);
                                }
                            }
                            serviceListener.onComplete(list);
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                            serviceListener.onComplete(null);
                        }
                    }
                });
    }

    public void listGoalsInserts(String goalId, final Callback2<List<GoalInsert>> serviceListener){
        String userId = FirebaseAuth.getInstance().getUid();
        if (userId == null) {
            return;
        }

        // Deposits are read for the signed-in user only, ordered by created_at, and the listener
        // stays attached, so serviceListener runs again on each change.
        FirebaseDatabase.getInstance().getReference()
                .child("users-goals-inserts")
                .child(userId)
                .child(goalId)
                .orderByChild("created_at")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull final DataSnapshot dataSnapshot) {
                        try {
                            List<GoalInsert> list = new ArrayList<>();
                            for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                GoalInsert goalInsert = postSnapshot.getValue(GoalInsert.class);
                                if (goalInsert != null) {
                                    // Each deposit's id is the push key it was given in addToGoal.
                                    goalInsert.setId(postSnapshot.getKey());
                                    list.add(goalInsert);
                                }
                            }
                            serviceListener.onComplete(list);
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                            serviceListener.onComplete(null);
                        }
                    }

                    @Override
                    public void onCancelled(@NotNull DatabaseError error) {
                        serviceListener.onComplete(null);
                    }
                });
    }

}
