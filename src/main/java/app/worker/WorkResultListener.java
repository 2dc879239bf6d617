package app.worker;

import androidx.work.g_2;

public interface WorkResultListener {

    void onResult(String tag, g_2 runner);

    /**
     * Failure passes only the tag; no runner comes with it.
     */
    void onFailure(String tag);
}
