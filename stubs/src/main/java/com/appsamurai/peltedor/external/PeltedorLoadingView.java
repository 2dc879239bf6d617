// Stand-in for the stories SDK's custom loading view hook.
package com.appsamurai.peltedor.external;

import android.view.View;

public interface PeltedorLoadingView {
    View getLoadingView();

    void show();

    void hide();
}
