/*
 * Routes a view click to one of four handlers chosen by an integer fixed at construction, casting
 * the two stored objects to the types that handler expects. Kinds 0 and 2 and any other value hand
 * the holder in second to the callback in first. Kind 1 turns the holiday-break screen's current
 * state into an action for the parent model, then navigates back. The casts are unchecked until
 * click time, so the creator must pair each kind with matching objects or the click fails with
 * ClassCastException.
 */
package app.daysofweek;

import android.view.View;

import app.alarm.ui.AlarmNavViewModel;

import app.holiday.HolidayBreakEditFragment;
import app.holiday.HolidayBreakViewModel;
import app.holiday.NewBreakViewModel;

import app.logging.core.CompositeLogger;
import app.logging.core.LoggerHolder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import licenses.LicenseViewHolder;

import ui.barcodepick.BarcodeViewHolder;

/** Click listener shared by several screens; {@code kind} selects which handler runs. */
public final class ViewClickHandler implements View.OnClickListener {

    /**
     * Branch selector: 0 days-of-week holder, 1 holiday-break save button, 2 license holder, any
     * other value barcode holder.
     */
    public final int kind;
    /**
     * Callback for kinds 0, 2 and default; the floating action button for kind 1.
     */
    public final Object first;
    /**
     * Holder that receives the callback, or the edit fragment for kind 1.
     */
    public final Object second;

    public ViewClickHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Function1 listener = (Function1) this.first;
                DaysOfWeekAdapter.DayViewHolder dayViewHolder = (DaysOfWeekAdapter.DayViewHolder) this.second;
                // Both arguments are checked before invoking, so a missing callback or holder
                // fails with an error naming the parameter rather than inside the callback.
                Intrinsics.checkNotNullParameter(listener, "$listener");
                Intrinsics.checkNotNullParameter(dayViewHolder, "this$0");
                listener.invoke(dayViewHolder);
                return;
            }
            case 1: {
                FloatingActionButton floatingActionButton = (FloatingActionButton) this.first;
                HolidayBreakEditFragment holidayBreakEditFragment = (HolidayBreakEditFragment) this.second;
                Intrinsics.checkNotNullParameter(floatingActionButton, "$this_apply");
                Intrinsics.checkNotNullParameter(holidayBreakEditFragment, "this$0");
                // Disabling first keeps further taps from posting another action before the screen
                // leaves.
                floatingActionButton.setEnabled(false);
                HolidayBreakViewModel holidayBreakViewModel = holidayBreakEditFragment.holidayBreakEditViewModel;
                if (holidayBreakViewModel != null) {
                    NewBreakViewModel.NewBreakAction newBreakAction = null;
                    // A null state posts no action but still falls through to navigating back.
                    HolidayBreakViewModel.HolidayBreakState holidayBreakState = (HolidayBreakViewModel.HolidayBreakState) holidayBreakViewModel.getState().getValue();
                    if (holidayBreakState != null) {
                        // Enabled creates the break carried by the state, Unavailable cancels,
                        // Loading closes, Disabled posts nothing, and an unknown subtype throws.
                        if (holidayBreakState instanceof HolidayBreakViewModel.HolidayBreakState.Enabled) {
                            CompositeLogger compositeLogger = LoggerHolder.logger;
                            StringBuilder sb = new StringBuilder();
                            sb.append("holidayBreak created ");
                            HolidayBreakViewModel.HolidayBreakState.Enabled enabled = (HolidayBreakViewModel.HolidayBreakState.Enabled) holidayBreakState;
                            sb.append(enabled.getHolidayBreak().getBreakPeriodAsSimpleTimeString());
                            compositeLogger.debug("n7.HolidayBreakEditF", sb.toString(), null);
                            newBreakAction = new NewBreakViewModel.NewBreakAction.CreateBreak(enabled.getHolidayBreak());
                        } else if (holidayBreakState instanceof HolidayBreakViewModel.HolidayBreakState.Unavailable) {
                            LoggerHolder.logger.debug("n7.HolidayBreakEditF", "holidayBreak disabled", null);
                            newBreakAction = NewBreakViewModel.NewBreakAction.Cancel.INSTANCE;
                        } else if (holidayBreakState instanceof HolidayBreakViewModel.HolidayBreakState.Loading) {
                            LoggerHolder.logger.debug("n7.HolidayBreakEditF", "holidayBreak SkipNextRun", null);
                            newBreakAction = NewBreakViewModel.NewBreakAction.Close.INSTANCE;
                        } else if (holidayBreakState instanceof HolidayBreakViewModel.HolidayBreakState.Disabled) {
                            LoggerHolder.logger.debug("n7.HolidayBreakEditF", "holidayBreak edit is ambiguous", null);
                            newBreakAction = null;
                        } else {
                            throw new NoWhenBranchMatchedException();
                        }
                        // Only a non-null action is published, so Disabled leaves pendingActions
                        // untouched.
                        if (newBreakAction != null) {
                            NewBreakViewModel newBreakViewModel = holidayBreakEditFragment.parentViewModel;
                            if (newBreakViewModel != null) {
                                newBreakViewModel.getPendingActions().setValue(newBreakAction);
                            } else {
                                // An unset field raises UninitializedPropertyAccessException; the
                                // following throw null is never reached and only ends the branch
                                // for flow analysis.
                                Intrinsics.throwUninitializedPropertyAccessException("holidayBreakConsumerViewModel");
                                throw null;
                            }
                        }
                    }
                    AlarmNavViewModel alarmNavViewModel = holidayBreakEditFragment.navigationViewModel;
                    if (alarmNavViewModel != null) {
                        // Runs after any action is posted, whatever the state was, so the fragment
                        // always closes on a successful click.
                        alarmNavViewModel.getNavigator().goBack();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("navigationViewModel");
                        throw null;
                    }
                }
                // Reached only when holidayBreakEditViewModel is unset, by which point the button
                // is already disabled.
                Intrinsics.throwUninitializedPropertyAccessException("holidayBreakEditViewModel");
                throw null;
            }
            case 2: {
                Function1 listener = (Function1) this.first;
                LicenseViewHolder licenseViewHolder = (LicenseViewHolder) this.second;
                // Unlike kind 0 the callback itself is not checked here, so a null callback fails
                // on invoke.
                Intrinsics.checkNotNullParameter(licenseViewHolder, "this$0");
                listener.invoke(licenseViewHolder);
                return;
            }
            // Any kind other than 0 to 2 lands here, so a wrong kind is treated as a barcode click
            // and fails on the cast if second is not a BarcodeViewHolder.
            default: {
                Function1 listener = (Function1) this.first;
                BarcodeViewHolder barcodeViewHolder = (BarcodeViewHolder) this.second;
                Intrinsics.checkNotNullParameter(barcodeViewHolder, "this$0");
                listener.invoke(barcodeViewHolder);
                return;
            }
        }
    }
}
