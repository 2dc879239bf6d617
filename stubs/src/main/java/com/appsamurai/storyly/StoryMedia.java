// Stand-in for the stories SDK's StoryMedia.
package com.appsamurai.storyly;

import java.util.List;

public class StoryMedia {
    private final StoryType type;
    private final List<?> storyComponentList;
    private final String actionUrl;
    private final String previewUrl;

    public StoryMedia(StoryType type, List<?> storyComponentList, String actionUrl, String previewUrl) {
        this.type = type;
        this.storyComponentList = storyComponentList;
        this.actionUrl = actionUrl;
        this.previewUrl = previewUrl;
    }

    public StoryType getType() {
        return type;
    }

    public List<?> getStoryComponentList() {
        return storyComponentList;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
