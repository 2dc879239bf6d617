// Stand-in for the Marketing Cloud SDK's NotificationMessage: the fields of a received push.
package com.salesforce.marketingcloud.notifications;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NotificationMessage {
    private final String id;
    private final String title;
    private final String alert;
    private final String url;
    private final Map<String, String> payload;

    public NotificationMessage(Map<String, String> data) {
        payload = Collections.unmodifiableMap(new HashMap<>(data));
        id = data.get("_m");
        title = data.get("title");
        alert = data.get("alert");
        url = data.get("_od");
    }

    public String id() {
        return id;
    }

    public String title() {
        return title;
    }

    public String alert() {
        return alert;
    }

    public String url() {
        return url;
    }

    public Map<String, String> payload() {
        return payload;
    }
}
