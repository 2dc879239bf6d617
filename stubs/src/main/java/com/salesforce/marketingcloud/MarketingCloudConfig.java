// Stand-in for the Marketing Cloud SDK's MarketingCloudConfig: the push module's settings.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

public class MarketingCloudConfig {
    private final Builder b;
    private final Context context;

    private MarketingCloudConfig(Builder builder, Context context) {
        this.b = builder.copy();
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Context context() {
        return context;
    }

    public String applicationId() {
        return b.applicationId;
    }

    public String accessToken() {
        return b.accessToken;
    }

    public String mid() {
        return b.mid;
    }

    public String marketingCloudServerUrl() {
        return b.serverUrl;
    }

    public String senderId() {
        return b.senderId;
    }

    public NotificationCustomizationOptions notificationCustomizationOptions() {
        return b.notificationOptions;
    }

    public UrlHandler urlHandler() {
        return b.urlHandler;
    }

    public boolean inboxEnabled() {
        return b.inboxEnabled;
    }

    public boolean analyticsEnabled() {
        return b.analyticsEnabled;
    }

    public boolean piAnalyticsEnabled() {
        return b.piAnalyticsEnabled;
    }

    public boolean proximityEnabled() {
        return b.proximityEnabled;
    }

    public boolean delayRegistrationUntilContactKeyIsSet() {
        return b.delayRegistration;
    }

    public static class Builder {
        private String applicationId;
        private String accessToken;
        private String mid;
        private String serverUrl;
        private String senderId;
        private NotificationCustomizationOptions notificationOptions;
        private UrlHandler urlHandler;
        private boolean inboxEnabled;
        private boolean analyticsEnabled;
        private boolean piAnalyticsEnabled;
        private boolean proximityEnabled;
        private boolean delayRegistration;

        private Builder copy() {
            Builder c = new Builder();
            c.applicationId = applicationId;
            c.accessToken = accessToken;
            c.mid = mid;
            c.serverUrl = serverUrl;
            c.senderId = senderId;
            c.notificationOptions = notificationOptions;
            c.urlHandler = urlHandler;
            c.inboxEnabled = inboxEnabled;
            c.analyticsEnabled = analyticsEnabled;
            c.piAnalyticsEnabled = piAnalyticsEnabled;
            c.proximityEnabled = proximityEnabled;
            c.delayRegistration = delayRegistration;
            return c;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setMid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder setMarketingCloudServerUrl(String url) {
            this.serverUrl = url;
            return this;
        }

        public Builder setSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions options) {
            this.notificationOptions = options;
            return this;
        }

        public Builder setUrlHandler(UrlHandler handler) {
            this.urlHandler = handler;
            return this;
        }

        public Builder setInboxEnabled(boolean enabled) {
            this.inboxEnabled = enabled;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean enabled) {
            this.analyticsEnabled = enabled;
            return this;
        }

        public Builder setPiAnalyticsEnabled(boolean enabled) {
            this.piAnalyticsEnabled = enabled;
            return this;
        }

        public Builder setProximityEnabled(boolean enabled) {
            this.proximityEnabled = enabled;
            return this;
        }

        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean delay) {
            this.delayRegistration = delay;
            return this;
        }

        public MarketingCloudConfig build(Context context) {
            return new MarketingCloudConfig(this, context);
        }
    }
}
