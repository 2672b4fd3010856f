/*
 * Exposes an AlarmEditFragment's lifecycle as a separate LifecycleOwner; the switch has only a
 * default branch, so every kind returns the fragment's lifecycle.
 */
package app.alarm.edit;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class LifecycleOwnerProxy
  implements LifecycleOwner
{
  public final int kind;
  public final AlarmEditFragment owner;

  public LifecycleOwnerProxy(AlarmEditFragment owner, int kind)
  {
    this.kind = kind;
    this.owner = owner;
  }

  @Override
  public final Lifecycle getLifecycle()
  {
    switch (kind) {
    default:
      return owner.getLifecycle();
    }
  }
}
