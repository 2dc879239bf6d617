/*
 * Lets the user reorder the dashboard cards and switch each one on or off. onCreate builds
 * cardItems as (id, name) pairs from CardUtils, then setupDragList hands that list to CardAdapter
 * inside a DragListView whose rows are dragged by their image handle. Each row's switch is stored
 * as a boolean under that card's preference key, after a language check and a premium check. After
 * a drag that changes position, the whole order is saved as JSON under jsonCards. The activity and
 * the adapter share the prefs field, so onCreate must assign it before the list is bound.
 */
package br.com.lanvato.views.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.util.Pair;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;

import br.com.lanvato.utils.CardUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfiguracoesDashboard extends AppCompatActivity {

    /**
     * Each entry pairs a card id with its display name, in the order the list shows them; the drag
     * listener serializes this list to save the order.
     */
    private ArrayList<Pair<Long, String>> cardItems;
    private SharedPreferences prefs;
    private DragListView dragListView;


    /**
     * Must run after cardItems is filled, because the adapter takes that list at construction.
     */
    private void setupDragList() {

        dragListView.setLayoutManager(new LinearLayoutManager(this));

        // R.id.image is the drag handle, and false means a drag starts by touching the handle
        // rather than by a long press.
        CardAdapter listAdapter = new CardAdapter(cardItems, R.layout.list_card_item, R.id.image, false);

        dragListView.setAdapter(listAdapter, true);
        // Rows can only move vertically, which fits the single-column LinearLayoutManager.
        dragListView.setCanDragHorizontally(false);

        // The floating row shown while dragging uses the same layout as a list row, and
        // CardDragItem fills it in.
        dragListView.setCustomDragItem(new CardDragItem(this, R.layout.list_card_item));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lista_cards);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Set on every entry to this screen, whether or not the user changes anything.
        UserSession.dashboardChanged = true;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        dragListView = (DragListView) findViewById(R.id.drag_list_view);
        dragListView.setDragEnabled(true);

        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
            }

            // Registered before cardItems exists, which is fine because it only runs after a drag,
            // long after onCreate has returned.
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {

                try {

                    // Persist the new card order
                    if (fromPosition != toPosition) {
                        // Builds an array such as [{"id":3,"nome":"..."}, ...] in the list's
                        // current order. Any exception is swallowed, so a failed write leaves the
                        // previously saved order in place.
                        JSONArray jsonArray = new JSONArray();
                        for (final Pair<Long, String> item : cardItems) {

                            JSONObject card = new JSONObject();

                            card.put("id", item.first);
                            card.put("nome", item.second);

                            jsonArray.put(card);
                        }

                        // commit() writes synchronously, so the order is on disk before the drag
                        // callback returns.
                        prefs.edit().putString("jsonCards", jsonArray.toString()).commit();
                    }

                } catch (Exception e) {
                }
            }
        });

        cardItems = new ArrayList<>();

        // The starting order of the list follows whatever order getCardIds returns.
        List<Integer> tiposCartoes = CardUtils.getCardIds(this);

        for (int i = 0; i < tiposCartoes.size(); i++) {
            int cardId = tiposCartoes.get(i).intValue();

            cardItems.add(new Pair<Long, String>((long) cardId, CardUtils.getCardName(cardId, this)));
        }

        setupDragList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Supplies the view that follows the finger during a drag.
     */
    private static class CardDragItem extends DragItem {

        public CardDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Copies the title and switch state from the pressed row into the drag view so the
         * floating copy looks like the row it came from.
         */
        @Override
        public void onBindDragView(View clickedView, View dragView) {
            TextView tx1 = (TextView) clickedView.findViewById(R.id.text);
            CharSequence text = tx1.getText();

            TextView tx2 = (TextView) dragView.findViewById(R.id.text);
            tx2.setText(text);

            Switch switch1 = (Switch) clickedView.findViewById(R.id.switch1);
            boolean value = switch1.isChecked();

            Switch switch2 = (Switch) dragView.findViewById(R.id.switch1);
            switch2.setChecked(value);
            // Skips the switch's toggle animation, so the copy shows the final state at once.
            switch2.jumpDrawablesToCurrentState();

            dragView.setBackgroundColor(dragView.getResources().getColor(R.color.grey_10_por_cento));
        }
    }

    /**
     * Inner (non-static) class so it can read the activity's prefs and use the activity as a
     * Context.
     */
    class CardAdapter extends DragItemAdapter {

        private int itemLayout;
        private int dragHandleId;
        private boolean dragOnLongPress;

        public CardAdapter(ArrayList<Pair<Long, String>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
            this.itemLayout = layoutId;
            this.dragHandleId = grabHandleId;
            this.dragOnLongPress = dragOnLongPress;
            // Stable ids come from getItemId, which returns the card id, so card ids must be
            // unique for rows to be tracked correctly while they move.
            setHasStableIds(true);
            setItemList(list);
        }

        public CardViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            CardViewHolder holder = new CardViewHolder(view);
            return holder;
        }

        public void bindCard(final CardViewHolder holder, final int position) {
            // Lets DragItemAdapter do its own binding of the holder before the card's fields are
            // filled.
            super.onBindViewHolder(holder, position);

            final String text = ((Pair<Long, String>) mItemList.get(position)).second;
            holder.title.setText(text);
            holder.itemView.setTag(text);

            final int cardId = ((Pair<Long, String>) mItemList.get(position)).first.intValue();

            final String cardPrefKey = CardUtils.getCardPrefKey(cardId, ConfiguracoesDashboard.this);
            boolean defaultValue = CardUtils.isCardEnabledByDefault(cardId);

            // The saved switch state wins; if the card has no saved state, CardUtils' default for
            // that id is used.
            boolean isEnabled = prefs.getBoolean(cardPrefKey, defaultValue);

            // A recycled holder still carries the previous card's listener. Clearing it first
            // stops setChecked from writing this card's state under the old card's key.
            holder.toggle.setOnCheckedChangeListener(null);
            holder.toggle.setChecked(isEnabled);

            holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Reads the position at click time rather than using the bound position,
                    // because rows may have been dragged since binding.
                    int cardId = ((Pair<Long, String>) mItemList.get(holder.getAdapterPosition())).first.intValue();
                    String cardPrefKey = CardUtils.getCardPrefKey(cardId, ConfiguracoesDashboard.this);
                    
                    // This card can only be switched on when the language code is 0. Any other
                    // language reverts the switch and shows a toast without saving.
                    if (cardPrefKey.equals("card_frase_do_dia")) {
                        int language = LanguageHelper.getLanguageCode();
                        if (language != 0) {
                            buttonView.setChecked(false);
                            Toast.makeText(ConfiguracoesDashboard.this, "Card not available yet", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Some cards are only available to premium users
                    if (!SessionTracker.premiumActive) {
                        // For users without an active premium session, these two cards revert to
                        // off and open dialog 3 instead of saving. Every other card saves whatever
                        // state was chosen.
                        if (cardPrefKey.equals("card_lista_cartao") ||
                                cardPrefKey.equals("card_favoritas")) {
                            buttonView.setChecked(false);
                            DialogUtils.showDialog(ConfiguracoesDashboard.this, 3);
                        } else {
                            prefs.edit().putBoolean(cardPrefKey, (isChecked)).commit();
                        }
                    } else {
                        prefs.edit().putBoolean(cardPrefKey, (isChecked)).commit();
                    }


                }

            });

            // Show the tutorial once, on the first card
            if (position == 0 && prefs.getBoolean("mostrar_tutorial_order", true)) {
                // The flag is cleared before the sequence starts, so a rebind of row 0 cannot show
                // the tutorial a second time.
                prefs.edit().putBoolean("mostrar_tutorial_order", false).commit();
                // Points first at the switch and then at the drag handle. continueOnCancel moves
                // to the next target even if the user dismisses one.
                new com.getkeepsafe.taptargetview.TapTargetSequence(ConfiguracoesDashboard.this).continueOnCancel(true).targets(

                        com.getkeepsafe.taptargetview.TapTarget.forView(holder.toggle, getString(R.string.clique_habilitar)),
                        com.getkeepsafe.taptargetview.TapTarget.forView(holder.icon, getString(R.string.clique_ordenar))).start();
            }
        }

        @Override
        public long getItemId(int position) {
            return ((Pair<Long, String>) mItemList.get(position)).first;
        }

        /**
         * Both overloads send the bind to bindCard, so whichever one the library calls, the row is
         * filled the same way.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCard((CardViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(com.woxthebox.draglistview.DragItemAdapter.ViewHolder holder, int position) {
            bindCard((CardViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public class CardViewHolder extends DragItemAdapter.ViewHolder {
            public TextView title;
            public Switch toggle;

            public ImageView icon;

            public CardViewHolder(final View itemView) {
                // Passes the handle id and the long-press flag given to the adapter, which decides
                // how a drag starts on this row.
                super(itemView, dragHandleId, dragOnLongPress);

                title = (TextView) itemView.findViewById(R.id.text);
                toggle = (Switch) itemView.findViewById(R.id.switch1);
                icon = (ImageView) itemView.findViewById(R.id.image);

            }

            @Override
            public void onItemClicked(View view) {
            }

            /**
             * Returning true consumes the long click.
             */
            @Override
            public boolean onItemLongClicked(View view) {
                return true;
            }
        }

    }

}
