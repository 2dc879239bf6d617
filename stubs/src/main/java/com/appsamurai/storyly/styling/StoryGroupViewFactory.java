// Stand-in for the stories SDK's StoryGroupViewFactory.
package com.appsamurai.storyly.styling;

public abstract class StoryGroupViewFactory {
    public abstract StoryGroupView createView();
}
