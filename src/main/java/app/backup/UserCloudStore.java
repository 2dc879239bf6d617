/*
 * Keeps one signed-in user's data in Firebase Realtime Database: preferences, backup file records,
 * goals, OCR counters, and expense and income records. Each kind sits under its own top-level
 * node, followed by the user's id. The methods work on a shared instance from getInstance, and
 * their reads and writes finish later on Firebase listeners, which either report through Callback2
 * or only log. Most methods key data by FirebaseUserKt.getCurrentUserEmail(), while the preference
 * methods use the FirebaseAuth uid. Counters go up by reading the stored number once and then
 * writing the new value.
 */
package app.backup;

import app.promo.FeatureFlags;

import android.content.Context;
import android.util.Log;

import app.extensions.FirebaseUserKt;
import app.integration.IntegrationConfig;
import app.preferences.CachedFile;

import br.com.lanvato.goals.data.Goal;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import model.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class UserCloudStore {


    /**
     * Created on the first getInstance call and returned by every later one, so all callers share
     * it.
     */
    private static UserCloudStore instance;
    /**
     * Replaced by each getInstance call, so it holds the Context of the most recent caller.
     */
    private Context context;
    private String pendingUserId = "";
    // The live goals listeners with their queries, one per calling site (the callback's class)
    // and query: a screen that loads again replaces its own earlier listener, and the other
    // screens' listeners, such as the home goals card's, stay.
    private final Map<Object, Query> goalsQueries = new HashMap<>();
    /**
     * Holds the same keys as goalsQueries, because listenToGoals writes both maps for a key; for
     * each key, the listener here is registered on the query stored there.
     */
    private final Map<Object, ValueEventListener> goalsListeners = new HashMap<>();

    /**
     * Single-result callback for the asynchronous methods. On a failed read, most methods pass
     * null, or false or 0 for the Boolean and Long forms. Raw-typed callers receive null as a
     * plain completion signal.
     */
    public interface Callback2<T> {
        void onComplete(T value);
    }

    /**
     * Reads users-preferences/<id>/config-options once. A missing node maps to null. A snapshot
     * that cannot be mapped to UserPreferences also reports null, as does a cancelled read, so
     * callers cannot tell an absent record from a failure.
     */
    private void loadPreferences(String id, Callback2<UserPreferences> callback) {
        FirebaseDatabase.getInstance().getReference()
                .child("users-preferences")
                .child(id)
                .child("config-options").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                        try {
                            callback.onComplete(dataSnapshot.getValue(UserPreferences.class));
                        }catch (Exception e) {
                            callback.onComplete(null);
                        }
                    }

                    @Override
                    public void onCancelled(@NotNull DatabaseError databaseError) {
                        callback.onComplete(null);
                    }
                });
    }

    /**
     * Creates the shared instance on first use and stores the given Context on it every time, even
     * when the instance already existed.
     */
    public static UserCloudStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserCloudStore();
        }
        instance.context = context;
        return instance;
    }


    /**
     * Builds an update holding only the non-null fields among currency, currencyId and language.
     * updateChildren merges them into config-options, so other stored children, and any field
     * passed as null, stay unchanged. The result is only logged, and no caller learns whether the
     * write succeeded.
     */
    private void savePreferencesFor(String id, UserPreferences preferences) {

        Map<String, Object> inserts = new HashMap<>();
        if (preferences.getCurrency() != null) {
            inserts.put("currency", preferences.getCurrency());
        }

        if (preferences.getCurrencyId() != null) {
            inserts.put("currencyId", preferences.getCurrencyId());
        }

        if (preferences.getLanguage() != null) {
            inserts.put("language", preferences.getLanguage());
        }


        FirebaseDatabase.getInstance().getReference()
                .child("users-preferences")
                .child(id)
                .child("config-options")
                .updateChildren(inserts)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        String err = e.getLocalizedMessage();
                        Log.e("TAG", "onFailure: " + err, e);
                    }
                }).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("TAG", "onSuccess: ");
                    }
                });

    }

    /**
     * Writes an empty string at each of the user's ten top-level paths, goals included, in one
     * multi-path updateChildren call; the database applies such an update to all paths together or
     * to none. The callback, which may be null, gets true on success and false on failure. With no
     * user id the method returns without calling it.
     */
    public void deleteAllUserData(Callback2<Boolean> callback) {
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }

        Map<String, Object> deleteOperations = new HashMap<>();


        // Keys are absolute paths from the database root, each ending in the same user id that the
        // insert methods write under.
        deleteOperations.put("/users/" + userId + "/", "");
        deleteOperations.put("/users-ocr/" + userId + "/", "");
        deleteOperations.put("/users-backup/" + userId + "/", "");
        deleteOperations.put("/users-expenses/" + userId + "/", "");
        deleteOperations.put("/users-goals/" + userId + "/", "");
        deleteOperations.put("/users-goals-inserts/" + userId + "/", "");
        deleteOperations.put("/users-incomes/" + userId + "/", "");
        deleteOperations.put("/users-period-expenses/" + userId + "/", "");
        deleteOperations.put("/users-period-incomes/" + userId + "/", "");
        deleteOperations.put("/users-preferences/" + userId + "/", "");


        FirebaseDatabase.getInstance().getReference().updateChildren(deleteOperations)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        if (callback != null) callback.onComplete(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        if (callback != null) callback.onComplete(false);
                    }
                });
    }

    /**
     * Same batch as deleteAllUserData, minus users-goals and users-goals-inserts, so goals and
     * their inserts survive. Callback handling and the no-user case behave the same way.
     */
    public void deleteUserDataKeepGoals(Callback2<Boolean> callback) {
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }

        Map<String, Object> deleteOperations = new HashMap<>();

        deleteOperations.put("/users/" + userId + "/", "");
        deleteOperations.put("/users-ocr/" + userId + "/", "");
        deleteOperations.put("/users-backup/" + userId + "/", "");
        deleteOperations.put("/users-expenses/" + userId + "/", "");
        deleteOperations.put("/users-incomes/" + userId + "/", "");
        deleteOperations.put("/users-period-expenses/" + userId + "/", "");
        deleteOperations.put("/users-period-incomes/" + userId + "/", "");
        deleteOperations.put("/users-preferences/" + userId + "/", "");

        // Execute batch delete operation
        FirebaseDatabase.getInstance().getReference().updateChildren(deleteOperations)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        if (callback != null) callback.onComplete(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        if (callback != null) callback.onComplete(false);
                    }
                });
    }

    /**
     * Clears only users-goals and users-goals-inserts for the user in one multi-path update, the
     * goal subset of deleteAllUserData.
     */
    public void deleteGoals(Callback2<Boolean> callback) {
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }

        Map<String, Object> deleteOperations = new HashMap<>();


        deleteOperations.put("/users-goals/" + userId + "/", "");
        deleteOperations.put("/users-goals-inserts/" + userId + "/", "");

        FirebaseDatabase.getInstance().getReference().updateChildren(deleteOperations)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        if (callback != null) callback.onComplete(true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        if (callback != null) callback.onComplete(false);
                    }
                });
    }

    /**
     * Starts three independent operations with no order between them: removing the goal's node
     * under users-goals-inserts, removing the goal under users-goals, and lowering goals_count by
     * one. Only the second reports back; it calls the callback with null once the removal
     * completes, with or without an error. goal.getId() must be set, because it names the child to
     * remove.
     */
    public void deleteGoal(Goal goal, Callback2 callback) {

        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals-inserts")
                .child(userId)
                .child(goal.getId())
                .removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, @NotNull DatabaseReference databaseReference) {

                    }
                });

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child(goal.getId())
                .removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, @NotNull DatabaseReference databaseReference) {
                        callback.onComplete(null);
                    }
                });

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child("goals_count").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The int 0 and the Long share the numeric type long, so a missing counter
                        // reads as 0 and is written back as -1; a stored 3 becomes 2.
                        Long sizes = dataSnapshot.getValue() == null ? 0 : (Long) dataSnapshot.getValue();
                        sizes = sizes - 1;
                        // Writes through the snapshot's own reference, goals_count, without
                        // waiting for the result.
                        dataSnapshot.getRef().setValue(sizes);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Queries users-backup/<userId> ordered by created_at and keeps the last ten, which are the
     * ten largest timestamps in ascending order. Reversing them hands the callback the newest
     * first; with twelve backups stamped 1 to 12, the callback gets 12 down to 3. Any failure
     * while mapping, including a child that maps to null before setUuid, replaces the whole list
     * with null.
     */
    public void loadBackups(String userId, Callback2<List<CachedFile>> callback) {

        FirebaseDatabase.getInstance().getReference()
                .child("users-backup")
                .child(userId)
                .orderByChild("created_at")
                .limitToLast(10)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NotNull DatabaseError databaseError) {
                        Log.d("DEBUG", databaseError.getMessage());
                        callback.onComplete(null);
                    }

                    @Override
                    public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                        try {
                            List<CachedFile> backups = new ArrayList<>();
                            for (DataSnapshot item : dataSnapshot.getChildren()) {
                                CachedFile model = item.getValue(CachedFile.class);
                                // A record's key is not part of its value, so it is copied into
                                // uuid; this key is the uuid that insertBackup wrote under.
                                model.setUuid(item.getKey());
                                backups.add(model);
                            }
                            Collections.reverse(backups);
                            callback.onComplete(backups);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onComplete(null);
                        }
                    }
                });

    }

    /**
     * Uses the FirebaseAuth uid, not the getCurrentUserEmail id that the other data paths use.
     * With no signed-in user it returns without calling the callback.
     */
    public void loadCurrentPreferences(Callback2<UserPreferences> callback) {
        String id = FirebaseAuth.getInstance().getUid();
        if (id == null) {
            return;
        }
        loadPreferences( id, callback);
    }

    /**
     * Reads users-goals/<user>/goals_count once. An absent counter and a cancelled read both
     * report 0, so the caller gets a number in every case except a missing user id, where nothing
     * is reported.
     */
    public void getGoalsCount(Callback2<Long> callback) {
        //Get goals count from DATA BASE
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }
        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child("goals_count")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null) {
                            Long sizes = (Long) dataSnapshot.getValue();
                            callback.onComplete(sizes);
                        } else {
                            callback.onComplete(0L);
                        }
                    }

                    @Override
                    public void onCancelled(@NotNull DatabaseError error) {
                        callback.onComplete(0L);
                    }
                });
    }


    /**
     * Reports true while the user is below the OCR limit and false otherwise. The date becomes a
     * yyyy-MM key. FeatureFlags.getOcrPeriodListEnabled() then picks one of two checks: the
     * monthly counter users-ocr/<user>/period-list/<yyyy-MM>/size against getOcrPremiumLimit(), or
     * the running total users/<user>/ocr_size against getOcrFreeLimit(). A date that cannot be
     * formatted, a missing user id and a cancelled read all report false.
     */
    public void checkOcrLimit(Date data, Callback2<Boolean> callback) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String currentDate;
        try {
            currentDate = sdf.format(data);
        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onComplete(false);
            return;
        }
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            callback.onComplete(false);
            return;
        }

        if (FeatureFlags.getOcrPeriodListEnabled()) {
            //Use period list
            FirebaseDatabase.getInstance().getReference()
                    .child("users-ocr")
                    .child(userId)
                    .child("period-list")
                    .child(currentDate)
                    .child("size")
                    // users-ocr/<userId>/period-list/<yyyy-MM>/size
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NotNull DatabaseError databaseError) {
                            if (databaseError.toException() != null) {
                                databaseError.toException().printStackTrace();
                            }
                            callback.onComplete(false);
                        }

                        @Override
                        public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                            long receiptsCount = 0;
                            try {
                                // For a missing counter the cast yields null, and unboxing null
                                // into the long throws. The catch leaves the count at 0, so a
                                // month with no scans passes the check.
                                receiptsCount = (Long) dataSnapshot.getValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The check is strictly below: with a limit of 5, a stored 4 passes
                            // and a stored 5 is refused.
                            callback.onComplete(receiptsCount < IntegrationConfig.INSTANCE.getOcrPremiumLimit());
                        }
                    });
        } else {
            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(userId)
                    .child("ocr_size")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NotNull DatabaseError databaseError) {
                            if (databaseError.toException() != null) {
                                databaseError.toException().printStackTrace();
                            }
                            callback.onComplete(false);
                        }

                        @Override
                        public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                            long receiptsCount = 0;
                            try {
                                // As in the monthly branch, a missing or non-Long value counts as
                                // 0.
                                receiptsCount = (Long) dataSnapshot.getValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same strict comparison as the monthly branch, against the free
                            // limit.
                            callback.onComplete(receiptsCount < IntegrationConfig.INSTANCE.getOcrFreeLimit());
                        }
                    });
        }


    }


    /**
     * Reads goals_count once and writes it back plus one, treating a missing counter as 0, so the
     * first goal makes it 1. The callback gets null right after the write is issued, not when it
     * completes. A cancelled read or a missing user id calls nothing. deleteGoal lowers the same
     * counter.
     */
    public void incrementGoalsCount(Callback2 callback) {
        //Get goals count from DATA BASE
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .child("goals_count").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        Long sizes = dataSnapshot.getValue() == null ? 0 : (Long) dataSnapshot.getValue();
                        sizes += 1;
                        dataSnapshot.getRef().setValue(sizes);
                        callback.onComplete(null);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }


    /**
     * Raises both OCR counters by one, the monthly users-ocr/<user>/period-list/<yyyy-MM>/size and
     * the running users/<user>/ocr_size, whatever the feature flag says; either branch of
     * checkOcrLimit then finds a current count. The key uses the same yyyy-MM pattern as
     * checkOcrLimit, so for dates in one month both reach the same node. Nothing is reported back.
     */
    public void incrementOcrCount(Date data) {
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }

        //Increment value on database
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        try {
            // Formatting a null date throws here, and the outer catch then skips both increments.
            String currentDate = sdf.format(data);

            FirebaseDatabase.getInstance().getReference()
                    .child("users-ocr")
                    .child(userId)
                    .child("period-list")
                    .child(currentDate)
                    .child("size")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NotNull DatabaseError databaseError) {
                            if (databaseError.toException() != null) {
                                databaseError.toException().printStackTrace();
                            }
                        }

                        @Override
                        public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                            long receiptsCount = 0;
                            try {
                                receiptsCount = (Long) dataSnapshot.getValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A missing value stays 0 after the failed cast, so the first scan of
                            // a month writes 1.
                            dataSnapshot.getRef().setValue(receiptsCount + 1);

                        }
                    });

            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(userId)
                    .child("ocr_size")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@NotNull DatabaseError databaseError) {
                            if (databaseError.toException() != null) {
                                databaseError.toException().printStackTrace();
                            }
                        }

                        @Override
                        public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                            long receiptsCount = 0;
                            try {
                                receiptsCount = (Long) dataSnapshot.getValue();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dataSnapshot.getRef().setValue(receiptsCount + 1);

                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Merges file_path and created_at, the current time in epoch milliseconds, into
     * users-backup/<user>/<uuid>. Writing again with the same uuid overwrites those two fields and
     * keeps any others. created_at is the field loadBackups sorts by before keeping the newest
     * ten.
     */
    public void insertBackup(String uuid, String path) {
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }
        Map<String, Object> inserts = new HashMap<>();
        inserts.put("file_path", path);
        inserts.put("created_at", Calendar.getInstance().getTimeInMillis());

        FirebaseDatabase.getInstance().getReference()
                .child("users-backup")
                .child(userId)
                .child(uuid).updateChildren(inserts)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Log.d("DEBUG", "SUCCESS insertBackup");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NotNull Exception e) {
                        Log.d("DEBUG", "ERROR insertBackup");
                    }
                });
    }

    /**
     * Records one expense in four independent writes. They raise the per-month size under
     * users-period-expenses, put the same record map at
     * users-period-expenses/<user>/data/<yyyy-MM>/<uniqueId> and users-expenses/<user>/<uniqueId>,
     * and raise the running expenses_size under users. Without a uniqueId or a user id nothing is
     * written. The month key comes from the expense date, while created_at is the time of the
     * call.
     */
    public void insertExpense(String pathCommpressed, Expense expense) {

        try {
            if (expense.getUniqueId() == null) return;

            Calendar date = Calendar.getInstance();
            date.setTime(expense.getDataDaDespesa());


            // Calendar.MONTH counts from zero, so a date in March gives 2, and the +1 makes it 3.
            int currentMonth = date.get(Calendar.MONTH) + 1;
            int currentYear = date.get(Calendar.YEAR);

            // %02d pads one-digit months, so September gives 09 and the key keeps the yyyy-MM form
            // used by the OCR keys.
            String currentDate = currentYear + "-" + String.format("%02d", currentMonth);


            String userId = FirebaseUserKt.getCurrentUserEmail();
            if (userId == null) {
                return;
            }

            /// GET COUNT
            FirebaseDatabase.getInstance().getReference()
                    .child("users-period-expenses")
                    .child(userId)
                    .child("period-list")
                    .child(currentDate)
                    .child("size")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // A missing counter starts at 1; otherwise the stored Long goes up by
                            // one, so 7 becomes 8.
                            if (dataSnapshot.getValue() == null) {
                                dataSnapshot.getRef().setValue(1);
                            } else {
                                long sizes = (Long) dataSnapshot.getValue() + 1;
                                dataSnapshot.getRef().setValue(sizes);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            // One map serves both record writes, so the per-month copy and the flat copy hold the
            // same file_path, created_at and description.
            Map<String, Object> inserts = new HashMap<>();
            inserts.put("file_path", pathCommpressed);
            inserts.put("created_at", Calendar.getInstance().getTimeInMillis());
            inserts.put("description", expense.getDescricao());

            FirebaseDatabase.getInstance().getReference()
                    .child("users-period-expenses")
                    .child(userId)
                    .child("data")
                    .child(currentDate)
                    .child(expense.getUniqueId())
                    // users-period-expenses/<userId>/data/<yyyy-MM>/<uniqueId>/
                    .updateChildren(inserts)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d("DEBUG", "Registrado com sucesso");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NotNull Exception e) {
                            e.printStackTrace();
                        }
                    });


            // The flat copy, keyed only by uniqueId, with no month level.
            FirebaseDatabase.getInstance().getReference()
                    .child("users-expenses")
                    .child(userId)
                    .child(expense.getUniqueId()).updateChildren(inserts).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    Log.d("DEBUG", "Registrado com sucesso");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NotNull Exception e) {
                    e.printStackTrace();
                }
            });


            ///3 REGISTRO USERS
            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(userId)
                    .child("expenses_size")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.getValue() == null) {
                                dataSnapshot.getRef().setValue(1);
                            } else {
                                long sizes = 0;
                                try {
                                    // Parsing the string form accepts a counter stored as a Long
                                    // or as numeric text. Anything unparseable counts as 0 and is
                                    // written back as 1.
                                    sizes = Long.parseLong(dataSnapshot.getValue().toString());
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                sizes += 1;
                                dataSnapshot.getRef().setValue(sizes);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.d("DEBUG", databaseError.getMessage());
                        }
                    });


        } catch (Exception exception) {
            // Catches only failures raised while setting up the writes, such as a null expense
            // date in setTime; the listener callbacks run later, outside this try.
            exception.printStackTrace();
            exception.printStackTrace();
        }

    }

    /**
     * Stores goal.toMap() under users-goals/<user>/<key>, where the key is the goal's id if it has
     * one and a new push key otherwise. Because the update names the child key itself, that
     * child's whole value is replaced. The callback gets null only on success, and a failed write
     * reports nothing. goals_count is not changed here.
     */
    public void saveGoal(Goal goal, Callback2 callback) {
        String userId = FirebaseUserKt.getCurrentUserEmail();
        if (userId == null) {
            return;
        }
        Map<String, Object> inserts = new HashMap<>();
        // push() only builds a unique key locally; nothing is written at it unless the goal has no
        // id.
        String keyId = FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .push().getKey();
        inserts.put(goal.getId() != null ? goal.getId() : keyId, goal.toMap());

        FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .updateChildren(inserts).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        callback.onComplete(null);
                    }
                });
    }


    /**
     * Mirrors insertExpense for an income. It raises a per-month size under users-period-incomes,
     * writes the record at users-period-incomes/<user>/data/<yyyy-MM>/<uniqueId> and
     * users-incomes/<user>/<uniqueId>, and raises the running incomes_size under users. Here the
     * user id is checked before the uniqueId.
     */
    public void insertIncome(String pathCommpressed, Receita receita) {

        try {

            String userId = FirebaseUserKt.getCurrentUserEmail();
            if (userId == null) {
                return;
            }

            ///1 REGISTRO LISTA DA DATA
            if (receita.getUniqueId() == null) return;


            Calendar date = Calendar.getInstance();
            date.setTime(receita.getDataReceita());


            // Same zero-based month correction and padding as insertExpense, so an income and an
            // expense in one month share the same key.
            int currentMonth = date.get(Calendar.MONTH) + 1;
            int currentYear = date.get(Calendar.YEAR);

            String currentDate = currentYear + "-" + String.format("%02d", currentMonth);


            /// GET COUNT
            FirebaseDatabase.getInstance().getReference()
                    .child("users-period-incomes")
                    .child(userId)
                    .child("period-list")
                    .child(currentDate)
                    .child("size")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.getValue() == null) {
                                dataSnapshot.getRef().setValue(1);
                            } else {
                                long sizes = (Long) dataSnapshot.getValue() + 1;
                                dataSnapshot.getRef().setValue(sizes);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            Map<String, Object> inserts = new HashMap<>();
            inserts.put("file_path", pathCommpressed);
            inserts.put("created_at", Calendar.getInstance().getTimeInMillis());
            inserts.put("description", receita.getDescricao());

            FirebaseDatabase.getInstance().getReference()
                    .child("users-period-incomes")
                    .child(userId)
                    .child("data")
                    .child(currentDate)
                    .child(receita.getUniqueId())
                    // users-period-incomes/<userId>/data/<yyyy-MM>/<uniqueId>/
                    .updateChildren(inserts)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d("DEBUG", "Registrado com sucesso");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NotNull Exception e) {
                            e.printStackTrace();
                        }
                    });


            FirebaseDatabase.getInstance().getReference()
                    .child("users-incomes")
                    .child(userId)
                    .child(receita.getUniqueId()).updateChildren(inserts).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    Log.d("DEBUG", "Registrado com sucesso");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NotNull Exception e) {
                    e.printStackTrace();
                }
            });

            ///3 REGISTRO USERS
            FirebaseDatabase.getInstance().getReference()
                    .child("users")
                    .child(userId)
                    .child("incomes_size")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if (dataSnapshot.getValue() == null) {
                                dataSnapshot.getRef().setValue(1);
                            } else {
                                // This counter is read with a Long cast, unlike the text parsing
                                // used for expenses_size.
                                long sizes = (Long) dataSnapshot.getValue() + 1;
                                dataSnapshot.getRef().setValue(sizes);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.d("DEBUG", databaseError.getMessage());
                        }
                    });

        } catch (Exception exception) {
            exception.printStackTrace();
            exception.printStackTrace();
        }

    }

    /**
     * Registers listener on query for key and drops the listener that key held before. put returns
     * that earlier listener while goalsQueries still maps the key to its old query, so the removal
     * targets the query it was added to. Storing the new query first would detach from the wrong
     * query. Listeners under other keys stay attached.
     */
    private void listenToGoals(Object key, Query query, ValueEventListener listener) {
        ValueEventListener previous = goalsListeners.put(key, listener);
        if (previous != null) goalsQueries.get(key).removeEventListener(previous);
        goalsQueries.put(key, query);
        query.addValueEventListener(listener);
    }

    public void loadGoals(String userId, Callback2<List<Goal>> callback) {

        // The callback's class is the key, so calling again with a callback of the same class
        // swaps out that listener. The listener is persistent, so the callback runs on every
        // change under users-goals/<userId>, ordered by created_at ascending.
        listenToGoals(callback.getClass(), FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .orderByChild("created_at"), new ValueEventListener() {
                    @Override
                    public void onCancelled(@NotNull DatabaseError databaseError) {
                        Log.d("DEBUG", databaseError.getMessage());
                        callback.onComplete(null);
                    }

                    @Override
                    public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                        try {
                            List<Goal> goals = new ArrayList<>();
                            for (DataSnapshot item : dataSnapshot.getChildren()) {
                                // goals_count is a sibling of the goal entries under
                                // users-goals/<userId>. Converting its number to Goal throws, and
                                // this inner catch skips that entry while the rest load.
                                try {
                                    Goal goal = item.getValue(Goal.class);
                                    if (goal != null) {
                                        goal.setId(item.getKey());
                                        goals.add(goal);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            callback.onComplete(goals);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onComplete(null);
                        }
                    }
                });

    }

    /**
     * Listens to the goals whose status equals the given value. The key pairs the callback's class
     * with the status, and Arrays.asList compares by contents. The same site can therefore hold
     * one listener per status, and a repeat with the same status replaces its own. Unlike
     * loadGoals, one entry that fails to map makes the whole result null. goals_count has no
     * status child, so the equalTo filter leaves it out.
     */
    public void loadGoalsByStatus(int status, String userId, Callback2<List<Goal>> callback) {
        listenToGoals(Arrays.asList(callback.getClass(), status), FirebaseDatabase.getInstance().getReference()
                .child("users-goals")
                .child(userId)
                .orderByChild("status")
                .equalTo(status), new ValueEventListener() {
                    @Override
                    public void onCancelled(@NotNull DatabaseError databaseError) {
                        Log.d("DEBUG", databaseError.getMessage());
                        callback.onComplete(null);
                    }

                    @Override
                    public void onDataChange(@NotNull DataSnapshot dataSnapshot) {
                        try {
                            List<Goal> goals = new ArrayList<>();
                            for (DataSnapshot item : dataSnapshot.getChildren()) {
                                Goal goal = item.getValue(Goal.class);
                                if (goal != null) {
                                    goal.setId(item.getKey());
                                    goals.add(goal);
                                }
                            }
                            callback.onComplete(goals);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onComplete(null);
                        }
                    }
                });
    }


    /**
     * Saves under the FirebaseAuth uid, the same id that loadCurrentPreferences reads with; when
     * no user is signed in, nothing is saved.
     */
    public void savePreferences(UserPreferences preferences) {
        String id = FirebaseAuth.getInstance().getUid();

        if (id == null) {
            return;
        }
        savePreferencesFor(id, preferences);
    }
}
