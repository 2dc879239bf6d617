/*
 * Shows the monthly planning success screen from activity_planning_monthly_success, with a
 * title-less toolbar carrying a close icon; the finish button ends the activity.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton

class PlanningMonthlySuccessActivity : BaseDetailActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_planning_monthly_success;
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar);

        // An empty title leaves only the navigation icon on the toolbar.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.close);
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setupToolbar();

        findViewById<MaterialButton>(R.id.button_finish).setOnClickListener { finish(); };
    }
}
