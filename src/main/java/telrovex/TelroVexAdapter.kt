/*
 * Shows a list of TelroVex options, each previewed by rendering its alarm item layout twice with
 * fixed sample data: an active-looking copy above and a dimmed, switched-off copy below. Callers
 * set items and selectedSize, then call rebuildItems, which submits one model per item with
 * isEnabled true only for the item equal to selectedSize, and DiffUtil then rebinds rows whose
 * flag changed. The view type is the TelroVex ordinal, so onCreateViewHolder knows which layouts
 * to inflate, while onBindViewHolder only sets the click listener and the selected or unselected
 * background. Settings come from the Kodein container found from the context.
 */
package telrovex

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import alarmlist.ui.ButtonClickListener
import app.chooser.DayOfWeekAdapter
import app.chooser.EnumAdapter
import app.chooser.TaskTypeAdapter
import app.prefs.SettingsHub
import app.prefs.TimeFormat
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.TelroVex
import com.belmenix.icantwakeup.model.entity.task.TaskType
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.threeten.bp.DayOfWeek
import androidx.core.view.descendants
import java.util.EnumSet

class TelroVexAdapter(
    context: Context,
    val onItemClick: (TelroVex) -> Unit
) : ListAdapter<TelroVexAdapter.TelroVexModel, TelroVexAdapter.ItemViewHolder>(TelroVexModel.DiffCallback) {

    /**
     * Resolved lazily from the nearest DI container of the context.
     */
    private val di: DI by closestDI(context)
    private val settings: SettingsHub by di.instance()
    /**
     * Read once while the adapter is constructed, which also resolves di and settings then; a
     * later change to the time format preference does not reach rows this adapter creates.
     */
    private val use24HourFormat = settings.vibrationSetting.timeFormatPref.value == TimeFormat._24H
    /**
     * Typefaces load on first access, which happens only in 12-hour mode, with the provider
     * functions serving as lazy initializers.
     */
    private val amTypeface by lazy(MediumFontProvider(context))
    private val pmTypeface by lazy(LightFontProvider(context))
    /**
     * Sample repeat days, Monday to Friday, shown in every preview. The empty check guards
     * EnumSet.copyOf, which throws on an empty collection that is not already an EnumSet.
     */
    private val repeatingDaysSet = listOf(
        DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY,
        DayOfWeek.WEDNESDAY,
        DayOfWeek.THURSDAY,
        DayOfWeek.FRIDAY
    ).let { if (it.isEmpty()) EnumSet.noneOf(DayOfWeek::class.java) else EnumSet.copyOf(it) }
    /**
     * Sample task types marked in every preview, built with the same empty guard.
     */
    private val selectedTasksSet = listOf(TaskType.MATH, TaskType.MEMORY, TaskType.REWRITE, TaskType.MATCH)
        .let { if (it.isEmpty()) EnumSet.noneOf(TaskType::class.java) else EnumSet.copyOf(it) }
    /**
     * Compared by equality in rebuildItems; null leaves every row unselected.
     */
    var selectedSize: TelroVex? = null
    /**
     * Source list for rebuildItems; assigning it alone does not refresh the display.
     */
    var items = listOf<TelroVex>()

    /**
     * One view type per TelroVex, so a holder built for one option's layouts is never reused for
     * another; onCreateViewHolder maps the ordinal back through values().
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).telroVex.ordinal
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)

        // A new listener carrying the current model is set at every bind.
        holder.container.setOnClickListener(ButtonClickListener(2, this, item))
        // The background follows isEnabled, which rebuildItems derives from selectedSize.
        holder.container.background =
            if (item.isEnabled) holder.selectedBackground else holder.unselectedBackground
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Depends on viewType being an ordinal produced by getItemViewType.
        val telroVex = TelroVex.values()[viewType]
        val container = RelativeLayout(parent.context)

        // A generated id that only the first copy receives, so the second copy can be placed BELOW
        // it.
        val referenceViewId = View.generateViewId()

        // Inflated with the parent only for layout parameters and not attached, since it is added
        // to the container. At the end of this block every descendant is made non-clickable so
        // taps fall through to the container's listener; the layout root must be a ViewGroup.
        LayoutInflater.from(parent.context).inflate(telroVex.alarmItemLayoutResId, parent, false).apply {
            id = referenceViewId
            container.addView(this, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            })

            // Fixed sample values. Every option's layout must contain each looked-up id, or the
            // apply on the missing view fails.
            findViewById<TextView>(R.id.alarmTime).apply {
                text = "12:00"
            }
            findViewById<TextView>(R.id.amIndicator).apply {
                // In 24-hour mode both indicators are hidden; otherwise AM is shown activated and
                // PM is not.
                if (use24HourFormat) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    isActivated = true
                    typeface = amTypeface
                }
            }
            findViewById<TextView>(R.id.pmIndicator).apply {
                if (use24HourFormat) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    isActivated = false
                    typeface = pmTypeface
                }
            }

            findViewById<TextView>(R.id.title).apply {
                text = parent.context.resources.getString(R.string.alarm_create_default_name)
            }
            // The top copy shows an enabled alarm.
            findViewById<Switch>(R.id.enableSwitch).apply {
                isChecked = true
            }

            val daysOfWeekText = context.resources.getStringArray(R.array.days_of_week_short)
            val daysOfWeekLayoutResId = telroVex.daysIndicatorLayoutResId
            val daysOfWeekWatcher: EnumAdapter<DayOfWeek> = DayOfWeekAdapter(daysOfWeekText, daysOfWeekLayoutResId)
            // The indicator list runs horizontally, has a fixed size and is frozen, so it ignores
            // touch and scrolling inside the preview.
            findViewById<RecyclerView>(R.id.repeatDaysIndicatorRecycler).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = daysOfWeekWatcher
                setHasFixedSize(true)

                isLayoutFrozen = true
            }
            // Marks the sample weekdays on the indicator after its adapter is attached.
            daysOfWeekWatcher.setSelection(repeatingDaysSet)

            val taskTypeLayoutResId = telroVex.gameIndicatorLayoutResId
            val taskTypeWatcher: EnumAdapter<TaskType> = TaskTypeAdapter(taskTypeLayoutResId)
            findViewById<RecyclerView>(R.id.taskIndicatorRecycler).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = taskTypeWatcher
                setHasFixedSize(true)

                isLayoutFrozen = true
            }
            taskTypeWatcher.setSelection(selectedTasksSet)

            // The lock, status and delay views are hidden in the preview.
            findViewById<View>(R.id.lockGraphic).apply {
                visibility = View.GONE
            }
            findViewById<View>(R.id.alarmStatusInfo).apply {
                visibility = View.GONE
            }
            findViewById<View>(R.id.alarmDelay).apply {
                visibility = View.GONE
            }

            (this as ViewGroup).descendants.forEach { it.isClickable = false }
        }

        // The second copy repeats the sample data except that its switch is off and every
        // descendant is drawn at half alpha. It gets no id.
        LayoutInflater.from(parent.context).inflate(telroVex.alarmItemLayoutResId, parent, false).apply {

            container.addView(this, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // BELOW needs the first copy's id; without it both copies would stack at the top
                // of the container.
                addRule(RelativeLayout.BELOW, referenceViewId)
            })

            findViewById<TextView>(R.id.alarmTime).apply {
                text = "12:00"
            }
            findViewById<TextView>(R.id.amIndicator).apply {
                if (use24HourFormat) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    isActivated = true
                    typeface = amTypeface
                }
            }
            findViewById<TextView>(R.id.pmIndicator).apply {
                if (use24HourFormat) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    isActivated = false
                    typeface = pmTypeface
                }
            }

            findViewById<TextView>(R.id.title).apply {
                text = parent.context.resources.getString(R.string.alarm_create_default_name)
            }
            findViewById<Switch>(R.id.enableSwitch).apply {
                // Unchecked, unlike the top copy.
                isChecked = false
            }

            val daysOfWeekText = context.resources.getStringArray(R.array.days_of_week_short)
            val daysOfWeekLayoutResId = telroVex.daysIndicatorLayoutResId
            val daysOfWeekWatcher: EnumAdapter<DayOfWeek> = DayOfWeekAdapter(daysOfWeekText, daysOfWeekLayoutResId)
            findViewById<RecyclerView>(R.id.repeatDaysIndicatorRecycler).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = daysOfWeekWatcher
                setHasFixedSize(true)

                isLayoutFrozen = true
            }
            daysOfWeekWatcher.setSelection(repeatingDaysSet)

            val taskTypeLayoutResId = telroVex.gameIndicatorLayoutResId
            val taskTypeWatcher: EnumAdapter<TaskType> = TaskTypeAdapter(taskTypeLayoutResId)
            findViewById<RecyclerView>(R.id.taskIndicatorRecycler).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = taskTypeWatcher
                setHasFixedSize(true)

                isLayoutFrozen = true
            }
            taskTypeWatcher.setSelection(selectedTasksSet)

            findViewById<View>(R.id.lockGraphic).apply {
                visibility = View.GONE
            }
            findViewById<View>(R.id.alarmStatusInfo).apply {
                visibility = View.GONE
            }
            findViewById<View>(R.id.alarmDelay).apply {
                visibility = View.GONE
            }

            (this as ViewGroup).descendants.forEach {
                it.isClickable = false
                // Alpha multiplies down the view tree, and descendants includes nested views, so a
                // view inside a nested group shows at 0.5 × 0.5 = 0.25.
                it.alpha = 0.5f
            }
        }

        // Each holder gets its own selected and unselected drawables, read with the context theme.
        // Either may be null, which leaves the row without a background.
        return ItemViewHolder(
            container,
            selectedBackground = ResourcesCompat.getDrawable(
                parent.context.resources,
                R.drawable.recyclerview_chooser_item_background_selected,
                parent.context.theme
            ),
            unselectedBackground = ResourcesCompat.getDrawable(
                parent.context.resources,
                R.drawable.recyclerview_chooser_item_background_unselected,
                parent.context.theme
            )
        )
    }

    fun rebuildItems() {
        // Rebuilds every model from items and selectedSize and submits the list, so DiffUtil
        // rebinds only changed rows. Example: moving selection from X to Y flips isEnabled on
        // both, so exactly those two rows are rebound.
        submitList(items.map { TelroVexModel(it, it == selectedSize) })
    }

    /**
     * isEnabled is a var, but rebuildItems creates new models each time rather than changing
     * existing ones.
     */
    data class TelroVexModel(
        val telroVex: TelroVex,
        var isEnabled: Boolean
    ) {
        object DiffCallback : DiffUtil.ItemCallback<TelroVexModel>() {

            /**
             * Items match by size, so a selection change is a content change and the row is
             * rebound. areContentsTheSame then compares layout and isEnabled.
             */
            override fun areItemsTheSame(
                oldItem: TelroVexModel,
                newItem: TelroVexModel
            ) = oldItem.telroVex == newItem.telroVex

            /**
             * Two models with the same item layout and enabled flag count as unchanged, so their
             * row is not rebound.
             */
            override fun areContentsTheSame(
                oldItem: TelroVexModel,
                newItem: TelroVexModel
            ) = oldItem.telroVex.alarmItemLayoutResId == newItem.telroVex.alarmItemLayoutResId &&
                    oldItem.isEnabled == newItem.isEnabled
        }
    }

    /**
     * Holds the container of both preview copies and the two backgrounds created for it.
     */
    class ItemViewHolder(
        val container: View,
        val selectedBackground: Drawable?,
        val unselectedBackground: Drawable?
    ) : RecyclerView.ViewHolder(container)
}
