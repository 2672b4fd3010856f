/*
 * Bundles three callback roles in one object with a captured value. As a database mapper it clears
 * dropped-event rows and records the last metrics upload time. As a preference click handler it
 * runs a branch picked by caseId. As a Task continuation it forwards a finished task's outcome
 * into a TaskCompletionSource. What capture holds depends on the role: a Database for apply, a
 * settings fragment for b, a TaskCompletionSource for then. Each method casts capture without
 * checking, so callers must pair the capture type with the method they invoke.
 */
package app.db.mapper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.Preference;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume;
import com.belmenix.icantwakeup.util.preference.ResponsiveSeekBarPreference;

import app.audiotest.CustomAudioSettingsFragment;
import app.audiotest.CustomAudioTester;
import app.audiotest.RingtoneSelectionHandler;
import concurrent.TaskExecutor;
import app.identity.AppIdStorage;
import livedata.LiveDataUtils;
import app.logging.core.LoggerHolder;
import settings.privacy.PrivacySettingsFragment;
import app.ringtone.RingtoneProvider;
import app.settings.ActionConfirmDialog;

import java.util.Objects;
import java.util.concurrent.ExecutorService;

/** Several callbacks merged into one class; {@link #caseId} selects which one runs. */
public final class ActionCallback implements Database.ResultMapper, Continuation, Preference.e_2 {
    /**
     * Chooses the branch in b: 3 runs the audio test toggle, and any other value opens the privacy
     * confirm dialog. apply and then ignore it.
     */
    public final int caseId;
    public final Object capture;

    public ActionCallback(Object capture, int caseId) {
        this.caseId = caseId;
        this.capture = capture;
    }

    @Override
    public final Object apply(Object obj) {
        Database this$0 = (Database) this.capture;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        // Deletes every dropped-event row first, then stamps the global state row with the upload
        // time read from the captured Database's metrics. Both statements run on the db handle the
        // caller passes in.
        db.compileStatement("DELETE FROM log_event_dropped").execute();
        db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + this$0.metrics.getLastUploadMs()).execute();
        return null;
    }

    @Override
    public final void b(Preference it) {
        switch (this.caseId) {
            case 3:
                CustomAudioSettingsFragment this$0 = (CustomAudioSettingsFragment) this.capture;
                ce.k_2<Object>[] kPropertyArr = CustomAudioSettingsFragment.$$delegatedProperties;
                wd.i_2.f(this$0, "this$0");
                wd.i_2.f(it, "it");
                CustomAudioTester.AudioTesterState value = ((CustomAudioTester) this$0.audioTester.getValue()).stateLiveData.getValue();
                // A running test is stopped instead of restarted, so the same preference acts as a
                // play/stop toggle.
                if (value != null && value.playing) {
                    ((CustomAudioTester) this$0.audioTester.getValue()).stopPlaying();
                    return;
                }
                CustomAudioTester audioTester = (CustomAudioTester) this$0.audioTester.getValue();
                ResponsiveSeekBarPreference responsiveSeekBarPreference = this$0.testVolumePreference;
                if (responsiveSeekBarPreference != null) {
                    // The seek bar's current progress becomes the test volume; for example,
                    // progress 7 becomes BasicVolume(7), stored as the tester's default volume
                    // before playback.
                    int volume = responsiveSeekBarPreference.currentProgress;
                    LoggerHolder.logger.debug("acme.CustomAudioTester", "startTest", null);
                    audioTester.defaultVolume = new BasicVolume(volume);
                    // With no ringtone chosen yet, playback is deferred: the ringtone list is
                    // observed once and handed to RingtoneSelectionHandler, and startPlaying is
                    // not called here.
                    if (audioTester.ringtone == null) {
                        LoggerHolder.logger.debug("acme.CustomAudioTester", "ringtone null", null);
                        LiveDataUtils.observeOnce(((RingtoneProvider) audioTester.ringtoneProvider.getValue()).getRingtones(), new RingtoneSelectionHandler(audioTester));
                        return;
                    }
                    audioTester.startPlaying();
                    return;
                }
                wd.i_2.l("testAlarmVolumePreference");
                throw null;
            default:
                PrivacySettingsFragment this$02 = (PrivacySettingsFragment) this.capture;
                ce.k_2<Object>[] kPropertyArr2 = PrivacySettingsFragment.$$delegatedProperties;
                wd.i_2.f(this$02, "this$0");
                wd.i_2.f(it, "it");
                Context context = this$02.getContext();
                // A fragment with no context ignores the click.
                if (context != null) {
                    ActionConfirmDialog actionConfirmDialog = new ActionConfirmDialog(context, ((AppIdStorage) this$02.appIdStorage.getValue()).getAppId());
                    actionConfirmDialog.show();
                    return;
                }
                return;
        }
    }

    @Override
    public final Object then(Task task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.capture;
        ExecutorService executorService = TaskExecutor.executor;
        // The trySet variants are used, so a source already completed elsewhere makes the call
        // return false instead of throwing.
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
            return null;
        }
        Exception exception = task.getException();
        // A failed task is expected to carry an exception; without one, requireNonNull throws
        // NullPointerException and the source stays incomplete.
        Objects.requireNonNull(exception);
        taskCompletionSource.trySetException(exception);
        return null;
    }
}
