/*
 * Shows market index figures grouped into six cards. onCreate binds one container per group, then
 * asks the IndexRepository singleton for a map from group key to index list. The callback hands
 * each entry to addIndexGroup, which picks a row builder by key. Each builder inflates one row per
 * item into its group's container. The bolsa, indicadores and inflacao builders colour rows by the
 * sign in their text and strip the sign; the others use a neutral row. Unknown keys add nothing,
 * and rows are only ever appended.
 */
package br.com.lanvato.investimentos.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.BaseDetailActivity;

import economy.ExchangeItem;
import economy.FeedPost;
import marketindex.IndexBuy;
import marketindex.IndexDetails;
import marketindex.IndexFunds;
import marketindex.IndexVariation;
import marketindex.MarketIndex;

import indexes.IndexRepository;

import java.util.List;
import java.util.Map;

public class IndexesActivity extends BaseDetailActivity {

    private LinearLayout commoditiesContainer;
    private LinearLayout cambioContainer;
    private LinearLayout inflacaoContainer;
    private LinearLayout bolsaContainer;
    private LinearLayout agricolasContainer;
    private LinearLayout indicadoresContainer;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_indexes;
    }

    /**
     * Agricultural rows show the value plus the measure in an extra detail view; this is the only
     * builder that fills a detail view.
     */
    private void addAgricolasViews(List<IndexDetails> indexes){
        for (IndexDetails currentIndex : indexes) {
            // With a null parent the row's own layout_ attributes are ignored, and addView then
            // gives it the container's default layout params.
            View indexView = getLayoutInflater().inflate(R.layout.simple_index_details_layout, null);
            TextView nameText = (TextView) indexView.findViewById(app.res.ViewIds.name);
            TextView valueText = (TextView) indexView.findViewById(app.res.ViewIds.value);
            TextView detailText = (TextView) indexView.findViewById(app.res.ViewIds.detail);
            nameText.setText(currentIndex.getName());
            valueText.setText(currentIndex.getValue());
            detailText.setText(currentIndex.getMeasure());
            agricolasContainer.addView(indexView);
        }

    }

    private void addBolsaViews(List<IndexVariation> indexes) {
        for (IndexVariation currentIndex : indexes) {
            int layoutId;
            // "+" is tested before "-", so a text with both signs gets the green row. For example,
            // "+1,20%" gives a green row showing "1,20%", "-0,40%" gives a red row showing
            // "0,40%", and "0,00%" gives the neutral row.
            if(currentIndex.getVariation().contains("+")){
                layoutId = R.layout.simple_index_green_layout;
            }else if(currentIndex.getVariation().contains("-")){
                layoutId = R.layout.simple_index_red_layout;
            }else {
                layoutId = R.layout.simple_index_layout;
            }
            View indexView = getLayoutInflater().inflate(layoutId , null);
            TextView nameText = (TextView) indexView.findViewById(app.res.ViewIds.name);
            TextView valueText = (TextView) indexView.findViewById(app.res.ViewIds.value);
            nameText.setText(currentIndex.getName());
            // Every "+" and "-" in the text is removed, not only a leading one, since the row
            // colour now shows the direction.
            valueText.setText(currentIndex.getVariation().replace("-", "").replace("+",""));
            bolsaContainer.addView(indexView);
        }
    }

    private void addCambioViews(List<ExchangeItem> exchanges) {
        for (ExchangeItem currentIndex : exchanges) {
            View indexView = getLayoutInflater().inflate(R.layout.simple_index_layout, null);
            TextView nameText = (TextView) indexView.findViewById(app.res.ViewIds.name);
            TextView valueText = (TextView) indexView.findViewById(app.res.ViewIds.value);
            nameText.setText(currentIndex.getName());
            // Exchange rows show the sell value, while the commodity rows below show the buy
            // value.
            valueText.setText(currentIndex.getSellValue());
            cambioContainer.addView(indexView);
        }
    }
    private void addCommoditiesViews(List<IndexBuy> indexBuys) {
        for (IndexBuy currentIndex : indexBuys) {
            View indexView = getLayoutInflater().inflate(R.layout.simple_index_layout, null);
            TextView nameText = (TextView) indexView.findViewById(app.res.ViewIds.name);
            TextView valueText = (TextView) indexView.findViewById(app.res.ViewIds.value);
            nameText.setText(currentIndex.getName());
            valueText.setText(currentIndex.getBuyValue());
            commoditiesContainer.addView(indexView);
        }
    }

    private void addIndicadoresViews(List<FeedPost> posts) {
        for (FeedPost currentIndex : posts) {
            int layoutId;
            // Applies the same sign rule as the bolsa rows, here to the post's value text.
            if(currentIndex.getValue().contains("+")){
                layoutId = R.layout.simple_index_green_layout;
            }else if(currentIndex.getValue().contains("-")){
                layoutId = R.layout.simple_index_red_layout;
            }else {
                layoutId = R.layout.simple_index_layout;
            }
            View indexView = getLayoutInflater().inflate(layoutId, null);
            TextView nameText = (TextView) indexView.findViewById(app.res.ViewIds.name);
            TextView valueText = (TextView) indexView.findViewById(app.res.ViewIds.value);
            nameText.setText(currentIndex.getName());
            valueText.setText(currentIndex.getValue().replace("-", "").replace("+",""));
            indicadoresContainer.addView(indexView);
        }
    }

    private void addInflacaoViews(List<IndexFunds> indexFunds) {
        for (IndexFunds currentIndex : indexFunds) {
            int layoutId;
            if(currentIndex.getVariation().contains("+")){
                layoutId = R.layout.simple_index_green_layout;
            }else if(currentIndex.getVariation().contains("-")){
                layoutId = R.layout.simple_index_red_layout;
            }else {
                layoutId = R.layout.simple_index_layout;
            }
            View indexView = getLayoutInflater().inflate(layoutId, null);
            TextView nameText = (TextView) indexView.findViewById(app.res.ViewIds.name);
            TextView valueText = (TextView) indexView.findViewById(app.res.ViewIds.value);
            nameText.setText(currentIndex.getName());
            valueText.setText(currentIndex.getVariation().replace("-", "").replace("+",""));
            inflacaoContainer.addView(indexView);
        }
    }

    /**
     * The casts are unchecked because of erasure. A list whose items are not the named subclass
     * fails with ClassCastException only when the loop reads such an item, possibly after earlier
     * rows of that list were added. Keys without a matching case, including ones that differ only
     * in letter case, are skipped silently.
     */
    private void addIndexGroup(String key, List<? extends MarketIndex> value) {
        switch (key){
            case "agricolas":
                addAgricolasViews((List<IndexDetails>) value);
                break;
            case "bolsa":
                addBolsaViews((List<IndexVariation>) value);
                break;
            case "cambio":
                addCambioViews((List<ExchangeItem>) value);
                break;
            case "commodities":
                addCommoditiesViews((List<IndexBuy>) value);
                break;
            case "indicadores":
                addIndicadoresViews((List<FeedPost>) value);
                break;
            case "inflacao":
                addInflacaoViews((List<IndexFunds>) value);
                break;
        }

    }

    private void addAllIndexGroups(Map<String, List<MarketIndex>> investmentIndexes) {
        // Each group writes to its own container, so the map's iteration order does not affect the
        // layout; within a group, rows follow the list order.
        for (Map.Entry<String, List<MarketIndex>> entry :
                investmentIndexes.entrySet()) {
            addIndexGroup(entry.getKey(), entry.getValue());
        }
    }

    private void hideView(View viewHidden){
        // The view leaves the layout at once, so the fade to transparent and the return to zero
        // offset run while it is already gone.
        viewHidden.setVisibility(View.GONE);
        viewHidden.animate().translationY(0f).alpha(0f);
    }
    private void showView(View viewShown){
        viewShown.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 first, so the view fades in from invisible while moving to 20 pixels
        // below its laid-out position.
        viewShown.setAlpha(0f);
        viewShown.animate().translationY(20f).alpha(1f);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout cardsLayout = findViewById(app.res.ViewIds.cards);
        Toolbar toolbar = findViewById(app.res.ViewIds.toolbar);
        ProgressBar progressBar = findViewById(app.res.ViewIds.progress);
        commoditiesContainer = findViewById(app.res.ViewIds.container_commodities);
        cambioContainer = findViewById(app.res.ViewIds.container_cambio);
        inflacaoContainer = findViewById(app.res.ViewIds.container_inflacao);
        bolsaContainer = findViewById(app.res.ViewIds.container_bolsa);
        agricolasContainer = findViewById(app.res.ViewIds.container_agricolas);
        indicadoresContainer = findViewById(app.res.ViewIds.container_indicadores);
        setSupportActionBar(toolbar);
        // Only the up icon is set here; a click on it is handled in onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
        // Indexes load only once, here. On success the cards are revealed and the spinner hidden
        // before the rows are added. On error the spinner gives way to a message.
        IndexRepository.getInstance().load(new IndexRepository.InvestmentCallback<Map<String, List<MarketIndex>>>() {
            @Override
            public void onComplete(Map<String, List<MarketIndex>> data) {
                showView(cardsLayout);
                hideView(progressBar);
                addAllIndexGroups(data);
            }

            @Override
            public void onError(String errorMessage) {
                hideView(progressBar);
                showMessageResId(R.string.erro);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and every item still goes on to the base handling.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
