/*
 * Binds an alarm edit view model to its screen. Three Boolean live data decide whether the others,
 * sounds and tasks section stubs are shown, the alarm name live data fills the title field, and
 * edits to that field go back through titleWatcher. setViewModel, r() and u() record changes as
 * bits in dirtyFlags; o() takes and clears those bits under the lock and redoes only the views
 * whose mask matches. observeLiveData maps integer ids, matching those given to the three header
 * listeners, to one of the Boolean live data. The constructor ends with r(), so the first pass
 * binds everything.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.c_2;
import androidx.databinding.h_2;
import androidx.recyclerview.widget.RecyclerView;

import com.velvatro.alarmclock.R;

import adapters.TextBindingAdapter;
import app.alarm.edit.AlarmEditViewModel;
import app.alarm.edit.InvertedBooleanSetter;
import callback.ClickListener;
import util.LiveDataUtils;

public final class AlarmEditBindingImpl extends AlarmEditBinding implements ClickListener.Callback {
    /**
     * Maps layout view ids to the slots the private constructor reads from its Object array. Slots
     * 0, 1, 2, 4 and 6 (root, title field and the three headers) have no entry here, yet the
     * constructor still reads them.
     */
    public static final SparseIntArray VIEW_INDICES;
    /**
     * Pending-change bits. 1, 2, 4 and 8 stand for the ringtone-sheet, loading, snooze-expanded
     * and alarm-name live data (field ids 0 to 3 in u()), 16 for a new view model and 32 for a
     * full rebind from r(). This class reads and writes the field only inside synchronized(this).
     * The constructor's r() call replaces the starting all-ones value with 32.
     */
    public long dirtyFlags = -1;

    public final FrameLayout root;
    public final EditText titleEdit;
    /**
     * Each listener carries this binding plus an id that matches a case in observeLiveData: 2 for
     * the others header, 3 for sounds and 1 for tasks.
     */
    public final ClickListener othersHeaderListener;
    public final ClickListener soundsHeaderListener;
    public final ClickListener tasksHeaderListener;
    /**
     * Attached to titleEdit only in an o() pass that has bit 32 set.
     */
    public androidx.databinding.e_2 titleWatcher;

    static {
        VIEW_INDICES = new SparseIntArray();
        VIEW_INDICES.put(R.id.soundsSectionStub, 3);
        VIEW_INDICES.put(R.id.tasksSectionStub, 5);
        VIEW_INDICES.put(R.id.othersSectionStub, 7);
        VIEW_INDICES.put(R.id.scrollContainer, 8);
        VIEW_INDICES.put(R.id.scrolledContent, 9);
        VIEW_INDICES.put(R.id.alarmTimeLayout, 10);
        VIEW_INDICES.put(R.id.alarmTimeText, 11);
        VIEW_INDICES.put(R.id.amPmGroup, 12);
        VIEW_INDICES.put(R.id.tvAm, 13);
        VIEW_INDICES.put(R.id.tvPm, 14);
        VIEW_INDICES.put(R.id.daysRecycler, 15);
        VIEW_INDICES.put(R.id.holidayBreakInfo, 16);
        VIEW_INDICES.put(R.id.soundsSectionHeaderIcon, 17);
        VIEW_INDICES.put(R.id.soundsSectionHeaderArrow, 18);
        VIEW_INDICES.put(R.id.tasksSectionHeaderIcon, 19);
        VIEW_INDICES.put(R.id.tasksSectionHeaderArrow, 20);
        VIEW_INDICES.put(R.id.othersSectionHeaderIcon, 21);
        VIEW_INDICES.put(R.id.othersSectionHeaderArrow, 22);
        VIEW_INDICES.put(R.id.alarmEditToolbar, 23);
    }

    public AlarmEditBindingImpl(c_2 cVar, View view) {
        // 24 is one more than 23, the highest slot used in VIEW_INDICES and in the private
        // constructor.
        this(cVar, view, ViewDataBinding.t(view, 24, VIEW_INDICES));
    }

    // Views mapped once, then handed to the superclass constructor
    private AlarmEditBindingImpl(c_2 cVar, View view, Object[] objects) {
        // Slots 2, 4 and 6 become the tasks, others and sounds headers, and slots 3, 5 and 7 feed
        // the sounds, tasks and others stub proxies. Moving a view's slot in VIEW_INDICES
        // therefore means moving it here too.
        super(cVar, view, (Toolbar) objects[23], (LinearLayout) objects[10], (TextView) objects[11], (LinearLayout) objects[12],
                (RecyclerView) objects[15], (TextView) objects[16], (RelativeLayout) objects[6], (ImageView) objects[22],
                new h_2((ViewStub) objects[7]),  (NestedScrollView) objects[8], (LinearLayout) objects[9],
                (RelativeLayout) objects[2], (ImageView) objects[18], new h_2((ViewStub) objects[3]),
                (RelativeLayout) objects[4], (ImageView) objects[20], new h_2((ViewStub) objects[5]),
                (TextView) objects[13], (TextView) objects[14]);
        // The callback reads titleEdit when it runs, not when it is built, so assigning titleEdit
        // further down is enough. With no view model, or a null alarmNameLiveData, the text goes
        // nowhere.
        this.titleWatcher = new androidx.databinding.e_2() {
            @Override
            public final void a() {
                String text = AlarmEditBindingImpl.this.titleEdit.getText().toString();
                AlarmEditViewModel viewModel = AlarmEditBindingImpl.this.viewModel;
                int i = 0;
                if ((viewModel != null ? 1 : 0) != 0) {
                    androidx.lifecycle.t_2 alarmName = viewModel.alarmNameLiveData;
                    if ((alarmName != null ? 1 : i) != 0) {
                        alarmName.k(text);
                    }
                }
            }
        };
        this.root = (FrameLayout) objects[0];
        this.root.setTag(null);
        this.titleEdit = (EditText) objects[1];
        this.titleEdit.setTag(null);
        this.soundsHeader.setTag(null);
        othersSectionStub.e = this;
        this.tasksHeader.setTag(null);
        soundsSectionStub.e = this;
        this.othersHeader.setTag(null);
        tasksSectionStub.e = this;
        view.setTag(R.id.dataBinding, this);
        // These exist before r() sets bit 32, and the o() pass for that bit attaches them to the
        // headers.
        this.othersHeaderListener = new ClickListener(this, 2);
        this.soundsHeaderListener = new ClickListener(this, 3);
        this.tasksHeaderListener = new ClickListener(this, 1);

        // Sets bit 32, so the next o() pass binds every view and attaches the watcher and
        // listeners.
        this.r();
    }

    /**
     * Variable id 1 is the view model. Any other id is left unhandled, and the method returns
     * false for it.
     */
    @Override
    public final boolean A(int i, Object obj) {
        boolean set = true;
        if (1 == i) {
            this.setViewModel((AlarmEditViewModel) obj);
        } else {
            set = false;
        }
        return set;
    }

    /**
     * Bit 16 lies inside the 0x31, 0x32, 0x34 and 0x38 masks, so the next o() rereads all four
     * live data from the new model. It lies outside 0x20, so the watcher and listeners are not
     * attached again.
     */
    @Override
    public final void setViewModel(AlarmEditViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        this.h();
        w();
    }

    /**
     * Id 1 selects isLoadingLiveData, 2 selects isSnoozeExpandedLiveData and 3 selects
     * isRingtoneSheetOpenLiveData. Each goes to LiveDataUtils.update together with an
     * InvertedBooleanSetter built on that same live data. Any other id, or a null view model, does
     * nothing. Traced through o(), the live data picked by id 3 controls the others stub, id 1's
     * controls the sounds stub and id 2's controls the tasks stub.
     */
    @Override
    public final void observeLiveData(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    AlarmEditViewModel v = this.viewModel;
                    if ((v == null ? 0 : 1) != 0) {
                        androidx.lifecycle.t_2<Boolean> l = v.isRingtoneSheetOpenLiveData;

                        LiveDataUtils.update(l, new InvertedBooleanSetter(l));
                    }
                }
            } else {
                AlarmEditViewModel v = this.viewModel;
                if ((v == null ? 0 : 1) != 0) {
                    androidx.lifecycle.t_2<Boolean> l = v.isSnoozeExpandedLiveData;

                    LiveDataUtils.update(l, new InvertedBooleanSetter(l));
                }
            }
        } else {
            AlarmEditViewModel v = this.viewModel;
            if ((v == null ? 0 : 1) != 0) {
                androidx.lifecycle.t_2<Boolean> l = v.isLoadingLiveData;

                LiveDataUtils.update(l, new InvertedBooleanSetter(l));
            }
        }
    }

    /**
     * Copies the pending bits and zeroes them in one locked step, so a change that u() reports
     * during this pass sets a fresh bit for the next pass instead of being wiped. Example: after
     * u(2, 0, ...) the copy is 0x4. Only the 0x34 mask matches, so only the tasks stub's
     * visibility is recomputed and set, and the others stub, sounds stub and title are left alone.
     */
    @Override
    public final void o() {
        long dirtyFlagsCopy;
        int othersVisibility;
        String alarmName;
        int soundsVisibility;
        int tasksVisibility;
        androidx.lifecycle.t_2<Boolean> l;

        synchronized (this) {
            dirtyFlagsCopy = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        AlarmEditViewModel v = this.viewModel;

        // 0 is View.VISIBLE. A stub only receives its value when its mask matched, and in that
        // case the value was computed below.
        othersVisibility = 0;
        soundsVisibility = 0;
        tasksVisibility = 0;
        alarmName = null;
        if ((0x3FL & dirtyFlagsCopy) != 0) {
            // Bits 1, 16 or 32 reread the ringtone-sheet live data under field id 0, the id that
            // u() maps to bit 1. The others stub gets 0 (VISIBLE) when ViewDataBinding.y returns
            // true for its value, and 8 (GONE) otherwise.
            long l4 = dirtyFlagsCopy & 0x31L;
            if (l4 != 0) {

                if (v != null)
                    l = v.isRingtoneSheetOpenLiveData;
                else
                    l = null;

                this.B(0, l);

                boolean mIsOpen = ViewDataBinding.y(l != null ? l.d() : null);
                if (l4 != 0) {
                    if (mIsOpen) {
                        dirtyFlagsCopy |= 0x800;
                    } else {
                        dirtyFlagsCopy |= 0x400;
                    }
                }

                if (!mIsOpen) {
                    othersVisibility = 0x8;
                } else {
                    othersVisibility = 0;
                }
            }

            // Bits 2, 16 or 32 decide the sounds stub the same way from the loading live data,
            // under field id 1.
            long l5 = dirtyFlagsCopy & 0x32L;
            if (l5 != 0) {

                if (v != null)
                    l = v.isLoadingLiveData ;
                else
                    l = null;

                this.B(1, l);

                boolean mIsOpen = ViewDataBinding.y(l != null ? l.d() : null);
                if (l5 != 0) {
                    if (mIsOpen) {
                        dirtyFlagsCopy |= 0x200;
                    } else {
                        dirtyFlagsCopy |= 0x100;
                    }
                }

                if (!mIsOpen) {
                    soundsVisibility = 0x8;
                } else {
                    soundsVisibility = 0;
                }
            }

            // Bits 4, 16 or 32 decide the tasks stub from the snooze-expanded live data, under
            // field id 2: 0 when true, 8 otherwise.
            long l6 = dirtyFlagsCopy & 0x34L;
            if (l6 != 0) {

                if (v != null)
                    l = v.isSnoozeExpandedLiveData;
                else
                    l = null;

                this.B(2, l);
                boolean mIsOpen = ViewDataBinding.y(l != null ? l.d() : null);
                if (l6 != 0) {
                    if (mIsOpen) {
                        dirtyFlagsCopy |= 0x80;
                    } else {
                        dirtyFlagsCopy |= 0x40;
                    }
                }

                if (mIsOpen) {
                    tasksVisibility = 0;
                } else {
                    tasksVisibility = 8;
                }
            }

            // Bits 8, 16 or 32 read the alarm name under field id 3. alarmName stays null when the
            // model or its live data is null, and that null is still passed to setText below.
            if ((dirtyFlagsCopy & 0x38L) != 0) {
                androidx.lifecycle.r alarmNameLiveData = null;
                if (v != null) {
                    alarmNameLiveData = v.alarmNameLiveData;
                }
                this.B(3, alarmNameLiveData);

                if (alarmNameLiveData != null) {
                    alarmName = (String) alarmNameLiveData.d();
                }

            }
        }
        if ((0x38L & dirtyFlagsCopy) != 0) {
            TextBindingAdapter.setText(this.titleEdit, alarmName);
        }
        // Only bit 32, which within this class only r() sets, attaches the watcher and the three
        // header listeners, so swapping the view model reuses them.
        if ((0x20L & dirtyFlagsCopy) != 0) {
            TextBindingAdapter.setTextWatcher(this.titleEdit, titleWatcher);

            this.soundsHeader.setOnClickListener(this.soundsHeaderListener);
            this.tasksHeader.setOnClickListener(this.tasksHeaderListener);
            this.othersHeader.setOnClickListener(this.othersHeaderListener);

        }
        // A stub's visibility is only set while it has not been inflated yet
        if ((dirtyFlagsCopy & 0x31L) != 0) {
            if (this.othersSectionStub.c == null) {
                this.othersSectionStub.a.setVisibility(othersVisibility);
            }
        }
        if ((dirtyFlagsCopy & 0x32L) != 0) {
            if (this.soundsSectionStub.c == null) {
                this.soundsSectionStub.a.setVisibility(soundsVisibility);
            }
        }
        if ((dirtyFlagsCopy & 0x34L) != 0) {
            if (this.tasksSectionStub.c == null) {
                this.tasksSectionStub.a.setVisibility(tasksVisibility);
            }
        }

        // No mask guards these calls, so they run on every o() pass.
        ViewDataBinding includedBinding = this.othersSectionStub.b;
        if (includedBinding != null) {
            includedBinding.p();
        }
        includedBinding = this.soundsSectionStub.b;
        if (includedBinding != null) {
            includedBinding.p();
        }
        includedBinding = this.tasksSectionStub.b;
        if (includedBinding != null) {
            includedBinding.p();
        }
    }

    /**
     * Reports true while any bit is pending, including bits that u() sets while an o() pass is
     * running.
     */
    @Override
    public final boolean q() {
        boolean pending;
        synchronized(this) {
            pending = this.dirtyFlags != 0;
        }

        return pending;
    }

    /**
     * Overwrites the flags instead of ORing into them, so other pending bits are dropped. Nothing
     * is lost, because bit 32 lies in every mask that o() checks and the next pass recomputes all
     * views.
     */
    @Override
    public final void r() {
        synchronized(this) {
            this.dirtyFlags = 32;
        }
        w();
    }

    /**
     * Maps observed field ids 0 to 3 to dirty bits 1, 2, 4 and 8, but only for changeType 0. It
     * returns true exactly when it set a bit, and false for any other id or change type. Example:
     * u(3, 0, liveData) sets bit 8, which matches only the 0x38 mask, so o() refreshes just the
     * title field.
     */
    @Override
    public final boolean u(int localFieldId, int changeType, Object observable) {
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                if (localFieldId != 2) {
                    if (localFieldId != 3) {
                        return false;
                    }
                    androidx.lifecycle.t_2 liveData = (androidx.lifecycle.t_2) observable;
                    if (changeType == 0) {
                        synchronized (this) {
                            this.dirtyFlags |= 8;
                            changed = true;
                        }
                    }
                    return changed;
                }
                androidx.lifecycle.t_2 liveData = (androidx.lifecycle.t_2) observable;
                if (changeType == 0) {
                    synchronized (this) {
                        this.dirtyFlags |= 4;
                        changed = true;
                    }
                }
                return changed;
            }
            androidx.lifecycle.t_2 liveData = (androidx.lifecycle.t_2) observable;
            if (changeType == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 2;
                    changed = true;
                }
            }
            return changed;
        }
        androidx.lifecycle.t_2 liveData = (androidx.lifecycle.t_2) observable;
        if (changeType == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
                changed = true;
            }
        }
        return changed;
    }
}
