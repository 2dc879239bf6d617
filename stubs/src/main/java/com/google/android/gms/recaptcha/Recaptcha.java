// Stand-in for play-services-recaptcha's Recaptcha: a client that makes a token on this device
// for each action (there is no reCAPTCHA service to assess it).
package com.google.android.gms.recaptcha;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class Recaptcha {
    private Recaptcha() {
    }

    public static RecaptchaClient getClient(Context context) {
        String packageName = context.getPackageName();
        return new RecaptchaClient() {
            @Override
            public Task<RecaptchaHandle> init(String siteKey) {
                if (siteKey == null || siteKey.isEmpty()) {
                    return Tasks.forException(new ApiException(new Status(36004, "Invalid site key")));
                }
                return Tasks.forResult(new RecaptchaHandle(siteKey, packageName));
            }

            @Override
            public Task<RecaptchaResultData> execute(RecaptchaHandle handle, RecaptchaAction action) {
                if (handle.closed) {
                    return Tasks.forException(new ApiException(new Status(36005, "Handle is closed")));
                }
                String token = action.getAction().getName() + "." + UUID.randomUUID();
                return Tasks.forResult(new RecaptchaResultData(token));
            }

            @Override
            public Task<Boolean> close(RecaptchaHandle handle) {
                boolean wasOpen = !handle.closed;
                handle.closed = true;
                return Tasks.forResult(wasOpen);
            }
        };
    }
}
