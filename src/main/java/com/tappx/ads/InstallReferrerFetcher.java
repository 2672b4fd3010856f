/*
 * Fetches the Play install referrer through the Install Referrer library and passes it to an
 * AdLoadListener as a NamedValue holding the referrer string, the click time and the install-begin
 * time in seconds. A SharedPreferences flag is written before the connection attempt and removed
 * in each callback and in the finally block. If load finds the flag already set, it returns a
 * fixed organic referrer at once instead of connecting. Connection results map to onSuccess or to
 * UNAVAILABLE or NOT_SUPPORTED errors, and each callback ends the connection.
 */
package com.tappx.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerFetcher implements ReferrerSource {

    /**
     * Preference key for the flag that isHandled reads.
     */
    private static final String HANDLED_KEY = "tpx_AOF_LhXufmHbgM7U0X6NTMa6";

    private final Context context;
    private final SharedPreferences preferences;

    private InstallReferrerClient referrerClient;

    public InstallReferrerFetcher(Context context, SharedPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public void load(final AdLoadListener listener) {
        if (isHandled()) {
            // The fallback value is a fixed organic source string. The current time, converted
            // from milliseconds to seconds, is used for both timestamps so they match the units
            // returned by toReferrerInfo.
            NamedValue named = new NamedValue(
                    "utm_source=google-play&utm_medium=organic",
                    System.currentTimeMillis() / 1000,
                    System.currentTimeMillis() / 1000
            );
            listener.onSuccess(named);
            return;
        }
        try {
            // The flag is set before any library call, so a load that never reaches the finally
            // block leaves it set for the next load.
            markHandled();
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    unmarkHandled();
                    // Codes other than these three lead only to endConnection, with no listener
                    // call.
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK: {
                            try {
                                ReferrerDetails details = referrerClient.getInstallReferrer();
                                NamedValue named = toReferrerInfo(details);
                                listener.onSuccess(named);
                            } catch (Throwable t) {
                                listener.onError(AdLoadListener.AdLoadError.UNAVAILABLE);
                            }
                            break;
                        }
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE: {
                            listener.onError(AdLoadListener.AdLoadError.UNAVAILABLE);
                            break;
                        }
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED: {
                            listener.onError(AdLoadListener.AdLoadError.NOT_SUPPORTED);
                            break;
                        }
                    }
                    // Runs after every response code, including after an error has been reported.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    unmarkHandled();
                    referrerClient.endConnection();
                    listener.onError(AdLoadListener.AdLoadError.UNAVAILABLE);
                }
            });
        } catch (NoClassDefFoundError e) {
            // If the install referrer library is absent at runtime, the stack trace is
            // printed and the listener gets an error.
            e.printStackTrace();
            listener.onError(AdLoadListener.AdLoadError.UNAVAILABLE);
        } catch (Throwable t) {
            // Any other failure while building the client or starting the connection is reported
            // as UNAVAILABLE.
            listener.onError(AdLoadListener.AdLoadError.UNAVAILABLE);
        } finally {
            // Runs once startConnection returns or throws, whatever the outcome.
            unmarkHandled();
        }
    }

    private boolean isHandled() {
        return preferences.getBoolean(HANDLED_KEY, false);
    }

    private void markHandled() {
        // commit writes synchronously, so the flag is stored before the connection starts.
        preferences.edit().putBoolean(HANDLED_KEY, true).commit();
    }

    private void unmarkHandled() {
        preferences.edit().remove(HANDLED_KEY).commit();
    }

    private NamedValue toReferrerInfo(ReferrerDetails details) {
        String referrer = details.getInstallReferrer();
        long clickTs = details.getReferrerClickTimestampSeconds();
        long installTs = details.getInstallBeginTimestampSeconds();
        return new NamedValue(referrer, clickTs, installTs);
    }
}
