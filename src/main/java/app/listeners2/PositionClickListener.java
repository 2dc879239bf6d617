/*
 * Binds a fixed position to a click: each listener keeps the handler and position given at
 * construction and passes both, with the clicked view, to ItemClickHandler.onItemClick.
 */
package app.listeners2;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    final ItemClickHandler clickHandler;
    final int position;

    public PositionClickListener(final ItemClickHandler clickHandler, final int position)
    {
        this.clickHandler = clickHandler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        clickHandler.onItemClick(position, v);
    }

    public interface ItemClickHandler {
        void onItemClick(int position, View v);
    }
}
