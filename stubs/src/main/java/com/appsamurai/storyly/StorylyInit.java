// Stand-in for the stories SDK's StorylyInit (token and segmentation).
package com.appsamurai.storyly;

public class StorylyInit {
    private final String storylyId;
    private final StorylySegmentation segmentation;

    public StorylyInit(String storylyId, StorylySegmentation segmentation) {
        this.storylyId = storylyId;
        this.segmentation = segmentation;
    }

    public String getStorylyId() {
        return storylyId;
    }

    public StorylySegmentation getSegmentation() {
        return segmentation;
    }
}
