/*
 * Routes callbacks from several listener interfaces to behaviour chosen by the integer kind passed
 * at construction, so one class can serve many registration sites. Each interface method switches
 * on kind and casts delegate to whatever that branch expects: a result map for cursor rows, a
 * function object to forward values to, a settings fragment, a listener registry or an activity.
 * The kind numbers are read separately by each method, so a given value means different things in
 * apply, b and d. The Task continuation (then) and the provider callback (c) ignore kind and
 * always treat delegate as one fixed type.
 */
package app.callbacks2;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.preference.Preference;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.belmenix.icantwakeup.App;
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService;
import com.belmenix.icantwakeup.model.billing.BillingManagerImpl;
import com.belmenix.icantwakeup.ui.MainActivity;
import com.belmenix.icantwakeup.ui.alarm.briralio.lockscreenads.LockScreenAdsActivity;
import com.belmenix.icantwakeup.ui.onboarding.OnboardingActivity;

import app.settings.AboutFragment;
import app.settings.ActionConfirmDialog;
import app.settings.AppearanceSettingsFragment;
import app.settings.HelpSettingsFragment;
import app.settings.SendLogAction;
import app.settings.SettingsFragment;
import app.theme.ThemeSettingsFragment;
import app.alarm.scheduling.AlarmSchedulerImpl;
import app.alarm.edit.AlarmEditFragment;
import app.storage.MatchSettingFragment;
import app.ringtone2.RingtoneChoosePageFragment;
import app.permission.RewriteSettingFragment;
import app.ongoing.timer.Pausable;
import alarmhelper.AlarmServiceHelperBase;
import briralio.BaseBriraLioActivity;
import briralio.BaseBriraLioFragment;
import alarmlist.ui.AlarmListFragment;
import alarmlist.ui.AlarmListViewModel;
import alarm.notification.AlarmNotificationController;
import changelog.ChangelogDialog;
import ui.memorytask.MemoryTaskFragment;
import quanebex.QuaneBexFragment;

import i5.d0_2;
import i5.n0_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Shared callback whose behaviour is selected by {@code kind}.
 */
