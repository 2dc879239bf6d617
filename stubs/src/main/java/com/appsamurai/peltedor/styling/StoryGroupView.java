// Stand-in for the stories SDK's StoryGroupView: the app's own view of one story group.
package com.appsamurai.peltedor.styling;

import android.content.Context;
import android.widget.FrameLayout;

import com.appsamurai.peltedor.StoryGroup;

public abstract class StoryGroupView extends FrameLayout {
    public StoryGroupView(Context context) {
        super(context);
    }

    public abstract void populateView(StoryGroup storyGroup);
}
