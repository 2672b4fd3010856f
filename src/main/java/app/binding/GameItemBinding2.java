/*
 * Binds one game row to a GameItemViewState. Four LiveData fields of the model (title, subtitle,
 * iconRes, selected) set the row's texts, icon and activated state. onCallback runs the model's
 * onEdit or onRemove lambda for ids 1 and 2, which are the ids given to the two ClickListener
 * objects set on gameItem and mboundView3. setVariable and onFieldChange set bits in the shared
 * mDirtyFlags under the object lock, and requestRebind schedules executeBindings. executeBindings
 * takes and clears those bits in one locked step, then re-reads and re-applies only the fields
 * whose masks they hit.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.gamecreate.GameItemViewState;
import callback.ClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Binding implementation for a game item in the alarm edit screen.
public final class GameItemBinding2 extends GameItemBinding implements ClickListener.Callback {

    /**
     * Maps three layout view ids to slots 5, 6 and 7 of the 8-slot bindings array; slots 0 to 4
     * hold the views this class binds.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.velvatro.alarmclock.R.id.bottomGuideline, 5);
        sViewsWithIds.put(com.velvatro.alarmclock.R.id.midGuideline, 6);
        sViewsWithIds.put(com.velvatro.alarmclock.R.id.settingsIcon, 7);
    }
    // views
    public final android.widget.ImageView mboundView1;
    /**
     * Shows viewModel.subtitle.
     */
    public final android.widget.TextView mboundView2;
    /**
     * Gets mCallback2, so a click here leads to onCallback id 2 and the model's onRemove.
     */
    public final android.widget.RelativeLayout mboundView3;
    // listeners
    public final ClickListener mCallback1;
    /**
     * mCallback1 carries id 1 and is set on gameItem (onEdit); mCallback2 carries id 2 and is set
     * on mboundView3 (onRemove).
     */
    public final ClickListener mCallback2;

    public GameItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an 8-slot array from the inflated tree, using sViewsWithIds for the
        // id-bearing views, and the private constructor casts each slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private GameItemBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes the superclass field gameItem and slot 4 becomes scoreText.
        super(bindingComponent, root
            , (com.belmenix.icantwakeup.ui.alarm.alarmedit.game.GameItemView) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        // The guidelines and the settings icon are only cast into locals; nothing here keeps or
        // binds them.
        androidx.constraintlayout.widget.Guideline bottomGuideline = (androidx.constraintlayout.widget.Guideline) bindings[5];
        androidx.constraintlayout.widget.Guideline midGuideline = (androidx.constraintlayout.widget.Guideline) bindings[6];
        android.widget.ImageView settingsIcon = (android.widget.ImageView) bindings[7];
        this.gameItem.setTag(null);
        this.scoreText.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        // Storing this binding on the root under R.id.dataBinding lets code that holds only the
        // root view look the binding up again.
        root.setTag(com.velvatro.alarmclock.R.id.dataBinding, this);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        mCallback2 = new ClickListener(this, 2);
        // Runs last, after both listeners exist, because the first pass attaches them under the
        // 0x20 bit that invalidateAll sets.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so pending bits and the all-ones initial value are
                // dropped. That is harmless because 0x20 is part of every mask executeBindings() tests, so the
                // next pass re-reads and reapplies everything.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Any set bit counts as pending, including the all-ones start value. The read uses the
        // same lock as the writers.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the view model, is accepted; any other id returns false and changes
        // nothing. A value that is not a GameItemViewState throws ClassCastException before any
        // flag is set.
        if (1 == variableId) {
            this.viewModel = (GameItemViewState) variable;
            synchronized(this) {
                // 0x10 is part of all four field masks (0x31, 0x32, 0x34, 0x38), so a new
                // viewModel makes executeBindings() re-read every field.
                mDirtyFlags |= 0x10L;
            }
            requestRebind();
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration(...) in executeBindings(): 0 title, 1 subtitle, 2 iconRes,
        // 3 selected. Each slot sets bit 1 << slot. Only fieldId 0 marks anything; other field ids
        // and unknown slots return false.
        switch (localFieldId) {
            // Example: a new title value arrives on slot 0 with fieldId 0, so 0x1 is set. In
            // executeBindings only the 0x31 mask matches 0x1, so only the title is re-read and
            // written to scoreText.
            case 0 : {
                androidx.lifecycle.MutableLiveData ViewModelTitle = (androidx.lifecycle.MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            }
            case 1 : {
                androidx.lifecycle.MutableLiveData ViewModelSubtitle = (androidx.lifecycle.MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
                return false;
            }
            case 2 : {
                androidx.lifecycle.MutableLiveData ViewModelIconRes = (androidx.lifecycle.MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
                return false;
            }
            case 3 : {
                androidx.lifecycle.MutableLiveData ViewModelSelected = (androidx.lifecycle.MutableLiveData) object;
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x8L;
                    }
                    return true;
                }
                return false;
            }
        }
        // Slots other than 0 to 3 are ignored.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the bits and zeroing them in one locked step means a change that arrives
            // while the views are being updated sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel is read once, so the whole pass uses one model. If setVariable runs meanwhile,
        // it sets 0x10 again and causes another pass.
        GameItemViewState viewModel = this.viewModel;
        // These defaults are only ever written to a view when that view's own mask matched, and in
        // that case its read above has already run, so an unread default never reaches a view.
        int viewModelIconResInt0 = 0;
        boolean viewModelSelectedBoolean = false;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelSubtitle = null;

        // 0x3f covers bits 0 to 5. Each inner test pairs one field bit with 0x10 (new model) and
        // 0x20 (full rebind). Example: dirtyFlags 0x4 passes here and only at the 0x34 test, so
        // only iconRes is read and only the icon is set.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                // read viewModel.title
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelTitleLiveData = null;
                if (viewModel != null) {
                    viewModelTitleLiveData = viewModel.getTitle();
                }
                // Registration runs even when the LiveData is null, so with no model, or a model
                // without this field, the earlier observer in slot 0 is dropped.
                updateLiveDataRegistration(0, viewModelTitleLiveData);
                if (viewModelTitleLiveData != null) {
                    viewModelTitle = viewModelTitleLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                // read viewModel.subtitle
                androidx.lifecycle.MutableLiveData<java.lang.String> viewModelSubtitleLiveData = null;
                if (viewModel != null) {
                    viewModelSubtitleLiveData = viewModel.getSubtitle();
                }
                updateLiveDataRegistration(1, viewModelSubtitleLiveData);
                if (viewModelSubtitleLiveData != null) {
                    viewModelSubtitle = viewModelSubtitleLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                // read viewModel.iconRes
                androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelIconRes = null;
                if (viewModel != null) {
                    viewModelIconRes = viewModel.getIconRes();
                }
                updateLiveDataRegistration(2, viewModelIconRes);
                // safeUnbox turns a missing model, field or value into 0, and a 0 makes the icon
                // step below skip setImageResource.
                viewModelIconResInt0 = ViewDataBinding.safeUnbox(viewModelIconRes != null ? viewModelIconRes.getValue() : null);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                // read viewModel.selected
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSelected = null;
                if (viewModel != null) {
                    viewModelSelected = viewModel.getSelected();
                }
                updateLiveDataRegistration(3, viewModelSelected);
                // A null model, field or value unboxes to false, which leaves the row not
                // activated.
                viewModelSelectedBoolean = ViewDataBinding.safeUnbox(viewModelSelected != null ? viewModelSelected.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
            // Listeners are attached only on a full rebind (0x20). onCallback reads viewModel when
            // a click arrives, so a new model needs no re-attachment.
            this.gameItem.setOnClickListener(mCallback1);
            this.mboundView3.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            View view = this.gameItem;
            Intrinsics.checkNotNullParameter(view, "<this>");
            view.setActivated(viewModelSelectedBoolean);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.scoreText.setText(viewModelTitle);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            android.widget.ImageView view = this.mboundView1;
            Intrinsics.checkNotNullParameter(view, "<this>");
            // A 0 resource id leaves whatever image the view already had; only a nonzero id
            // replaces it.
            if (viewModelIconResInt0 != 0) {
                view.setImageResource(viewModelIconResInt0);
            }
        }
        if ((dirtyFlags & 0x32L) != 0) {
            this.mboundView2.setText(viewModelSubtitle);
        }
    }

    @Override
    public final void onCallback(int sourceId) {
        // The model and its lambda are read at click time. A null model or lambda, or an id other
        // than 1 or 2, does nothing.
        switch(sourceId) {
            case 1: {
                GameItemViewState viewModel = this.viewModel;
                if (viewModel != null) {
                    Function0<Unit> viewModelOnEdit = viewModel.getOnEdit();
                    if (viewModelOnEdit != null) {
                        viewModelOnEdit.invoke();
                    }
                }
                break;
            }
            case 2: {
                GameItemViewState viewModel = this.viewModel;
                if (viewModel != null) {
                    Function0<Unit> viewModelOnRemove = viewModel.getOnRemove();
                    if (viewModelOnRemove != null) {
                        viewModelOnRemove.invoke();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.title
        flag 1 (0x2L): viewModel.subtitle
        flag 2 (0x4L): viewModel.iconRes
        flag 3 (0x8L): viewModel.selected
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
