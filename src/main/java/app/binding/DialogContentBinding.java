/*
 * One holder serves two dialog layouts, told apart by variant. The constructor taking image and
 * checkbox views sets 0, and the one taking a text input and a scroll view sets 1. A field can
 * therefore hold a different kind of view depending on the variant, so code that casts iconView,
 * contentLayout or scrollContainer to a concrete type has to check variant first.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;

public final class DialogContentBinding {
    public final View contentLayout;
    public final Button confirmButton;
    public final View iconView;

    public final TextView titleText;

    public final RelativeLayout root;
    public final int variant;

    public final View scrollContainer;

    /**
     * Variant 0: the checkbox fills confirmButton, and the titleRow image fills scrollContainer.
     */
    public DialogContentBinding(RelativeLayout relativeLayout, ImageView icon, AppCompatCheckBox confirmButton,
                                ImageView titleRow, TextView titleText,
                                RelativeLayout content) {
        this.variant = 0;
        this.root = relativeLayout;

        this.iconView = icon;
        this.confirmButton = confirmButton;
        this.scrollContainer = titleRow;

        this.titleText = titleText;

        this.contentLayout = content;


    }

    /**
     * Variant 1: the contentRoot button fills contentLayout, the text input fills iconView, and
     * the NestedScrollView fills scrollContainer.
     */
    public DialogContentBinding(RelativeLayout relativeLayout, Button contentRoot, TextInputEditText titleText,
                                TextView title, NestedScrollView content, Button confirmButton) {
        this.variant = 1;
        this.root = relativeLayout;

        this.contentLayout = contentRoot;
        this.iconView = titleText;
        this.titleText = title;
        this.scrollContainer = content;
        this.confirmButton = confirmButton;
    }

    /**
     * Both variants return the same root field.
     */
    public final RelativeLayout getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
