/*
 * Listens for the push module becoming ready and hands the token given at construction, together
 * with that module, to FCMService.forwardPushToken.
 */
package app.affiliate;

import br.com.lanvato.services.FCMService;

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;


public final class PushReadyListener implements PushModuleReadyListener {
    public final String token;

    public PushReadyListener(final String token) {
        this.token = token;
    }

    @Override
    public void ready(final ModuleInterface module) {
        // The generic module callback defers to the interface's default behavior; only the
        // push-specific overload forwards the token.
        PushModuleReadyListener.super.ready(module);
    }

    @Override
    public void ready(final PushModuleInterface pushModuleInterface) {
        FCMService.forwardPushToken(token, pushModuleInterface);
    }
}
