/*
 * Keeps a row's binding so the adapter sets its label, icon and drag handle.
 */
package app.tasks.order

import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.databinding.ItemTasksOrderBinding

internal class TaskViewHolder(val binding: ItemTasksOrderBinding) : RecyclerView.ViewHolder(binding.root)
