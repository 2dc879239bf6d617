/*
 * Sends requests to two callable cloud functions. One asks the backend to delete the files of the
 * signed-in account. The other passes an account id, plus an optional password, for auth
 * migration. Each call runs asynchronously. Failures are recorded in Crashlytics, and the success
 * handlers ignore the result.
 */
package app.backup

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult

object CloudUserFunctions {

    private val functions = FirebaseFunctions.getInstance()
    private val crashlytics = FirebaseCrashlytics.getInstance()

    fun deleteUserFiles() {
        // With no signed-in user the uid is null, so the method returns without sending any
        // request.
        val accountId = FirebaseAuth.getInstance().uid ?: return

        val data = hashMapOf("fbUserId" to accountId)
        functions.getHttpsCallable("deleteFilesFrom")
            .call(data)
            .addOnFailureListener(::logDeleteError)
            .addOnSuccessListener(::onDeleteSuccess)
    }

    fun migrateUserAuth(lanvatoId: String, password: String? = null) {
        // With no password, an empty properties map is still sent rather than leaving the key out.
        val properties = if (password == null) hashMapOf() else hashMapOf("password" to password)
        val data = hashMapOf("mbUserId" to lanvatoId, "properties" to properties)
        functions.getHttpsCallable("migrateUserAuth")
            .call(data)
            .addOnFailureListener(::logMigrateError)
            .addOnSuccessListener(::onMigrateSuccess)
    }

    private fun logDeleteError(error: Exception) {
        crashlytics.recordException(error)
    }

    private fun onDeleteSuccess(result: HttpsCallableResult) {

    }

    private fun logMigrateError(error: Exception) {
        crashlytics.recordException(error)
    }

    private fun onMigrateSuccess(result: HttpsCallableResult) {

    }

}
