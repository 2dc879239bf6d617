// Stand-in for the stories SDK's StorylyListener.
package com.appsamurai.storyly;

import java.util.List;

public interface StorylyListener {
    void storylyActionClicked(StorylyView storylyView, Story story);

    void storylyLoaded(StorylyView storylyView, List<StoryGroup> storyGroupList, StorylyDataSource dataSource);

    void storylyLoadFailed(StorylyView storylyView, String errorMessage);
}
