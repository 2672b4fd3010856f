/*
 * Mirrors a switch's checked state onto a list item's content alpha, passing true as the second
 * argument each time, and does nothing else with the change.
 */
package alarmlist.ui;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AlarmListItemViewHolder owner;

    public CheckedChangeListener(AlarmListItemViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean enabled) {
        AlarmListItemViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.setContentAlpha(enabled, true);
    }
}
