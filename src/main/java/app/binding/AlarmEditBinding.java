/*
 * Base binding for the alarm edit screen. It holds the screen's views: the toolbar, the time
 * display with its am/pm labels, the day list, the holiday note, and a header, arrow and stub
 * proxy for each of the sounds, tasks and others sections. It also holds the view model that a
 * subclass stores through setViewModel. A subclass looks up every view first and passes them all
 * up through the single constructor, so none of the view fields can change afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.edit.AlarmEditViewModel;

public abstract class AlarmEditBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE = 0;
    public final LinearLayout alarmTimeLayout;
    public final TextView alarmTimeText;
    public final TextView amLabel;
    public final LinearLayout amPmGroup;
    public final RecyclerView daysRecycler;
    public final TextView holidayBreakInfo;
    public final RelativeLayout soundsHeader;
    public final ImageView othersHeaderArrow;
    public final ViewStubProxy othersSectionStub;
    public final TextView pmLabel;
    public final NestedScrollView scrollContainer;
    public final LinearLayout scrolledContent;
    public final RelativeLayout tasksHeader;
    public final ImageView soundsHeaderArrow;
    public final ViewStubProxy soundsSectionStub;
    public final RelativeLayout othersHeader;
    public final ImageView tasksHeaderArrow;
    public final ViewStubProxy tasksSectionStub;

    public final Toolbar toolbar;
    /**
     * Not final: the subclass's setViewModel sets it after construction, so it may be null until
     * that call.
     */
    public AlarmEditViewModel viewModel;

    /**
     * The parameter order differs from the field order: toolbar comes first, amLabel and pmLabel
     * come last, and the tasks header sits between scrolledContent and soundsHeaderArrow. The
     * subclass passes views by position, so any reordering here has to be matched in its super
     * call.
     */
    public AlarmEditBinding(Object obj, View view, Toolbar toolbar, LinearLayout alarmTimeLayout, TextView alarmTimeText, LinearLayout amPmGroup, RecyclerView daysRecycler, TextView holidayBreakInfo, RelativeLayout soundsHeader, ImageView othersHeaderArrow, ViewStubProxy othersSectionStub, NestedScrollView scrollContainer, LinearLayout scrolledContent, RelativeLayout tasksHeader, ImageView soundsHeaderArrow, ViewStubProxy soundsSectionStub, RelativeLayout othersHeader, ImageView tasksHeaderArrow, ViewStubProxy tasksSectionStub, TextView amLabel, TextView pmLabel) {
        // 4 is ViewDataBinding's count of observed fields, matching the field ids 0 to 3 that
        // AlarmEditBindingImpl.u handles.
        super(obj, view, 4);

        this.toolbar = toolbar;
        this.alarmTimeLayout = alarmTimeLayout;
        this.alarmTimeText = alarmTimeText;
        this.amPmGroup = amPmGroup;
        this.daysRecycler = daysRecycler;
        this.holidayBreakInfo = holidayBreakInfo;

        this.soundsHeader = soundsHeader;
        this.soundsHeaderArrow = soundsHeaderArrow;

        this.soundsSectionStub = soundsSectionStub;
        this.othersHeaderArrow = othersHeaderArrow;
        this.othersSectionStub=othersSectionStub;

        this.scrollContainer=scrollContainer;
        this.scrolledContent=scrolledContent;

        this.tasksHeader = tasksHeader;
        this.tasksHeaderArrow= tasksHeaderArrow;
        this.tasksSectionStub=tasksSectionStub;

        this.othersHeader = othersHeader;

        this.amLabel = amLabel;
        this.pmLabel = pmLabel;
    }

    public abstract void setViewModel(AlarmEditViewModel viewModel);
}
