/*
 * Data binding for a page whose root view is itself the RecyclerView. Setting the view model marks
 * the binding dirty and requests a rebind. executeBindings then reads the model's item LiveData,
 * observes it as field 0, and submits its current value to the adapter. A change in that LiveData
 * arrives through onFieldChange, which marks the binding dirty again so that the next rebind
 * resubmits the list.
 */
package app.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ringtone2.RingtoneViewModel;
import ringtone2.RingtoneListItemWrapper;

/**
 * Binding of fragment_ringtone_choose (RingtoneChoosePageFragment): the page's list shows the view
 * model's ringtoneItems.
 */
public class RingtoneChoosePageBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    private RingtoneViewModel viewModel;
    /**
     * One dirty bit: 1 means a rebind is pending and 0 means bindings are current; the starting
     * value of -1 also counts as pending.
     */
    private long dirtyFlags = -1;

    public RingtoneChoosePageBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, the local field id 0 used in executeBindings.
        super(bindingComponent, root, 1);
        recyclerView = (RecyclerView) root;
        setRootTag(root);
        invalidateAll();
    }

    public RingtoneViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(RingtoneViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is the view model; any other id is rejected with false.
        if (variableId != 1) return false;
        setViewModel((RingtoneViewModel) variable);
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirtyFlags = 1;
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        // The flag is cleared before reading, so a change that arrives during binding sets it
        // again and is not lost.
        synchronized (this) {
            dirtyFlags = 0;
        }
        LiveData<List<RingtoneListItemWrapper>> items = viewModel != null ? viewModel.getRingtoneItems() : null;
        // Registering null when there is no view model drops any earlier observation.
        updateLiveDataRegistration(0, items);
        // Nothing is submitted unless the adapter is a ListAdapter; with no adapter set yet, the
        // list stays empty until a later rebind.
        if (items != null && recyclerView.getAdapter() instanceof ListAdapter) {
            ((ListAdapter<RingtoneListItemWrapper, ?>) recyclerView.getAdapter()).submitList(items.getValue());
        }
    }
}
