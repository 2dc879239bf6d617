// Stand-in for the stories SDK's StoryGroup.
package com.appsamurai.storyly;

import java.util.List;

public class StoryGroup {
    private final int id;
    private final String title;
    private final String iconUrl;
    private final int index;
    private final boolean seen;
    private final List<Story> stories;
    private final StoryGroupType type;

    public StoryGroup(int id, String title, String iconUrl, int index, boolean seen, List<Story> stories, StoryGroupType type) {
        this.id = id;
        this.title = title;
        this.iconUrl = iconUrl;
        this.index = index;
        this.seen = seen;
        this.stories = stories;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getIndex() {
        return index;
    }

    public boolean getSeen() {
        return seen;
    }

    public List<Story> getStories() {
        return stories;
    }

    public StoryGroupType getType() {
        return type;
    }
}
