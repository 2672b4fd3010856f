/*
 * Runs the consent flow over shared preferences. initialize drops an answer older than 365 days,
 * then, on the dispatcher, uses the stored answer and renew flag to reject, reuse stored consent
 * markup or fetch it remotely, opening the consent activity when markup is available and
 * signalling started and finished around the check. User and developer grants and denials write a
 * numeric status, a timestamp and a sync-required flag, then sync submits the status and its age,
 * guarded by an in-flight flag that the result callback clears. Remote answers are saved to
 * storage before the caller's callback runs.
 */
package com.tappx.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tappx.ads.ConsentData.ConsentStorage;
import com.tappx.sdk.android.PrivacyConsentActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class ConsentManager {

    /**
     * Stored answers further than this from the saved timestamp are removed by
     * clearExpiredConsent.
     */
    private static final long EXPIRY_SECONDS = TimeUnit.DAYS.toSeconds(365);
    private final ConsentStorage storage;
    private final ConsentRemoteSource remoteSource;
    private final ConsentEventDispatcher eventDispatcher;
    private final ResultHolder resultHolder;
    /**
     * Set just before submit and cleared in the result callback, so sync calls made while a
     * submission is pending return early.
     */
    private boolean syncing;

    public ConsentManager(ConsentStorage storage,
                          ConsentRemoteSource remoteSource,
                          ConsentEventDispatcher eventDispatcher, ResultHolder resultHolder) {
        this.storage = storage;
        this.remoteSource = remoteSource;
        this.eventDispatcher = eventDispatcher;
        this.resultHolder = resultHolder;
    }

    /**
     * A stored false rejects and a stored true goes to loadStoredConsent, unless renew is set; a
     * null answer or a pending renew fetches remotely. Example: accepted=true with renew=true
     * leads to a remote request.
     */
    private void checkConsent(ConsentCallback callback) {
        boolean renew = storage.preferences.getBoolean("tappx_privacy_renew", false);
        Boolean accepted = storage.getConsent();

        if (Boolean.FALSE.equals(accepted) && !renew) {
            callback.onRejected();
        } else if (Boolean.TRUE.equals(accepted) && !renew) {
            loadStoredConsent(callback);
        } else {
            requestRemoteConsent(callback);
        }
    }

    /**
     * A missing or non-positive timestamp leaves everything unchanged. abs makes a timestamp in
     * the future count as elapsed time too. Example: an answer saved 400 days ago gives 34,560,000
     * s, which is more than 31,536,000 s, so the answer and the sync flag are removed, but the
     * timestamp itself is kept.
     */
    private void clearExpiredConsent() {
        long timestamp = storage.preferences.getLong("tappx_consent_timestamp", -1L);

        if (timestamp <= 0) {
            return;
        }

        long elapsed = Math.abs(nowSeconds() - timestamp);

        if (elapsed > EXPIRY_SECONDS) {
            storage.preferences.edit().remove("tappx_privacy_accepted").remove("tappx_sync_required").apply();
        }
    }

    /**
     * Epoch seconds, the unit of the stored timestamp and of the age sent by sync.
     */
    private long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public void denyUser() {
        setStatus(ConsentStatus.DENIED_USER);
    }

    public void grantUser() {
        setStatus(ConsentStatus.GRANTED_USER);
    }

    /**
     * Developer choices reset storage before recording the status; user choices skip the reset.
     */
    public void denyDeveloper() {
        storage.reset();
        setStatus(ConsentStatus.DENIED_DEVELOPER);
    }

    public void grantDeveloper() {
        storage.reset();
        setStatus(ConsentStatus.GRANTED_DEVELOPER);
    }

    /**
     * Any recorded status other than MISSING_ANSWER ends in onRejected, so showConsentDialog
     * finishes without opening anything. With no answer, the cached markup is shown, or fetched
     * when none is cached.
     */
    private void loadStoredConsent(ConsentCallback callback) {
        ConsentStatus status = storage.getStatus();
        String html = storage.preferences.getString("tappx_privacy_consent_html", null);
        boolean accepted = status != ConsentStatus.MISSING_ANSWER;

        if (accepted) {
            callback.onRejected();
        } else if (html == null) {
            requestRemoteConsent(callback);
        } else {
            callback.onAccepted(html, null);
        }
    }

    /**
     * An unchanged status returns without writing or syncing. Otherwise the timestamp and
     * sync-required flag must be written before sync, because sync reads both and returns early
     * when the flag is false.
     */
    private void setStatus(ConsentStatus status) {
        if (storage.getStatus() == status) {
            return;
        }

        // Stored value: -2/-1 denied, 2/1 granted (developer/user), 0 otherwise
        int value = 2;
        switch (status) {
            case DENIED_DEVELOPER:
                value = -2;
                break;
            case DENIED_USER:
                value = -1;
                break;
            case GRANTED_DEVELOPER:
                // Keeps the initial value 2.
                break;
            case GRANTED_USER:
                value = 1;
                break;
            default:
                value = 0;
                break;
        }

        // Each write is its own edit and apply, so the four changes are not committed as one edit.
        storage.preferences.edit().putInt("tappx_privacy_accepted", value).apply();
        storage.preferences.edit().remove("tappx_privacy_renew").apply();
        storage.preferences.edit().putBoolean("tappx_sync_required", true).apply();
        storage.preferences.edit().putLong("tappx_consent_timestamp", nowSeconds()).apply();

        this.sync();
    }

    public void setUsPrivacyString(String value) {
        storage.preferences.edit().putString("tappx_usprivacy_string", value).apply();
    }

    /**
     * The timestamp is -1 when no status has ever been recorded.
     */
    public ConsentInfo getConsentInfo() {
        return new ConsentInfo(
                storage.getConsent(),
                storage.getStatus(),
                storage.preferences.getString("tappx_privacy_gdpr_consent", null),
                storage.preferences.getString("tappx_usprivacy_string", null),
                storage.preferences.getLong("tappx_consent_timestamp", -1L)
        );
    }

    /**
     * Only values longer than five characters are returned; null, or a five-character value,
     * yields null, while a six-character value is returned.
     */
    public String getMarkChoice() {
        String choice = storage.preferences.getString("tappx_mark_choice", null);

        if (choice == null || choice.length() <= 5) {
            return null;
        }

        return choice;
    }

    public void setAutoDisclaimer(boolean enabled) {
        storage.preferences.edit().putBoolean("tappx_privacy_autoDisclaimer", enabled).apply();
    }

    /**
     * The context is held weakly so the queued work does not keep it alive. Expiry is checked
     * synchronously before the check is posted. The listener is posted once showConsentDialog
     * returns, which can be before a remote fetch completes.
     */
    public void initialize(Context context, Runnable listener) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);

        clearExpiredConsent();

        eventDispatcher.post(new Runnable() {
            public void run() {
                ConsentManager.this.showConsentDialog(contextRef);

                if (listener != null) {
                    eventDispatcher.post(listener);
                }
            }
        });
    }

    /**
     * Every path except a successful activity launch calls notifyFinished at once, including a
     * context that has already been collected.
     */
    private void showConsentDialog(final WeakReference<Context> contextRef) {
        eventDispatcher.notifyStarted();

        checkConsent(new ConsentCallback() {
            public void onAccepted(String html, String privacyUrl) {
                Context context = contextRef.get();

                if (context == null) {
                    eventDispatcher.notifyFinished();
                    return;
                }

                if (!openConsent(context, html, privacyUrl)) {
                    eventDispatcher.notifyFinished();
                }
            }

            public void onRejected() {
                eventDispatcher.notifyFinished();
            }

            public void onError() {
                eventDispatcher.notifyFinished();
            }
        });
    }

    /**
     * A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. A launch failure
     * is logged with the activity class name and returns false.
     */
    private boolean openConsent(Context context, String html, String privacyUrl) {
        Intent intent = ConsentIntentFactory.createIntent(context, html, privacyUrl);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
            String activityName = PrivacyConsentActivity.class.getName();

            Logger2.b(StringCipher.decryptDefault(
                    "dfKcWOaG8KPoMfm5zts08Qlu05+R8BIzO3YcOMbimy7M7b66oYD1J20myZSpOoOWRYcUsjDmTjtwSPWh2TgTXA"),
                    activityName, "PrivacyConsentActivity");
            return false;
        }
    }

    /**
     * An acceptance is saved with its markup and a rejection is saved without markup, both before
     * the caller is told; an error saves nothing.
     */
    private void requestRemoteConsent(ConsentCallback callback) {
        ConsentRemoteSource source = remoteSource;

        ConsentRemoteSource.ConsentRemoteCallback remoteCallback = new ConsentRemoteSource.ConsentRemoteCallback() {
            public void onAccepted(String html, String url) {
                storage.saveRemoteConsent(Boolean.TRUE, html);
                callback.onAccepted(html, url);
            }

            public void onRejected() {
                storage.saveRemoteConsent(Boolean.FALSE, null);
                callback.onRejected();
            }

            public void onError() {
                callback.onError();
            }
        };

        // The success and error listeners both wrap the same remote callback.
        source
                .client
                .fetch(new ConsentSuccessListener(source, remoteCallback), new VoidCallbackAdapter(remoteCallback));
    }

    /**
     * Cached markup opens directly only when consent is stored as true; a stored false does
     * nothing. A true answer with no markup, or a null answer, fetches markup and opens it on
     * acceptance, ignoring rejections and errors.
     */
    public void showConsent(final Context context) {
        Boolean accepted = storage.getConsent();
        boolean alreadyAccepted = Boolean.TRUE.equals(accepted);
        final String html = storage.preferences.getString("tappx_privacy_consent_html", null);

        if (alreadyAccepted && html != null) {
            openConsent(context, html, null);
        } else if (!Boolean.FALSE.equals(accepted)) {
            requestRemoteConsent(new ConsentCallback() {
                public void onAccepted(String freshHtml, String url) {
                    openConsent(context, freshHtml, url);
                }

                public void onRejected() {
                }

                public void onError() {
                }
            });
        }
    }

    public void setGdprConsent(String value) {
        storage.preferences.edit().putString("tappx_privacy_gdpr_consent", value).apply();
    }

    /**
     * Returns early while a sync is running, when none is required, or when the status is
     * MISSING_ANSWER. The age sent is the number of seconds since the stored timestamp, clamped at
     * 0: a stamp 90 s old sends 90, and a future stamp sends 0. The flag is cleared only on
     * success, so a failed sync is submitted again on the next call.
     */
    public void sync() {
        if (syncing) {
            return;
        }

        boolean syncRequired = storage.preferences.getBoolean("tappx_sync_required", false);

        if (!syncRequired) {
            return;
        }

        ConsentStatus status = storage.getStatus();
        boolean missing = status == ConsentStatus.MISSING_ANSWER;

        if (missing) {
            return;
        }

        syncing = true;

        long timestamp = storage.preferences.getLong("tappx_consent_timestamp", -1L);
        long elapsed = nowSeconds() - timestamp;
        long value = Math.max(elapsed, 0L);

        ResultHolder holder = resultHolder;

        ResultHolder.Callback callback = new ResultHolder.Callback() {
            public void onResult(boolean success) {
                if (success) {
                    storage.preferences.edit().putBoolean("tappx_sync_required", false).apply();
                }

                syncing = false;
            }
        };

        holder.config.submit(
                value,
                status,
                new BooleanForwarder(callback),
                new CallbackAdapter(callback));
    }

    /**
     * onAccepted carries the markup and a privacy URL, which is null when the markup comes from
     * storage.
     */
    public interface ConsentCallback {
        void onAccepted(String consentHtml, String privacyUrl);

        void onRejected();

        void onError();
    }

}
