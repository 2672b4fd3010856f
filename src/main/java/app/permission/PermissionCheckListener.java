/*
 * Reacts to a switch in the rewrite settings fragment: turning it on while storage write
 * permission isn't granted starts a permission request whose outcome goes to a
 * PermissionResultHandler; otherwise the fragment's controls are shown or hidden to match the
 * switch.
 */
package app.permission;

import android.widget.CompoundButton;

import androidx.lifecycle.t_2;

import com.belmenix.icantwakeup.util.permission.PermissionManager;

import jd.a0_2;

import utils.LiveDataUtils;

import wd.i_2;

public final class PermissionCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RewriteSettingFragment owner;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        RewriteSettingFragment fragment = this.owner;
        RewriteSettingFragment.Companion companion = RewriteSettingFragment.Companion;
        i_2.f(fragment, "this$0");
        i_2.f(buttonView, "<anonymous parameter 0>");
        // Only the switch-on path asks for permission; switching off, or on with permission
        // already granted, goes straight to the visibility update.
        if (checked && ((PermissionManager) fragment.permissionManagerDelegate.getValue()).updateStatus("android.permission.WRITE_EXTERNAL_STORAGE") != PermissionManager.PermissionState.GRANTED) {
            PermissionManager permissionManager = (PermissionManager) fragment.permissionManagerDelegate.getValue();
            t_2<PermissionManager.PermissionState> liveData = new t_2<>();
            // The handler is attached to the fresh t_2 before it is handed to the permission
            // manager for this permission.
            LiveDataUtils.observe(liveData, new PermissionResultHandler(fragment));
            a0_2 unit = a0_2.a;
            permissionManager.addPermissionListener("android.permission.WRITE_EXTERNAL_STORAGE", liveData);
        } else {
            fragment.setControlsVisible(checked);
        }
    }

    public PermissionCheckListener(RewriteSettingFragment owner) {
        this.owner = owner;
    }
}
