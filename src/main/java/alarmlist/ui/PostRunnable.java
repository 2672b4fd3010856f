/*
 * Applies one of four bottom app bar adjustments, chosen by kind, to a HidingAppBar captured at
 * construction. Kind 0 and the default release the hiding lock before showing the bar, while kind
 * 2 shows the bar without touching the lock.
 */
package alarmlist.ui;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.belmenix.icantwakeup.ui.bottomappbar.HidingAppBar;

import kotlin.jvm.internal.Intrinsics;

public final class PostRunnable implements Runnable {

    /**
     * 0 unlocks and shows the bar, 1 centres the FAB, 2 only shows the bar, and any other value
     * moves the FAB to the end, then unlocks and shows the bar.
     */
    public final int kind;
    public final HidingAppBar bar;

    public PostRunnable(HidingAppBar bar, int kind) {
        this.kind = kind;
        this.bar = bar;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                HidingAppBar bar = this.bar;
                Intrinsics.checkNotNullParameter(bar, "$this_apply");
                bar.setLockHiding(false);
                bar.showAppBar();
                return;

            case 1:
                bar = this.bar;
                Intrinsics.checkNotNullParameter(bar, "$this_apply");
                bar.setFabAlignmentMode(BottomAppBar.FAB_ALIGNMENT_MODE_CENTER);
                return;

            case 2:
                bar = this.bar;
                Intrinsics.checkNotNullParameter(bar, "$this_apply");
                bar.showAppBar();
                return;

            default:
                bar = this.bar;
                Intrinsics.checkNotNullParameter(bar, "$this_apply");
                bar.setFabAlignmentMode(BottomAppBar.FAB_ALIGNMENT_MODE_END);
                bar.setLockHiding(false);
                bar.showAppBar();
                return;
        }
    }
}
