/*
 * Lists dashboard cards as draggable rows, each item pairing a card id with a title. Each row has
 * a switch that stores in default shared preferences whether that card is shown. onBindViewHolder
 * reads the stored flag, falling back to whether the card is required. The switch listener passes
 * changes to saveCardState, which logs an analytics event and writes the new flag. Stable ids come
 * from the card id, so rows keep their identity while being reordered. The first time position 0
 * is bound, a two-step tap-target tutorial points at the switch and then at the drag icon.
 * CardDragItem copies a row's title and switch state onto the floating view shown during a drag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import app.state.Analytics;
import app.util2.DashboardCards;
import app.util2.LanguageIndex;

import br.com.galdator.controller.R;

import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class CardOrderAdapter extends DragItemAdapter<Pair<Long, String>, CardOrderAdapter.CardViewHolder> {

    private final Context context;
    private final int itemLayout;
    private final int dragHandleId;
    private final boolean longPressDrag;
    private final LayoutInflater inflater;
    /**
     * A single editor is created in the constructor and reused for every write. Each write ends
     * with apply, which saves asynchronously.
     */
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor preferencesEditor;

    /**
     * layoutId is inflated for every row. grabHandleId and dragOnLongPress are handed to each
     * CardViewHolder for the drag library.
     */
    public CardOrderAdapter(Context context, ArrayList<Pair<Long, String>> itemList, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        super();
        this.context = context;
        itemLayout = layoutId;
        dragHandleId = grabHandleId;
        longPressDrag = dragOnLongPress;

        inflater = LayoutInflater.from(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        // With stable ids, taken from getUniqueItemId, RecyclerView matches rows to cards by id
        // rather than by position as items move.
        setHasStableIds(true);
        setItemList(itemList);
    }

    /**
     * Called from the switch listener with the holder's current adapter position.
     */
    private void saveCardState(int position, CompoundButton compoundButton, boolean isChecked) {
        // The preference key and the analytics event name both come from the card id. The event is
        // logged before the availability check, so a refused attempt to enable card 5 is logged
        // too.
        int cardId = mItemList.get(position).first.intValue();
        String preferenceKey = DashboardCards.getCardKey(cardId);
        Analytics.logEvent(DashboardCards.getCardPreferenceKey(cardId, isChecked));
        // Card 5 can only be enabled when the language index is 0. Resetting the switch fires the
        // listener again with false, which skips this branch and stores false.
        if (cardId == 5 && isChecked && LanguageIndex.getLanguageIndex() != 0) {
            compoundButton.setChecked(false);
            Toast.makeText(context, "This card is not available yet", Toast.LENGTH_SHORT).show();
            return;
        }
        // apply saves asynchronously. Because the editor is shared, any other pending puts on it
        // are written in the same commit.
        preferencesEditor.putBoolean(preferenceKey, isChecked);
        preferencesEditor.apply();
    }

    @Override
    public void onBindViewHolder(@NotNull CardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int cardId = mItemList.get(position).first.intValue();
        String title = mItemList.get(position).second;
        String preferenceKey = DashboardCards.getCardKey(cardId);
        boolean isRequired = DashboardCards.isCardRequired(cardId);
        // A card with no stored value starts switched on only if DashboardCards marks it as
        // required.
        boolean isChecked = preferences.getBoolean(preferenceKey, isRequired);
        holder.titleView.setText(title);
        holder.itemView.setTag(title);
        // On a first bind, setChecked runs before any listener is set, so showing the stored state
        // does not call saveCardState.
        holder.switchView.setChecked(isChecked);
        // The position is read when the switch fires rather than captured now, so after drags the
        // listener still finds the card currently in this row.
        holder.switchView.setOnCheckedChangeListener((compoundButton, b) -> saveCardState(holder.getAdapterPosition(), compoundButton, b));
        // Show the tutorial prompts only once, on the first item
        if (position == 0 && preferences.getBoolean("mostrar_tutorial_order", true)) {
            preferencesEditor.putBoolean("mostrar_tutorial_order", false);
            preferencesEditor.apply();
            // An alpha of 230 out of 255 makes the primary color about 90% opaque as the prompt
            // background.
            int alpha = 230;
            int overlayColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.color_primary), alpha);
            // The tutorial flag is already saved before this point. If the context is not an
            // Activity, the cast throws, the stack trace is printed and the tutorial is never
            // shown.
            try {
                Activity activity = (Activity) context;
                new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence()
                        .addPrompt(((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity).setTarget(holder.switchView).setCaptureTouchEventOnFocal(true).setCaptureTouchEventOutsidePrompt(true).setTextGravity(1).setPrimaryText(R.string.clique_habilitar))
                                .setBackgroundColour(overlayColor))
                        .addPrompt(((uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder) new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(activity).setTarget(holder.iconView).setCaptureTouchEventOnFocal(true).setCaptureTouchEventOutsidePrompt(true).setTextGravity(1).setPrimaryText(R.string.clique_ordenar))
                                .setBackgroundColour(overlayColor))
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NotNull
    @Override
    public CardViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the view itself.
        View view = inflater.inflate(itemLayout, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The card id doubles as the stable item id, so ids in the list must be unique.
        return mItemList.get(position).first.longValue();
    }

    /**
     * A non-static inner class, so each holder can read the adapter's context, drag handle id and
     * long-press flag.
     */
    public class CardViewHolder extends DragItemAdapter.ViewHolder {
        TextView titleView;
        SwitchCompat switchView;
        ImageView iconView;

        CardViewHolder(View view) {
            super(view, dragHandleId, longPressDrag);
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_background));
            titleView = view.findViewById(br.com.galdator.controller.R.id.text);
            switchView = view.findViewById(R.id.switch1);
            iconView = view.findViewById(br.com.galdator.controller.R.id.image);
            // Not recyclable, so RecyclerView will not put these holders into its pool for reuse.
            setIsRecyclable(false);
        }

        @Override
        public void onItemClicked(View view) {}

        @Override
        public boolean onItemLongClicked(View view) {
            // Reports the long press as handled.
            return true;
        }
    }

    public static class CardDragItem extends DragItem {
        public CardDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        /**
         * Values are read from the view named position and written onto the one named clickedView:
         * title text, switch state and background color.
         */
        @Override
        public void onBindDragView(View position, View clickedView) {
            // Copy the text of the clicked item to the view dragged:
            CharSequence text = ((AppCompatTextView) position.findViewById(br.com.galdator.controller.R.id.text)).getText();
            ((AppCompatTextView) clickedView.findViewById(br.com.galdator.controller.R.id.text)).setText(text);

            // Do the same thing with the switch:
            boolean isChecked = ((SwitchCompat) position.findViewById(R.id.switch1)).isChecked();
            SwitchCompat dragSwitch = clickedView.findViewById(R.id.switch1);
            dragSwitch.setChecked(isChecked);
            // Jumping the drawables skips the switch's toggle animation, so the drag view shows
            // the copied state at once.
            dragSwitch.jumpDrawablesToCurrentState();

            // Set view item background:
            clickedView.setBackgroundColor(ContextCompat.getColor(clickedView.getContext(), R.color.color_background));
        }
    }
}
