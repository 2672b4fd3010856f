/*
 * Forwards getLifecycle to a host picked by kind. Kinds 0 to 9 cast owner to a fragment or
 * activity and return its lifecycle, and any other kind treats owner as a function that produces
 * the lifecycle. Nothing is cached, so each call reads the host or runs the function again.
 */
package briralio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import ui.barcodepick.BarcodePickFragment;
import quadalio.QuadaLioFragment;
import app.holiday.HolidayBreakEditFragment;
import kotlin.jvm.functions.Function0;
import app.math.MathSettingFragment;
import app.navigation.BottomNavigationFragment;
import zaltatec.FullPreventionPrerequisitesFragment;
import task.repeat.RepeatSettingFragment;
import app.theme.ThemeSettingsFragment;

public final class LifecycleOwnerDispatcher implements LifecycleOwner {
    public final int kind;

    /**
     * Either a host whose type matches kind or, for the default kind, a Function0 whose result
     * must be a Lifecycle.
     */
    public final Object owner;

    public LifecycleOwnerDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final Lifecycle getLifecycle() {
        switch (kind) {
            case 0:
                return ((AlarmEndedFragment) owner).getLifecycle();
            case 1:
                return ((BaseBriraLioActivity) owner).getLifecycle();
            case 2:
                return ((HolidayBreakEditFragment) owner).getLifecycle();
            case 3:
                return ((BottomNavigationFragment) owner).getLifecycle();
            case 4:
                return ((FullPreventionPrerequisitesFragment) owner).getLifecycle();
            case 5:
                return ((ThemeSettingsFragment) owner).getLifecycle();
            case 6:
                return ((BarcodePickFragment) owner).getLifecycle();
            case 7:
                return ((QuadaLioFragment) owner).getLifecycle();
            case 8:
                return ((MathSettingFragment) owner).getLifecycle();
            case 9:
                return ((RepeatSettingFragment) owner).getLifecycle();
            default:
                {
                    // The owner is a provider function returning the lifecycle
                    Function0<?> provider = (Function0<?>) owner;
                    // A function that returns something other than a Lifecycle throws
                    // ClassCastException here, while a null result is returned as null.
                    return (Lifecycle) provider.invoke();
                }
        }
    }

}
