/*
 * Lets one class stand in as a LifecycleOwner for several screens. It stores an owner object and
 * an integer kind, and getLifecycle casts the owner to the type that kind names and returns that
 * component's own lifecycle. Kinds 0 to 7 each map to one screen type, and any other value is
 * treated as a TasksOrderFragment. An owner of the wrong type throws ClassCastException when the
 * lifecycle is requested.
 */
package app.alarm.edit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import alarmlist.ui.AlarmListFragment;
import app.navigation.BottomNavigationFragment;
import app.ordertask.OrderTaskFragment;
import app.shake.ShakeTaskFragment;
import app.tasks.order.TasksOrderFragment;
import barcode.BarcodeSettingsFragment;
import com.belmenix.icantwakeup.ui.ringtonechoose.RingtoneChooseActivity;
import quanebex.QuaneBexFragment;

public final class LifecycleDispatcher
  implements LifecycleOwner
{
  public final int kind;
  public final Object owner;

  public LifecycleDispatcher(Object owner, int kind)
  {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final Lifecycle getLifecycle()
  {
    switch (kind) {
    case 0:
      return ((AlarmEditFragment) owner).getLifecycle();
    case 1:
      return ((AlarmListFragment) owner).getLifecycle();
    case 2:
      return ((BottomNavigationFragment) owner).getLifecycle();
    case 3:
      return ((RingtoneChooseActivity) owner).getLifecycle();
    case 4:
      return ((BarcodeSettingsFragment) owner).getLifecycle();
    case 5:
      return ((OrderTaskFragment) owner).getLifecycle();
    case 6:
      return ((QuaneBexFragment) owner).getLifecycle();
    case 7:
      return ((ShakeTaskFragment) owner).getLifecycle();
    default:
      return ((TasksOrderFragment) owner).getLifecycle();
    }
  }
}
