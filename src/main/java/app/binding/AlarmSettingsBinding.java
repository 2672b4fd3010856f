/*
 * Keeps the widgets of an alarm settings layout in step with an AlarmEditViewModel in both
 * directions. Values flow out of the view model through o(), which reads fifteen LiveData fields
 * and writes checked states, text, font weight, spinner position and visibility onto the views.
 * User edits flow back through seven listener objects, each of which pushes the current widget
 * state into one LiveData by calling k(). The shared dirtyFlags bitmask links the two halves: u(),
 * setViewModel and r() record what changed as bits, and o() takes and clears those bits in one
 * step and then touches only the views whose bits were set. Taps on four text views reach onClick
 * through ClickListener objects and become performAction calls on the view model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.alarm.edit.AlarmActionType;
import app.alarm.edit.AlarmEditViewModel;
import app.binding.adapters.CheckedBindingAdapter;
import app.binding.adapters.ItemSelectedListener;
import app.binding.adapters.TextBindingAdapter;
import app.binding.listeners.ClickListener;
import app.binding.util.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.util.view.ThemedSpinner;

/**
 * The viewModel, container, contentLayout, spinner, leftPanel and rightPanel fields are inherited
 * through SpinnerBinding. This class adds the other views, the listeners and the bit bookkeeping.
 * It implements ClickListener.Callback so that the four ClickListener objects can route taps back
 * to onClick by their source id.
 */
public final class AlarmSettingsBinding extends SpinnerBinding implements ClickListener.Callback {
    /**
     * Each handler carries a source id that onClick switches on: snooze 1, reminder 2, awake test
     * 3, smooth wakeup 4. The ids are fixed in the constructor and must stay equal to the case
     * labels in onClick, or a tap runs the wrong action or none.
     */
    public final ClickListener smoothWakeupClickHandler;
    public final ClickListener awakeTestClickHandler;
    public final ClickListener reminderClickHandler;
    public final ClickListener snoozeClickHandler;
    /**
     * Pending-change bitmask. Bit n, for n from 0 to 14, stands for the LiveData registered under
     * local field id n. 0x8000 stands for a new view model, and 0x10000 for a full rebind that
     * also attaches listeners. Every shown write after construction is made inside
     * synchronized(this), so o() can take and clear the whole mask atomically.
     */
    public long dirtyFlags;
    public final TextInputEditText reminderTextInput;
    public final CheckBox smoothWakeupCheckBox;
    public final CheckBox reminderCheckBox;
    public final CheckBox awakeTestCheckBox;
    public final LinearLayout reminderSectionLayout;
    public final CheckBox awakeTestEnabledCheckBox;
    public final CheckBox snoozeEnabledCheckBox;
    public final TextView snoozeInfoButton;
    public final TextView smoothWakeupButton;
    public final TextView reminderButton;
    public final TextView awakeTestButton;
    /**
     * Maps layout view ids to slots 16 to 38. The constructor reads only slots 0 to 15, so the
     * views listed here get no field of their own in this class.
     */
    public static final SparseIntArray viewIndexes = new SparseIntArray();

