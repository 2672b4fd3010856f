/*
 * Binds the match setting screen: inflate creates the layout, and bind looks up the sixteen child
 * views by ID in a fixed order. The local find helper records each ID it is asked for. When a
 * lookup fails and the run block is left early, the recorded ID is the one that failed. Only the
 * first missing view is reported, and bind throws without building a binding.
 */
package com.velvatro.alarmclock.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R

/**
 * Views of fragment_match_setting (app.storage.MatchSettingFragment).
 */
class FragmentMatchSettingBinding(
    private val rootView: NestedScrollView,
    val cornerBottomRight: ImageView,
    val cornerTopLeft: ImageView,
    val customFileChoosePathLayout: LinearLayout,
    val customFileCreateButton: Button,
    val customFileInstructionButton: Button,
    val customFilePath: TextView,
    val gridLayout: TableLayout,
    val iconBackground: ImageView,
    val iconBackground2: ImageView,
    val infoBtn: ImageView,
    val level: SeekBar,
    val levelTitle: TextView,
    val matchSettingToolbar: Toolbar,
    val noPairsInAppLanguage: TextView,
    val textFromFileLayout: LinearLayout,
    val textFromFileSwitch: SwitchCompat
) : ViewBinding {

    override fun getRoot(): NestedScrollView = rootView

    companion object {
        /**
         * With the defaults the view is created without a parent and stays unattached; a parent
         * with attachToParent false only lends the root its layout parameters.
         */
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup? = null,
            attachToParent: Boolean = false
        ): FragmentMatchSettingBinding {
            // attachToRoot stays false so inflate returns the inflated root, not the parent, and
            // bind can cast it to NestedScrollView.
            val view = inflater.inflate(R.layout.fragment_match_setting, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): FragmentMatchSettingBinding {
            // missingId names the first view that is not found
            var missingId = 0
            // find stores the ID before searching, so missingId holds the ID of the latest lookup;
            // the starting 0 is overwritten by the first call before any early exit can happen.
            fun <T : View> find(id: Int): T? {
                missingId = id
                return ViewBindings.findChildViewById(view, id)
            }
            run {
                // Each elvis return@run leaves only the run block on a null lookup and skips the
                // rest; if customFilePath is absent, for example, missingId is left at
                // R.id.customFilePath.
                val cornerBottomRight = find<ImageView>(R.id.corner_bottom_right) ?: return@run
                val cornerTopLeft = find<ImageView>(R.id.corner_top_left) ?: return@run
                val customFileChoosePathLayout = find<LinearLayout>(R.id.customFileChoosePathLayout) ?: return@run
                val customFileCreateButton = find<Button>(R.id.customFileCreateButton) ?: return@run
                val customFileInstructionButton = find<Button>(R.id.customFileInstructionButton) ?: return@run
                val customFilePath = find<TextView>(R.id.customFilePath) ?: return@run
                val gridLayout = find<TableLayout>(R.id.grid_layout) ?: return@run
                val iconBackground = find<ImageView>(R.id.icon_background) ?: return@run
                val iconBackground2 = find<ImageView>(R.id.icon_background2) ?: return@run
                val infoBtn = find<ImageView>(R.id.info_btn) ?: return@run
                val level = find<SeekBar>(R.id.level) ?: return@run
                val levelTitle = find<TextView>(R.id.level_title) ?: return@run
                val matchSettingToolbar = find<Toolbar>(R.id.matchSettingToolbar) ?: return@run
                val noPairsInAppLanguage = find<TextView>(R.id.noPairsInAppLanguage) ?: return@run
                val textFromFileLayout = find<LinearLayout>(R.id.textFromFileLayout) ?: return@run
                val textFromFileSwitch = find<SwitchCompat>(R.id.textFromFileSwitch) ?: return@run
                // This return leaves bind itself because run is inline; the root cast throws
                // ClassCastException if the layout root is not a NestedScrollView.
                return FragmentMatchSettingBinding(
                    view as NestedScrollView, cornerBottomRight, cornerTopLeft, customFileChoosePathLayout,
                    customFileCreateButton, customFileInstructionButton, customFilePath, gridLayout, iconBackground,
                    iconBackground2, infoBtn, level, levelTitle, matchSettingToolbar, noPairsInAppLanguage,
                    textFromFileLayout, textFromFileSwitch
                )
            }
            // Reached only after a failed lookup; getResourceName turns the stored ID into a full
            // name such as package:id/customFilePath for the message.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }
}
