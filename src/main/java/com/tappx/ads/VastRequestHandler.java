/*
 * Checks a VAST generator request's host against two patterns and then builds the ad URL off the
 * main thread. requestAdUrl rejects a non-matching host at once with a developer error on the
 * caller's thread. Otherwise generateAsync runs the generator through the TaskExecutor in the
 * background and posts either the URL or an unspecified error back on the main thread. Instances
 * come from VastComponentFactory through create, and createInitializer wraps this handler with a
 * URL and user id.
 */
package com.tappx.ads;

import android.content.Context;

import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.vastgenerator.InstreamAdUrlCallback;
import com.tappx.sdk.android.vastgenerator.TappxVastGeneratorRequest;
import com.tappx.sdk.android.vastgenerator.TappxVastGeneratorRequestInitializer;

import java.util.Locale;

public class VastRequestHandler {

    private final HostValidation.HostPatternValidator hostValidator;
    private final TaskExecutor executor;
    private final VastGenerator generator;

    public VastRequestHandler(Tag tag,
                              HostValidation.HostPatternValidator hostValidator,
                              TaskExecutor executor,
                              VastGenerator generator) {
        this.hostValidator = hostValidator;
        this.executor = executor;
        this.generator = generator;
    }

    public static VastRequestHandler create(Context context) {
        return VastComponentFactory.getInstance(context).getVastRequestHandler();
    }

    public TappxVastGeneratorRequestInitializer createInitializer(String url, String userId) {
        return new VastInitializers.VastInitializer(this, url, userId);
    }

    public void requestAdUrl(final TappxVastGeneratorRequest request,
                             final InstreamAdUrlCallback callback) {
        final String host = request.getHostUrl();
        // The host is lowercased with a fixed locale, so that matching does not change with the
        // device language.
        final String lowerHost = host.toLowerCase(Locale.US);
        // The host is accepted if either of the validator's patterns matches it.
        if (!hostValidator.hostPattern.matcher(lowerHost).matches()
                && !hostValidator.alternativeHostPattern.matcher(lowerHost).matches()) {
            callback.onInstreamAdLoadFailed(TappxAdError.DEVELOPER_ERROR);
            Logger2.log("Invalid host");
            return;
        }

        generateAsync(request, callback);
    }

    private void generateAsync(final TappxVastGeneratorRequest request,
                               final InstreamAdUrlCallback callback) {
        // Generation runs in the background, and every callback is posted to the main thread,
        // whether it reports success or failure.
        executor.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final String vastUrl = generator.generate(request);
                    executor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInstreamAdUrlLoaded(vastUrl);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    executor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInstreamAdLoadFailed(TappxAdError.UNSPECIFIED);
                        }
                    });
                }
            }
        });
    }
}
