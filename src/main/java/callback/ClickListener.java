package callback;

import android.view.View;

/**
 * Click listener of a data-binding layout: passes its source id to the binding's callback, which
 * runs the bound action.
 */
public final class ClickListener implements View.OnClickListener {

    public interface Callback {
        void onCallback(int sourceId);
    }

    private final Callback callback;
    private final int sourceId;

    public ClickListener(Callback callback, int sourceId) {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        callback.onCallback(sourceId);
    }
}