    /**
     * Pushes the snooze checkbox state into snoozeEnabledLiveData. Under bit 0x100, o() writes
     * that same LiveData back onto this checkbox, which closes the two-way loop. o() attaches this
     * listener only during a pass that carries bit 0x10000.
     */
    public androidx.databinding.e_2 firstCheckedListener = new androidx.databinding.e_2() {
        @Override
        public void a() {
            boolean checked = snoozeEnabledCheckBox.isChecked();
            AlarmEditViewModel alarmEditViewModel = viewModel;
            // The view model is read at call time, not captured, so a view model bound later by
            // setViewModel is picked up without re-attaching listeners. With no view model, or
            // with a null LiveData field, the edit is dropped and the widget keeps a state the
            // view model never received.
            boolean viewModelDataNotNull = (alarmEditViewModel != null);
            if (viewModelDataNotNull) {
                androidx.lifecycle.t_2<Boolean> snoozeEnabledLiveData = alarmEditViewModel.snoozeEnabledLiveData;
                boolean liveDataNotNull = snoozeEnabledLiveData != null;
                if (liveDataNotNull) {
                    snoozeEnabledLiveData.k(checked);
                }
            }
        }
    };
    /**
     * Pushes the awakeTestEnabledCheckBox state into remindersLiveData. Under bit 0x200, o()
     * writes remindersLiveData back onto this same checkbox, so the round trip stays on one widget
     * and one LiveData.
     */
    public androidx.databinding.e_2 secondCheckedListener = new androidx.databinding.e_2() {
        @Override
        public void a() {
            boolean checked = awakeTestEnabledCheckBox.isChecked();
            AlarmEditViewModel alarmEditViewModel = viewModel;
            // The same null guards as in the other listeners apply: either a missing view model or
            // a missing LiveData makes the call a no-op.
            boolean viewModelDataNotNull = (alarmEditViewModel != null);
            if (viewModelDataNotNull) {
                androidx.lifecycle.t_2<Boolean> remindersLiveData = alarmEditViewModel.remindersLiveData;
                boolean liveDataNotNull = remindersLiveData != null;
                if (liveDataNotNull) {
                    remindersLiveData.k(checked);
                }
            }
        }
    };
    /**
     * Pushes the smoothWakeupCheckBox state into vibrationLiveData. Under bit 0x80, o() sets this
     * checkbox from that LiveData.
     */
    public androidx.databinding.e_2 thirdCheckedListener = new androidx.databinding.e_2() {
        @Override
        public void a() {
            boolean checked = smoothWakeupCheckBox.isChecked();
            AlarmEditViewModel alarmEditViewModel = viewModel;
            boolean viewModelDataNotNull = (alarmEditViewModel != null);
            if (viewModelDataNotNull) {
                androidx.lifecycle.t_2<Boolean> vibrationLiveData = alarmEditViewModel.vibrationLiveData;
                boolean liveDataNotNull = vibrationLiveData != null;
                if (liveDataNotNull) {
                    vibrationLiveData.k(checked);
                }
            }
        }
    };
    /**
     * Pushes the awakeTestCheckBox state into smoothWakeupTimeLiveData. Under bit 0x20, o() sets
     * this checkbox from that LiveData.
     */
    public androidx.databinding.e_2 fourthCheckedListener = new androidx.databinding.e_2() {
        @Override
        public void a() {
            boolean checked = awakeTestCheckBox.isChecked();
            AlarmEditViewModel alarmEditViewModel = viewModel;
            boolean viewModelDataNotNull = (alarmEditViewModel != null);
            if (viewModelDataNotNull) {
                androidx.lifecycle.t_2<Boolean> smoothWakeupTimeLiveData = alarmEditViewModel.smoothWakeupTimeLiveData;
                boolean liveDataNotNull = smoothWakeupTimeLiveData != null;
                if (liveDataNotNull) {
                    smoothWakeupTimeLiveData.k(checked);
                }
            }
        }
    };
    /**
     * Pushes the reminder text field into alarmTimeEnabledLiveData, the only String LiveData in
     * this binding. Under bit 0x1, o() writes that value back into the field through
     * TextBindingAdapter.setText.
     */
    public androidx.databinding.e_2 textListener = new androidx.databinding.e_2() {
        @Override
        public void a() {
            // Reads the whole current text on every call rather than a change delta, so the
            // LiveData always holds the full field content after an edit.
            String textToSet = reminderTextInput.getText().toString();
            AlarmEditViewModel alarmEditViewModel = viewModel;
            boolean viewModelDataNotNull = (alarmEditViewModel != null);
            if (viewModelDataNotNull) {
                androidx.lifecycle.t_2<String> alarmTimeEnabledLiveData = alarmEditViewModel.alarmTimeEnabledLiveData;
                boolean liveDataNotNull = alarmTimeEnabledLiveData != null;
                if (liveDataNotNull) {
                    alarmTimeEnabledLiveData.k(textToSet);
                }
            }
        }
    };
    /**
     * Pushes the reminderCheckBox state into smoothWakeupEnabledLiveData. Under bit 0x40, o() sets
     * this checkbox from that LiveData.
     */
    public androidx.databinding.e_2 fifthCheckedListener = new androidx.databinding.e_2() {
        @Override
        public void a() {
            boolean checked = reminderCheckBox.isChecked();
            AlarmEditViewModel alarmEditViewModel = viewModel;
            boolean viewModelDataNotNull = (alarmEditViewModel != null);
            if (viewModelDataNotNull) {
                androidx.lifecycle.t_2<Boolean> smoothWakeupEnabledLiveData = alarmEditViewModel.smoothWakeupEnabledLiveData;
                boolean liveDataNotNull = smoothWakeupEnabledLiveData != null;
                if (liveDataNotNull) {
                    smoothWakeupEnabledLiveData.k(checked);
                }
            }
        }
    };
    /**
     * Pushes the spinner's selected position into reminderEnabledLiveData, an Integer LiveData.
     * o() hands this object to the spinner wrapped in an ItemSelectedListener and sets the
     * position back under bit 0x1000.
     */
    public androidx.databinding.e_2 itemSelectedListener = new androidx.databinding.e_2() {
        @Override
        public void a() {
            // AdapterView returns INVALID_POSITION (-1) when nothing is selected, and that value
            // is passed on unchanged.
            int position = spinner.getSelectedItemPosition();
            AlarmEditViewModel alarmEditViewModel = viewModel;
            boolean viewModelDataNotNull = (alarmEditViewModel != null);
            if (viewModelDataNotNull) {
                androidx.lifecycle.t_2<Integer> reminderEnabledLiveData = alarmEditViewModel.reminderEnabledLiveData;
                boolean liveDataNotNull = reminderEnabledLiveData != null;
                if (liveDataNotNull) {
                    reminderEnabledLiveData.k(position);
                }
            }
        }
    };

    static {
        // Slot numbers continue after the sixteen slots 0 to 15 that the private constructor casts
        // to fields. Slots therefore run from 0 to 38, 39 in all, which matches the count passed
        // in the public constructor.
        viewIndexes.put(R.id.snoozeSectionSwitch, 16);
        viewIndexes.put(R.id.snoozeTimeLabel, 17);
        viewIndexes.put(R.id.snoozeTimeSeekbar, 18);
        viewIndexes.put(R.id.freeSnoozesNumberLabel, 19);
        viewIndexes.put(R.id.freeSnoozesNumberSeekbar, 20);
        viewIndexes.put(R.id.reminderSectionSwitch, 21);
        viewIndexes.put(R.id.tvDisplay, 22);
        viewIndexes.put(R.id.awakeTestSectionSwitch, 23);
        viewIndexes.put(R.id.awakeTestDelayValueLabel, 24);
        viewIndexes.put(R.id.awakeTestDelaySeekbar, 25);
        viewIndexes.put(R.id.awakeTestDurationValueLabel, 26);
        viewIndexes.put(R.id.awakeTestDurationSeekbar, 27);
        viewIndexes.put(R.id.awakeTestVolumeLabel, 28);
        viewIndexes.put(R.id.awakeTestVolumeSeekbar, 29);
        viewIndexes.put(R.id.awakeTestRingtoneChooseButton, 30);
        viewIndexes.put(R.id.awakeTestSmoothTimeLabel, 31);
        viewIndexes.put(R.id.awakeTestSmoothDurationSeekbar, 32);
        viewIndexes.put(R.id.smoothWakeupSectionSwitch, 33);
        viewIndexes.put(R.id.smoothWakeupTimeLabel, 34);
        viewIndexes.put(R.id.smoothWakeupTimeSeekbar, 35);
        viewIndexes.put(R.id.smoothDuringTasksLabel, 36);
        viewIndexes.put(R.id.smoothDuringTasksSeekbar, 37);
        viewIndexes.put(R.id.smoothScreenDimmingInfo, 38);
    }

