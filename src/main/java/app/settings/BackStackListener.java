/*
 * Keeps the action bar's up arrow in step with the settings fragment back stack: each back stack
 * change shows the arrow when entries remain and hides it when none do.
 */
package app.settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final FragmentManager fragmentManager;
    public final SettingsFragment fragment;

    public BackStackListener(SettingsFragment settingsFragment, FragmentManager fragmentManager) {
        this.fragment = settingsFragment;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void onBackStackChanged() {
        // Runs after each push or pop, so the state is recomputed from the current count rather
        // than tracked.
        SettingsFragment settingsFragment = this.fragment;
        FragmentManager fragmentManager = this.fragmentManager;
        Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
        Intrinsics.checkNotNullParameter(fragmentManager, "$this_apply");
        // Null when the fragment has no activity or it isn't an AppCompatActivity; then, as with
        // no support action bar, nothing changes.
        AppCompatActivity findActivity = settingsFragment.getActivity() instanceof AppCompatActivity
                ? (AppCompatActivity) settingsFragment.getActivity() : null;
        if (findActivity != null) {
            ActionBar supportActionBar = findActivity.getSupportActionBar();
            if (supportActionBar != null) {
                boolean z;
                // The flag passed to the action bar is true only when the back stack is not
                // empty. Zero or below gives false.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                supportActionBar.setDisplayHomeAsUpEnabled(z);
            }
        }
    }
}
