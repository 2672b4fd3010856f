/*
 * Handles a list item's switch: it updates the item's content alpha first and then passes the
 * listener function the item that changed and its new checked state.
 */
package alarmlist.ui;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AlarmListItemViewHolder owner;
    public final Function2 listener;

    public ToggleCheckListener(AlarmListItemViewHolder owner, Function2 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean enabled) {
        AlarmListItemViewHolder owner = this.owner;
        Function2 listener = this.listener;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(listener, "$listener");
        // The alpha is updated before the listener runs, so the item already shows the new state
        // even if the listener throws.
        owner.setContentAlpha(enabled, true);
        listener.invoke(owner, enabled);
    }
}
