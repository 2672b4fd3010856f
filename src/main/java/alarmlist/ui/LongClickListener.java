/*
 * Forwards a long press to a function with the list item holder and returns the function's Boolean
 * result as whether the press was consumed.
 */
package alarmlist.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LongClickListener implements View.OnLongClickListener {
    public final Function1 listener;
    public final AlarmListItemViewHolder owner;

    public LongClickListener(Function1 listener, AlarmListItemViewHolder owner) {
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        Function1 listener = this.listener;
        AlarmListItemViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // The cast unboxes the result, so a function returning null or a non-Boolean throws here.
        return (Boolean)listener.invoke(owner);
    }
}
