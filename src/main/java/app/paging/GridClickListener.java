/*
 * Forwards a click on one grid cell of RepeatTaskFragment to its view model as a single flat cell
 * index.
 */
package app.paging;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class GridClickListener implements View.OnClickListener {

    public final int column;
    public final RepeatTaskFragment host;
    public final int row;

    /**
     * Row and column are fixed here, but the column count is read on each click; with 3 columns,
     * row 2 column 1 sends 1 + 3 * 2 = 7.
     */
    public GridClickListener(RepeatTaskFragment host, int row, int column) {
        this.host = host;
        this.row = row;
        this.column = column;
    }

    @Override
    public final void onClick(View view) {
        RepeatTaskFragment repeatTaskFragment = this.host;
        int row = this.row;
        int column = this.column;
        int defaultCount = RepeatTaskFragment.DEFAULT_COUNT;
        Intrinsics.checkNotNullParameter(repeatTaskFragment, "this$0");
        // Cells are addressed row-major: index = row * columnCount + column.
        repeatTaskFragment.getViewModel().onButtonClicked(column + (repeatTaskFragment.getViewModel().getColumnCount() * row));
    }
}
