/*
 * Supplier that returns the default FirebaseMessaging instance each time it is invoked.
 */
package br.com.lanvato.views.activities

import com.google.firebase.messaging.FirebaseMessaging

internal object FirebaseMessagingProvider : () -> FirebaseMessaging {

    override fun invoke(): FirebaseMessaging = FirebaseMessaging.getInstance()
}
