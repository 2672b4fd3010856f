/*
 * Routes four unrelated callbacks to the object passed in as owner: a regex-checked parse of a
 * remote response body, a help preference click that opens an email intent, listener registration
 * on a ListenerRegistry, and the alarm list toolbar menu. Each callback casts owner to its own
 * expected type, so an instance works only through the interface matching what it was built with,
 * and calling any other one throws ClassCastException. The menu handler reads selection and sort
 * state from the fragment's AlarmListViewModel and acts through the navigator, a delete dialog and
 * SortMethodStore.
 */
package app.events;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;

import ce.k_2;

import com.velvatro.alarmclock.R;
import com.belmenix.icantwakeup.model.entity.RemoteAppInfo;
import com.belmenix.icantwakeup.model.entity.alarm.Alarm;

import java.io.IOException;
import java.util.Set;

import alarmlist.ui.AlarmListFragment;
import alarmlist.ui.AlarmListViewModel;
import alarmlist.ui.FormatStringMapper;
import alarmlist.ui.ObserveAlarmsAction;
import alarmlist.ui.ResultDispatcher;

import priririo.AlarmListNavigation;
import priririo.AlarmListNavigator;

import app.alarm.serialization.AlarmIntentUtils;
import app.json.RemoteAppConverterFactory;
import app.net.callback.CallbackListener;
import app.settings.HelpSettingsFragment;
import app.zenritia.SortMethodStore;
import app.util2.EmptyValue;

import email.EmailIntents;

import listeners.DefaultListener;
import listeners.Listener;
import listeners.ListenerHandle;

import livedata.LiveDataUtils;

import wd.i_2;

import yg.c0_2;

public final class ActionDispatcher implements Listener, CallbackListener, Toolbar.OnMenuItemClickListener, Preference.e_2 {
    public final Object owner;

    public ActionDispatcher(Object obj) {
        this.owner = obj;
    }

    @Override
    public final Object parseTranslateLink(Object obj) throws IOException {
        final RemoteAppConverterFactory remoteAppConverterFactory = (RemoteAppConverterFactory) this.owner;
        final c0_2 responseBody = (c0_2) obj;
        i_2.f(remoteAppConverterFactory, "this$0");
        i_2.e(responseBody, "it");
        return (RemoteAppInfo.RemoteTranslateLinkInfo) remoteAppConverterFactory.parseWithRegex(responseBody, RemoteAppInfo.RemoteTranslateLinkInfo.class, "\\{\"TranslateLink\":\"https?:\\/\\/[a-zA-Z0-9.\\/]+\"\\}");
    }

    @Override
    public final void b(Preference preference) {
        HelpSettingsFragment helpSettingsFragment = (HelpSettingsFragment) this.owner;
        k_2<Object>[] delegatedProperties = HelpSettingsFragment.$$delegatedProperties;
        i_2.f(helpSettingsFragment, "this$0");
        i_2.f(preference, "it");
        // The address resource becomes a mailto URI and the subject resource gets a fixed suffix;
        // the result is the data of a SENDTO intent, which Android resolves to apps that handle
        // mailto links.
        helpSettingsFragment.startActivity(new Intent("android.intent.action.SENDTO", EmailIntents.createIntent(AlarmIntentUtils.mailtoUri(helpSettingsFragment.getString(R.string.settings_help_send_email_message_address)), helpSettingsFragment.getString(R.string.settings_help_send_email_message_subject) + " 4.3.3", null)));
    }

