/*
 * Lists a fixed list of items, one inflated item_simple_text row each; the adapter only inflates
 * rows and hands each holder with its item to the bind callback, which must fill the row itself.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.R

/**
 * Shows each item in a plain text row (item_simple_text); bind fills the row for its item.
 */
class SimpleItemAdapter<T>(
    private val items: List<T>,
    private val bind: (RecyclerView.ViewHolder, T) -> Unit
) : RecyclerView.Adapter<SimpleItemAdapter.ItemViewHolder>() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = items.size

    /**
     * The row is inflated without attaching, since RecyclerView adds it to the list itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_simple_text, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bind(holder, items[position])
    }
}
