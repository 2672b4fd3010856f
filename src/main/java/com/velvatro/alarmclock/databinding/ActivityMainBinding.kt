/*
 * Holds the views of the main activity layout and finds them by id. inflate inflates the layout,
 * adds it to the parent if asked, and hands it to bind. bind looks the child views up one after
 * another and builds the binding only when all seven are found. Otherwise it throws with the
 * resource name of the first one that is missing.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.belmenix.icantwakeup.ui.bottomappbar.HidingAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velvatro.alarmclock.R

/**
 * Views of activity_main (MainActivity).
 */
class ActivityMainBinding(
    private val rootView: CoordinatorLayout,
    val bannerAdContainer: FrameLayout,
    val bannerAdLayout: LinearLayout,
    val bottomBar: HidingAppBar,
    val fab: FloatingActionButton,
    val fragmentContainer: FrameLayout,
    val lockTimePreloaderContainer: FrameLayout,
    val snackbarContainer: CoordinatorLayout
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): ActivityMainBinding {
            // attachToRoot is false, so the parent only supplies layout parameters; the view is
            // added on the next line, and nothing is added when parent is null.
            val view = inflater.inflate(R.layout.activity_main, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityMainBinding {
            // missingId names the first view that is not found
            var missingId = R.id.bannerAdContainer
            // missingId is reassigned before each lookup, so after a failed lookup it still holds
            // that id. For example, with the fab absent the chain stops at the fab check and the
            // message names R.id.fab.
            val bannerAdContainer = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
            if (bannerAdContainer != null) {
                missingId = R.id.bannerAdLayout
                val bannerAdLayout = ViewBindings.findChildViewById<LinearLayout>(view, missingId)
                if (bannerAdLayout != null) {
                    missingId = R.id.bottomBar
                    val bottomBar = ViewBindings.findChildViewById<HidingAppBar>(view, missingId)
                    if (bottomBar != null) {
                        missingId = R.id.fab
                        val fab = ViewBindings.findChildViewById<FloatingActionButton>(view, missingId)
                        if (fab != null) {
                            missingId = R.id.fragmentContainer
                            val fragmentContainer = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
                            if (fragmentContainer != null) {
                                missingId = R.id.lockTimePreloaderContainer
                                val lockTimePreloaderContainer = ViewBindings.findChildViewById<FrameLayout>(view, missingId)
                                if (lockTimePreloaderContainer != null) {
                                    missingId = R.id.snackbarContainer
                                    val snackbarContainer = ViewBindings.findChildViewById<CoordinatorLayout>(view, missingId)
                                    if (snackbarContainer != null) {
                                        // When the inflated root is not a CoordinatorLayout, this
                                        // cast throws ClassCastException instead of the
                                        // missing-view error.
                                        return ActivityMainBinding(
                                            view as CoordinatorLayout, bannerAdContainer, bannerAdLayout, bottomBar, fab,
                                            fragmentContainer, lockTimePreloaderContainer, snackbarContainer
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; getResourceName turns the id into its
            // package:type/name form for the message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
