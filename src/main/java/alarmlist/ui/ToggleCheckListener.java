package alarmlist.ui;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;
import vd.p_2;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final AlarmListItemViewHolder owner;
    public final p_2 listener;

    public ToggleCheckListener(AlarmListItemViewHolder owner, AlarmCheckedCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean enabled) {
        AlarmListItemViewHolder owner = this.owner;
        p_2 listener = this.listener;
        Intrinsics.f(owner, "this$0");
        Intrinsics.f(listener, "$listener");
        // Updates the holder's checked state before the listener runs, so the callback sees the
        // holder already changed.
        owner.updateChecked(enabled, true);
        listener.v(owner, enabled);
    }
}
