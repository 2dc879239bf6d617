// Stand-in for the stories SDK's PeltedorListener.
package com.appsamurai.peltedor;

import java.util.List;

public interface PeltedorListener {
    void peltedorActionClicked(PeltedorView peltedorView, Story story);

    void peltedorLoaded(PeltedorView peltedorView, List<StoryGroup> storyGroupList, PeltedorDataSource dataSource);

    void peltedorLoadFailed(PeltedorView peltedorView, String errorMessage);
}
