package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.alarm.edit.AlarmEditViewModel;

/**
 * Holds no views of its own, only the view model.
 */
public abstract class FragmentBinding extends ViewDataBinding {
    public AlarmEditViewModel viewModel;


    public FragmentBinding(Object obj, View view) {
        super(7, view, obj);
    }

    public abstract void setViewModel(AlarmEditViewModel AlarmEditViewModel);

}
