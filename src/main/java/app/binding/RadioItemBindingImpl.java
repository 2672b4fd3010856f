/*
 * Binds one ringtone row to a RingtoneItemState. Four LiveData fields set the stop mark's
 * visibility, the radio button's checked state, its text, and whether that text is bold.
 * onCallback runs the state's onCheck or onClick lambda for ids 2 and 1. State changes set bits in
 * mDirtyFlags under the object lock, and setVariable also calls notifyPropertyChanged(1).
 * executeBindings takes and clears the bits at once, then re-reads only the fields whose masks
 * those bits hit; 0x10 (new state) and 0x20 (full rebind) are in every field mask.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import android.graphics.Typeface;

import app.ringtone2.RingtoneItemState;
import callback.ClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RadioItemBindingImpl extends RadioItemBinding implements ClickListener.Callback {

    // views
    public final android.widget.ImageView mboundView4;
    // listeners
    public final ClickListener mCallback2;
    /**
     * mCallback2 carries id 2 and goes on rootLayout (onCheck); mCallback3 carries id 1 and goes
     * on frameLayout (onClick). The ids, not the field names, decide which lambda runs.
     */
    public final ClickListener mCallback3;

    public RadioItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 5 slots with no id table; the private constructor casts slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    private RadioItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is rootLayout, slot 2 the radio button and slot 1 the frame. Slot 0 only has its
        // tag cleared, and slot 4 is the stop mark image.
        super(bindingComponent, root
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RadioButton) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            );
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.rootLayout.setTag(null);
        this.radioButton.setTag(null);
        this.frameLayout.setTag(null);
        // setRootTag stores this binding on the root view so it can be found from there later.
        setRootTag(root);
        // listeners
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 1);
        // Runs after the listeners exist, because the first pass attaches them under 0x20.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x20 is in every mask executeBindings tests, so every
                // field is re-read and both listeners are re-attached.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 1, the state, is accepted; other ids return false. Alongside the rebind request,
        // notifyPropertyChanged(1) tells observers of this binding that property 1 changed.
        if (1 == variableId) {
            this.state = (RingtoneItemState) variable;
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            notifyPropertyChanged(1);
            requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 to 3 are playingVisible, selected, selectedVisible and name, as registered in
        // executeBindings. Each slot sets bit 1 << slot when fieldId is 0; anything else returns
        // false.
        switch (localFieldId) {
            case 0 : {
                LiveData StatePlayingVisible = (LiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            }
            case 1 : {
                androidx.lifecycle.MutableLiveData StateSelected = (androidx.lifecycle.MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
                return false;
            }
            case 2 : {
                LiveData StateSelectedVisible = (LiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
                return false;
            }
            case 3 : {
                androidx.lifecycle.MutableLiveData StateName = (androidx.lifecycle.MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x8L;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Bits are taken and cleared in one locked step, so changes made during the pass set
            // bits for the next one.
            mDirtyFlags = 0;
        }
        RingtoneItemState state = this.state;
        boolean stateSelectedGetJavaLangBooleanBoolean = false;
        java.lang.String stateName = null;
        int stateSelectedVisibleGetInt = 0;
        int statePlayingVisibleGetInt = 0;

        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                // read state.playingVisible
                androidx.lifecycle.LiveData statePlayingVisible = null;
                if (state != null) {
                    statePlayingVisible = state.getPlayingVisible();
                }
                updateLiveDataRegistration(0, statePlayingVisible);
                // The integer is used directly as a visibility. safeUnbox gives 0 for a null
                // state, field or value, and 0 equals View.VISIBLE, so the stop mark is shown in
                // that case.
                statePlayingVisibleGetInt = safeUnbox(statePlayingVisible != null ? (java.lang.Integer) statePlayingVisible.getValue() : null);
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // read state.selected
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> stateSelected = null;
                if (state != null) {
                    stateSelected = state.getSelected();
                }
                updateLiveDataRegistration(1, stateSelected);
                // A missing value unboxes to false, which leaves the button unchecked.
                stateSelectedGetJavaLangBooleanBoolean = safeUnbox(stateSelected != null ? stateSelected.getValue() : null);
            }
            if ((dirtyFlags & 0x34L) != 0) {
                // read state.selectedVisible
                androidx.lifecycle.LiveData stateSelectedVisible = null;
                if (state != null) {
                    stateSelectedVisible = state.getSelectedVisible();
                }
                updateLiveDataRegistration(2, stateSelectedVisible);
                // Example: with no value this gives 0, which equals View.VISIBLE, so the name
                // below is set in bold.
                stateSelectedVisibleGetInt = safeUnbox(stateSelectedVisible != null ? (java.lang.Integer) stateSelectedVisible.getValue() : null);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                // read state.name
                androidx.lifecycle.MutableLiveData<java.lang.String> stateNameLiveData = null;
                if (state != null) {
                    stateNameLiveData = state.getName();
                }
                updateLiveDataRegistration(3, stateNameLiveData);
                if (stateNameLiveData != null) {
                    stateName = stateNameLiveData.getValue();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x31L) != 0) {
            // Example: with only 0x1 set (playingVisible changed), this test and the 0x31 read are
            // the only ones that match, so only the image visibility is rewritten.
            android.widget.ImageView view = this.mboundView4;
            // The stop mark shows while the row's ringtone is previewed.
            view.setVisibility(statePlayingVisibleGetInt);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Listeners are attached only on a full rebind; onCallback reads state when a click
            // arrives.
            this.rootLayout.setOnClickListener(mCallback2);
            this.frameLayout.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.radioButton.setText(stateName);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            android.widget.RadioButton button = this.radioButton;
            button.setChecked(stateSelectedGetJavaLangBooleanBoolean);
            // Skips the check animation, so the drawable shows the new state at once.
            button.jumpDrawablesToCurrentState();
        }
        // A null typeface together with a style picks the default font in that style.
        if ((dirtyFlags & 0x34L) != 0) {
            // The chosen ringtone's name is bold.
            this.radioButton.setTypeface(null, stateSelectedVisibleGetInt == View.VISIBLE ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public final void onCallback(int sourceId) {
        // Id 2 runs onCheck and id 1 runs onClick, each read from the current state at click time.
        // A null state or lambda, or any other id, does nothing.
        switch(sourceId) {
            case 2: {
                RingtoneItemState state = this.state;
                if (state != null) {
                    Function0<Unit> stateOnCheck = state.getOnCheck();
                    if (stateOnCheck != null) {
                        stateOnCheck.invoke();
                    }
                }
                break;
            }
            case 1: {
                RingtoneItemState state = this.state;
                if (state != null) {
                    Function0<Unit> stateOnClick = state.getOnClick();
                    if (stateOnClick != null) {
                        stateOnClick.invoke();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state.playingVisible
        flag 1 (0x2L): state.selected
        flag 2 (0x4L): state.selectedVisible
        flag 3 (0x8L): state.name
        flag 4 (0x10L): state
        flag 5 (0x20L): null
    flag mapping end*/
}
