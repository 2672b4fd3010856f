package app.settings;

import androidx.appcompat.app.e_2;
import androidx.fragment.app.h0_2;

import ce.k_2;

import f.a_2;

import helpers.AwakeTestHelper;

import wd.i_2;

/**
 * Bound to one settings fragment and the manager it was created from. Both are null-checked on
 * every back stack change.
 */
public final class BackStackListener implements h0_2.l_2 {
    public final h0_2 $this_apply;
    public final SettingsFragment this$0;

    public BackStackListener(SettingsFragment settingsFragment, h0_2 fragmentManager) {
        this.this$0 = settingsFragment;
        this.$this_apply = fragmentManager;
    }

    @Override
    public final void onBackStackChanged() {
        k_2<Object>[] propertyRefs = SettingsFragment.$$delegatedProperties;
        SettingsFragment settingsFragment = this.this$0;
        h0_2 fragmentManager = this.$this_apply;
        i_2.f(settingsFragment, "this$0");
        i_2.f(fragmentManager, "$this_apply");
        // If the fragment has no activity, or the activity has no support action bar, the change
        // is ignored.
        e_2 findActivity = AwakeTestHelper.findActivity(settingsFragment);
        if (findActivity != null) {
            a_2 supportActionBar = findActivity.getSupportActionBar();
            if (supportActionBar != null) {
                boolean z;
                // The flag passed to the action bar is true only when D() is positive. Zero or
                // below gives false.
                if (fragmentManager.D() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                supportActionBar.m(z);
            }
        }
    }
}
