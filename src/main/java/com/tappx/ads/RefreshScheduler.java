/*
 * Keeps one placement's ad pre-loaded and refreshed on a timer. start requests an ad at once or
 * after the configured initial delay. Each load either updates refresh settings only or caches a
 * full ad, and both paths set the next refresh time from server-supplied delays plus random
 * variation. The Handler runs refreshTask, which loads only when the scheduler is active (refresh
 * enabled by the server), enabled (not paused) and due. takeAd hands the cached ad to a caller and
 * schedules the next load.
 */
package com.tappx.ads;

import android.os.Handler;
import android.os.SystemClock;

import com.tappx.sdk.android.AdFormat;
import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxBanner;

import java.util.Objects;

public class RefreshScheduler {
    private final PlacementRegistry.PlacementConfig config;
    private final ConfigStore loader;
    /**
     * Set by cacheAd and swapped out under the object lock in takeAd.
     */
    private RefreshResult cachedAd;
    private final Handler handler;
    private boolean loading;
    /**
     * Target time on the elapsedRealtime clock, in ms. Zero or -1 means nothing is scheduled, and
     * refreshIfDue ignores it.
     */
    private long nextRefreshTime;
    private int failureCount = 0;
    /**
     * Mirrors the refresh-enabled flag from the latest settings. The separate enabled flag tracks
     * pause and resume by the host.
     */
    private boolean active = true;
    private boolean enabled = true;
    private final RandomGenerator timeCalculator;
    /**
     * Placement id from a settings-only response. It is sent with the next load and then cleared.
     */
    private String placementId;
    private final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            // A task that still runs after a pause or a server-side disable does nothing.
            if (active && enabled) {
                refreshIfDue();
            }
        }
    };

    public RefreshScheduler(PlacementRegistry.PlacementConfig config, ConfigStore loader, RandomGenerator helper, Handler handler) {
        this.config = config;
        this.loader = loader;
        this.timeCalculator = helper;
        this.handler = handler;
    }

    public void start() {
        long interval = config.initialDelay;
        // An initial delay of zero or less loads straight away instead of posting a task.
        if (interval > 0) {
            scheduleRefreshAt(interval);
        } else {
            requestAd();
        }
    }

    public void stop() {}

    public void pause() {
        enabled = false;
        cancelScheduled();
    }

    public void resume() {
        enabled = true;
        // Loads at once if the scheduled time has already passed; otherwise re-posts the task for
        // the remaining time.
        scheduleRefresh();
    }

    public PlacementRegistry.PlacementConfig getConfig() {
        return config;
    }

    public void takeAd(CompletionCallback callback) {
        RefreshResult ad;
        // Taking and clearing the ad under the lock hands each cached ad to at most one caller.
        synchronized (this) {
            ad = cachedAd;
            cachedAd = null;
        }
        if (ad != null) {
            AdResult response = ad.getResult();
            // An empty cached result is dropped and reported as null, and no follow-up refresh is
            // scheduled on that path.
            if (!response.isEmpty()) {
                callback.onComplete(response);
                deliverAd(ad);
                return;
            }
        }
        callback.onComplete(null);
    }

    private boolean refreshIfDue() {
        long deadline = nextRefreshTime; // Requests an ad when the scheduled refresh time is due or less than 300 ms away.
        if (deadline <= 0) {
            return false;
        }
        long now = getElapsedRealtime();
        // Example: deadline 10200 and now 10000 gives 10200 < 10300, so the ad is requested now
        // rather than re-posting a 200 ms delay.
        boolean shouldRefresh = deadline < now + 300L;
        if (shouldRefresh) {
            // The deadline is reset before requesting, so a second call cannot trigger another
            // load.
            nextRefreshTime = -1L;
            requestAd();
            return true;
        }
        return false;
    }

    public boolean matches(String placement, String size, AdFormat3 format, AdRequest request) {
        // A match needs the same placement, a compatible format and size, and the same endpoint.
        if (!config.placement.equals(placement)) {
            return false;
        }
        if (!matchesFormat(config.format, format, size)) {
            return false;
        }
        return sameEndpoint(config.request, request);
    }

    private boolean sameEndpoint(AdRequest request, AdRequest other) {
        String requestEndpoint = request != null ? request.getEndpoint() : null;
        String otherEndpoint = other != null ? other.getEndpoint() : null;
        // Two null endpoints, from null requests or null getEndpoint values, count as equal.
        return Objects.equals(requestEndpoint, otherEndpoint);
    }

    private boolean matchesFormat(AdFormat requiredFormat, AdFormat3 adFormat, String size) {
        switch (requiredFormat) {
            case REWARDED:
                return adFormat == AdFormat3.REWARDED_VIDEO;
            case INTERSTITIAL:
                return adFormat == AdFormat3.INTERSTITIAL;
            case MRECT:
                TappxBanner.AdSize mrect = TappxBanner.AdSize.BANNER_300x250;
                String mrectSize = sizeToString(mrect);
                // MRECT needs an exact size string. Unlike the banner sizes below, a null size
                // does not match.
                boolean mrectMatches = mrectSize.equals(size);
                return adFormat == AdFormat3.BANNER && mrectMatches;
            case BANNER_50:
                TappxBanner.AdSize banner50 = TappxBanner.AdSize.BANNER_320x50;
                String banner50Size = sizeToString(banner50);
                // A null size is accepted for the 320x50 banner, as it is for the 728x90 banner
                // below.
                boolean sizeOk = size == null || banner50Size.equals(size);
                return adFormat == AdFormat3.BANNER && sizeOk;
            case BANNER_90:
                TappxBanner.AdSize banner90 = TappxBanner.AdSize.BANNER_728x90;
                String banner90Size = sizeToString(banner90);
                boolean sizeOk90 = size == null || banner90Size.equals(size);
                return adFormat == AdFormat3.BANNER && sizeOk90;
            default:
                return false;
        }
    }

    private String sizeToString(TappxBanner.AdSize adSize) {
        int width = adSize.getWidth();
        int height = adSize.getHeight();
        // Produces strings such as "320x50", which are compared against the caller's size
        // argument.
        return width + "x" + height;
    }

    /**
     * Retry delay after a failed load, and also the minimum base delay in scheduleTiming.
     */
    private static final long RETRY_DELAY_MS = 20000L;

    private void scheduleRefresh() {
        if (refreshIfDue()) {
            return;
        }
        long refreshTime = nextRefreshTime;
        // When nothing is scheduled, no task is posted.
        if (refreshTime > 0) {
            long now = getElapsedRealtime();
            // A deadline already in the past gives a negative delay, which scheduleRefreshAt
            // raises to 100 ms.
            long delay = refreshTime - now;
            scheduleRefreshAt(delay);
        }
    }

    private long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    private void scheduleRefreshAt(long delayMillis) {
        // Delays under 100 ms are raised to 100, so the 0 passed by deliverAd becomes 100 ms.
        long delay = delayMillis < 100 ? 100 : delayMillis;
        long target = getElapsedRealtime() + delay;
        // Recording the target lets resume and refreshIfDue work out the remaining time later.
        nextRefreshTime = target;
        // Removing the old task first leaves at most one refresh posted.
        cancelScheduled();
        handler.postDelayed(refreshTask, delay);
    }

    public void onStateChanged(RefreshSettings response) {
        updateState(response, true);
    }

    private void requestAd() {
        // The loading flag keeps requests from overlapping. onLoaded and onFailure reset it.
        if (loading) {
            return;
        }
        loading = true;
        AdRequest request = config.request;
        if (request == null) {
            // A placement without a configured request loads with an empty AdRequest.
            request = new AdRequest();
        }
        loader.load(config.placement, config.format, request, placementId, new ConfigStore.LoadCallback() {
            @Override
            public void onLoaded(RefreshResult ad) {
                loading = false;
                failureCount = 0;
                // A settings-only result carries no ad, so only the timing is updated.
                if (ad.isSettingsOnly()) {
                    handleAd(ad);
                } else {
                    cacheAd(ad);
                }
            }

            @Override
            public void onFailure() {
                loading = false;
                failureCount += 1;
                // The first and second consecutive failures retry after 20 s; the third stops
                // retrying. Any success resets the count.
                if (failureCount > 2) {
                    return;
                }
                scheduleRefreshAt(RETRY_DELAY_MS);
            }
        });
        // The placement id is used for one load only.
        placementId = null;
    }

    private void handleAd(RefreshResult ad) {
        RefreshSettings response = ad.getSettings();
        updateState(response, true);
        // updateState may just have deactivated refreshing, in which case no new refresh is
        // scheduled.
        if (!active) {
            return;
        }
        // Stores the response's placement id for the next load. Its absence selects the default
        // delay and variance pair.
        boolean useDefaultSize = (placementId = response.getPlacementId()) == null;
        applyTiming(response, useDefaultSize);
    }

    private void applyTiming(RefreshSettings response, boolean usingDefaultSize) {
        long mean;
        int variance;
        if (usingDefaultSize) {
            mean = response.getDefaultDelay();
            variance = response.getDefaultVariance();
        } else {
            mean = response.getDelay();
            variance = response.getVariance();
        }
        long varianceLong = variance;
        // A variance of zero or less schedules no refresh, whatever the mean is.
        if (varianceLong > 0) {
            long delay = timeCalculator.nextDelay(mean, varianceLong);
            scheduleRefreshAt(delay);
        }
    }

    private void cacheAd(RefreshResult ad) {
        cachedAd = ad;
        RefreshSettings response = ad.getSettings();
        updateState(response, true);
        if (!active) {
            return;
        }
        // Reached only while active; a disabled response leaves the ad cached but schedules
        // nothing.
        scheduleTiming(ad);
    }

    private void scheduleTiming(RefreshResult ad) {
        long delay = computeDelay(ad);
        RefreshSettings response = ad.getSettings();
        // No responses, or only zero durations, give 0, and then no refresh is scheduled.
        if (delay <= 0) {
            return;
        }
        // Example: a longest duration of 15000 gives a base of 20000, while 45000 is kept as is.
        // The random extra from the default mean and variance is then added.
        long baseDelay = Math.max(RETRY_DELAY_MS, delay);
        long mean = response.getDefaultDelay();
        int variance = response.getDefaultVariance();
        long randomExtra = timeCalculator.nextDelay(mean, variance);
        long totalDelay = baseDelay + randomExtra;
        scheduleRefreshAt(totalDelay);
    }

    private long computeDelay(RefreshResult ad) {
        AdResult audit = ad.getResult();
        long auditedDelay = 0L;
        for (AdResponse response : audit.getResponses()) {
            // The longest duration among all responses in the result.
            auditedDelay = Math.max(auditedDelay, response.getDuration());
        }
        return auditedDelay;
    }

    private void deliverAd(RefreshResult ad) {
        loader.markUsed(ad);
        // Once an ad is handed out, the next load is scheduled as soon as possible, which is 100
        // ms.
        scheduleRefreshAt(0L);
    }

    private void resumeTiming(RefreshSettings response, boolean eligible) {
        // Already active: timing is left untouched.
        if (active) {
            return;
        }
        active = true;
        if (eligible) {
            boolean usingDefaultSize = response.getPlacementId() == null;
            applyTiming(response, usingDefaultSize);
        }
    }

    private void deactivate() {
        if (!active) {
            return;
        }
        active = false;
        cancelScheduled();
    }

    private void updateState(RefreshSettings response, boolean eligible) {
        boolean newState = response.isRefreshEnabled();
        // Only a change of the refresh-enabled flag does anything; repeated values are ignored.
        if (newState == active) {
            return;
        }
        if (newState) {
            resumeTiming(response, eligible);
        } else {
            deactivate();
        }
    }

    private void cancelScheduled() {
        handler.removeCallbacks(refreshTask);
    }
}
