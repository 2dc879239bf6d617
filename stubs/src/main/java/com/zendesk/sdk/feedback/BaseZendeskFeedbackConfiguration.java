// Stand-in for the Zendesk SDK's BaseZendeskFeedbackConfiguration.
package com.zendesk.sdk.feedback;

import java.util.Collections;
import java.util.List;

public abstract class BaseZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {
    @Override
    public List<String> getTags() {
        return Collections.emptyList();
    }

    @Override
    public String getAdditionalInfo() {
        return "";
    }
}
