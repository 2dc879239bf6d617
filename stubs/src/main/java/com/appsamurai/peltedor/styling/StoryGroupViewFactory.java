// Stand-in for the stories SDK's StoryGroupViewFactory.
package com.appsamurai.peltedor.styling;

public abstract class StoryGroupViewFactory {
    public abstract StoryGroupView createView();
}
