/*
 * Stands in as a LifecycleOwner for one of ten activity or fragment types, chosen by kind. It
 * forwards getLifecycle to that host on every call, so observers registered through it follow the
 * host.
 */
package briralio;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import alarmlist.ui.AlarmListFragment;
import app.matchtask.MatchTaskFragment;
import memorytask.MemorySettingFragment;
import zaltatec.FullPreventionPrerequisitesFragment;
import zaltatec.ZaltaTecSettingsFragment;
import app.taskcontainer.BaseTaskContainerFragment;
import app.theme.ThemeSettingsFragment;

public final class LifecycleDispatcher implements LifecycleOwner {
    /**
     * Kinds 0 to 8 each map to one host class; any other value is read as a MemorySettingFragment.
     */
    public final int kind;

    /**
     * Held as Object and cast only inside getLifecycle, so a host that does not match kind fails
     * there with ClassCastException.
     */
    public final Object owner;

    public LifecycleDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override
    public final Lifecycle getLifecycle() {
        switch (kind) {
            case 0:
                return ((AwakeTestTerminateFragment) owner).getLifecycle();
            case 1:
                return ((BaseBriraLioActivity) owner).getLifecycle();
            case 2:
                return ((BaseBriraLioFragment) owner).getLifecycle();
            case 3:
                return ((AlarmListFragment) owner).getLifecycle();
            case 4:
                return ((FullPreventionPrerequisitesFragment) owner).getLifecycle();
            case 5:
                return ((ZaltaTecSettingsFragment) owner).getLifecycle();
            case 6:
                return ((ThemeSettingsFragment) owner).getLifecycle();
            case 7:
                return ((BaseTaskContainerFragment) owner).getLifecycle();
            case 8:
                return ((MatchTaskFragment) owner).getLifecycle();
            default:
                return ((MemorySettingFragment) owner).getLifecycle();
        }
    }

}
