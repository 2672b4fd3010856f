/*
 * Shows one row per theme, each inflated under its own style so it previews that theme, and marks
 * the selected row with a check icon and an activated layout. Callers set themes and
 * selectedTheme, then call rebuildItems, which wraps each theme in a ThemeModel and submits the
 * list so ListAdapter diffs it against the shown rows through ThemeModelDiff. Tapping the button
 * or the row passes that row's theme to onThemeSelected; the adapter does not move its own check
 * mark, which changes only through a later selectedTheme and rebuildItems.
 */
package app.theme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.Theme
import app.binding.ThemeItemBinding
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBindings.findChildViewById

class ThemeAdapter(val onThemeSelected: (Theme) -> Unit) : ListAdapter<ThemeAdapter.ThemeModel, ThemeAdapter.ThemeViewHolder>(
    ThemeAdapter.ThemeModel.ThemeModelDiff
) {
    /**
     * Compared by identity in rebuildItems; null leaves every row unchecked.
     */
    var selectedTheme: Theme? = null
    var themes: List<Theme> = emptyList()

    /**
     * The view type is the theme's style resource, which onCreateViewHolder uses as the inflation
     * theme, so a holder is only reused for rows of the same style.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).theme.styleRes

    /**
     * Holders are reused, so both branches set the icon and the layout's activated flag explicitly
     * and no state from an earlier item remains.
     */
    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        val resources = holder.itemView.context.resources
        holder.binding.tvThemeName.text = resources.getString(getItem(position).theme.nameRes)
        holder.binding.fab.setOnClickListener { onThemeFabClick(position) }
        holder.binding.layout.setOnClickListener { onThemeRowClick(position) }
        applyItemState(holder.binding)
        if (getItem(position).isEnabled) {
            holder.binding.fab.setImageResource(R.drawable.ic_check)
            holder.binding.layout.isActivated = true
            applyItemState(holder.binding)
        } else {
            holder.binding.fab.setImageDrawable(null)
            holder.binding.layout.isActivated = false
            applyItemState(holder.binding)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeViewHolder {
        // Wrapping the parent context in the row's style makes the inflated views resolve theme
        // attributes from that theme instead of the activity's.
        val view = LayoutInflater.from(ContextThemeWrapper(parent.context, viewType))
            .inflate(R.layout.item_theme_chooser, parent, false)
        // every required child is looked up; the id of the first missing one is reported
        var missingId = R.id.bottomPartBackground
        val bottomPartBackground = findChildViewById<View>(view, R.id.bottomPartBackground)
        if (bottomPartBackground != null) {
            missingId = R.id.fab
            val fab = findChildViewById<FloatingActionButton>(view, R.id.fab)
            if (fab != null) {
                missingId = R.id.imageDayActive
                val imageDayActive = findChildViewById<TextView>(view, R.id.imageDayActive)
                if (imageDayActive != null) {
                    missingId = R.id.imageDayInactive
                    val imageDayInactive = findChildViewById<TextView>(view, R.id.imageDayInactive)
                    if (imageDayInactive != null) {
                        missingId = R.id.imageGameActive
                        val imageGameActive = findChildViewById<ImageView>(view, R.id.imageGameActive)
                        if (imageGameActive != null) {
                            missingId = R.id.imageGameInactive
                            val imageGameInactive = findChildViewById<ImageView>(view, R.id.imageGameInactive)
                            if (imageGameInactive != null) {
                                missingId = R.id.layoutActive
                                // The two inner layouts and the tvActive, tvInactive and tvNormal
                                // views are only checked for presence; the binding keeps just the
                                // eight views passed to it.
                                if ((findChildViewById<LinearLayout>(view, R.id.layoutActive)) != null) {
                                    missingId = R.id.layoutInactive
                                    if ((findChildViewById<LinearLayout>(view, R.id.layoutInactive)) != null) {
                                        // The root must be a RelativeLayout, otherwise this cast
                                        // throws before the remaining lookups.
                                        val layout = view as RelativeLayout
                                        missingId = R.id.tvActive
                                        if ((findChildViewById<TextView>(view, R.id.tvActive)) != null) {
                                            missingId = R.id.tvInactive
                                            if ((findChildViewById<TextView>(view, R.id.tvInactive)) != null) {
                                                missingId = R.id.tvNormal
                                                if ((findChildViewById<TextView>(view, R.id.tvNormal)) != null) {
                                                    missingId = R.id.tvThemeName
                                                    val tvThemeName = findChildViewById<TextView>(view, R.id.tvThemeName)
                                                    if (tvThemeName != null) {
                                                        val itemBinding = ThemeItemBinding(
                                                            bottomPartBackground, fab, imageDayActive, imageDayInactive,
                                                            imageGameActive, imageGameInactive, layout, tvThemeName
                                                        )
                                                        return ThemeViewHolder(itemBinding)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId then holds the id set just before
        // it, so an absent fab reports R.id.fab by its resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * The item is looked up when the click happens, so it reports whatever the list holds at that
     * position then.
     */
    private fun onThemeFabClick(position: Int) {
        onThemeSelected(getItem(position).theme)
    }

    private fun onThemeRowClick(position: Int) {
        onThemeSelected(getItem(position).theme)
    }

    /**
     * A row is enabled only when its theme is the same object as selectedTheme (===); an equal but
     * distinct instance stays unchecked. A fresh list is built on each call and submitList diffs
     * it against the shown one.
     */
    fun rebuildItems() {
        val newItems = ArrayList<ThemeModel>(themes.size)
        themes.forEach { theme -> newItems += ThemeModel(theme, theme === selectedTheme) }
        submitList(newItems)
    }


    companion object {
        /**
         * Activates the two active images and deactivates the two inactive ones, independent of
         * the row's selection, and returns the binding from apply.
         */
        fun applyItemState(binding: ThemeItemBinding) = binding.apply {
            imageDayActive.isActivated = true
            imageGameActive.isActivated = true

            imageDayInactive.isActivated = false
            imageGameInactive.isActivated = false
        }
    }

    /**
     * Pairs a theme with whether it is the selected one; rebuildItems makes new models instead of
     * changing isEnabled.
     */
    class ThemeModel(
        val theme: Theme,
        var isEnabled: Boolean
    ) {
        override fun toString(): String {
            return "ThemeModel(theme=$theme, isEnabled=$isEnabled)"
        }

        /**
         * Equal only when both hold the same Theme instance and the same enabled flag.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ThemeModel) return false

            if (theme !== other.theme) return false
            return isEnabled == other.isEnabled
        }

        override fun hashCode(): Int {
            var result = theme.hashCode()
            result = 31 * result + (if (isEnabled) 1 else 0)
            return result
        }


        /**
         * Identity decides which rows are the same item; contents compare what the row shows.
         */
        object ThemeModelDiff : DiffUtil.ItemCallback<ThemeModel>() {

            /**
             * Rows are the same item when they show the same theme, so a selection change updates
             * the row in place.
             */
            override fun areItemsTheSame(oldItem: ThemeModel, newItem: ThemeModel): Boolean {
                return oldItem.theme === newItem.theme
            }

            /**
             * Moving the selection from theme A to B changes isEnabled in two models, so exactly
             * those two rows rebind while the others are left alone.
             */
            override fun areContentsTheSame(
                oldItem: ThemeModel,
                newItem: ThemeModel
            ): Boolean {
                return oldItem.theme.nameRes == newItem.theme.nameRes
                        && oldItem.theme.styleRes == newItem.theme.styleRes
                        && oldItem.isEnabled == newItem.isEnabled
            }
        }
    }

    /**
     * Keeps the binding so onBindViewHolder reaches the row's views without lookups.
     */
    class ThemeViewHolder(val binding: ThemeItemBinding) : RecyclerView.ViewHolder(binding.root)
}
