// Stand-in for the Wear support library's WearableActivity (not served by the registry): the base
// activity of the watch screens. Ambient mode has no host here, so it is a plain Activity.
package android.support.wearable.activity;

import android.app.Activity;

public class WearableActivity extends Activity {
}
