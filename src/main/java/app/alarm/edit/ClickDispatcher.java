/*
 * One click listener class serves many screens: it stores a target object and an integer kind, and
 * onClick switches on kind, casts the target to the type that kind expects and runs that screen's
 * action. Kinds 0 to 10 have their own branches, and every other value falls through to the
 * confirmation dialog branch. A target whose type does not match its kind therefore throws
 * ClassCastException, but only when clicked. Branches work directly on the target's fields, such
 * as view models, bindings and listeners.
 */
package app.alarm.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.model.entity.task.SelectableTaskType;

import java.util.ArrayList;
import java.util.Set;

import calririx.LockScreenAdsPreparingFragment;
import app.alarm.serialization.AlarmIntentUtils;
import app.alarm.serialization.ErrorLogger;
import app.binding.TimePickerBinding;
import app.permission.RewriteSettingFragment;
import app.settings.ActionConfirmDialog;
import app.storage.MatchSettingFragment;
import app.taskcontainer.BaseTaskContainerFragment;
import app.tasks.order.TaskTypeComparator;
import app.tasks.order.TasksOrderFragment;
import app.tasks.order.TasksOrderViewModel;
import app.timepicker.prefs.TimePickerStorage;
import app.ui.view.ConfirmationDialog;
import app.util2.CollectionsKt;
import app.util2.MutableCollectionExtensions;
import email.EmailUris;
import hourpicker.HourPickerFragment;
import kotlincore.Unit;
import kotlinfunctions.CurrentTimeProvider;
import kotlinfunctions.Function1;
import kotlinjvm.Intrinsics;
import memorytask.MemorySettingFragment;
import torlera.StartProblemSectionView;
import timepicker.TimeInfo;
import timepicker.TimePickerDialogFragment;
import timepicker.TimePickerResult;
import timepicker.TimePickerViewModel;

/**
 * Shared click listener; {@code kind} selects which screen's action runs on {@code target}.
 */
