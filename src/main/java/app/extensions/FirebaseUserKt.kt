package app.extensions

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * The user is read fresh on every access.
 */
val currentFirebaseUser: FirebaseUser? get() = FirebaseAuth.getInstance().currentUser

val currentFirebaseUserEmail: String? get() = currentFirebaseUser?.email

/**
 * True only when a current user exists and its f() value is non-null.
 */
val isLoggedIn get() = currentFirebaseUserEmail != null
