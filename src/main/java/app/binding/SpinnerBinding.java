/*
 * Abstract data binding base for a themed spinner with its container, content layout and left and
 * right panels, plus the alarm edit view model that a subclass sets through setViewModel.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.belmenix.icantwakeup.util.view.ThemedSpinner;

import app.alarm.edit.AlarmEditViewModel;

public abstract class SpinnerBinding extends ViewDataBinding {
    public final LinearLayout contentLayout;
    public final ThemedSpinner spinner;

    public AlarmEditViewModel viewModel;

    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final LinearLayout container;

    /**
     * 15 is the observed-field count given to ViewDataBinding; leftImage and rightImage are stored
     * as leftPanel and rightPanel.
     */
    public SpinnerBinding(Object obj, View view, LinearLayout container, LinearLayout contentLayout, ThemedSpinner spinner, LinearLayout leftImage, LinearLayout rightImage) {
        super(obj, view, 15);

        this.container = container;
        this.contentLayout = contentLayout;
        this.spinner = spinner;

        this.leftPanel = leftImage;
        this.rightPanel = rightImage;

    }


    public abstract void setViewModel(AlarmEditViewModel viewModel);
}
