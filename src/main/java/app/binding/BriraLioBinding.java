/*
 * Inflates activity_alarm_ending without a parent, looks up its time label and three fragment
 * containers, and fails fast if any of them is missing. inflate checks the views one at a time and
 * returns a binding only when all four are found; otherwise it throws a NullPointerException
 * naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velvatro.alarmclock.R;

public final class BriraLioBinding {
    public final View belowTimeLabelContainer;
    public final View overlayTimeLabelContainer;
    public final ViewGroup root;
    public final ViewGroup rootLayout;
    public final TextView timeLabel;
    public final View underneathTimeLabelContainer;

    /**
     * inflate passes the same top RelativeLayout for both relativeLayout and root, so the root and
     * rootLayout fields refer to one view.
     */
    public BriraLioBinding(RelativeLayout relativeLayout, FrameLayout belowTimeLabelContainer, FrameLayout overlayTimeLabelContainer, RelativeLayout root, TextView timeLabel, FrameLayout underneathTimeLabelContainer) {
        this.root = relativeLayout;
        this.belowTimeLabelContainer = belowTimeLabelContainer;
        this.overlayTimeLabelContainer = overlayTimeLabelContainer;
        this.rootLayout = root;
        this.timeLabel = timeLabel;
        this.underneathTimeLabelContainer = underneathTimeLabelContainer;
    }

    public static BriraLioBinding inflate(LayoutInflater layoutInflater) {
        View inflated = layoutInflater.inflate(R.layout.activity_alarm_ending, null, false);
        // viewId always names the view about to be looked up, so when a lookup returns null the
        // message below names that view. Example: a layout without timeLabel fails with
        // timeLabel's resource name, after both containers were found.
        int viewId = R.id.belowTimeLabelFragmentContainer;
        FrameLayout belowTimeLabelContainer = ViewBindings.findChildViewById(inflated, R.id.belowTimeLabelFragmentContainer);
        if (belowTimeLabelContainer != null) {
            viewId = R.id.overlayTimeLabelFragmentContainer;
            FrameLayout overlayTimeLabelContainer = ViewBindings.findChildViewById(inflated, R.id.overlayTimeLabelFragmentContainer);
            if (overlayTimeLabelContainer != null) {
                // The inflated top view must be a RelativeLayout; otherwise this cast throws
                // ClassCastException before the remaining lookups.
                RelativeLayout root = (RelativeLayout) inflated;
                viewId = R.id.timeLabel;
                TextView timeLabel = ViewBindings.findChildViewById(inflated, R.id.timeLabel);
                if (timeLabel != null) {
                    viewId = R.id.underneathTimeLabelFragmentContainer;
                    FrameLayout underneathTimeLabelContainer = ViewBindings.findChildViewById(inflated, R.id.underneathTimeLabelFragmentContainer);
                    if (underneathTimeLabelContainer != null) {
                        return new BriraLioBinding(root, belowTimeLabelContainer, overlayTimeLabelContainer, root, timeLabel, underneathTimeLabelContainer);
                    }
                }
            }
        }
        String missingId = inflated.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
