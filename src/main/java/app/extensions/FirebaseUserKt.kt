@file:JvmName("FirebaseUserKt")

package app.extensions

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * The user is read fresh on every access.
 */
val currentFirebaseUser: FirebaseUser? get() = FirebaseAuth.getInstance().currentUser

fun getCurrentUserEmail(): String? = currentFirebaseUser?.uid

/**
 * True only when a current user exists and its uid is non-null.
 */
fun isLoggedIn() = getCurrentUserEmail() != null

/**
 * The id that the app files the signed-in user's data under (the one getCurrentUserEmail gives).
 */
val currentFirebaseUserEmail: String? get() = getCurrentUserEmail()
