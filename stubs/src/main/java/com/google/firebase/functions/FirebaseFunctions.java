// Stand-in for firebase-functions' FirebaseFunctions: the app's callable cloud functions, run in
// process against the other Firebase stand-ins.
//  - deleteFilesFrom {fbUserId}: deletes the user's folder in the Storage stand-in; answers {deleted: n}.
//  - migrateUserAuth {mbUserId, properties}: keeps the app user id -> signed-in Firebase uid link
//    in memory (see linkedFirebaseUid); answers {uid}.
// Any other name fails with NOT_FOUND, as an undeployed function does.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    private final Map<String, String> migratedUsers = new HashMap<>();

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    /** The Firebase uid that migrateUserAuth linked to an app user id, or null. */
    public synchronized String linkedFirebaseUid(String appUserId) {
        return migratedUsers.get(appUserId);
    }

    Task<HttpsCallableResult> run(String name, Object data) {
        Map<?, ?> args = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        Map<String, Object> answer = new HashMap<>();
        switch (name) {
            case "deleteFilesFrom": {
                Object uid = args.get("fbUserId");
                if (uid == null) return invalid("fbUserId is required");
                answer.put("deleted", FirebaseStorage.getInstance().deleteFolder(uid.toString()));
                return Tasks.forResult(new HttpsCallableResult(answer));
            }
            case "migrateUserAuth": {
                Object appUserId = args.get("mbUserId");
                if (appUserId == null) return invalid("mbUserId is required");
                String uid = FirebaseAuth.getInstance().getUid();
                if (uid == null) {
                    return Tasks.forException(new FirebaseFunctionsException("The function must be called while authenticated.",
                            FirebaseFunctionsException.Code.UNAUTHENTICATED));
                }
                synchronized (this) {
                    migratedUsers.put(appUserId.toString(), uid);
                }
                answer.put("uid", uid);
                return Tasks.forResult(new HttpsCallableResult(answer));
            }
            default:
                return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND: no function " + name,
                        FirebaseFunctionsException.Code.NOT_FOUND));
        }
    }

    private static Task<HttpsCallableResult> invalid(String message) {
        return Tasks.forException(new FirebaseFunctionsException(message, FirebaseFunctionsException.Code.INVALID_ARGUMENT));
    }
}
