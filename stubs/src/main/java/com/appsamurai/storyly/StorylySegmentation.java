// Stand-in for the stories SDK's StorylySegmentation (the user's segments).
package com.appsamurai.storyly;

import java.util.Set;

public class StorylySegmentation {
    private final Set<String> segments;

    public StorylySegmentation(Set<String> segments) {
        this.segments = segments;
    }

    public Set<String> getSegments() {
        return segments;
    }
}
