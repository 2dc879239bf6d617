// Stand-in for the stories SDK's StoryGroupView: the app's own view of one story group.
package com.appsamurai.storyly.styling;

import android.content.Context;
import android.widget.FrameLayout;

import com.appsamurai.storyly.StoryGroup;

public abstract class StoryGroupView extends FrameLayout {
    public StoryGroupView(Context context) {
        super(context);
    }

    public abstract void populateView(StoryGroup storyGroup);
}
