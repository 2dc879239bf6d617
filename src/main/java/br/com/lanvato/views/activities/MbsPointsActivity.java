/*
 * Shows the activity_mbs_points layout and adds nothing else to BaseActivity.
 */
package br.com.lanvato.views.activities;

import br.com.galdator.controller.R;

public final class MbsPointsActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_mbs_points;
    }
}
