// Stand-in for the stories SDK's story-group row (obfuscated as storylypresenter.a_2): a
// horizontal row that holds one view per story group and reports which one was tapped.
package com.appsamurai.storyly.storylypresenter;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class StoryGroupListView extends LinearLayout {
    private Function2<Object, ? super Integer, Unit> onGroupSelected;

    public StoryGroupListView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @SuppressWarnings("unchecked")
    public void setOnStorylyGroupSelected(Function2<?, ? super Integer, Unit> listener) {
        onGroupSelected = (Function2<Object, ? super Integer, Unit>) listener;
    }

    /** Called with the group (the SDK's own item) and its index when a group is tapped. */
    public void groupSelected(Object group, int index) {
        if (onGroupSelected != null) onGroupSelected.invoke(group, index);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return getChildCount() > 0 && super.canScrollHorizontally(direction);
    }
}
