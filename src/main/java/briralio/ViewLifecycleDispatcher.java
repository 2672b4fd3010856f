/*
 * Wraps one of seven hosts as a LifecycleOwner: kind picks the cast applied to owner, and
 * getLifecycle returns that host's lifecycle on each call.
 */
package briralio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import alarmlist.AlarmListFragment;
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity;
import app.onboarding.OnboardingAdsFragment;
import quanebex.QuaneBexFragment;
import app.shake.ShakeTaskFragment;
import speed.SpeedFragment;

public final class ViewLifecycleDispatcher implements LifecycleOwner {
    /**
     * Kinds 0 to 5 each name a host type; any other value is taken as a ShakeTaskFragment.
     */
    public final int kind;

    /**
     * Cast only inside getLifecycle, so an owner that does not match kind throws
     * ClassCastException there.
     */
    public final Object owner;

    public ViewLifecycleDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final Lifecycle getLifecycle() {
        switch (kind) {
            case 0:
                return ((BaseBriraLioFragment) owner).getLifecycle();
            case 1:
                return ((AlarmListFragment) owner).getLifecycle();
            case 2:
                return ((OnboardingAdsFragment) owner).getLifecycle();
            case 3:
                return ((RingtoneChooseActivity) owner).getLifecycle();
            case 4:
                return ((SpeedFragment) owner).getLifecycle();
            case 5:
                return ((QuaneBexFragment) owner).getLifecycle();
            default:
                return ((ShakeTaskFragment) owner).getLifecycle();
        }
    }

}
