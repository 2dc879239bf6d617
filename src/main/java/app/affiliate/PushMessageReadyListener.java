/*
 * Hands a stored push message to FCMService once the push module reports that it is ready.
 */
package app.affiliate;

import br.com.lanvato.services.FCMService;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;


public final class PushMessageReadyListener implements PushModuleReadyListener {
    public final RemoteMessage remoteMessage;

    public PushMessageReadyListener(RemoteMessage remoteMessage2) {
        remoteMessage = remoteMessage2;
    }

    @Override
    public final void ready(PushModuleInterface pushModuleInterface) {
        // The module is available only at this point, so the message is kept from construction
        // until this callback fires.
        FCMService.forwardMessage(remoteMessage, pushModuleInterface);
    }

    @Override
    public void ready(ModuleInterface moduleInterface) {
        // The untyped callback is left to the interface's default implementation.
        PushModuleReadyListener.super.ready(moduleInterface);
    }
}
