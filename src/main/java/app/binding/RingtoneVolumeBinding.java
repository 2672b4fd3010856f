/*
 * Binds three checkboxes and their LinearLayout to the AlarmEditViewModel in vm. Each box is
 * paired with one field both ways: o() passes the field's value with the box to
 * CheckedBindingAdapter.setChecked, and an e_2 listener handed to
 * CheckedBindingAdapter.setListeners reads the box back into that field. Other fields give the
 * value passed to ViewBindings.setFontWeight and decide whether the layout and two of the boxes
 * are shown. u() sets one mDirtyFlags bit per observed field, setVm sets 0x80, and r() resets the
 * flags to 0x100. o() takes and clears the bits under the lock and redoes only the matching steps.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import adapters.CheckedBindingAdapter;
import app.alarm.edit.AlarmEditViewModel;
import extensions.ViewBindings;

public final class RingtoneVolumeBinding extends FragmentBinding {

    /**
     * Three id-bearing views go to slots 4, 5 and 6 of the bindings array; the constructor keeps
     * them only as locals.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.velvatro.alarmclock.R.id.volumeLabel, 4);
        sViewsWithIds.put(com.velvatro.alarmclock.R.id.volumeSeekbar, 5);
        sViewsWithIds.put(com.velvatro.alarmclock.R.id.ringtoneChooseButton, 6);
    }
    // Inverse Binding Event Handlers
    public androidx.databinding.e_2 vmExtraLoudAndroidDatabindingInverseBindingListener = new androidx.databinding.e_2() {
        // Reads mboundView1's checked state and passes it to k on vm.extraLoudLiveData. With no
        // vm, or a null field, the value goes nowhere.
        @Override
        public final void a() {
            boolean checked = mboundView1.isChecked();
            AlarmEditViewModel vm = RingtoneVolumeBinding.this.vm;
            if (vm != null) {
                androidx.lifecycle.t_2 vmExtraLoudLiveData = vm.extraLoudLiveData;
                if (vmExtraLoudLiveData != null) {
                    vmExtraLoudLiveData.k(checked);
                }
            }
        }
    };
    public androidx.databinding.e_2 vmPlaylistRandomizedAndroidDatabindingInverseBindingListener = new androidx.databinding.e_2() {
        @Override
        public final void a() {
            // Same pattern: mboundView2 goes to vm.playlistRandomizedLiveData.
            boolean checked = mboundView2.isChecked();
            AlarmEditViewModel vm = RingtoneVolumeBinding.this.vm;
            if (vm != null) {
                androidx.lifecycle.t_2 vmPlaylistRandomizedLiveData = vm.playlistRandomizedLiveData;
                if (vmPlaylistRandomizedLiveData != null) {
                    vmPlaylistRandomizedLiveData.k(checked);
                }
            }
        }
    };
    public androidx.databinding.e_2 vmSmoothWakeupAndroidDatabindingInverseBindingListener = new androidx.databinding.e_2() {
        @Override
        public final void a() {
            // Same pattern: mboundView3 goes to vm.smoothWakeupLiveData.
            boolean checked = mboundView3.isChecked();
            AlarmEditViewModel vm = RingtoneVolumeBinding.this.vm;
            if (vm != null) {
                androidx.lifecycle.t_2 vmSmoothWakeupLiveData = vm.smoothWakeupLiveData;
                if (vmSmoothWakeupLiveData != null) {
                    vmSmoothWakeupLiveData.k(checked);
                }
            }
        }
    };
    // views
    public final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 is paired with extraLoud, mboundView2 with playlistRandomized and mboundView3
     * with smoothWakeup, both when the box is checked from the field and when it is read back into
     * the field.
     */
    public final android.widget.CheckBox mboundView1;
    public final android.widget.CheckBox mboundView2;
    public final android.widget.CheckBox mboundView3;

    public RingtoneVolumeBinding(androidx.databinding.c_2 bindingComponent, View root) {
        // The private constructor reads slots 0 to 6 of the returned array.
        this(bindingComponent, root, ViewDataBinding.t(root, 7, sViewsWithIds));
    }

    private RingtoneVolumeBinding(androidx.databinding.c_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            );
        // The choose button, the label and the seekbar are cast but not kept or bound here.
        android.widget.TextView ringtoneChooseButton = (android.widget.TextView) bindings[6];
        android.widget.TextView volumeLabel = (android.widget.TextView) bindings[4];
        android.widget.SeekBar volumeSeekbar = (android.widget.SeekBar) bindings[5];
        // Slot 0, the LinearLayout, has its visibility driven by isLoadingLiveData.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.CheckBox) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.CheckBox) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.CheckBox) bindings[3];
        this.mboundView3.setTag(null);
        // Keeps this binding on the root under R.id.dataBinding so it can be looked up from the
        // root view.
        root.setTag(com.velvatro.alarmclock.R.id.dataBinding, this);
        // Comes last, after all view fields are set, because the 0x100 it marks makes the next o()
        // attach the listeners and read every field.
        r();
    }

    @Override
    public final void r() {
        synchronized(this) {
                // Assigns rather than ORs. 0x100 is in every mask o() tests, so the next pass
                // reads all seven fields and re-attaches the three listeners.
                mDirtyFlags = 0x100L;
        }
        w();
    }

    @Override
    public final boolean q() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean A(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted, and it goes through setVm; any other id returns false. A value
        // that is not an AlarmEditViewModel throws ClassCastException.
        if (1 == variableId) {
            setVm((AlarmEditViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setVm(AlarmEditViewModel Vm) {
        this.vm = Vm;
        synchronized(this) {
            // 0x80 is in all seven field masks (0x181 through 0x1c0), but the listener step tests
            // 0x100 alone. A new vm therefore re-reads every field without re-attaching the
            // listeners.
            mDirtyFlags |= 0x80L;
        }
        h();
        w();
    }

    @Override
    public final boolean u(int localFieldId, int fieldId, Object object) {
        // changed starts true and becomes false only when fieldId is not 0. Slots 0 to 6 are
        // ringtoneUri, fontWeight, isLoading, ringtoneType, smoothWakeup, extraLoud and
        // playlistRandomized, and each sets bit 1 << slot. The first argument of each B(...) call
        // in o() is the same slot number. Unknown slots return false.
        boolean changed = true;
        switch (localFieldId) {
            case 0 : {
                LiveData VmRingtoneUriLiveData = (LiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                } else {
                    changed = false;
                }
                return changed;
            }
            case 1 : {
                androidx.lifecycle.t_2 VmFontWeightLiveData = (androidx.lifecycle.t_2) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                } else {
                    changed = false;
                }
                return changed;
            }
            case 2 : {
                androidx.lifecycle.t_2 VmIsLoadingLiveData = (androidx.lifecycle.t_2) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x4L;
                    }
                } else {
                    changed = false;
                }
                return changed;
            }
            case 3 : {
                LiveData VmRingtoneTypeLiveData = (LiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x8L;
                    }
                } else {
                    changed = false;
                }
                return changed;
            }
            case 4 : {
                androidx.lifecycle.t_2 VmSmoothWakeupLiveData = (androidx.lifecycle.t_2) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x10L;
                    }
                } else {
                    changed = false;
                }
                return changed;
            }
            case 5 : {
                androidx.lifecycle.t_2 VmExtraLoudLiveData = (androidx.lifecycle.t_2) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x20L;
                    }
                } else {
                    changed = false;
                }
                return changed;
            }
            case 6 : {
                androidx.lifecycle.t_2 VmPlaylistRandomizedLiveData = (androidx.lifecycle.t_2) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x40L;
                    }
                } else {
                    changed = false;
                }
                return changed;
            }
            default:
                return false;
        }
    }

    @Override
    public final void o() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits in one locked step leaves changes made during the pass
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // vm is read once, so the whole pass sees one model.
        AlarmEditViewModel vm = this.vm;
        int vmRingtoneUriLiveDataGetViewVISIBLEViewGONE = 0;
        int vmFontWeightLiveDataJavaLangIntegerGet = 0;
        int vmIsLoadingLiveDataJavaLangBooleanGetViewVISIBLEViewGONE = 0;
        int vmRingtoneTypeLiveDataGetViewVISIBLEViewGONE = 0;
        boolean vmSmoothWakeupLiveDataJavaLangBooleanGet = false;
        boolean vmExtraLoudLiveDataJavaLangBooleanGet = false;
        boolean vmPlaylistRandomizedLiveDataJavaLangBooleanGet = false;

        // 0x1ff covers bits 0 to 8. Example: smoothWakeup changes and sets 0x10. Among the reads
        // only the 0x190 test matches, so only slot 4 is re-registered and read, and only
        // mboundView3 is re-checked below.
        if ((dirtyFlags & 0x1ffL) != 0) {
            long ringtoneUriDirtyFlags = dirtyFlags & 0x181L;
            if (ringtoneUriDirtyFlags != 0) {
                // read vm.ringtoneUriLiveData
                androidx.lifecycle.r vmRingtoneUriLiveData = null;
                if (vm != null) {
                    vmRingtoneUriLiveData = vm.ringtoneUriLiveData;
                }
                B(0, vmRingtoneUriLiveData);
                boolean vmRingtoneUriLiveDataGet = ViewDataBinding.y(vmRingtoneUriLiveData != null ? (java.lang.Boolean) vmRingtoneUriLiveData.d() : null);
                if (ringtoneUriDirtyFlags != 0) {
                    if (vmRingtoneUriLiveDataGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                // A true value gives View.VISIBLE and false gives View.GONE; the result sets
                // mboundView2's visibility below.
                vmRingtoneUriLiveDataGetViewVISIBLEViewGONE = ((vmRingtoneUriLiveDataGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x182L) != 0) {
                // read vm.fontWeightLiveData
                androidx.lifecycle.t_2<java.lang.Integer> vmFontWeightLiveData = null;
                if (vm != null) {
                    vmFontWeightLiveData = vm.fontWeightLiveData;
                }
                B(1, vmFontWeightLiveData);
                // This integer is passed to ViewBindings.setFontWeight once for each of the three
                // boxes.
                vmFontWeightLiveDataJavaLangIntegerGet = ViewDataBinding.x(vmFontWeightLiveData != null ? vmFontWeightLiveData.d() : null);
            }
            long isLoadingDirtyFlags = dirtyFlags & 0x184L;
            if (isLoadingDirtyFlags != 0) {
                // read vm.isLoadingLiveData
                androidx.lifecycle.t_2<java.lang.Boolean> vmIsLoadingLiveData = null;
                if (vm != null) {
                    vmIsLoadingLiveData = vm.isLoadingLiveData;
                }
                B(2, vmIsLoadingLiveData);
                boolean vmIsLoadingLiveDataJavaLangBooleanGet = ViewDataBinding.y(vmIsLoadingLiveData != null ? vmIsLoadingLiveData.d() : null);
                if (isLoadingDirtyFlags != 0) {
                    if (vmIsLoadingLiveDataJavaLangBooleanGet) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                // A true value makes the whole LinearLayout VISIBLE, and false makes it GONE.
                vmIsLoadingLiveDataJavaLangBooleanGetViewVISIBLEViewGONE = ((vmIsLoadingLiveDataJavaLangBooleanGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            long ringtoneTypeDirtyFlags = dirtyFlags & 0x188L;
            if (ringtoneTypeDirtyFlags != 0) {
                // read vm.ringtoneTypeLiveData
                androidx.lifecycle.r vmRingtoneTypeLiveData = null;
                if (vm != null) {
                    vmRingtoneTypeLiveData = vm.ringtoneTypeLiveData;
                }
                B(3, vmRingtoneTypeLiveData);
                boolean vmRingtoneTypeLiveDataGet = ViewDataBinding.y(vmRingtoneTypeLiveData != null ? (java.lang.Boolean) vmRingtoneTypeLiveData.d() : null);
                if (ringtoneTypeDirtyFlags != 0) {
                    if (vmRingtoneTypeLiveDataGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                // This visibility is applied to mboundView1, the extra-loud box.
                vmRingtoneTypeLiveDataGetViewVISIBLEViewGONE = ((vmRingtoneTypeLiveDataGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x190L) != 0) {
                // read vm.smoothWakeupLiveData
                androidx.lifecycle.r vmSmoothWakeupLiveData = null;
                if (vm != null) {
                    vmSmoothWakeupLiveData = vm.smoothWakeupLiveData;
                }
                B(4, vmSmoothWakeupLiveData);
                vmSmoothWakeupLiveDataJavaLangBooleanGet = ViewDataBinding.y(vmSmoothWakeupLiveData != null ? (java.lang.Boolean) vmSmoothWakeupLiveData.d() : null);
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                // read vm.extraLoudLiveData
                androidx.lifecycle.r vmExtraLoudLiveData = null;
                if (vm != null) {
                    vmExtraLoudLiveData = vm.extraLoudLiveData;
                }
                B(5, vmExtraLoudLiveData);
                vmExtraLoudLiveDataJavaLangBooleanGet = ViewDataBinding.y(vmExtraLoudLiveData != null ? (java.lang.Boolean) vmExtraLoudLiveData.d() : null);
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                // read vm.playlistRandomizedLiveData
                androidx.lifecycle.r vmPlaylistRandomizedLiveData = null;
                if (vm != null) {
                    vmPlaylistRandomizedLiveData = vm.playlistRandomizedLiveData;
                }
                B(6, vmPlaylistRandomizedLiveData);
                vmPlaylistRandomizedLiveDataJavaLangBooleanGet = ViewDataBinding.y(vmPlaylistRandomizedLiveData != null ? (java.lang.Boolean) vmPlaylistRandomizedLiveData.d() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x184L) != 0) {
            this.mboundView0.setVisibility(vmIsLoadingLiveDataJavaLangBooleanGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {
            // mboundView1 takes both its checked state (extraLoud) and its visibility
            // (ringtoneType); each step runs on its own mask.
            CheckedBindingAdapter.setChecked(this.mboundView1, vmExtraLoudLiveDataJavaLangBooleanGet);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            this.mboundView1.setVisibility(vmRingtoneTypeLiveDataGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            ViewBindings.setFontWeight(this.mboundView1, vmFontWeightLiveDataJavaLangIntegerGet);
            ViewBindings.setFontWeight(this.mboundView2, vmFontWeightLiveDataJavaLangIntegerGet);
            ViewBindings.setFontWeight(this.mboundView3, vmFontWeightLiveDataJavaLangIntegerGet);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Runs only when 0x100 is set, that is after r(). Each a() reads vm when it runs, so a
            // new vm needs no new listeners.
            CheckedBindingAdapter.setListeners(this.mboundView1, vmExtraLoudAndroidDatabindingInverseBindingListener);
            CheckedBindingAdapter.setListeners(this.mboundView2, vmPlaylistRandomizedAndroidDatabindingInverseBindingListener);
            CheckedBindingAdapter.setListeners(this.mboundView3, vmSmoothWakeupAndroidDatabindingInverseBindingListener);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            // mboundView2 is checked from playlistRandomized and shown or hidden by ringtoneUri.
            CheckedBindingAdapter.setChecked(this.mboundView2, vmPlaylistRandomizedLiveDataJavaLangBooleanGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            this.mboundView2.setVisibility(vmRingtoneUriLiveDataGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            // mboundView3 has no visibility step; only its checked state and its font weight are
            // set.
            CheckedBindingAdapter.setChecked(this.mboundView3, vmSmoothWakeupLiveDataJavaLangBooleanGet);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.ringtoneUriLiveData
        flag 1 (0x2L): vm.fontWeightLiveData
        flag 2 (0x4L): vm.isLoadingLiveData
        flag 3 (0x8L): vm.ringtoneTypeLiveData
        flag 4 (0x10L): vm.smoothWakeupLiveData
        flag 5 (0x20L): vm.extraLoudLiveData
        flag 6 (0x40L): vm.playlistRandomizedLiveData
        flag 7 (0x80L): vm
        flag 8 (0x100L): null
        flag 9 (0x200L): vm.ringtoneUriLiveData.get() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): vm.ringtoneUriLiveData.get() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): vm.isLoadingLiveData.get() ? View.VISIBLE : View.GONE
        flag 12 (0x1000L): vm.isLoadingLiveData.get() ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): vm.ringtoneTypeLiveData.get() ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): vm.ringtoneTypeLiveData.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
