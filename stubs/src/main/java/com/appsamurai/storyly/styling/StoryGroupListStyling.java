// Stand-in for the stories SDK's StoryGroupListStyling (list edge padding and item spacing).
package com.appsamurai.storyly.styling;

public class StoryGroupListStyling {
    private final int edgePadding;
    private final int paddingBetweenItems;

    public StoryGroupListStyling(int edgePadding, int paddingBetweenItems) {
        this.edgePadding = edgePadding;
        this.paddingBetweenItems = paddingBetweenItems;
    }

    public int getEdgePadding() {
        return edgePadding;
    }

    public int getPaddingBetweenItems() {
        return paddingBetweenItems;
    }
}
