/*
 * Lists income grouped by category from the ModeloJson passed under the "modelo" extra, using the
 * shared wearable list layout with a green header and download icon. The header is shifted by each
 * scroll delta so it slides away with the list.
 */
package br.com.lanvato.wear.views;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.adapters.ReceitasAdapter;
import br.com.lanvato.wear.models.ModeloJson;

public class ReceitasActivity extends BaseActivity
{
    private WearableListView wearableListView;
    private RelativeLayout header;
    private ModeloJson modeloJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wearable_list_common_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            modeloJson = (ModeloJson)extras.get("modelo");
        }

        wearableListView = (WearableListView) findViewById(R.id.wearable_list);

        TextView noItens = (TextView) findViewById(R.id.no_items);
        // An empty list hides the list view and shows the no-items text; otherwise the reverse.
        if (modeloJson.getReceitasPorCategoria().isEmpty()){
            noItens.setVisibility(View.VISIBLE);
            wearableListView.setVisibility(View.GONE);
        }
        else
        {
            noItens.setVisibility(View.GONE);
            wearableListView.setVisibility(View.VISIBLE);
        }

        // The adapter is attached even when the list is empty, so the list view always has an
        // adapter.
        ReceitasAdapter receitasAdapter = new ReceitasAdapter(this, modeloJson.getReceitasPorCategoria());
        wearableListView.setAdapter(receitasAdapter);

        header = (RelativeLayout) findViewById(R.id.header);
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_download_white_24dp);
        header.setBackgroundColor(ContextCompat.getColor(this, R.color.green));

        wearableListView.addOnScrollListener(new WearableListView.OnScrollListener() {
            @Override
            public void onAbsoluteScrollChange(int i) {

            }

            @Override
            public void onScroll(int i) {
                // Subtracting the delta moves the header with the content: at y = 0, a scroll of
                // 20 puts it at -20.
                header.setY(header.getY() - i);
            }

            @Override
            public void onScrollStateChanged(int i) {

            }

            @Override
            public void onCentralPositionChanged(int i) {

            }
        });
    }
}
