/*
 * Callback contract reporting, per tag, a finished ListenableWorker or a failure.
 */
package app.worker;

import androidx.work.ListenableWorker;

public interface WorkResultListener {

    void onResult(String tag, ListenableWorker runner);

    void onFailure(String tag);
}
