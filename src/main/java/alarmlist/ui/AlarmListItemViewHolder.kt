/*
 * Holds the views of one alarm row, inflated from the layout id that the TelroVex supplies, plus
 * listener slots that the adapter fills. Settings, the alarm repository and a clock are resolved
 * lazily from the Kodein container closest to the row's context. At construction, the task and
 * repeat-day indicator lists get horizontal layouts and their adapters, and are then frozen.
 * Setting onAlarmEnabledChanged rewires the enable switch so that each toggle first fades the row
 * and then reports to the listener. Binding code calls setContentAlpha, setAmPmVisibility and
 * holidayBreakInfo for each alarm.
 */
package alarmlist.ui

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.TelroVex
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.AlarmTime
import app.prefs.SettingsHub
import app.prefs.TimeFormat
import app.alarm.storage.AlarmRepository

import app.holiday2.HolidayBreakText
import app.chooser.DayOfWeekAdapter
import app.chooser.TaskTypeAdapter
import timeformat.TimeFormatter
import androidx.core.view.descendants

import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import org.kodein.di.provider
import org.threeten.bp.ZonedDateTime

class AlarmListItemViewHolder(
        parent: ViewGroup,
        telroVex: TelroVex
) : RecyclerView.ViewHolder(
        LayoutInflater
                .from(parent.context)
                .inflate(telroVex.alarmItemLayoutResId, parent, false)
) {
    var onItemClick: ((AlarmListItemViewHolder) -> Unit)? = null
    var onItemLongClick: ((AlarmListItemViewHolder) -> Unit)? = null
    var onCheckedChange: ((AlarmListItemViewHolder) -> Boolean)? = null
    /**
     * The setter always installs a switch listener, so a null value keeps the fade on toggle but
     * reports nothing.
     */
    var onAlarmEnabledChanged: ((AlarmListItemViewHolder, Boolean) -> Unit)? = null
        set(value) {
            field = value
            value?.let { listener ->
                enableSwitch.setOnCheckedChangeListener { _, isChecked ->
                    setContentAlpha(isChecked, true)
                    // The fade is started before the listener runs, so the row changes look even
                    // if the listener does nothing.
                    listener(this, isChecked)
                }
            } ?: enableSwitch.setOnCheckedChangeListener { _, isChecked -> setContentAlpha(isChecked, true) }
        }

    val context: Context = itemView.context
    /**
     * Resolution is lazy, so nothing is looked up in the container until one of these properties
     * is first read.
     */
    val di: DI by closestDI(context)
    val settings: SettingsHub by di.instance()
    val alarmsRepository: AlarmRepository<Alarm> by di.instance()
    /**
     * A provider rather than an instance, so each call gives the current time instead of one
     * captured at construction.
     */
    val nowZonedDateTime: () -> ZonedDateTime by di.provider()

    val taskAdapter = TaskTypeAdapter(telroVex.gameIndicatorLayoutResId)
    /**
     * The short day names come from a string array resource, and the indicator layout comes from
     * the TelroVex.
     */
    val daysAdapter = DayOfWeekAdapter(
            context.resources.getStringArray(R.array.days_of_week_short),
            telroVex.daysIndicatorLayoutResId
    )

    /**
     * The cast throws unless the inflated root is a ViewGroup; setContentAlpha walks every
     * descendant of it.
     */
    val container: ViewGroup = itemView as ViewGroup
    val titleView: TextView = itemView.findViewById(R.id.title)
    val amIndicator: TextView = itemView.findViewById(R.id.amIndicator)
    val pmIndicator: TextView = itemView.findViewById(R.id.pmIndicator)
    val selectedIndicator: View = itemView.findViewById(R.id.selectedIndicator)
    val alarmTimeView: TextView = itemView.findViewById(R.id.alarmTime)
    val enableSwitch: Switch = itemView.findViewById(R.id.enableSwitch)
    val alarmStatusInfo: TextView = itemView.findViewById(R.id.alarmStatusInfo)
    val alarmDelayView: TextView = itemView.findViewById(R.id.alarmDelay)
    val timeDetailsClickableArea: View = itemView.findViewById(R.id.timeDetailsClickableArea)
    val overlayClickableArea: View = itemView.findViewById(R.id.overlayClickableArea)
    val lockGraphic: ImageView = itemView.findViewById(R.id.lockGraphic)

    /**
     * Fonts are loaded on first read through providers that use this holder's context.
     */
    val lightFont = lazy(LightFontProvider(this))
    val mediumFont = lazy(MediumFontProvider(this))

    val repeatDaysRecycler: RecyclerView = itemView.findViewById(R.id.repeatDaysIndicatorRecycler)

    /**
     * Last applied AM/PM visibility; it is forced to GONE under the 24-hour format.
     */
    private var indicatorVisibility: Int = View.VISIBLE

    fun setAmPmVisibility(int: Int) {
        // A request for VISIBLE becomes GONE when the time format is 24-hour; GONE always stays
        // GONE; otherwise the requested value, such as INVISIBLE, is used as given.
        indicatorVisibility = if (int == View.GONE || settings.vibrationSetting.timeFormatPref.value == TimeFormat._24H) View.GONE else int
        amIndicator.visibility = indicatorVisibility
        pmIndicator.visibility = indicatorVisibility
    }

    init {
        // The adapter is set before freezing, since setting an adapter unfreezes the layout
        arrayOf(
                itemView.findViewById<RecyclerView>(R.id.taskIndicatorRecycler) to taskAdapter,
                repeatDaysRecycler to daysAdapter
        ).forEach { (recycler, indicatorAdapter) ->
            recycler.layoutManager = LinearLayoutManager(recycler.context, RecyclerView.HORIZONTAL, false)
            recycler.adapter = indicatorAdapter
            recycler.setHasFixedSize(true)
            // Once frozen, a list ignores layout requests and scrolling, so the indicators stay as
            // first laid out.
            recycler.isLayoutFrozen = true
        }
    }

    /**
     * Sets every descendant's alpha. When enabled, all views go to 1. When disabled, content goes
     * to 0.5 and alarmStatusInfo goes to 0, which hides it. With animate, the change runs through
     * the view's property animator; otherwise it applies at once.
     */
    fun setContentAlpha(isEnabled: Boolean, animate: Boolean) {
        val disabledContentAlpha = if (isEnabled) 1f else 0.5f
        val disabledInfoAlpha = if (isEnabled) 1f else 0f
        container.descendants.forEach {
            if (animate) {
                it.animate().alpha(if (it == alarmStatusInfo) disabledInfoAlpha else disabledContentAlpha)
            } else {
                it.alpha = if (it == alarmStatusInfo) disabledInfoAlpha else disabledContentAlpha
            }
        }
    }

    /**
     * Gives text only when the soonest alarm falls in the holiday break and that break has an end
     * date today or later. A missing break or end gives null, and so does a disabled break.
     */
    fun holidayBreakInfo(time: AlarmTime, nowZonedDateTime: ZonedDateTime, resources: Resources): String? =
            if (time.isSoonestAlarmWithinHolidayBreak(nowZonedDateTime) &&
                time.holidayBreak?.let { holidayBreak ->
                    holidayBreak.end?.let { !it.isBefore(nowZonedDateTime.toLocalDate()) } ?: false
                } == true)
                /**
                 * Even when the date conditions hold, a break that is not enabled yields null.
                 */
                time.holidayBreak?.takeIf { it.enabled }?.let { holidayBreak ->
                    HolidayBreakText.holidayBreakText(
                            holidayBreak,
                            resources,
                            nowZonedDateTime,
                            settings
                    ).let { holidayBreakTimeMessage ->
                        String.format(
                                "%1\$s\n%2\$s",
                                holidayBreakTimeMessage,
                                time.getNextAlarmTime(nowZonedDateTime)?.let {
                                    // The second line shows the next alarm's date, formatted
                                    // relative to now, exact or relative according to the
                                    // displayExactDatesPref setting.
                                    resources.getString(
                                            R.string.holiday_break_next_start_info_placeholder,
                                            TimeFormatter.formatDate(
                                                    resources,
                                                    nowZonedDateTime,
                                                    it,
                                                    settings.vibrationSetting.displayExactDatesPref.value
                                            )
                                    )
                                }
                        )
                    }
                }
            else null
}
