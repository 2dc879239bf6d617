/*
 * Reads one FAQ session from the Firebase Realtime Database at faq/session/idioma and reports it
 * through FaqCallback. Each loadFaq call does a single read and produces one onLoaded or onError,
 * and a null callback drops the result.
 */
package faq

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import faq2.FaqSession

class FaqRepository(private val database: FirebaseDatabase) {
    fun loadFaq(session: String, idioma: String, callback: FaqCallback?) {
        database.reference.child("faq").child(session).child(idioma).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val faq: FaqSession? = snapshot.getValue(FaqSession::class.java)
                // A missing node, or data that does not map to FaqSession, comes back null.
                if (faq == null) {
                    callback?.onError(Exception("Session not found"))
                } else {
                    callback?.onLoaded(faq)
                }
            }

            override fun onCancelled(error: DatabaseError) {
                error.toException().printStackTrace()
                // A cancelled read gives the same message as a missing session; the real cause is
                // only printed.
                callback?.onError(Exception("Session not found"))
            }
        })
    }

    interface FaqCallback {
        fun onLoaded(session: FaqSession)
        fun onError(exception: Exception)
    }

    companion object
}
