// Stand-in for the stories SDK's custom loading view hook.
package com.appsamurai.storyly.external;

import android.view.View;

public interface StorylyLoadingView {
    View getLoadingView();

    void show();

    void hide();
}
