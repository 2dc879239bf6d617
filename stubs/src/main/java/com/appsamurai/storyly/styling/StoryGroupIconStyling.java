// Stand-in for the stories SDK's StoryGroupIconStyling.
package com.appsamurai.storyly.styling;

public class StoryGroupIconStyling {
    private final int height;
    private final int width;
    private final int cornerRadius;

    public StoryGroupIconStyling() {
        this(0, 0, 0);
    }

    public StoryGroupIconStyling(int height, int width, int cornerRadius) {
        this.height = height;
        this.width = width;
        this.cornerRadius = cornerRadius;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }
}