public final class ClickDispatcher
  implements View.OnClickListener
{
  /**
   * Set once in the constructor, so an instance performs the same action on every click.
   */
  public final int kind;
  public final Object target;

  public ClickDispatcher(Object target, int kind)
  {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view)
  {
    int kind = this.kind;
    // Assigned only in the kind 7 branch, as the last-resort starting folder for the picker.
    Uri uri = null;
    switch (kind) {
    case 0: {
      AlarmEditFragment fragment = (AlarmEditFragment) target;
      fragment.openRingtoneChooser(AlarmEditFragment.requestAwakeTestRingtone);
      return;
    }
    case 1: {
      LockScreenAdsPreparingFragment fragment = (LockScreenAdsPreparingFragment) target;
      // The ad is launched before the task is finished and removed from recents; when no activity
      // is attached, only the launch happens.
      fragment.launchLockScreenAd();
      Activity activity = fragment.getActivity();
      if (activity != null) {
        activity.finishAndRemoveTask();
      }
      return;
    }
    case 2: {
      ActionConfirmDialog dialog = (ActionConfirmDialog) target;
      // The body fills a resource template with the dialog's app id and a fixed version string;
      // the recipients come from another resource and the subject is the erase-data title.
      String text = dialog.getContext()
          .getString(R.string.settings_privacy_send_erase_data_text, (String) dialog.appId, "4.3.3");
      dialog.getContext()
          .startActivity(new Intent("android.intent.action.SENDTO",
              EmailUris.buildMailto(
                  AlarmIntentUtils.toRecipients(dialog.getContext().getString(R.string.settings_privacy_send_erase_data_mail)),
                  dialog.getContext().getString(R.string.settings_privacy_erase_data_title), text)));
      dialog.dismiss();
      return;
    }
    case 3: {
      StartProblemSectionView section = (StartProblemSectionView) target;
      // An open section collapses through collapse(). A closed one is expanded here: the content
      // is shown, the arrow is turned to 180 degrees and the flag is set, and then the optional
      // listener receives the section.
      if (section.contentVisible) {
        section.collapse();
      } else {
        section.getViewBinding().content.setVisibility(View.VISIBLE);
        section.getViewBinding().expandArrow.animate().rotation(180f);
        section.contentVisible = true;
        Function1 listener = section.onContentShownListener;
        if (listener != null) {
          listener.invoke(section);
        }
      }
      return;
    }
    case 4: {
      BaseTaskContainerFragment fragment = (BaseTaskContainerFragment) target;
      Context context = fragment.getContext();
      // A fragment without a context, such as a detached one, ignores the click.
      if (context != null) {
        String string = fragment.getString(R.string.task_match_info);
        ErrorLogger.showInfoWithCallbacks(context, string, fragment.callbacks);
      }
      return;
    }
    case 5: {
      Fragment fragment = (MatchSettingFragment) target;
      Context context = fragment.getContext();
      if (context != null) {
        context.startActivity(new Intent("android.intent.action.VIEW",
            Uri.parse(context.getString(R.string.task_match_custom_file_instruction_link))));
      }
      return;
    }
    case 6: {
      Fragment fragment = (MemorySettingFragment) target;
      Context context = fragment.getContext();
      if (context != null) {
        String string = fragment.getString(R.string.task_memory_info);
        ErrorLogger.showInfo(context, string);
      }
      return;
    }
    case 7: {
      RewriteSettingFragment fragment = (RewriteSettingFragment) target;
      Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
      intent.addCategory("android.intent.category.OPENABLE");
      intent.setType("*/*");
      intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"text/plain"});
      intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
      if (Build.VERSION.SDK_INT >= 26) {
        // Start the picker at the current file, else at the last picked folder
        Uri initialUri = fragment.customFileUri;
        // After the current file, the fallback is the folder picked earlier in this fragment, then
        // the folder stored in shared preferences under rsf_last_picked_folder; with none of them,
        // the extra is left out and the picker opens at its default.
        if (initialUri == null) {
          Uri pickedFolder = fragment.pickedFolderUri;
          if (pickedFolder == null) {
            String lastFolder = ((SharedPreferences) fragment.sharedPreferencesDelegate.getValue())
                .getString("rsf_last_picked_folder", null);
            if (lastFolder != null) {
              uri = Uri.parse(lastFolder);
            }
          } else {
            uri = pickedFolder;
          }
          initialUri = uri;
        }
        if (initialUri != null) {
          intent.putExtra("android.provider.extra.INITIAL_URI", initialUri);
        }
      }
      // The picked document comes back to the fragment's onActivityResult under request code
      // 16643.
      fragment.startActivityForResult(intent, 16643);
      return;
    }
    case 8: {
      TasksOrderFragment fragment = (TasksOrderFragment) target;
      TasksOrderViewModel viewModel = fragment.tasksOrderViewModel;
      if (viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("tasksOrderViewModel");
        throw null;
      }
      // Resets the order by sorting a copy of the current task set with TaskTypeComparator and
      // passing it to updateOrder; with no state or no set, nothing happens.
      TasksOrderViewModel.State state = viewModel.mutableState.getValue();
      if (state != null) {
        Set<SelectableTaskType> tasks = state.tasksOrder;
        if (tasks != null) {
          ArrayList list = CollectionsKt.toMutableList(tasks);
          // With zero or one task the sort is skipped, but updateOrder still receives the copy.
          if (list.size() > 1) {
            MutableCollectionExtensions.sortWith(list, new TaskTypeComparator<>());
          }
          viewModel.updateOrder(list);
        }
      }
      return;
    }
    case 9: {
      TimePickerDialogFragment fragment = (TimePickerDialogFragment) target;
      Fragment currentPicker = fragment.currentPicker;
      if (currentPicker == null) {
        Intrinsics.throwUninitializedPropertyAccessException("currentPicker");
        throw null;
      }
      // The current picker page must implement TimeInfoProvider, otherwise this cast fails.
      TimeInfo timeInfo = ((TimePickerDialogFragment.TimeInfoProvider) currentPicker).getTimeInfo();
      TimePickerViewModel viewModel = fragment.viewModel;
      if (viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("timePickerResultViewModel");
        throw null;
      }
      // Publishes the time together with the alarm, remembers the picker type for next time, then
      // dismisses; allowing state loss keeps a click that arrives after state saving from
      // throwing.
      viewModel.results.setValue(new TimePickerResult(timeInfo, 2, fragment.alarm));
      ((TimePickerStorage) fragment.lastUsedTimePicker.getValue()).saveLastUsedTimePicker(fragment.pickerType);
      fragment.dismissAllowingStateLoss();
      return;
    }
    case 10: {
      HourPickerFragment fragment = (HourPickerFragment) target;
      TimePickerBinding binding = fragment.binding;
      Intrinsics.checkNotNull(binding);
      // Previous hour, wrapping from 0 to 23
      int hour = (binding.timePicker.getHours() - 1 + 24) % 24;
      TimePickerBinding binding2 = fragment.binding;
      Intrinsics.checkNotNull(binding2);
      // The widget, the change callback and the stored hour are all updated so they agree on the
      // new value.
      binding2.timePicker.setTimeHours(hour);
      fragment.onValueChanged(0, hour, false);
      fragment.setHour(hour, false);
      TimePickerBinding binding3 = fragment.binding;
      Intrinsics.checkNotNull(binding3);
      // If the picker shows another item, the fragment shows page 0 again.
      if (binding3.timePicker.getCurrentItemShowing() != 0) {
        fragment.showPage(0, true);
      }
      return;
    }
    default: {
      // Any kind outside 0 to 10 lands here; the optional confirm callback runs, and the dialog
      // closes whether or not a callback was set.
      ConfirmationDialog dialog = (ConfirmationDialog) target;
      CurrentTimeProvider<Unit> listener = dialog.onConfirm;
      if (listener != null) {
        listener.invoke();
      }
      dialog.close();
      return;
    }
    }
  }
}
