/*
 * Inflates fragment_onboarding_ads_type against a parent without attaching it, checks that six
 * required views exist, and keeps the description text and the two ad-choice buttons. bottomText,
 * header and headerImage are looked up only for that check and are not kept. Each lookup runs only
 * after the previous one succeeded, so a missing view raises a NullPointerException naming the
 * first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.velvatro.alarmclock.R;

public final class OnboardingAdsBinding {
    public final TextView descriptionText;
    public final RelativeLayout root;
    public final int variant;
    public final TextView personalizedAdsButton;
    public final TextView regularAdsButton;

    /**
     * Only getRoot reads variant, and inflate always passes 1.
     */
    public OnboardingAdsBinding(RelativeLayout relativeLayout, TextView descriptionText, TextView personalizedAdsTextButton, TextView regularAdsTextButton, int i) {
        this.variant = i;
        this.root = relativeLayout;
        this.descriptionText = descriptionText;
        this.personalizedAdsButton = personalizedAdsTextButton;
        this.regularAdsButton = regularAdsTextButton;
    }

    public static OnboardingAdsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflatedView = layoutInflater.inflate(R.layout.fragment_onboarding_ads_type, viewGroup, false);
        // viewId is advanced before each lookup, so when the chain falls through it holds the id
        // whose lookup failed.
        int viewId = R.id.bottomText;
        TextView textView = ViewBindings.findChildViewById(inflatedView, R.id.bottomText);
        if (textView != null) {
            viewId = R.id.descriptionText;
            TextView btnStart = ViewBindings.findChildViewById(inflatedView, R.id.descriptionText);
            if (btnStart != null) {
                viewId = R.id.header;
                TextView header = ViewBindings.findChildViewById(inflatedView, R.id.header);

                if (header != null) {
                    viewId = R.id.headerImage;

                    ImageView headerImage = ViewBindings.findChildViewById(inflatedView, R.id.headerImage);
                    if (headerImage != null) {
                        viewId = R.id.personalizedAdsButton;

                        TextView ivArrowUp = ViewBindings.findChildViewById(inflatedView, R.id.personalizedAdsButton);

                        if (ivArrowUp != null) {

                            viewId = R.id.regularAdsButton;
                            TextView regularAdsButton = ViewBindings.findChildViewById(inflatedView, R.id.regularAdsButton);
                            if (regularAdsButton != null) {

                                // Example: if headerImage is absent, viewId is R.id.headerImage at
                                // the throw, even though bottomText, descriptionText and header
                                // were found.
                                return new OnboardingAdsBinding((RelativeLayout) inflatedView, btnStart, ivArrowUp, regularAdsButton, 1);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = inflatedView.getResources().getResourceName(viewId);

        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Both branches return root, whatever the variant.
     */
    public final RelativeLayout getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
