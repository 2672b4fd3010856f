package callback;

import android.view.View;

/**
 * Click listener of a data-binding class: passes each click on with the source id it was made with.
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
