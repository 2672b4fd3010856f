/*
 * Abstract data binding base that carries only the alarm edit view model and declares seven
 * observed fields to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.alarm.edit.AlarmEditViewModel;

public abstract class FragmentBinding extends ViewDataBinding {
    public AlarmEditViewModel viewModel;


    public FragmentBinding(Object obj, View view) {
        super(obj, view, 7);
    }

    public abstract void setViewModel(AlarmEditViewModel AlarmEditViewModel);

}
