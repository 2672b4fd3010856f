package ui.barcodepick

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.ads.oe_2

/**
 * itemView is always the binding's root b, taken as a RelativeLayout whatever a holds.
 */
class BarcodeViewHolder(
        val binding: oe_2
) : RecyclerView.ViewHolder(
        // Every binding kind keeps its root layout in b
        when (binding.a) {
            2 -> binding.b as RelativeLayout
            else -> binding.b as RelativeLayout
        }
) {
    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
