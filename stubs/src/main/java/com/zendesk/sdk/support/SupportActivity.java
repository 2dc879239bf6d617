// Stand-in for the Zendesk SDK's SupportActivity (help center): a plain screen that says the help
// center is not available here, with a contact-us button that opens an email to support when the
// builder asked for one. Needs a manifest entry.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

public class SupportActivity extends Activity {
    public static final String EXTRA_SHOW_CONTACT_US = "extra_show_contact_us_button";
    public static final String EXTRA_SUBJECT = "extra_contact_subject";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Help center");
        layout.addView(text);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CONTACT_US, false)) {
            Button contact = new Button(this);
            contact.setText("Contact us");
            String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
            contact.setOnClickListener(v -> {
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                if (subject != null) email.putExtra(Intent.EXTRA_SUBJECT, subject);
                startActivity(Intent.createChooser(email, null));
            });
            layout.addView(contact);
        }
        setContentView(layout);
    }

    public static class Builder {
        private ZendeskFeedbackConfiguration contactConfiguration;
        private boolean showContactUsButton = true;

        public Builder withContactConfiguration(ZendeskFeedbackConfiguration configuration) {
            contactConfiguration = configuration;
            return this;
        }

        public Builder showContactUsButton(boolean show) {
            showContactUsButton = show;
            return this;
        }

        public Intent intent(Context context) {
            Intent intent = new Intent(context, SupportActivity.class);
            intent.putExtra(EXTRA_SHOW_CONTACT_US, showContactUsButton);
            if (contactConfiguration != null) intent.putExtra(EXTRA_SUBJECT, contactConfiguration.getRequestSubject());
            return intent;
        }

        public void show(Context context) {
            Intent intent = intent(context);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
