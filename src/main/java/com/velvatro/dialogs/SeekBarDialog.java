/*
 * A dialog for picking a whole number between min and max with a seek bar. It shows the chosen
 * value in large text, with an optional suffix, and records whether it was closed with its own
 * button. The seek bar works in offsets from min (0 to max-min), and onProgressChanged adds min
 * back into mValue and refreshes the label. Callers read getValue and isOk once the dialog is
 * gone.
 */
package com.velvatro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarDialog extends Dialog implements SeekBar.OnSeekBarChangeListener
{
    private TextView mSplashText, mValueText;
    private SeekBar mSeekBar;
    int mMin, mValue;
    String mAppendix;
    Button mOkButton;
    boolean mOk=false;

    public SeekBarDialog(Context context, int min, int max, int value, String dialogMessage, String appendix, String buttonText)
    {
        super(context);

        //create layout holder
        LinearLayout sly = new LinearLayout(context);
        sly.setOrientation(LinearLayout.VERTICAL);
        sly.setPadding(6, 6, 6, 6);

        mAppendix = appendix;

        //add text
        if(dialogMessage!=null) {
            mSplashText = new TextView(context);
            mSplashText.setText(dialogMessage);
            sly.addView(mSplashText);
        }

        //create text displaying value
        mValueText = new TextView(context);
        mValueText.setGravity(Gravity.CENTER_HORIZONTAL);
        mValueText.setTextSize(32);
        sly.addView(mValueText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        //seek bar
        mSeekBar=new SeekBar(context);
        // The bar always counts from zero, so the range is shifted by min: min 5, max 20 and value
        // 8 give a bar maximum of 15 and a progress of 3.
        mSeekBar.setMax(max-min);
        mSeekBar.setProgress(value-min);
        mMin = min;
        mValue = value;
        // The listener is attached only after setProgress, so mValue is set directly from value
        // rather than through onProgressChanged.
        mSeekBar.setOnSeekBarChangeListener(this);
        sly.addView(mSeekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        //empty spot
        TextView empty = new TextView(context);
        // A blank text view serves as spacing between the bar and the button.
        sly.addView(empty);

        //OK button
        mOkButton = new Button(context);
        mOkButton.setText(buttonText);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                buttonClicked();
            }
        });
        sly.addView(mOkButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        this.setContentView(sly);
        // Shows the starting value, since no progress callback has run yet.
        updateText();
    }

    public void updateText()
    {
        String t = String.valueOf(mValue);
        // The suffix is joined with a space, so 8 and "min" show "8 min", and a null suffix shows
        // just "8".
        mValueText.setText(mAppendix!=null?t+" "+mAppendix:t);
    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
    {
        // Undoes the shift made in the constructor: progress 3 with min 5 gives 8.
        mValue = mMin + value;
        updateText();
    }
    public void onStartTrackingTouch(SeekBar seek) {}
    public void onStopTrackingTouch(SeekBar seek) {}

    public int getValue() {
        return mValue;
    }

    public boolean isOk() {
        return mOk;
    }

    private void buttonClicked()
    {
        // Only this path sets the flag, so a dialog closed with back or an outside touch leaves
        // isOk false.
        mOk=true;
        dismiss();
    }
}
