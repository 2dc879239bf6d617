/*
 * Lets the user pick one expense category or one account and returns it to the caller as a result.
 * The key present in the launch extras decides which list from getModeloJson is shown, along with
 * the header icon and color. A tap on a row puts the row's ObjetoItem under OBJETO_SELECIONADO
 * with RESULT_OK and finishes, which NovaDespesaActivity.onActivityResult reads back.
 */
package br.com.lanvato.wear.views;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.support.wearable.view.WearableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.adapters.SelecionarItemAdapter;
import br.com.lanvato.wear.models.ObjetoItem;

import java.util.ArrayList;
import java.util.List;

public class SelecionarItemActivity extends BaseActivity {
    private List<ObjetoItem> list;

    private WearableListView wearableListView;

    public static final String OBJETO_SELECIONADO = "objeto_selecionado";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wearable_list_common_activity);
        final RelativeLayout headerContent = (RelativeLayout) findViewById(R.id.header);
        final ImageView icon = (ImageView) findViewById(R.id.icon);
        list = new ArrayList<>();



        Bundle bundle = getIntent().getExtras();

        // Categories are checked first, so if both keys are present the category list wins.
        if (bundle.containsKey(NovaDespesaActivity.CATEGORIAS)) {
            list = getModeloJson().getCategoriasDeDespesas();

            SelecionarItemAdapter selecionarItemAdapter;

            wearableListView = (WearableListView) findViewById(R.id.wearable_list);
            // The third adapter argument is 3 for categories and 1 for accounts.
            selecionarItemAdapter = new SelecionarItemAdapter(this, list, 3);
            wearableListView.setAdapter(selecionarItemAdapter);
            icon.setImageResource(R.drawable.ic_upload_white_24dp);
            headerContent.setBackgroundColor(ContextCompat.getColor(this, R.color.red));


        } else if (bundle.containsKey(NovaDespesaActivity.CONTAS)) {
            list = getModeloJson().getContas();

            SelecionarItemAdapter selecionarItemAdapter;

            wearableListView = (WearableListView) findViewById(R.id.wearable_list);
            selecionarItemAdapter = new SelecionarItemAdapter(this, list, 1);
            wearableListView.setAdapter(selecionarItemAdapter);
            icon.setImageResource(R.drawable.ic_bank_white_24dp);
            headerContent.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));

        }
        wearableListView.addOnScrollListener(new WearableListView.OnScrollListener()
        {
             @Override
             public void onAbsoluteScrollChange(int i) {

             }

             @Override
             public void onScroll(int i) {
                 // The header moves by the scroll delta: at y = 0, a delta of 15 puts it at -15.
                 headerContent.setY(headerContent.getY()- i);
             }

             @Override
             public void onScrollStateChanged(int i) {

             }

             @Override
             public void onCentralPositionChanged(int i) {

             }
        });


        wearableListView.setClickListener(new WearableListView.ClickListener() {
            @Override
            public void onClick(WearableListView.ViewHolder viewHolder) {
                // The row's tag is cast to ObjetoItem, so the adapter has to tag each item view
                // with its ObjetoItem.
                ObjetoItem objetoItem = (ObjetoItem) viewHolder.itemView.getTag();

                Intent intent = new Intent();
                intent.putExtra(OBJETO_SELECIONADO, objetoItem);
                // The result must be set before finish so the caller receives RESULT_OK together
                // with the chosen item.
                setResult(RESULT_OK, intent);
                finish();

            }

            @Override
            public void onTopEmptyRegionClick() {
            }
        });

    }
}
