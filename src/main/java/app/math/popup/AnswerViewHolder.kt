/*
 * Holds the inflated answer-row binding so the adapter can fill its views.
 */
package app.math.popup

import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.databinding.ItemMathAnswerBinding

internal class AnswerViewHolder(
    val binding: ItemMathAnswerBinding,
) : RecyclerView.ViewHolder(binding.root)
