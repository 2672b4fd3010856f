/*
 * Holds the display settings for an ad: duration, slide animation, top and bottom margins,
 * autoplay, mute, closeability and close style. Callers set them through chained setters, each of
 * which returns this, and read them through getters. It implements Parcelable so the settings can
 * travel in a Parcel: writeToParcel and the private Parcel constructor must handle the fields in
 * exactly the same order, and the platform uses the static CREATOR to rebuild an instance.
 */
package com.tappx.ads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class contains the different display parameters an ad.
 */
public class AdDisplayOptions implements Parcelable {

    private int durationSeconds;
    /**
     * Defaults to NONE, and setAnimation keeps it non-null. A value read from a Parcel can still
     * be null, because SlideDirection.fromName returns null for a null or unknown name.
     */
    private SlideDirection animation = SlideDirection.NONE;
    private int marginTop;
    private int marginBottom;
    private boolean autoplay;
    private boolean muted;
    private boolean closeable;
    /**
     * Has no default, so it stays null until setCloseStyle is called.
     */
    private CloseStyle closeStyle;

    public AdDisplayOptions setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
        return this;
    }

    public SlideDirection getAnimation() {
        return animation;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public static final Parcelable.Creator<AdDisplayOptions> CREATOR =
            new Parcelable.Creator<AdDisplayOptions>() {
                @Override
                public AdDisplayOptions createFromParcel(Parcel source) {
                    return new AdDisplayOptions(source);
                }

                @Override
                public AdDisplayOptions[] newArray(int size) {
                    return new AdDisplayOptions[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. The Parcel constructor reads durationSeconds, closeable,
        // animation, marginTop, marginBottom, autoplay, muted and closeStyle in the same sequence,
        // so adding or moving a field means changing both methods together.
        dest.writeInt(durationSeconds);
        // Each boolean goes out as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (closeable ? 1 : 0));
        dest.writeString(SlideDirection.toName(animation));
        dest.writeInt(marginTop);
        dest.writeInt(marginBottom);
        dest.writeByte((byte) (autoplay ? 1 : 0));
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeString(CloseStyle.toName(closeStyle));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private AdDisplayOptions(Parcel source) {
        durationSeconds = source.readInt();
        closeable = source.readByte() != 0;
        animation = SlideDirection.fromName(source.readString());
        marginTop = source.readInt();
        marginBottom = source.readInt();
        autoplay = source.readByte() != 0;
        muted = source.readByte() != 0;
        closeStyle = CloseStyle.fromName(source.readString());
    }

    public AdDisplayOptions() {
    }

    public AdDisplayOptions setAnimation(SlideDirection animation) {
        // A null argument is stored as NONE, so setAnimation(null).getAnimation() returns NONE.
        this.animation = animation != null ? animation : SlideDirection.NONE;
        return this;
    }

    public AdDisplayOptions setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    public AdDisplayOptions setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public AdDisplayOptions setMuted(boolean muted) {
        this.muted = muted;
        return this;
    }

    public AdDisplayOptions setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public AdDisplayOptions setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        return this;
    }

    public CloseStyle getCloseStyle() {
        return closeStyle;
    }

    public AdDisplayOptions setCloseStyle(CloseStyle closeStyle) {
        this.closeStyle = closeStyle;
        return this;
    }

}
