/*
 * Declares the binding for a layout with one RecyclerView and one AlarmEditViewModel variable,
 * item, which subclasses set through setItem.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.alarm.edit.AlarmEditViewModel;

public abstract class ListBinding extends ViewDataBinding {

    // variables
    public AlarmEditViewModel item;
    // views
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public ListBinding(Object bindingComponent, View root_
        , androidx.recyclerview.widget.RecyclerView recyclerView
        ) {
        // Reserves 2 local observer slots for the fields that subclasses register.
        super(bindingComponent, root_, 2);
        this.recyclerView = recyclerView;
    }

    public abstract void setItem(AlarmEditViewModel Item);
}
