// Stand-in for the Zendesk SDK's ZendeskFeedbackConfiguration (the contact-us request settings).
package com.zendesk.sdk.feedback;

import java.util.List;

public interface ZendeskFeedbackConfiguration {
    List<String> getTags();

    String getAdditionalInfo();

    String getRequestSubject();
}
