/*
 * Binds the onboarding ads layout, a LinearLayout root with continue and upgrade buttons; bind
 * finds the two buttons in that order and throws, naming the first one absent.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_onboarding_ads (app.onboarding.OnboardingAdsFragment).
 */
class FragmentOnboardingAdsBinding(
    private val rootView: LinearLayout,
    val continueButton: Button,
    val upgradeButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): FragmentOnboardingAdsBinding {
            // Inflated with attachToRoot false so the returned view is the layout root that bind
            // casts; with attachToParent it is then added to the parent by hand.
            val view = inflater.inflate(R.layout.fragment_onboarding_ads, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): FragmentOnboardingAdsBinding {
            // missingId names the first view that is not found
            var missingId = R.id.continueButton
            // missingId is updated before each lookup, so on failure it holds the ID searched
            // last: if continueButton is found and upgradeButton is not, the message names
            // upgradeButton.
            val continueButton = ViewBindings.findChildViewById<Button>(view, missingId)
            if (continueButton != null) {
                missingId = R.id.upgradeButton
                val upgradeButton = ViewBindings.findChildViewById<Button>(view, missingId)
                if (upgradeButton != null) {
                    return FragmentOnboardingAdsBinding(view as LinearLayout, continueButton, upgradeButton)
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
