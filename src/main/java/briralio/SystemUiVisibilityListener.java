/*
 * Records each system UI visibility change in the activity's view model and then sets the decor
 * view's flags again.
 */
package briralio;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final BaseBriraLioActivity host;


    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        BaseBriraLioActivity host = this.host;
        ActivityViewModel activityViewModel = host.activityViewModel;
        // The new visibility is stored first, so observers see the value the system reported
        // before the flags are overwritten below.
        activityViewModel.systemUiVisibility.setValue(visibility);
        // Re-apply the immersive sticky fullscreen flags
        host.getWindow().getDecorView().setSystemUiVisibility(5895);
    }

    public SystemUiVisibilityListener(BaseBriraLioActivity host) {
        this.host = host;
    }

}
