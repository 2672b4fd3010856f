/*
 * Gives one of eight hosts a LifecycleOwner view: getLifecycle casts owner according to kind and
 * returns the host's own lifecycle each time it is called.
 */
package briralio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import barcode.BarcodeSettingsFragment;
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity;
import app.task.math.MathTaskFragment;
import app.ordertask.OrderTaskFragment;
import zaltatec.FullPreventionPrerequisitesFragment;
import app.shake.ShakeTaskFragment;

public final class RingtoneLifecycleDispatcher implements LifecycleOwner {
    /**
     * Kinds 0 to 6 each name a host type; any other value expects a ShakeTaskFragment.
     */
    public final int kind;

    /**
     * Cast only in getLifecycle, so a wrong pairing of owner and kind surfaces there as
     * ClassCastException.
     */
    public final Object owner;

    public RingtoneLifecycleDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final Lifecycle getLifecycle() {
        switch (kind) {
            case 0:
                return ((BaseBriraLioActivity) owner).getLifecycle();
            case 1:
                return ((TaskContainerFragment) owner).getLifecycle();
            case 2:
                return ((RingtoneChooseActivity) owner).getLifecycle();
            case 3:
                return ((FullPreventionPrerequisitesFragment) owner).getLifecycle();
            case 4:
                return ((BarcodeSettingsFragment) owner).getLifecycle();
            case 5:
                return ((MathTaskFragment) owner).getLifecycle();
            case 6:
                return ((OrderTaskFragment) owner).getLifecycle();
            default:
                return ((ShakeTaskFragment) owner).getLifecycle();
        }
    }

}
