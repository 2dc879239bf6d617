/*
 * Bundle initializer that puts the string "dialog" under the key "source", replacing any earlier
 * value.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import kotlin.jvm.internal.Lambda

internal object DialogSourceBundleInit : Lambda<Unit>(1), (Bundle) -> Unit {

	override fun invoke(arg: Bundle)
	{
		arg.putString("source", "dialog")
	}
}
