// Stand-in for the SFMC SDK's SFMCSdk: once configured, hands its push module (push token,
// registration and message handling kept in memory) to the listeners waiting for it. Nothing is
// sent to Marketing Cloud.
package com.salesforce.marketingcloud.sfmcsdk;

import android.content.Context;

import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.messages.push.PushMessageManager;
import com.salesforce.marketingcloud.registration.RegistrationManager;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

import java.util.ArrayList;
import java.util.List;

public class SFMCSdk {
    private static SFMCSdk instance;
    private static final List<SFMCSdkReadyListener> waiting = new ArrayList<>();

    private final PushModule pushModule;

    private SFMCSdk(MarketingCloudConfig config) {
        pushModule = new PushModule(config);
    }

    public static void configure(Context context, SFMCSdkModuleConfig config, InitializationListener listener) {
        List<SFMCSdkReadyListener> ready;
        SFMCSdk sdk;
        synchronized (SFMCSdk.class) {
            instance = new SFMCSdk(config.getPushModuleConfig());
            sdk = instance;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        if (listener != null) listener.complete(true);
        for (SFMCSdkReadyListener l : ready) l.ready(sdk);
    }

    public static void requestSdk(SFMCSdkReadyListener listener) {
        SFMCSdk sdk;
        synchronized (SFMCSdk.class) {
            sdk = instance;
            if (sdk == null) {
                waiting.add(listener);
                return;
            }
        }
        listener.ready(sdk);
    }

    public void mp(PushModuleReadyListener listener) {
        listener.ready((PushModuleInterface) pushModule);
    }

    private static final class PushModule implements PushModuleInterface {
        private final PushMessageManager pushMessageManager;
        private final RegistrationManager registrationManager = new RegistrationManager();

        PushModule(MarketingCloudConfig config) {
            pushMessageManager = new PushMessageManager(config);
        }

        @Override
        public PushMessageManager getPushMessageManager() {
            return pushMessageManager;
        }

        @Override
        public RegistrationManager getRegistrationManager() {
            return registrationManager;
        }
    }
}
