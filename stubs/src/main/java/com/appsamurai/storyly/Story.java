// Stand-in for the stories SDK's Story.
package com.appsamurai.storyly;

public class Story {
    private final int id;
    private final String title;
    private final String name;
    private final int index;
    private final boolean seen;
    private final StoryMedia media;

    public Story(int id, String title, String name, int index, boolean seen, StoryMedia media) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.index = index;
        this.seen = seen;
        this.media = media;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean getSeen() {
        return seen;
    }

    public StoryMedia getMedia() {
        return media;
    }
}