    @Override
    public final void addListener(ListenerHandle listenerHandle) {
        ListenerRegistry listenerRegistry = (ListenerRegistry) this.owner;
        // Holding the registry lock makes the check, the add and the forward one step for any
        // other code synchronized on the same registry.
        synchronized (listenerRegistry) {
            Listener listener = listenerRegistry.listener;
            // While the placeholder DefaultListener is still in place the handle is also kept in
            // listeners; once the listener has been replaced, handles are only forwarded.
            if (listener instanceof DefaultListener) {
                listenerRegistry.listeners.add(listenerHandle);
            }
            // Runs in both cases, so the current listener always receives the handle.
            listenerRegistry.listener.addListener(listenerHandle);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        AlarmListFragment fragment = (AlarmListFragment) this.owner;
        k_2<Object>[] delegatedProperties = AlarmListFragment.$$delegatedProperties;
        int itemId = item.getItemId();
        // Every recognized item id returns true; only the default branch clears this, reporting
        // the click as not consumed.
        boolean handled = true;
        switch (itemId) {
            case R.id.copyAlarm: {
                String string = fragment.getString(R.string.alarm_list_alarm_copy);
                i_2.e(string, "getString(R.string.alarm_list_alarm_copy)");
                AlarmListViewModel viewModel = fragment.alarmListViewModel;
                if (viewModel == null) {
                    i_2.l("alarmListViewModel");
                    // Ends the branch so viewModel is treated as non-null below; the same guard
                    // protects the navigation and navigator fields.
                    throw null;
                }
                // The localized copy label is wrapped in a mapper that ObserveAlarmsAction
                // receives together with the view model.
                FormatStringMapper mapper = new FormatStringMapper(string);
                LiveDataUtils.update(viewModel.selectedAlarms, new ObserveAlarmsAction(viewModel, mapper));
                // Comes after the update call, so the update is given the current selection before
                // EmptyValue is handed to selectedAlarms.
                viewModel.selectedAlarms.k(EmptyValue.INSTANCE);
                break;
            }
            case R.id.holidayBreak: {
                AlarmListViewModel viewModel = fragment.alarmListViewModel;
                if (viewModel == null) {
                    i_2.l("alarmListViewModel");
                    throw null;
                }
                Set<Alarm> set = viewModel.selectedAlarms.d();
                // A null selection skips navigation, while an empty set is still passed to
                // openHolidayBreak.
                if (set != null) {
                    AlarmListNavigation navigation = fragment.alarmListNavigation;
                    if (navigation == null) {
                        i_2.l("alarmListNavigation");
                        throw null;
                    }
                    AlarmListNavigator navigator = navigation.navigator;
                    if (navigator == null) {
                        i_2.l("navigator");
                        throw null;
                    }
                    navigator.openHolidayBreak(set);
                }
                break;
            }
            case R.id.removeAlarm: {
                AlarmListViewModel viewModel = fragment.alarmListViewModel;
                if (viewModel == null) {
                    i_2.l("alarmListViewModel");
                    throw null;
                }
                Set<Alarm> set = viewModel.selectedAlarms.d();
                int size;
                if (set != null) {
                    size = set.size();
                } else {
                    // With no selection the count falls back to 1, giving the singular title; with
                    // three selected alarms size is 3, which both picks the plural form and fills
                    // in 3.
                    size = 1;
                }
                String quantityString = fragment.getResources()
                        .getQuantityString(R.plurals.delete_alarm_dialog_title, size, Integer.valueOf(size));
                i_2.e(quantityString, "resources.getQuantityStr\u2026deleteCount, deleteCount)");
                fragment.showDeleteDialog(quantityString, new ResultDispatcher(fragment));
                break;
            }
            case R.id.sortByHour: {
                AlarmListViewModel.AlarmListSettings sortMethod = AlarmListViewModel.AlarmListSettings.HOUR;
                AlarmListViewModel viewModel = fragment.alarmListViewModel;
                if (viewModel == null) {
                    i_2.l("alarmListViewModel");
                    throw null;
                }
                i_2.f(sortMethod, "sortMethod");
                // Each sort case repeats these two steps with its own AlarmListSettings value:
                // hand it to the view model's sortMethod, then save it through the SortMethodStore
                // from alarmListSettingsStorage.
                viewModel.sortMethod.k(sortMethod);
                ((SortMethodStore) fragment.alarmListSettingsStorage.getValue()).save(sortMethod);
                break;
            }
            case R.id.sortByName: {
                AlarmListViewModel.AlarmListSettings sortMethod = AlarmListViewModel.AlarmListSettings.NAME;
                AlarmListViewModel viewModel = fragment.alarmListViewModel;
                if (viewModel == null) {
                    i_2.l("alarmListViewModel");
                    throw null;
                }
                i_2.f(sortMethod, "sortMethod");
                viewModel.sortMethod.k(sortMethod);
                ((SortMethodStore) fragment.alarmListSettingsStorage.getValue()).save(sortMethod);
                break;
            }
            case R.id.sortByTime: {
                AlarmListViewModel.AlarmListSettings sortMethod = AlarmListViewModel.AlarmListSettings.TIME;
                AlarmListViewModel viewModel = fragment.alarmListViewModel;
                if (viewModel == null) {
                    i_2.l("alarmListViewModel");
                    throw null;
                }
                i_2.f(sortMethod, "sortMethod");
                viewModel.sortMethod.k(sortMethod);
                ((SortMethodStore) fragment.alarmListSettingsStorage.getValue()).save(sortMethod);
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
