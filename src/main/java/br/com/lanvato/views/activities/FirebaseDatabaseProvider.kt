/*
 * A zero-argument supplier that calls FirebaseDatabase.getInstance() on each invocation, which
 * returns the default app's shared database.
 */
package br.com.lanvato.views.activities

import com.google.firebase.database.FirebaseDatabase
import kotlin.jvm.internal.Lambda

internal object FirebaseDatabaseProvider : Lambda<FirebaseDatabase>(0), () -> FirebaseDatabase {

	override fun invoke(): FirebaseDatabase
	{
		return FirebaseDatabase.getInstance()
	}
}