    /**
     * Passes root, the slot count 39 and viewIndexes to ViewDataBinding.t, then hands the returned
     * array to the private constructor. That constructor casts the slots by position.
     */
    public AlarmSettingsBinding(androidx.databinding.c_2 bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.t(root, 39, viewIndexes));
    }

    // Views of the layout, indexed as in viewIndexes
    private AlarmSettingsBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        // Slots 8, 4, 6, 14 and 2 go to the superclass constructor. All casts in this constructor
        // are positional, so each index must match the view the array actually holds in that slot.
        // A mismatch either fails with ClassCastException or silently wires the wrong view.
        super(bindingComponent, root, (LinearLayout) bindings[8], (LinearLayout) bindings[4], (ThemedSpinner) bindings[6], (LinearLayout) bindings[14], (LinearLayout) bindings[2]);
        // Starting at -1 marks every bit. r() at the end of the constructor replaces it with
        // exactly 0x10000.
        dirtyFlags = -1;
        // Each bound view has its tag cleared here and below. The root alone keeps a tag: this
        // binding, stored under R.id.dataBinding.
        this.container.setTag(null);
        this.reminderSectionLayout = (LinearLayout) bindings[0];
        this.reminderSectionLayout.setTag(null);
        this.snoozeInfoButton = (TextView) bindings[1];
        this.snoozeInfoButton.setTag(null);
        this.snoozeEnabledCheckBox = (CheckBox) bindings[10];
        this.snoozeEnabledCheckBox.setTag(null);
        this.awakeTestEnabledCheckBox = (CheckBox) bindings[11];
        this.awakeTestEnabledCheckBox.setTag(null);
        this.smoothWakeupCheckBox = (CheckBox) bindings[12];
        this.smoothWakeupCheckBox.setTag(null);
        this.smoothWakeupButton = (TextView) bindings[13];
        this.smoothWakeupButton.setTag(null);
        this.awakeTestCheckBox = (CheckBox) bindings[15];
        this.awakeTestCheckBox.setTag(null);
        this.reminderButton = (TextView) bindings[3];
        this.reminderButton.setTag(null);
        this.reminderTextInput = (TextInputEditText) bindings[5];
        this.reminderTextInput.setTag(null);
        this.awakeTestButton = (TextView) bindings[7];
        this.awakeTestButton.setTag(null);
        this.reminderCheckBox = (CheckBox) bindings[9];
        this.reminderCheckBox.setTag(null);
        this.contentLayout.setTag(null);
        this.spinner.setTag(null);
        this.leftPanel.setTag(null);
        this.rightPanel.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // The handlers are final and are built after every view field is assigned and before r()
        // requests the first pass. o() attaches them only when bit 0x10000 is present.
        this.smoothWakeupClickHandler = new ClickListener(this, 4);
        this.awakeTestClickHandler = new ClickListener(this, 3);
        this.reminderClickHandler = new ClickListener(this, 2);
        this.snoozeClickHandler = new ClickListener(this, 1);
        // Sets 0x10000, which every test mask in o() contains, so the first pass computes every
        // value and also attaches all listeners and click handlers.
        r();
    }

    /**
     * Reports whether any change bit is pending, reading the mask under the same lock the writers
     * use. It clears nothing; only o() resets the mask.
     */
    @Override
    public boolean q() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the mask with 0x10000 instead of OR-ing it in, so any pending bits are discarded.
     * Nothing is lost, because 0x10000 sits in every mask o() tests. For example, 0x10000 &
     * 0x18001 is non-zero, so the reminder text is recomputed anyway. w() is called after the lock
     * is released.
     */
    @Override
    public void r() {
        synchronized (this) {
            dirtyFlags = 65536L;
        }
        w();
    }

    /**
     * Routes a change notice by local field id 0 to 14, the same index each LiveData is registered
     * under with B in o(). Each handler sets bit 1 << id only when fieldId is 0, and then returns
     * true. Any other fieldId, or an id outside 0 to 14, returns false and leaves the mask
     * untouched. Example: id 4 with fieldId 0 sets 0x10, and the next o() pass reapplies the font
     * weight to the five checkboxes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean u(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0:
                return onChangeAlarmEditViewModelAlarmTimeEnabledLiveData(
                        (androidx.lifecycle.t_2<String>) object,
                        fieldId);
            case 1:
                return onChangeAlarmEditViewModelSheetIconLiveData(
                        (LiveData<Boolean>) object,
                        fieldId);
            case 2:
                return onChangeAlarmEditViewModelAlarmEnabledLiveData(
                        (LiveData<Boolean>) object,
                        fieldId);
            case 3:
                return onChangeAlarmEditViewModelSnoozeVisibleLiveData(
                        (LiveData<Boolean>) object,
                        fieldId);
            case 4:
                return onChangeAlarmEditViewModelFontWeightLiveData(
                        (androidx.lifecycle.t_2<Integer>) object,
                        fieldId);
            case 5:
                return onChangeAlarmEditViewModelSmoothWakeupTimeLiveData(
                        (androidx.lifecycle.t_2<Boolean>) object,
                        fieldId);
            case 6:
                return onChangeAlarmEditViewModelSmoothWakeupEnabledLiveData(
                        (androidx.lifecycle.t_2<Boolean>) object,
                        fieldId);
            case 7:
                return onChangeAlarmEditViewModelVibrationLiveData(
                        (androidx.lifecycle.t_2<Boolean>) object,
                        fieldId);
            case 8:
                return onChangeAlarmEditViewModelSnoozeEnabledLiveData(
                        (androidx.lifecycle.t_2<Boolean>) object,
                        fieldId);
            case 9:
                return onChangeAlarmEditViewModelRemindersLiveData(
                        (androidx.lifecycle.t_2<Boolean>) object,
                        fieldId);
            case 10:
                return onChangeAlarmEditViewModelSheetTypeTextLiveData(
                        (LiveData<Boolean>) object,
                        fieldId);
            case 11:
                return onChangeAlarmEditViewModelSheetTitleLiveData(
                        (LiveData<Boolean>) object,
                        fieldId);
            case 12:
                return onChangeAlarmEditViewModelReminderEnabledLiveData(
                        (androidx.lifecycle.t_2<Integer>) object,
                        fieldId);
            case 13:
                return onChangeAlarmEditViewModelIsRingtoneSheetOpenLiveData(
                        (androidx.lifecycle.t_2<Boolean>) object,
                        fieldId);
            case 14:
                return onChangeAlarmEditViewModelSheetDescriptionLiveData(
                        (LiveData<Boolean>) object,
                        fieldId);
        }
        // Unknown local field ids end here without marking anything.
        return false;
    }

    /**
     * Bit 0x1 drives the reminderTextInput text in o().
     */
    private boolean onChangeAlarmEditViewModelAlarmTimeEnabledLiveData(
            androidx.lifecycle.t_2<String> AlarmEditViewModelAlarmTimeEnabledLiveData, int fieldId) {
        // fieldId 0 is the only value any of these handlers accepts. Every other value returns
        // false with the mask unchanged.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 drives the visibility of container.
     */
    private boolean onChangeAlarmEditViewModelSheetIconLiveData(
            LiveData<Boolean> AlarmEditViewModelSheetIconLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 drives the visibility of reminderCheckBox.
     */
    private boolean onChangeAlarmEditViewModelAlarmEnabledLiveData(
            LiveData<Boolean> AlarmEditViewModelAlarmEnabledLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 drives the visibility of snoozeEnabledCheckBox.
     */
    private boolean onChangeAlarmEditViewModelSnoozeVisibleLiveData(
            LiveData<Boolean> AlarmEditViewModelSnoozeVisibleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 drives the font weight of all five checkboxes at once.
     */
    private boolean onChangeAlarmEditViewModelFontWeightLiveData(
            androidx.lifecycle.t_2<Integer> AlarmEditViewModelFontWeightLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 drives the checked state of awakeTestCheckBox.
     */
    private boolean onChangeAlarmEditViewModelSmoothWakeupTimeLiveData(
            androidx.lifecycle.t_2<Boolean> AlarmEditViewModelSmoothWakeupTimeLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x40 drives the checked state of reminderCheckBox.
     */
    private boolean onChangeAlarmEditViewModelSmoothWakeupEnabledLiveData(
            androidx.lifecycle.t_2<Boolean> AlarmEditViewModelSmoothWakeupEnabledLiveData,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x80 drives the checked state of smoothWakeupCheckBox.
     */
    private boolean onChangeAlarmEditViewModelVibrationLiveData(
            androidx.lifecycle.t_2<Boolean> AlarmEditViewModelVibrationLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x100 drives the checked state of snoozeEnabledCheckBox.
     */
    private boolean onChangeAlarmEditViewModelSnoozeEnabledLiveData(
            androidx.lifecycle.t_2<Boolean> AlarmEditViewModelSnoozeEnabledLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x200 drives the checked state of awakeTestEnabledCheckBox.
     */
    private boolean onChangeAlarmEditViewModelRemindersLiveData(
            androidx.lifecycle.t_2<Boolean> AlarmEditViewModelRemindersLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x400 drives the visibility of contentLayout.
     */
    private boolean onChangeAlarmEditViewModelSheetTypeTextLiveData(
            LiveData<Boolean> AlarmEditViewModelSheetTypeTextLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x800 drives the visibility of rightPanel.
     */
    private boolean onChangeAlarmEditViewModelSheetTitleLiveData(
            LiveData<Boolean> AlarmEditViewModelSheetTitleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x1000 drives the spinner selection.
     */
    private boolean onChangeAlarmEditViewModelReminderEnabledLiveData(
            androidx.lifecycle.t_2<Integer> AlarmEditViewModelReminderEnabledLiveData,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2000 drives the visibility of reminderSectionLayout.
     */
    private boolean onChangeAlarmEditViewModelIsRingtoneSheetOpenLiveData(
            androidx.lifecycle.t_2<Boolean> AlarmEditViewModelIsRingtoneSheetOpenLiveData,
            int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4000 drives the visibility of leftPanel, the highest per-LiveData bit before the view
     * model bit 0x8000.
     */
    private boolean onChangeAlarmEditViewModelSheetDescriptionLiveData(
            LiveData<Boolean> AlarmEditViewModelSheetDescriptionLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Accepts only variable id 1, cast to AlarmEditViewModel. A value of another type throws
     * ClassCastException, while null passes the cast and unbinds the view model. Any other id
     * returns false and changes nothing.
     */
    @Override
    public boolean A(int variableId, Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((AlarmEditViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model, then sets 0x8000, which every value mask in o() includes, so all fifteen
     * LiveData are fetched from the new model on the next pass. It leaves 0x10000 alone, so
     * listeners are not re-attached; they do not need to be, since each one reads viewModel at
     * call time. With null, o() finds every LiveData null.
     */
    @Override
    public void setViewModel(AlarmEditViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x8000L;
        }
        // h() and super.w() are called outside the lock, after the bit is recorded.
        h();
        super.w();
    }

    /**
     * Copies and clears the mask in one synchronized step, so bits set while this pass runs
     * survive for the next pass instead of being wiped. Each value is computed and applied under
     * the same mask, 0x18000 OR its own bit. A block therefore runs when its LiveData changed,
     * when the view model changed, or when a full rebind was requested.
     */
    @Override
    public void o() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Defaults for skipped blocks. Each local is read below only under the same mask that
        // fills it, so a skipped block never leaks its default into a view.
        String alarmEditViewModelAlarmTimeEnabledLiveDataGetValue = null;
        int alarmEditViewModelSnoozeVisibleLiveDataGetValue = 0;
        int alarmEditViewModelFontWeightLiveData = 0;
        boolean alarmEditViewModelSmoothWakeupTimeLiveData = false;
        boolean alarmEditViewModelSmoothWakeupEnabledLiveData = false;
        boolean alarmEditViewModelVibrationLiveData = false;
        boolean alarmEditViewModelSnoozeEnabledLiveData = false;
        boolean alarmEditViewModelRemindersLiveData = false;
        int alarmEditViewModelSheetIconLiveDataGetValue = 0;
        int alarmEditViewModelAlarmEnabledLiveDataGetValue = 0;
        int alarmEditViewModelSheetTypeTextLiveDataGetValue = 0;
        int alarmEditViewModelSheetTitleLiveDataGetValue = 0;
        int alarmEditViewModelSheetDescriptionLiveDataGetValue = 0;
        int alarmEditViewModelReminderEnabledLiveData = 0;
        int alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue = 0;
        // Reads the view model once into a local, so the whole pass works on a single instance
        // even if setViewModel runs meanwhile.
        AlarmEditViewModel viewModel = this.viewModel;

        // 0x1FFFF covers bits 0 to 16, and every apply test below also lies within these bits.
        // When this test fails, no view is touched at all.
        if ((dirtyFlags & 0x1FFFFL) != 0) {


            // With a null view model the LiveData stays null, B(0, null) is still called, and the
            // text stays null when it reaches setText.
            if ((dirtyFlags & 0x18001L) != 0) {

                    androidx.lifecycle.t_2<String> alarmEditViewModelAlarmTimeEnabledLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelAlarmTimeEnabledLiveData = viewModel.alarmTimeEnabledLiveData;
                    }
                    // Index 0 here must match case 0 in u() and bit 0x1. Changing one of the three
                    // without the others breaks change tracking for this value.
                    B(0, alarmEditViewModelAlarmTimeEnabledLiveData);



                    if (alarmEditViewModelAlarmTimeEnabledLiveData != null) {
                        alarmEditViewModelAlarmTimeEnabledLiveDataGetValue = alarmEditViewModelAlarmTimeEnabledLiveData.d();
                    }
            }
            // sheetIconLiveData, index 1, sets the visibility of container.
            if ((dirtyFlags & 0x18002L) != 0) {

                    LiveData<Boolean> alarmEditViewModelSheetIconLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelSheetIconLiveData = viewModel.sheetIconLiveData;
                    }
                    B(1, alarmEditViewModelSheetIconLiveData);



                    Boolean alarmEditViewModelSheetIconLiveDataGetValue2 = null;
                    if (alarmEditViewModelSheetIconLiveData != null) {
                        alarmEditViewModelSheetIconLiveDataGetValue2 = alarmEditViewModelSheetIconLiveData.d();
                    }
                    // The Boolean is passed through y(), and true maps to 0 (View.VISIBLE) while
                    // false maps to 8 (View.GONE). Example: sheetIconLiveData holding true gives
                    // 0, so container is shown. The same mapping is used by every visibility block
                    // below.
                    boolean alarmEditViewModelSheetIconLiveDataGetValue1 = ViewDataBinding.y(alarmEditViewModelSheetIconLiveDataGetValue2);

                    if ((dirtyFlags & 0x18002L) != 0) {
                        if (alarmEditViewModelSheetIconLiveDataGetValue1) {
                            dirtyFlags |= 0x1000000L;
                        } else {
                            dirtyFlags |= 0x800000L;
                        }
                    }



                    alarmEditViewModelSheetIconLiveDataGetValue = alarmEditViewModelSheetIconLiveDataGetValue1? 0 : 8;
            }
            // alarmEnabledLiveData, index 2, sets the visibility of reminderCheckBox.
            if ((dirtyFlags & 0x18004L) != 0) {

                    LiveData<Boolean> alarmEditViewModelAlarmEnabledLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelAlarmEnabledLiveData = viewModel.alarmEnabledLiveData;
                    }
                    B(2, alarmEditViewModelAlarmEnabledLiveData);



                    Boolean alarmEditViewModelAlarmEnabledLiveDataGetValue2 = null;
                    if (alarmEditViewModelAlarmEnabledLiveData != null) {
                        alarmEditViewModelAlarmEnabledLiveDataGetValue2 = alarmEditViewModelAlarmEnabledLiveData.d();
                    }
                    boolean alarmEditViewModelAlarmEnabledLiveDataGetValue1 = ViewDataBinding.y(alarmEditViewModelAlarmEnabledLiveDataGetValue2);

                    if ((dirtyFlags & 0x18004L) != 0) {
                        if (alarmEditViewModelAlarmEnabledLiveDataGetValue1) {
                            dirtyFlags |= 0x100000L;
                        } else {
                            dirtyFlags |= 0x80000L;
                        }
                    }



                    alarmEditViewModelAlarmEnabledLiveDataGetValue = alarmEditViewModelAlarmEnabledLiveDataGetValue1? 0 : 8;
            }
            // snoozeVisibleLiveData, index 3, sets the visibility of snoozeEnabledCheckBox.
            if ((dirtyFlags & 0x18008L) != 0) {

                    LiveData<Boolean> alarmEditViewModelSnoozeVisibleLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelSnoozeVisibleLiveData = viewModel.snoozeVisibleLiveData;
                    }
                    B(3, alarmEditViewModelSnoozeVisibleLiveData);



                    Boolean alarmEditViewModelSnoozeVisibleLiveDataGetValue2 = null;
                    if (alarmEditViewModelSnoozeVisibleLiveData != null) {
                        alarmEditViewModelSnoozeVisibleLiveDataGetValue2 = alarmEditViewModelSnoozeVisibleLiveData.d();
                    }
                    boolean alarmEditViewModelSnoozeVisibleLiveDataGetValue1 = ViewDataBinding.y(alarmEditViewModelSnoozeVisibleLiveDataGetValue2);

                    if ((dirtyFlags & 0x18008L) != 0) {
                        if (alarmEditViewModelSnoozeVisibleLiveDataGetValue1) {
                            dirtyFlags |= 0x4000000L;
                        } else {
                            dirtyFlags |= 0x2000000L;
                        }
                    }



                    alarmEditViewModelSnoozeVisibleLiveDataGetValue = alarmEditViewModelSnoozeVisibleLiveDataGetValue1? 0 : 8;
            }
            // fontWeightLiveData, index 4, is an Integer converted by x(). One value is applied to
            // all five checkboxes.
            if ((dirtyFlags & 0x18010L) != 0) {

                    androidx.lifecycle.t_2<Integer> alarmEditViewModelFontWeightLiveData1 = null;
                    if (viewModel != null) {
                        alarmEditViewModelFontWeightLiveData1 = viewModel.fontWeightLiveData;
                    }
                    B(4, alarmEditViewModelFontWeightLiveData1);



                    Integer alarmEditViewModelFontWeightLiveDataGetValue = null;
                    if (alarmEditViewModelFontWeightLiveData1 != null) {
                        alarmEditViewModelFontWeightLiveDataGetValue = alarmEditViewModelFontWeightLiveData1.d();
                    }
                    alarmEditViewModelFontWeightLiveData = ViewDataBinding.x(alarmEditViewModelFontWeightLiveDataGetValue);
            }
            // smoothWakeupTimeLiveData, index 5, sets awakeTestCheckBox. This is the LiveData that
            // fourthCheckedListener writes.
            if ((dirtyFlags & 0x18020L) != 0) {

                    androidx.lifecycle.t_2<Boolean> alarmEditViewModelSmoothWakeupTimeLiveData1 = null;
                    if (viewModel != null) {
                        alarmEditViewModelSmoothWakeupTimeLiveData1 = viewModel.smoothWakeupTimeLiveData;
                    }
                    B(5, alarmEditViewModelSmoothWakeupTimeLiveData1);



                    Boolean alarmEditViewModelSmoothWakeupTimeLiveDataGetValue = null;
                    if (alarmEditViewModelSmoothWakeupTimeLiveData1 != null) {
                        alarmEditViewModelSmoothWakeupTimeLiveDataGetValue = alarmEditViewModelSmoothWakeupTimeLiveData1.d();
                    }
                    alarmEditViewModelSmoothWakeupTimeLiveData = ViewDataBinding.y(alarmEditViewModelSmoothWakeupTimeLiveDataGetValue);
            }
            // smoothWakeupEnabledLiveData, index 6, sets reminderCheckBox. This is the LiveData
            // that fifthCheckedListener writes.
            if ((dirtyFlags & 0x18040L) != 0) {

                    androidx.lifecycle.t_2<Boolean> alarmEditViewModelSmoothWakeupEnabledLiveData1 = null;
                    if (viewModel != null) {
                        alarmEditViewModelSmoothWakeupEnabledLiveData1 = viewModel.smoothWakeupEnabledLiveData;
                    }
                    B(6, alarmEditViewModelSmoothWakeupEnabledLiveData1);



                    Boolean alarmEditViewModelSmoothWakeupEnabledLiveDataGetValue = null;
                    if (alarmEditViewModelSmoothWakeupEnabledLiveData1 != null) {
                        alarmEditViewModelSmoothWakeupEnabledLiveDataGetValue = alarmEditViewModelSmoothWakeupEnabledLiveData1.d();
                    }
                    alarmEditViewModelSmoothWakeupEnabledLiveData = ViewDataBinding.y(alarmEditViewModelSmoothWakeupEnabledLiveDataGetValue);
            }
            // vibrationLiveData, index 7, sets smoothWakeupCheckBox. This is the LiveData that
            // thirdCheckedListener writes.
            if ((dirtyFlags & 0x18080L) != 0) {

                    androidx.lifecycle.t_2<Boolean> alarmEditViewModelVibrationLiveData1 = null;
                    if (viewModel != null) {
                        alarmEditViewModelVibrationLiveData1 = viewModel.vibrationLiveData;
                    }
                    B(7, alarmEditViewModelVibrationLiveData1);



                    Boolean alarmEditViewModelVibrationLiveDataGetValue = null;
                    if (alarmEditViewModelVibrationLiveData1 != null) {
                        alarmEditViewModelVibrationLiveDataGetValue = alarmEditViewModelVibrationLiveData1.d();
                    }
                    alarmEditViewModelVibrationLiveData = ViewDataBinding.y(alarmEditViewModelVibrationLiveDataGetValue);
            }
            // snoozeEnabledLiveData, index 8, sets snoozeEnabledCheckBox. This is the LiveData
            // that firstCheckedListener writes.
            if ((dirtyFlags & 0x18100L) != 0) {

                    androidx.lifecycle.t_2<Boolean> alarmEditViewModelSnoozeEnabledLiveData1 = null;
                    if (viewModel != null) {
                        alarmEditViewModelSnoozeEnabledLiveData1 = viewModel.snoozeEnabledLiveData;
                    }
                    B(8, alarmEditViewModelSnoozeEnabledLiveData1);



                    Boolean alarmEditViewModelSnoozeEnabledLiveDataGetValue = null;
                    if (alarmEditViewModelSnoozeEnabledLiveData1 != null) {
                        alarmEditViewModelSnoozeEnabledLiveDataGetValue = alarmEditViewModelSnoozeEnabledLiveData1.d();
                    }
                    alarmEditViewModelSnoozeEnabledLiveData = ViewDataBinding.y(alarmEditViewModelSnoozeEnabledLiveDataGetValue);
            }
            // remindersLiveData, index 9, sets awakeTestEnabledCheckBox. This is the LiveData that
            // secondCheckedListener writes.
            if ((dirtyFlags & 0x18200L) != 0) {

                    androidx.lifecycle.t_2<Boolean> alarmEditViewModelRemindersLiveData1 = null;
                    if (viewModel != null) {
                        alarmEditViewModelRemindersLiveData1 = viewModel.remindersLiveData;
                    }
                    B(9, alarmEditViewModelRemindersLiveData1);



                    Boolean alarmEditViewModelRemindersLiveDataGetValue = null;
                    if (alarmEditViewModelRemindersLiveData1 != null) {
                        alarmEditViewModelRemindersLiveDataGetValue = alarmEditViewModelRemindersLiveData1.d();
                    }
                    alarmEditViewModelRemindersLiveData = ViewDataBinding.y(alarmEditViewModelRemindersLiveDataGetValue);
            }
            // sheetTypeTextLiveData, index 10, sets the visibility of contentLayout.
            if ((dirtyFlags & 0x18400L) != 0) {

                    LiveData<Boolean> alarmEditViewModelSheetTypeTextLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelSheetTypeTextLiveData = viewModel.sheetTypeTextLiveData;
                    }
                    B(10, alarmEditViewModelSheetTypeTextLiveData);



                    Boolean alarmEditViewModelSheetTypeTextLiveDataGetValue2 = null;
                    if (alarmEditViewModelSheetTypeTextLiveData != null) {
                        alarmEditViewModelSheetTypeTextLiveDataGetValue2 = alarmEditViewModelSheetTypeTextLiveData.d();
                    }
                    boolean alarmEditViewModelSheetTypeTextLiveDataGetValue1 = ViewDataBinding.y(alarmEditViewModelSheetTypeTextLiveDataGetValue2);

                    if ((dirtyFlags & 0x18400L) != 0) {
                        if (alarmEditViewModelSheetTypeTextLiveDataGetValue1) {
                            dirtyFlags |= 0x40000L;
                        } else {
                            dirtyFlags |= 0x20000L;
                        }
                    }



                    alarmEditViewModelSheetTypeTextLiveDataGetValue = alarmEditViewModelSheetTypeTextLiveDataGetValue1? 0 : 8;
            }
            // sheetTitleLiveData, index 11, sets the visibility of rightPanel.
            if ((dirtyFlags & 0x18800L) != 0) {

                    LiveData<Boolean> alarmEditViewModelSheetTitleLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelSheetTitleLiveData = viewModel.sheetTitleLiveData;
                    }
                    B(11, alarmEditViewModelSheetTitleLiveData);



                    Boolean alarmEditViewModelSheetTitleLiveDataGetValue2 = null;
                    if (alarmEditViewModelSheetTitleLiveData != null) {
                        alarmEditViewModelSheetTitleLiveDataGetValue2 = alarmEditViewModelSheetTitleLiveData.d();
                    }
                    boolean alarmEditViewModelSheetTitleLiveDataGetValue1 = ViewDataBinding.y(alarmEditViewModelSheetTitleLiveDataGetValue2);

                    if ((dirtyFlags & 0x18800L) != 0) {
                        if (alarmEditViewModelSheetTitleLiveDataGetValue1) {
                            dirtyFlags |= 0x40000000L;
                        } else {
                            dirtyFlags |= 0x20000000L;
                        }
                    }



                    alarmEditViewModelSheetTitleLiveDataGetValue = alarmEditViewModelSheetTitleLiveDataGetValue1? 0 : 8;
            }
            // reminderEnabledLiveData, index 12, is an Integer converted by x() and gives the
            // spinner position. This is the LiveData that itemSelectedListener writes.
            if ((dirtyFlags & 0x19000L) != 0) {

                    androidx.lifecycle.t_2<Integer> alarmEditViewModelReminderEnabledLiveData1 = null;
                    if (viewModel != null) {
                        alarmEditViewModelReminderEnabledLiveData1 = viewModel.reminderEnabledLiveData;
                    }
                    B(12, alarmEditViewModelReminderEnabledLiveData1);



                    Integer alarmEditViewModelReminderEnabledLiveDataGetValue = null;
                    if (alarmEditViewModelReminderEnabledLiveData1 != null) {
                        alarmEditViewModelReminderEnabledLiveDataGetValue = alarmEditViewModelReminderEnabledLiveData1.d();
                    }
                    alarmEditViewModelReminderEnabledLiveData = ViewDataBinding.x(alarmEditViewModelReminderEnabledLiveDataGetValue);
            }
            // isRingtoneSheetOpenLiveData, index 13, sets the visibility of reminderSectionLayout.
            if ((dirtyFlags & 0x1A000L) != 0) {

                    androidx.lifecycle.t_2<Boolean> alarmEditViewModelIsRingtoneSheetOpenLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelIsRingtoneSheetOpenLiveData = viewModel.isRingtoneSheetOpenLiveData;
                    }
                    B(13, alarmEditViewModelIsRingtoneSheetOpenLiveData);



                    Boolean alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue2 = null;
                    if (alarmEditViewModelIsRingtoneSheetOpenLiveData != null) {
                        alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue2 = alarmEditViewModelIsRingtoneSheetOpenLiveData.d();
                    }
                    boolean alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue1 = ViewDataBinding.y(alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue2);

                    if ((dirtyFlags & 0x1A000L) != 0) {
                        if (alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue1) {
                            dirtyFlags |= 0x400000L;
                        } else {
                            dirtyFlags |= 0x200000L;
                        }
                    }



                    alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue = alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue1? 0 : 8;
            }
            // sheetDescriptionLiveData, index 14, sets the visibility of leftPanel.
            if ((dirtyFlags & 0x1C000L) != 0) {

                    LiveData<Boolean> alarmEditViewModelSheetDescriptionLiveData = null;
                    if (viewModel != null) {
                        alarmEditViewModelSheetDescriptionLiveData = viewModel.sheetDescriptionLiveData;
                    }
                    B(14, alarmEditViewModelSheetDescriptionLiveData);



                    Boolean alarmEditViewModelSheetDescriptionLiveDataGetValue2 = null;
                    if (alarmEditViewModelSheetDescriptionLiveData != null) {
                        alarmEditViewModelSheetDescriptionLiveDataGetValue2 = alarmEditViewModelSheetDescriptionLiveData.d();
                    }
                    boolean alarmEditViewModelSheetDescriptionLiveDataGetValue1 = ViewDataBinding.y(alarmEditViewModelSheetDescriptionLiveDataGetValue2);

                    if ((dirtyFlags & 0x1C000L) != 0) {
                        if (alarmEditViewModelSheetDescriptionLiveDataGetValue1) {
                            dirtyFlags |= 0x10000000L;
                        } else {
                            dirtyFlags |= 0x8000000L;
                        }
                    }



                    alarmEditViewModelSheetDescriptionLiveDataGetValue = alarmEditViewModelSheetDescriptionLiveDataGetValue1? 0 : 8;
            }
        }
        // The apply phase starts here. Each test repeats the mask of its compute block above, so
        // the local it reads has always been filled during this pass.
        if ((dirtyFlags & 0x18002L) != 0) {

            this.container.setVisibility(alarmEditViewModelSheetIconLiveDataGetValue);
        }
        if ((dirtyFlags & 0x1A000L) != 0) {

            this.reminderSectionLayout.setVisibility(alarmEditViewModelIsRingtoneSheetOpenLiveDataGetValue);
        }
        // Listeners and click handlers are attached only on bit 0x10000, which r() sets. A pass
        // triggered by a new view model (0x8000) or by a single LiveData skips this block.
        if ((dirtyFlags & 0x10000L) != 0) {

            this.snoozeInfoButton.setOnClickListener(this.snoozeClickHandler);
            CheckedBindingAdapter.setCheckedListener(this.snoozeEnabledCheckBox, firstCheckedListener);
            CheckedBindingAdapter.setCheckedListener(this.awakeTestEnabledCheckBox, secondCheckedListener);
            CheckedBindingAdapter.setCheckedListener(this.smoothWakeupCheckBox, thirdCheckedListener);
            this.smoothWakeupButton.setOnClickListener(this.smoothWakeupClickHandler);
            CheckedBindingAdapter.setCheckedListener(this.awakeTestCheckBox, fourthCheckedListener);
            this.reminderButton.setOnClickListener(this.reminderClickHandler);
            TextBindingAdapter.setTextChangedListener(this.reminderTextInput, textListener);
            this.awakeTestButton.setOnClickListener(this.awakeTestClickHandler);
            CheckedBindingAdapter.setCheckedListener(this.reminderCheckBox, fifthCheckedListener);
            // A null listener clears the spinner's callback. Otherwise the listener is wrapped in
            // an ItemSelectedListener before it is installed.
            androidx.databinding.e_2 itemSelectedListener1 = itemSelectedListener;
            if (itemSelectedListener1 == null) {
                spinner.setOnItemSelectedListener(null);
            } else {
                spinner.setOnItemSelectedListener(new ItemSelectedListener(itemSelectedListener1));
            }
        }
        // The value applied here comes from the LiveData that this checkbox's own listener writes,
        // so a user toggle comes back as the same state.
        if ((dirtyFlags & 0x18100L) != 0) {

            CheckedBindingAdapter.setChecked(this.snoozeEnabledCheckBox, alarmEditViewModelSnoozeEnabledLiveData);
        }
        if ((dirtyFlags & 0x18008L) != 0) {

            this.snoozeEnabledCheckBox.setVisibility(alarmEditViewModelSnoozeVisibleLiveDataGetValue);
        }
        // One font weight value is applied to all five checkboxes, all under bit 0x10.
        if ((dirtyFlags & 0x18010L) != 0) {

            ViewBindings.setFontWeight(this.snoozeEnabledCheckBox, alarmEditViewModelFontWeightLiveData);
            ViewBindings.setFontWeight(this.awakeTestEnabledCheckBox, alarmEditViewModelFontWeightLiveData);
            ViewBindings.setFontWeight(this.smoothWakeupCheckBox, alarmEditViewModelFontWeightLiveData);
            ViewBindings.setFontWeight(this.awakeTestCheckBox, alarmEditViewModelFontWeightLiveData);
            ViewBindings.setFontWeight(this.reminderCheckBox, alarmEditViewModelFontWeightLiveData);
        }
        if ((dirtyFlags & 0x18200L) != 0) {

            CheckedBindingAdapter.setChecked(this.awakeTestEnabledCheckBox, alarmEditViewModelRemindersLiveData);
        }
        if ((dirtyFlags & 0x18080L) != 0) {

            CheckedBindingAdapter.setChecked(this.smoothWakeupCheckBox, alarmEditViewModelVibrationLiveData);
        }
        if ((dirtyFlags & 0x18020L) != 0) {

            CheckedBindingAdapter.setChecked(this.awakeTestCheckBox, alarmEditViewModelSmoothWakeupTimeLiveData);
        }
        // The text is set through TextBindingAdapter.setText from alarmTimeEnabledLiveData, the
        // LiveData that textListener fills from this same field.
        if ((dirtyFlags & 0x18001L) != 0) {

            TextBindingAdapter.setText(this.reminderTextInput, alarmEditViewModelAlarmTimeEnabledLiveDataGetValue);
        }
        if ((dirtyFlags & 0x18040L) != 0) {

            CheckedBindingAdapter.setChecked(this.reminderCheckBox, alarmEditViewModelSmoothWakeupEnabledLiveData);
        }
        if ((dirtyFlags & 0x18004L) != 0) {

            this.reminderCheckBox.setVisibility(alarmEditViewModelAlarmEnabledLiveDataGetValue);
        }
        if ((dirtyFlags & 0x18400L) != 0) {

            this.contentLayout.setVisibility(alarmEditViewModelSheetTypeTextLiveDataGetValue);
        }
        // Under bit 0x1000 or any full or view-model pass, the spinner is synchronised with
        // reminderEnabledLiveData.
        if ((dirtyFlags & 0x19000L) != 0) {

            int spinnerGetSelectedItemPosition = this.spinner.getSelectedItemPosition();
            // Skips setSelection when the spinner already shows the position. A position that
            // itemSelectedListener just pushed from this spinner is therefore not written back
            // onto it. Example: the user picks position 2, the LiveData becomes 2, and this test
            // finds 2 == 2 and does nothing.
            if (spinnerGetSelectedItemPosition != alarmEditViewModelReminderEnabledLiveData) {
                this.spinner.setSelection(alarmEditViewModelReminderEnabledLiveData);
            }
        }
        // leftPanel visibility follows sheetDescriptionLiveData, 0 for true and 8 for false.
        if ((dirtyFlags & 0x1C000L) != 0) {

            this.leftPanel.setVisibility(alarmEditViewModelSheetDescriptionLiveDataGetValue);
        }
        // rightPanel visibility follows sheetTitleLiveData, 0 for true and 8 for false.
        if ((dirtyFlags & 0x18800L) != 0) {

            this.rightPanel.setVisibility(alarmEditViewModelSheetTitleLiveDataGetValue);
        }
    }

    /**
     * Source ids 1 to 4 come from the ClickListener handlers made in the constructor and map to
     * SNOOZE, REMINDER, AWAKE_TEST and SMOOTH_WAKEUP. Any other id does nothing, and a tap that
     * arrives while no view model is bound is dropped.
     */
    @Override
    public void onClick(int sourceId) {
        switch(sourceId) {
            case 1: {
                AlarmEditViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;

                // The view model is read at tap time, so a model bound after the handlers were
                // attached still receives the action.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // snoozeInfoButton taps end here.
                    viewModel.performAction(AlarmActionType.SNOOZE);
                }
                break;
            }
            case 2: {
                AlarmEditViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // reminderButton taps end here.
                    viewModel.performAction(AlarmActionType.REMINDER);
                }
                break;
            }
            case 3: {
                AlarmEditViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // awakeTestButton taps end here.
                    viewModel.performAction(AlarmActionType.AWAKE_TEST);
                }
                break;
            }
            case 4: {
                AlarmEditViewModel viewModel = this.viewModel;

                boolean viewModelJavaLangObjectNull = false;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {

                    // smoothWakeupButton taps end here.
                    viewModel.performAction(AlarmActionType.SMOOTH_WAKEUP);
                }
                break;
            }
        }
    }

    }
