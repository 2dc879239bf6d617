// Stand-in for the Zendesk SDK's ZendeskDeepLinking: the intent that opens a support request from
// a notification. With no request screen here, it opens the fallback screen with the request id,
// over the given back stack.
package com.zendesk.sdk.deeplinking;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public enum ZendeskDeepLinking {
    INSTANCE;

    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_SUBJECT = "extra_subject";
    public static final String EXTRA_BACK_STACK = "extra_back_stack_activities";

    public Intent getRequestIntent(Context context, String requestId, String subject,
                                   ArrayList<Intent> backStackActivities, Intent fallbackActivity) {
        Intent intent = fallbackActivity != null ? new Intent(fallbackActivity) : new Intent();
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        intent.putExtra(EXTRA_SUBJECT, subject);
        if (backStackActivities != null) intent.putParcelableArrayListExtra(EXTRA_BACK_STACK, backStackActivities);
        return intent;
    }
}
