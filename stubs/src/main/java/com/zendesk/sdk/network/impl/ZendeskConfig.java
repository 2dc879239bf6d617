// Stand-in for the Zendesk SDK's ZendeskConfig: keeps the identity and the push registration.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.service.ZendeskCallback;

public enum ZendeskConfig {
    INSTANCE;

    private Identity identity;
    private String pushIdentifier;

    public synchronized void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public synchronized Identity getIdentity() {
        return identity;
    }

    public void enablePushWithIdentifier(String identifier, ZendeskCallback<PushRegistrationResponse> callback) {
        synchronized (this) {
            pushIdentifier = identifier;
        }
        if (callback != null) callback.onSuccess(new PushRegistrationResponse(identifier));
    }

    public synchronized String getPushIdentifier() {
        return pushIdentifier;
    }
}
