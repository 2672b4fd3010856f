/*
 * Acts as a LifecycleOwner for one of eight host types. getLifecycle switches on kind, casts owner
 * to the matching activity or fragment and returns that host's own lifecycle, so anything
 * observing through this object follows the host.
 */
package briralio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity;
import calririx.LockScreenAdsPreparingFragment;
import app.onboarding.OnboardingAdsFragment;
import quanebex.QuaneBexFragment;
import app.ringtone2.RingtoneChoosePageFragment;
import shake.ShakeSettingFragment;

public final class ChooserLifecycleDispatcher implements LifecycleOwner {
    /**
     * Kinds 0 to 6 each name a host type; every other value is treated as a ShakeSettingFragment.
     */
    public final int kind;

    /**
     * Stored as Object, so a host that does not match kind fails with ClassCastException on the
     * first getLifecycle call, not at construction.
     */
    public final Object owner;

    public ChooserLifecycleDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final Lifecycle getLifecycle() {
        switch (kind) {
            case 0:
                return ((BaseBriraLioActivity) owner).getLifecycle();
            case 1:
                return ((BaseBriraLioFragment) owner).getLifecycle();
            case 2:
                return ((LockScreenAdsPreparingFragment) owner).getLifecycle();
            case 3:
                return ((OnboardingAdsFragment) owner).getLifecycle();
            case 4:
                return ((RingtoneChooseActivity) owner).getLifecycle();
            case 5:
                return ((RingtoneChoosePageFragment) owner).getLifecycle();
            case 6:
                return ((QuaneBexFragment) owner).getLifecycle();
            default:
                return ((ShakeSettingFragment) owner).getLifecycle();
        }
    }

}
