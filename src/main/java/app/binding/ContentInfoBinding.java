/*
 * Holds six text and list views that a caller passes in; the class has no lookup of its own.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ContentInfoBinding {
    public final TextView labelText;
    public final LinearLayout listContainer;
    public final TextView valueText;
    public final TextView hintText;
    public final TextView statusText;
    public final TextView actionText;

    /**
     * Fields are filled by argument position, not by matching names: status goes to valueText,
     * value to hintText, progress to statusText and override to actionText. The ConstraintLayout
     * argument is not kept.
     */
    public ContentInfoBinding(ConstraintLayout constraintLayout, TextView label, LinearLayout list, TextView status, TextView value, TextView progress, TextView override) {
        this.labelText = label;
        this.listContainer = list;
        this.valueText = status;
        this.hintText = value;
        this.statusText = progress;
        this.actionText = override;
    }
}
