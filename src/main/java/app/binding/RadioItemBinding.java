/*
 * Declares the binding for one ringtone radio row: a RingtoneItemState variable, state, and the
 * row's layout, radio button and frame, which a subclass binds.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class RadioItemBinding extends ViewDataBinding {

    // variables
    public app.ringtone2.RingtoneItemState state;
    // views
    public final android.widget.RelativeLayout rootLayout;
    public final android.widget.RadioButton radioButton;
    public final android.widget.FrameLayout frameLayout;

    public RadioItemBinding(Object bindingComponent, View root_
        , android.widget.RelativeLayout rootLayout
        , android.widget.RadioButton radioButton
        , android.widget.FrameLayout frameLayout
        ) {
        // Reserves 4 observer slots; RadioItemBindingImpl registers its four LiveData fields in
        // slots 0 to 3.
        super(bindingComponent, root_, 4);
        this.rootLayout = rootLayout;
        this.radioButton = radioButton;
        this.frameLayout = frameLayout;
    }
}
