package br.com.lanvato.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zendesk.sdk.feedback.BaseZendeskFeedbackConfiguration;

/**
 * Settings of the help center's contact-us request: the subject names the app, and the additional
 * info carries the app version and the device, for support to read with the request.
 */
public class SupportContactConfiguration extends BaseZendeskFeedbackConfiguration {

    private Context context;

    public void setup(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getRequestSubject() {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()) + " Android";
    }

    @Override
    public String getAdditionalInfo() {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "App " + version + ", " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