public final class DispatchingCallback implements androidx.lifecycle.u_2, w2.x.a_2,
  y5.a_2.a_3, Continuation, Preference.e_2, p.a_2 {
    /**
     * Branch selector; the same value is interpreted separately by each method (kind 3 opens the
     * changelog in b but only forwards obj in d), so it must suit the interface the instance is
     * registered through.
     */
    public final int kind;
    /**
     * Target whose runtime type depends on both kind and the method called; each branch casts it,
     * so a wrong pairing surfaces as a ClassCastException at the first callback, not at
     * construction.
     */
    public final Object delegate;

    /**
     * Stores both values unchecked; nothing about them is validated until a callback runs.
     */
    public DispatchingCallback(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public Object apply(Object object) {
        // Kind 0 fills a map from a cursor and returns null; any other kind forwards object to a
        // vd.l_2 delegate and returns whatever it returns.
        switch (kind) {
            case 0: {
                Map map = (Map) this.delegate;
                Cursor cursor = (Cursor) object;

                // Reads from the cursor's current position to its end, so an empty or
                // already-exhausted cursor leaves the map untouched. Example rows (5,"a","b"),
                // (5,"c","d"), (7,"e","f") give map {5: {b_2(a,b), b_2(c,d)}, 7: {b_2(e,f)}}.
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    // The primitive id is boxed to Long here and in put below, so lookups and
                    // inserts use the same key type.
                    Set set = (Set)map.get(id);
                    // First row for an id creates its set; later rows with that id add to the same
                    // set.
                    if(set == null) {
                        set = new HashSet<>();
                        map.put(id, set);
                    }
                    set.add(new w2.x.b_2(cursor.getString(1), cursor.getString(2)));
                }
                return null;
            }
            default: {
                vd.l_2 function = (vd.l_2) this.delegate;
                wd.i_2.f(function, "$tmp0");
                return function.invoke(object);
            }
        }
    }

    @Override
    public void b(Preference preference) {
        // Kind 3 shows the changelog, kind 4 opens theme settings, and every other kind offers to
        // send logs.
        switch (kind) {
            case 3: {
                AboutFragment fragment = (AboutFragment)delegate;

                ce.k_2<Object>[] ka = AboutFragment.$$delegatedProperties;
                wd.i_2.f(fragment, "this$0");
                wd.i_2.f(preference, "it");
                Context context = fragment.getContext();
                // getContext returns null when the fragment is detached; the click is then ignored
                // rather than failing.
                if(context != null) {
                    new ChangelogDialog(context, false, false).dialog.show();
                }
                return;
            }
            case 4: {
                AppearanceSettingsFragment fragment = (AppearanceSettingsFragment)delegate;
                ce.k_2<Object>[] ka = AppearanceSettingsFragment.$$injectedProperties;
                wd.i_2.f(fragment, "this$0");
                wd.i_2.f(preference, "it");
                SettingsFragment settingsFragment = fragment.navigator;
                // When navigator is unset, wd.i_2.l is called with the name
                // "parentSettingsFragment", and if that returns, throw null raises a
                // NullPointerException, so the theme screen is never pushed without a parent.
                if(settingsFragment == null) {
                    wd.i_2.l("parentSettingsFragment");
                    throw null;
                }
                settingsFragment.showChildFragment(new ThemeSettingsFragment());
                return;
            }
            default: {
                HelpSettingsFragment fragment = (HelpSettingsFragment)delegate;
                ce.k_2<Object>[] ka = HelpSettingsFragment.$$delegatedProperties;
                wd.i_2.f(fragment, "this$0");
                wd.i_2.f(preference, "it");

                // requireContext throws IllegalStateException if the fragment is not attached,
                // unlike the getContext branch above.
                Context context = fragment.requireContext();
                wd.i_2.e(context, "requireContext()");
                ActionConfirmDialog dialog = new ActionConfirmDialog(context);
                // The action is attached before show so the dialog already has its SendLogAction
                // when it appears.
                dialog.action = new SendLogAction(fragment);
                dialog.show();
            }
        }
    }

    @Override
    public void c(y5.b_2 provider) {
        e5.b_2 listenerRegistry = (e5.b_2) delegate;
        listenerRegistry.getClass();
        bg.o_2 delog = bg.o_2.b;
        delog.q0("AnalyticsConnector now available.");
        c5.a_2 connector = (c5.a_2)provider.get();
        f.q_2 connectorWrapper = new f.q_2(connector);
        c5.a_2.a_3 listener = connector.b();
        // If the first b() call yields nothing, a debug line is logged and b() is asked once more;
        // a non-null second answer only adds a warning and then proceeds as a success.
        if(listener == null) {
            if(Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }

            listener = connector.b();
            if(listener != null) {
                Log.w("FirebaseCrashlytics",
                        "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        // On success a new s1.a_2 receiver is built and every h5.a_2 already held in the
        // registry's list c is handed to it through receiver.c.
        if(listener != null) {
            delog.q0("Registered Firebase Analytics listener.");
            s1.a_2 receiver = new s1.a_2(0);
            g5.b_2 timedHandler = new g5.b_2(connectorWrapper, TimeUnit.MILLISECONDS);
            // Replaying the queued entries and replacing fields b and a happen under the
            // registry's lock, so other code synchronizing on the registry sees either the old
            // pair or the new one, never a mix.
            synchronized(listenerRegistry) {
                Iterator<h5.a_2> it = ((ArrayList<h5.a_2>) listenerRegistry.c).iterator();
                while(it.hasNext()) {
                    receiver.c(it.next());
                }
                listenerRegistry.b = receiver;
                listenerRegistry.a = timedHandler;
            }
        } else {
            // Reached only when both b() calls returned null; nothing in the registry is changed.
            delog.E0("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }

    @Override
    public void d(Object obj) {
        // Kinds 0 to 23 each cast delegate to vd.l_2 and pass obj to it; they differ only in which
        // class's static field is read into an unused local first. Any other kind runs the
        // activity branch below.
        switch (kind) {
            case 0: {
                vd.l_2 callback = (vd.l_2) delegate;
                int code = App.DEFAULT_CODE;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 1: {
                vd.l_2 callback = (vd.l_2) delegate;
                ce.k_2<Object>[] ka = AlarmSchedulerImpl.$$delegates;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 2: {
                vd.l_2 callback = (vd.l_2) delegate;
                ce.k_2<Object>[] lc = AlarmNotificationController.$$delegates;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 3: {
                vd.l_2 callback = (vd.l_2) delegate;
                ce.k_2<Object>[] lc = AlarmNotificationController.$$delegates;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 4: {
                vd.l_2 callback = (vd.l_2) delegate;
                sh.d_2 duration = BillingManagerImpl.Companion;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 5: {
                vd.l_2 function1 = (vd.l_2) this.delegate;

                function1.invoke(obj);
                return;
            }
            case 6: {
                vd.l_2 callback = (vd.l_2) delegate;
                ce.k_2<Object>[] ka = MainActivity.$$delegatedProperties;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 7: {
                vd.l_2 $tmp0 = (vd.l_2) this.delegate;

                ce.k_2<Object>[] memento = AlarmEditFragment.$$delegates;
                wd.i_2.f($tmp0, "$tmp0");
                $tmp0.invoke(obj);
                return;
            }
            case 8: {
                vd.l_2 $tmp0 = (vd.l_2) this.delegate;

                ce.k_2<Object>[] memento = AlarmEditFragment.$$delegates;
                wd.i_2.f($tmp0, "$tmp0");
                $tmp0.invoke(obj);
                return;
            }
            case 9: {
                vd.l_2 $tmp0 = (vd.l_2) this.delegate;

                ce.k_2<Object>[] memento = AlarmEditFragment.$$delegates;
                wd.i_2.f($tmp0, "$tmp0");
                $tmp0.invoke(obj);
                return;
            }
            case 10: {
                vd.l_2 $tmp0 = (vd.l_2) this.delegate;

                ce.k_2<Object>[] memento = AlarmEditFragment.$$delegates;
                wd.i_2.f($tmp0, "$tmp0");
                $tmp0.invoke(obj);
                return;
            }
            case 11: {
                vd.l_2 callback = (vd.l_2) delegate;
                int state = BaseBriraLioFragment.DEFAULT_STATE;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 12: {
                vd.l_2 callback = (vd.l_2) delegate;

                ce.k_2<Object>[] ka = LockScreenAdsActivity.$$delegatedProperties;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }

            case 13: {
                vd.l_2 callback = (vd.l_2) delegate;

                ce.k_2<Object>[] ka = AlarmListFragment.$$delegatedProperties;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }

            case 14: {
                vd.l_2 actualAlarmList = (vd.l_2) delegate;

                ce.k_2<Object>[] ka = AlarmListViewModel.$$delegatedProperties;
                wd.i_2.f(actualAlarmList, "$tmp0");
                actualAlarmList.invoke(obj);
                return;
            }

            case 15: {
                vd.l_2 deletedAlarms = (vd.l_2) delegate;

                ce.k_2<Object>[] ka = AlarmListViewModel.$$delegatedProperties;
                wd.i_2.f(deletedAlarms, "$tmp0");
                deletedAlarms.invoke(obj);
                return;
            }

            case 16: {
                vd.l_2 callback = (vd.l_2) delegate;

                ce.k_2<Object>[] ka = OnboardingActivity.$$delegatedProperties;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 17: {
                vd.l_2 callback = (vd.l_2) delegate;

                int position = RingtoneChoosePageFragment.DEFAULT_POSITION;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 18: {
                vd.l_2 callback = (vd.l_2) delegate;
                MatchSettingFragment.Companion companion = MatchSettingFragment.Companion;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 19: {
                vd.l_2 callback = (vd.l_2) delegate;
                MemoryTaskFragment.Companion companion = MemoryTaskFragment.Companion;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 20: {
                vd.l_2 callback = (vd.l_2) delegate;

                RewriteSettingFragment.Companion companion = RewriteSettingFragment.Companion;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 21: {
                vd.l_2 callback = (vd.l_2) delegate;

                QuaneBexFragment.Companion companion = QuaneBexFragment.Companion;
                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 22: {
                vd.l_2 callback = (vd.l_2) delegate;

                wd.i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 23: {
                vd.l_2 function1 = (vd.l_2) delegate;

                wd.i_2.f(function1, "$tmp0");
                function1.invoke(obj);
                return;
            }


            // delegate must be a BaseBriraLioActivity, and obj is ignored.
            default: {
                final BaseBriraLioActivity activity = (BaseBriraLioActivity) delegate;

                ce.k_2<Object>[] memento = BaseBriraLioActivity.$$delegatedProperties;
                wd.i_2.f(activity, "this$0");
                // Nothing happens unless the service is bound, so a callback arriving before
                // binding or after unbinding is a no-op.
                if(activity.serviceBound) {
                    Pausable pausable = null;
                    OngoingAlarmService ongoingAlarmService = activity.ongoingAlarmService;
                    // A bound activity is expected to hold its service; if it does not, wd.i_2.l
                    // is called with "ongoingAlarmService" and throw null follows.
                    if(ongoingAlarmService == null) {
                        wd.i_2.l("ongoingAlarmService");
                        throw null;
                    }
                    AlarmServiceHelperBase alarmServiceHelperBase = ongoingAlarmService.serviceHelper;
                    // The helper may be absent, and so may its controller's pausable; resume is
                    // called only when both exist.
                    if(alarmServiceHelperBase != null) {
                        pausable = alarmServiceHelperBase.getController().pausable;
                    }
                    if(pausable != null) {
                        pausable.resume();
                    }

                }
                return;
            }
        }
    }

    @Override 
    public Object then(Task task) {
        ((n0_2)delegate).getClass();
        boolean enqueued;
        // getResult is read only after isSuccessful, so a failed task never reaches the report.
        if(task.isSuccessful()) {
            d0_2 report = (d0_2) task.getResult();
            bg.o_2 delog = bg.o_2.b;
            delog.q0(unnamed.StringBuilders.startWith("Crashlytics report successfully enqueued to DataTransport: ")
                    .append(report.c()).toString());
            File file = report.b();
            // The local report file is deleted once the report is enqueued; a failed delete is
            // only logged, and the task still counts as enqueued.
            if(file.delete()) {
                delog.q0(unnamed.StringBuilders.startWith("Deleted report file: ").append(file.getPath()).toString());
            } else {
                delog.E0(unnamed.StringBuilders.startWith("Crashlytics could not delete report file: ")
                        .append(file.getPath()).toString(), null);
            }
            enqueued = true;
        } else {
            // The task's exception is logged with the warning and the report file is left in
            // place.
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
            enqueued = false;
        }
        // The primitive flag is boxed to a Boolean because then must return an Object.
        return enqueued;
    }
}
