/*
 * Backs a RecyclerView of selectable barcodes, where each row shows a barcode's description and
 * code plus a checkbox that mirrors its selection. The adapter never changes selection itself.
 * Taps on the checkbox or anywhere on the row hand the current item to onItemClick, and whoever
 * sets onItemClick updates barcodes. The fragment does this after diffing the old and new lists
 * with BarcodeDiffCallback.
 */
package ui.barcodepick

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.ItemBarcodePickBinding
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import app.collections.ListDiffCallback

class BarcodeAdapter : RecyclerView.Adapter<BarcodeViewHolder>() {
    /**
     * Replaced as a whole rather than edited in place, and the adapter issues no change
     * notifications of its own when it is reassigned.
     */
    var barcodes: List<SelectableBarcode> = listOf()

    override fun getItemCount(): Int = barcodes.size

    var onItemClick: ((SelectableBarcode) -> Unit)? = null

    override fun onBindViewHolder(holder: BarcodeViewHolder, position: Int) {
        val barcode = barcodes[position]

        holder.binding.name.text = barcode.barcode.description
        holder.binding.codeNumber.text = barcode.barcode.code

        val checkbox = holder.binding.checkbox
        // The checked state is set in a posted runnable, so it takes effect after this bind call
        // returns rather than during it.
        checkbox.post {
            checkbox.isChecked = barcode.isSelected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarcodeViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_barcode_pick, parent, false)
        // Tracks which view is being looked up. Each successful lookup moves it to the next ID, so
        // the exception at the end names the first view the layout lacks.
        var missingId = R.id.checkbox
        val checkbox = ViewBindings.findChildViewById<AppCompatCheckBox>(view, R.id.checkbox)
        if (checkbox != null) {
            missingId = R.id.codeNumber
            val codeNumber = ViewBindings.findChildViewById<TextView>(view, R.id.codeNumber)
            if (codeNumber != null) {
                missingId = R.id.name
                val name = ViewBindings.findChildViewById<TextView>(view, R.id.name)
                if (name != null) {
                    val root = view as RelativeLayout
                    val binding = ItemBarcodePickBinding(root, checkbox, codeNumber, name)

                    // Reads the list at click time, not at creation. It yields null for
                    // out-of-range positions, such as the -1 that adapterPosition returns when the
                    // holder has no current position, so such clicks are ignored.
                    fun getBarcode(position: Int): SelectableBarcode? {
                        return barcodes.getOrNull(position)
                    }

                    val viewHolder = BarcodeViewHolder(binding)

                    // The checkbox and the row root forward the same item to onItemClick.
                    viewHolder.binding.checkbox.setOnClickListener {
                        val barcode = getBarcode(viewHolder.adapterPosition) ?: return@setOnClickListener
                        onItemClick?.invoke(barcode)
                    }

                    viewHolder.binding.root.setOnClickListener {
                        val barcode = getBarcode(viewHolder.adapterPosition) ?: return@setOnClickListener
                        onItemClick?.invoke(barcode)
                    }

                    return viewHolder
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    class BarcodeDiffCallback(
        oldItems: List<SelectableBarcode>,
        newItems: List<SelectableBarcode>
    ) : ListDiffCallback<SelectableBarcode>(oldItems, newItems) {
        /**
         * Identity relies on the items' own equals, so two entries count as the same row only when
         * that equality holds.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.get(oldItemPosition)
            val newItem = newList.get(newItemPosition)
            return oldItem == newItem
        }

        /**
         * Only description and code are compared; isSelected plays no part in whether a row's
         * contents changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.get(oldItemPosition)
            val newItem = newList.get(newItemPosition)

            return oldItem.barcode.description == newItem.barcode.description
                    && oldItem.barcode.code == newItem.barcode.code
        }
    }
}
