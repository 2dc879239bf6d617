// Stand-in for play-services-gcm's GoogleCloudMessaging: reads the message type of a received
// intent and hands out a registration id made on this device (there is no GCM server).
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_SEND_EVENT = "send_event";

    private static GoogleCloudMessaging instance;
    private final Map<String, String> registrations = new HashMap<>();

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging();
        return instance;
    }

    public String getMessageType(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return intent != null && intent.hasExtra("message_type") ? intent.getStringExtra("message_type") : null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) throw new IllegalArgumentException("No senderIds");
        String key = String.join(",", senderIds);
        String id = registrations.get(key);
        if (id == null) {
            id = "local-" + UUID.randomUUID();
            registrations.put(key, id);
        }
        return id;
    }

    public synchronized void unregister() throws IOException {
        registrations.clear();
    }
}
