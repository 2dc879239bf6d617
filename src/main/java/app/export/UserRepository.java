/*
 * Keeps investor profiles in "users", keyed by the id on the profile. loadCurrentUser reads the
 * profile for AppSettings.userId only after UserManager confirms the email. It gives null when
 * there is no user id, when the email is unconfirmed, or when the document is missing.
 */
package app.export;

import android.content.Context;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import app.settings.AppSettings;
import app.user.UserManager;
import investment.InvestorProfile;

public class UserRepository extends BaseRepository<InvestorProfile> {

    public UserRepository(Context context) {
        super(context);
    }

    @Override
    protected void write(InvestorProfile user) {
        Map<String, Object> data = new HashMap<>();
        data.put("investor_profile", user.getInvestor_profile());
        data.put("investor_score", user.getInvestor_score());
        // An existing creation time is kept and only a new profile gets the server timestamp,
        // while updated_at is refreshed on each write.
        data.put("created_at", user.getCreated_at() != null ? user.getCreated_at() : FieldValue.serverTimestamp());
        data.put("updated_at", FieldValue.serverTimestamp());
        String id = user.getId();
        // The map is built first, but nothing is written when the profile has no id.
        if (id == null) return;
        firestore.collection("users").document(id).set(data);
    }

    @Override
    protected void findById(String id, Callback2<InvestorProfile> callback) {
        // The snapshot listener stays registered, so the callback may run again each time the
        // profile changes.
        firestore.collection("users").document(id).addSnapshotListener((value, error) -> {
            onUserLoaded(callback, value, error);
        });
    }

    @Override
    protected void fetchAll(Callback2<List<InvestorProfile>> callback) {
    }

    public void loadCurrentUser(Callback2<InvestorProfile> callback) {
        String userId = AppSettings.userId;
        // With no signed-in id it answers null at once, without contacting Firestore or
        // UserManager.
        if (userId == null || userId.isEmpty()) {
            callback.onComplete(null);
            return;
        }

        // Runs its own email check and then calls findById directly, instead of going through
        // dispatch.
        UserManager.checkEmailConfirmed(isConfirmed -> findIfAllowed(userId, callback, isConfirmed));
    }

    private static void onUserLoaded(Callback2<InvestorProfile> callback, DocumentSnapshot value, FirebaseFirestoreException error) {
        // A missing document yields null. An existing document whose conversion returns null
        // produces no callback.
        if (value != null && value.exists()) {
            InvestorProfile user = value.toObject(InvestorProfile.class);
            if (user != null) {
                user.setId(value.getId());
                callback.onComplete(user);
            }
        } else {
            callback.onComplete(null);
        }
    }

    private Unit findIfAllowed(String userId, Callback2<InvestorProfile> callback, Boolean isConfirmed) {
        // Only an exact TRUE loads the profile; false or null answers null.
        if (Boolean.TRUE.equals(isConfirmed)) {
            findById(userId, callback);
        } else {
            callback.onComplete(null);
        }
        return Unit.INSTANCE;
    }

    @Override
    protected void delete(InvestorProfile user) {
        if (user.getId() != null) {
            firestore.collection("users").document(user.getId()).delete();
        }
    }

}
