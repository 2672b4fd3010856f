/*
 * Keeps one row's view binding so the adapter can reach its checkbox, name and code views
 * directly.
 */
package ui.barcodepick

import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.databinding.ItemBarcodePickBinding

/**
 * itemView is the binding's root layout.
 */
class BarcodeViewHolder(
        val binding: ItemBarcodePickBinding
) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
