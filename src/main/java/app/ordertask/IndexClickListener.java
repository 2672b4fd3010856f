/*
 * Click listener for one grid button that turns its fixed row index and column offset into a flat
 * position for the view model. For grid size 4, index 2 and offset 1, it selects 4 * 2 + 1 = 9.
 */
package app.ordertask;

import android.view.View;

public final class IndexClickListener
  implements View.OnClickListener
{
  public final OrderTaskFragment owner;
  public final int index;
  public final int offset;

  public IndexClickListener(OrderTaskFragment owner, int index, int offset)
  {
    this.owner = owner;
    this.index = index;
    this.offset = offset;
  }

  @Override
  public final void onClick(View view)
  {
    OrderTaskFragment owner = this.owner;
    int index = this.index;
    int offset = this.offset;
    // Position in the grid: row index times row length plus column
    owner.getViewModel().selectButton(owner.getViewModel().getGridSize() * index + offset);
  }
}
