/*
 * Drives a persisted referrer-verification state machine. A request comes from start, from the
 * registered broadcast or from onIntent, and must pass network and status gates. It then either
 * re-verifies a stored token or loads a referrer through AdLoader2, builds a URL and token, and
 * checks the token on a background thread. Status, attempt count and the unverified token live in
 * SharedPreferences, so progress survives restarts. Failed checks schedule retries with growing
 * backoff, and a forced request skips stored tokens, backoff and status writes.
 */
package com.tappx.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import core.RequestState;

public class ReferrerHandler implements ReferrerCallback {

    private static final long baseDelayMs = TimeUnit.SECONDS.toMillis(30);

    private final static long maxDelayMs = TimeUnit.HOURS.toMillis(1);

    /**
     * The request that started the current load; its debug, force, persist and referrer fields
     * steer the asynchronous callbacks that follow.
     */
    private RequestState lastResult = new RequestState();

    private final BroadcastReceiver referrerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processIntent(intent);
        }
    };
    private final Availability networkChecker;

    private final AdLoader2 adLoader;
    private final TokenGenerator encoder;
    private final ImpressionChecker referrerClient;
    private final ReferrerUrlBuilder tokenProvider;
    private final SharedPreferences prefs;
    private final Clock clock;

    private final Context context;
    /**
     * One of the STATUS_ constants, mirrored in preferences; only UNDEFINED and VERIFYING let an
     * unforced request proceed.
     */
    private int status;
    private int attempts;
    private boolean pending;
    /**
     * Clock time before which unforced loads are skipped; it is held only in memory, so a restart
     * clears it while attempts persists.
     */
    private long nextAttemptTime;

    public ReferrerHandler(
            Context context, Availability networkChecker, AdLoader2 adLoader,
            SharedPreferences prefs, ReferrerUrlBuilder tokenProvider,
            ImpressionChecker referrerClient, Clock clock, TokenGenerator encoder) {
        this.context = context.getApplicationContext();
        this.networkChecker = networkChecker;
        this.adLoader = adLoader;
        this.prefs = prefs;
        this.tokenProvider = tokenProvider;
        this.referrerClient = referrerClient;
        this.clock = clock;
        this.encoder = encoder;

        // Restores the persisted status and attempt count so the gates in dispatchRequest apply
        // across restarts.
        loadStatus();
        loadAttempts();
        registerReceiver2(context);
    }

    @Override
    public void start() {
        dispatchRequest(new RequestState());
    }

    @Override
    public void onIntent(Intent intent) {
        processIntent(intent);
    }

    private void loadStatus() {
        status = prefs.getInt("tappx_ircrs_6JWOwImDjcHdgisDZRu6", STATUS_UNDEFINED);
    }

    private void loadAttempts() {
        attempts = prefs.getInt("tappx_ircrs_R0fodKLq5fc9QRuoRQ2A", 0);
    }

    public void setStatus(int status) {
        // Status writes are suppressed while the current request is forced, leaving the stored
        // outcome unchanged.
        if (lastResult.force) return;
        this.status = status;
        prefs.edit().putInt("tappx_ircrs_6JWOwImDjcHdgisDZRu6", status).apply();
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private String getStoredToken() {
        return prefs.getString("tappx_ircrs_M9WaBS95oJeIBEPuVXGo", null);
    }

    private void saveToken(String token) {
        prefs.edit().putString("tappx_ircrs_M9WaBS95oJeIBEPuVXGo", token).apply();
    }

    private void registerReceiver2(Context context) {
        context.getApplicationContext().registerReceiver(
                referrerReceiver, new IntentFilter("com.tappx.INSTALL_REFERRER")
        );
    }

    private void onAdResponse(final NamedValue referrer) {
        // Hands the loaded referrer to handleAdResponse on a background thread via ThreadUtils.
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                handleAdResponse(referrer);
            }
        });
    }

    private void handleAdResponse(NamedValue referrerPayload) {
        // A referrer supplied in the broadcast extras replaces the loaded value before the URL is
        // built.
        if (lastResult.referrer != null) {
            if (lastResult.debug)
                logDebug(StringDecoder.decode("EZLZ4UKD0TMpdf9tP/FRCSQ/ECepU+fmbXImxyJWCVk"), referrerPayload.getValue());
            referrerPayload.setValue(lastResult.referrer);
        }
        if (lastResult.debug)
            logDebug(StringDecoder.decode("EZLZ4UKD0TMpdf9tP/FRCSQ/ECepU+fmbXImxyJWCVk"), referrerPayload.getValue());

        final String referrerUrl;
        final String token;

        referrerUrl =
                tokenProvider.buildUrl(referrerPayload, !lastResult.persist);

        if (referrerUrl != null) {
            token = encoder.buildToken(referrerUrl);
            if (lastResult.debug) logDebug("TI= %s", referrerUrl);
            if (lastResult.debug) logDebug(StringDecoder.decode("66Ojf8vZhSe32KOIGBnpPg"), token);

            // Non-persist requests save the token and set VERIFYING before checking it, so an
            // unfinished check is resumed later by applyStoredToken. Persist requests only log the
            // check URL and finish.
            if (!lastResult.persist) {
                saveToken(token);
                setStatus(STATUS_VERIFYING);
                verifyReferrer(token);
            } else {
                logDebug(referrerClient.buildUrl(token));
                setPending(false);
            }

        } else {
            if (lastResult.debug)
                logDebug(StringDecoder.decode("IovS9pnQQHZKiKjE1j/4djsofx8XTeWYuY1gzVfwMkftuIcfvRX4w9vVlmxVJ4fe"));
            setStatus(STATUS_FAILED);
            setPending(false);
        }
    }

    private void verifyReferrer(String token) {
        try {
            if (lastResult.debug) logDebug(StringDecoder.decode("gWEH5FIh2K7Pn+qOKOAQ4a4ga69QD2nWtgNQRMIT2ak"), token);

            // On success the stored token is cleared and status becomes OK. A false result or any
            // exception counts as a failed attempt unless forced, and pending is cleared in every
            // outcome.
            if (referrerClient.checkImpression(token)) {
                saveToken(null);

                if (lastResult.debug) logDebug(StringDecoder.decode("kIALIU87H8md0wl4Dysn24+/SRsbia9On1o8rKr/ZIo"));
                setStatus(STATUS_OK);
            } else {
                if (lastResult.debug) logDebug(StringDecoder.decode("kIALIU87H8md0wl4Dysn22Qe8t0bfiR0AtU8PIYh/F8"));
                if (!lastResult.force) scheduleNextAttempt();
            }

        } catch (Exception e) {
            if (lastResult.debug) logDebug(StringDecoder.decode("PNnwozv4VgkEwm4o29CzKHjyGCuvz/B4DIeKPU38ay84WQChU/DuBxq3SMtCtD5i"));
            if (lastResult.debug) e.printStackTrace();
            if (!lastResult.force) scheduleNextAttempt();

        } finally {
            setPending(false);
        }
    }

    /**
     * Increments the persisted counter first, so computeBackoff uses the new count.
     */
    private void scheduleNextAttempt() {
        setAttempts(attempts + 1);
        nextAttemptTime = clock.now() + computeBackoff();
    }

    /**
     * Worked values: 1 attempt gives 1*2*30 s = 60 s, 2 gives 240 s, 3 gives 720 s, 4 gives 1,920
     * s, and 5 or more reach the one-hour cap.
     */
    private long computeBackoff() {
        // Backoff grows with attempts * 2^attempts in 30s steps, capped at 1 hour
        return Math.min((long) attempts * (long) Math.pow(2., attempts) * baseDelayMs, maxDelayMs);
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
        prefs.edit().putInt("tappx_ircrs_R0fodKLq5fc9QRuoRQ2A", attempts).apply();
        // More than 10 attempts marks the status FAILED, which stops unforced requests at
        // dispatchRequest; the eleventh scheduled failure is the first to do this.
        if (attempts > 10) setStatus(STATUS_FAILED);
    }

    private void processIntent(Intent intent) {
        // An ilp extra reconfigures the Logger before anything else is logged.
        if (intent.hasExtra("ilp")) Logger.configure(intent.getStringExtra("ilp"));
        logDebug(StringDecoder.decode("ZHwm/p55eKyr6hgCQiqByA"), intent.getAction());
        handleExtras(intent.getExtras());
    }

    private void handleExtras(Bundle extras) {
        logDebug(StringDecoder.decode("KfpAMXqgMZQvjBkO+O35Y/pOL13yT9Hg1IHmnRX7hBXG8TEU97ObwLOTdV2qxr8R"),
                describeStatus(status), String.valueOf(attempts));

        RequestState state = new RequestState();
        // Broadcast requests always log and take the persist path, so their token is logged rather
        // than stored and verified.
        state.persist = true;
        state.debug = true;

        if (extras != null) {
            // The mere presence of the f key forces the request, whatever its value.
            state.force = extras.containsKey("f");
            if (extras.containsKey("referrer")) state.referrer = extras.getString("referrer");
        }

        dispatchRequest(state);
    }

    private void dispatchRequest(RequestState state) {
        // Without network the request is dropped, not queued; a later start or broadcast must try
        // again.
        if (!networkChecker.isAvailable()) {
            if (state.debug)
                logDebug(StringDecoder.decode("osxZBo0+72mDtxL8Km08Kczn14GlT5MjY4EpN798huNF1x3z3PB4kcXYzS3AGG59"));
            return;
        }

        // OK and FAILED statuses end processing unless the request is forced.
        if (state.force || status == STATUS_UNDEFINED || status == STATUS_VERIFYING) {
            handleResult(state);
        } else {
            if (state.debug)
                logDebug(StringDecoder.decode("7jL2tEMvXww3RysMqk/MgmEgnZBtn/UbD6GJoKr3R22JpAGF1Cyr5zyQQSCDM8BE"), describeStatus(status));
        }
    }

    private void handleResult(RequestState state) {
        // While a load or verification is pending, new requests are dropped rather than queued.
        if (pending) {
            if (state.debug)
                logDebug(StringDecoder.decode("YZZwHqPzK+iXOZdPmstFuKdACjUycywvmZgbZoLTMKXSBOsvwTWkbsOEsgNWJ/CHmxWca6QOdHjjxLzZf0FrBA"));
            return;
        }

        // If forced, then we will ignore any stored tokens and try
        // to get another referrer.
        if (!state.force && applyStoredToken()) return;

        if (nextAttemptTime > clock.now() && !state.force) {
            // Previous attempts have failed, and we are scheduled for a future attempt.
            // Nothing to do yet.
            return;
        }

        if (state.debug) logDebug(StringDecoder.decode("pbvRRAWIkE2ZQhgyx14rGevod4pc6oj936XUTnVUJiZOGWOWonnwEJo6ZHkVx/gj"));

        // Set only when a new load starts, so the callbacks read this request's flags; the
        // stored-token path keeps the previous state.
        lastResult = state;

        setPending(true);
        adLoader.load(adListener);
    }

    private boolean applyStoredToken() {
        final String token = getStoredToken();

        // A leftover token means an earlier check did not succeed. It is re-verified without a new
        // load, and this happens before the backoff check below, so backoff does not delay it.
        if (token != null) {
            setPending(true);

            Runnable verifyTask = new Runnable() {
                @Override
                public void run() {
                    verifyReferrer(token);
                }
            };

            ThreadUtils.runOnBackground(verifyTask);
            return true;
        }

        return false;
    }

    private final AdLoader2.AdLoadListener adListener = new AdLoader2.AdLoadListener() {
        @Override
        public void onLoaded(NamedValue referrerPayload) {
            onAdResponse(referrerPayload);
        }

        @Override
        public void onError(AdLoader2.AdLoadListener.AdLoadError e) {
            // A load error counts as a failed attempt only for unforced requests.
            if (!lastResult.force) scheduleNextAttempt();
            setPending(false);
        }
    };

    private String describeStatus(int status) {
        switch (status) {
            case STATUS_OK:
                return StringDecoder.decode("x/13GtLnR2rGdcPLSIvzdQ");
            case STATUS_FAILED:
                return StringDecoder.decode("PaOr5fIJY6GfJTZPpOTvPA");
            case STATUS_VERIFYING:
                return StringDecoder.decode("mbbKOpkCuwnL+WWOhMxYZQ");
            case STATUS_UNDEFINED:
            default:
                return StringDecoder.decode("h09caT7xP+c0jPEpDLxb3Q");
        }
    }

    /**
     * Formats with Locale.US and catches formatting errors, so a mismatched argument does not
     * propagate to the caller.
     */
    private void logDebug(String format, Object... args) {
        try {
            String message = String.format(Locale.US, format, args);
            Logger.log("[" + context.getPackageName() + "] TI: " + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Numeric status codes written to preferences; changing a value changes how previously stored
     * status is read.
     */
    private static final int STATUS_UNDEFINED = -1;
    private static final int STATUS_VERIFYING = 3;
    private static final int STATUS_OK = 1;
    private static final int STATUS_FAILED = 2;
}
