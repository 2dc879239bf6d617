/*
 * Lists expenses grouped by category from a ModeloJson passed in the launch intent under MODELO. A
 * WearableListView filled by DespesasAdapter shows them below a red header with an upload icon.
 * The header moves up as the list scrolls, so it leaves the screen along with the first items.
 */
package br.com.lanvato.wear.views;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.support.wearable.view.WearableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.adapters.DespesasAdapter;
import br.com.lanvato.wear.models.ModeloJson;

public class DespesasActivity extends BaseActivity {

    private WearableListView wearableListView;
    /**
     * This is not BaseActivity's model: it comes from the intent, not from preferences. It must be
     * present, because onCreate reads its category totals right away.
     */
    private ModeloJson modeloJson;
    private RelativeLayout header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wearable_list_common_activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            modeloJson = (ModeloJson) bundle.get(MODELO);
        }
        wearableListView = (WearableListView) findViewById(R.id.wearable_list);
        DespesasAdapter despesasAdapter = new DespesasAdapter(this, modeloJson.getDespesasPorCategoria());
        wearableListView.setAdapter(despesasAdapter);

        header = (RelativeLayout) findViewById(R.id.header);

        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_upload_white_24dp);

        header.setBackgroundColor(ContextCompat.getColor(this, R.color.red));

        wearableListView.addOnScrollListener(new WearableListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int state) {
            }

            @Override
            public void onCentralPositionChanged(int i) {
            }

            @Override
            public void onScroll(int distance) {
                // Shifts the header by each scroll step. For example, a header at y 0 and a step
                // of 30 ends at -30, keeping it in line with the list.
                header.setY(header.getY() - distance);
            }

            @Override
            public void onAbsoluteScrollChange(int distance) {
            }
        });
    }
}
