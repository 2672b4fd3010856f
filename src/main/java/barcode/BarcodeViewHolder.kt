/*
 * Holds one list row's bound views for a RecyclerView and highlights the row by painting its root
 * white or transparent.
 */
package barcode

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogContentBinding

class BarcodeViewHolder(val binding: DialogContentBinding) :
        RecyclerView.ViewHolder(binding.root) {

    fun setHighlighted(highlighted: Boolean) {
        val color = if (highlighted) android.R.color.white else android.R.color.transparent
        binding.root.setBackgroundColor(
                ContextCompat.getColor(itemView.context, color))
    }

    enum class BarcodeAction {
        ITEM_DRAG,
        CHECKBOX_CLICK,
        ITEM_CLICK,
        DUPLICATE_INFO_CLICKED
    }

}
