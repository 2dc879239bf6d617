package callback;

import android.view.View;

/**
 * The click listener that the data-binding compiler generates: it hands each click back to its
 * binding with the id of the view's callback. Bindings from the newer compiler implement
 * ClickHandler, those from the older one Listener.
 */
public final class BindingClickListener implements View.OnClickListener {

    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View view);
    }

    private final ClickHandler handler;
    private final Listener listener;
    private final int sourceId;

    public BindingClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.listener = null;
        this.sourceId = sourceId;
    }

    public BindingClickListener(Listener listener, int sourceId) {
        this.handler = null;
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        if (handler != null) {
            handler.onClick(sourceId, view);
        } else {
            listener._internalCallbackOnClick(sourceId, view);
        }
    }
}
