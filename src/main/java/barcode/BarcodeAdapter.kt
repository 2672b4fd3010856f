/*
 * Backs the barcode settings list. The screen replaces barcodes wholesale; each row reports handle
 * presses, checkbox taps, row taps and info taps to onAction with its current item and holder.
 * itemTouchHelper reorders the list live during a vertical drag and reports the drag once, when
 * the row is released, to onMove as its first start and last target position.
 */
package barcode

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogContentBinding
import com.belmenix.icantwakeup.model.entity.SelectableBarcode
import com.velvatro.alarmclock.R

/**
 * The task's barcodes (item_barcode_setting): a drag handle, a checkbox, the name and an info
 * icon shown when another entry has the same code. Every user action goes to onAction; a finished
 * drag goes to onMove with its start and end positions.
 */
class BarcodeAdapter(
    private val onAction: (SelectableBarcode, BarcodeViewHolder.BarcodeAction, BarcodeViewHolder) -> Unit
) : RecyclerView.Adapter<BarcodeViewHolder>() {

    var barcodes: List<SelectableBarcode> = emptyList()
    var onMove: ((Int, Int) -> Unit)? = null

    /**
     * Start and latest target position of the drag in progress; NO_POSITION when no drag has moved
     * a row yet.
     */
    private var dragFrom = RecyclerView.NO_POSITION
    private var dragTo = RecyclerView.NO_POSITION

    val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        // Drags start only from the handle (ITEM_DRAG).
        override fun isLongPressDragEnabled() = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // Only the first step of a drag sets dragFrom; dragging a row from 0 through 1 to 2
            // gives steps (0,1) and (1,2) and leaves dragFrom 0, dragTo 2.
            if (dragFrom == RecyclerView.NO_POSITION) dragFrom = from
            dragTo = to
            barcodes = barcodes.toMutableList().apply { add(to, removeAt(from)) }
            // The list copy above already has the row moved, as notifyItemMoved needs: in [A,B,C]
            // a step from 0 to 1 removes A and reinserts it at 1, giving [B,A,C].
            notifyItemMoved(from, to)
            return true
        }

        // Never called, since the callback allows no swipe directions (0).
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) (viewHolder as? BarcodeViewHolder)?.setHighlighted(true)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            (viewHolder as? BarcodeViewHolder)?.setHighlighted(false)
            // One report per drag, (0, 2) in the example above; a drag that never moved a row
            // reports nothing, and one that ends where it started reports equal positions.
            if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION) onMove?.invoke(dragFrom, dragTo)
            // Reset so the next drag starts fresh.
            dragFrom = RecyclerView.NO_POSITION
            dragTo = RecyclerView.NO_POSITION
        }
    })

    override fun getItemCount(): Int = barcodes.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarcodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_barcode_setting, parent, false)
        val binding = DialogContentBinding(
            view as RelativeLayout,
            view.findViewById<ImageView>(R.id.drag_handle),
            view.findViewById<AppCompatCheckBox>(R.id.checkbox),
            view.findViewById<ImageView>(R.id.duplicate_info),
            view.findViewById<TextView>(R.id.name),
            view.findViewById<RelativeLayout>(R.id.content)
        )
        val holder = BarcodeViewHolder(binding)
        fun report(action: BarcodeViewHolder.BarcodeAction) {
            // The position is read when the event arrives, so it follows moves; a holder no longer
            // in the adapter gives NO_POSITION and getOrNull drops the event.
            barcodes.getOrNull(holder.adapterPosition)?.let { onAction(it, action, holder) }
        }
        binding.iconView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) report(BarcodeViewHolder.BarcodeAction.ITEM_DRAG)
            // Returning false leaves the touch unconsumed, so other handling of the view still
            // sees it.
            false
        }
        binding.confirmButton.setOnClickListener { report(BarcodeViewHolder.BarcodeAction.CHECKBOX_CLICK) }
        binding.contentLayout.setOnClickListener { report(BarcodeViewHolder.BarcodeAction.ITEM_CLICK) }
        binding.scrollContainer.setOnClickListener { report(BarcodeViewHolder.BarcodeAction.DUPLICATE_INFO_CLICKED) }
        return holder
    }

    override fun onBindViewHolder(holder: BarcodeViewHolder, position: Int) {
        val item = barcodes[position]
        holder.binding.titleText.text = item.barcode.description
        (holder.binding.confirmButton as CompoundButton).isChecked = item.isSelected
        // The count includes the item itself, so more than one means another entry has the same
        // code.
        val duplicate = barcodes.count { it.barcode.code == item.barcode.code } > 1
        holder.binding.scrollContainer.visibility = if (duplicate) View.VISIBLE else View.GONE
    }
}
