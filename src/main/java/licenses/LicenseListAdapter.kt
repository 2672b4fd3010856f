/*
 * RecyclerView adapter that shows each license name as a row and reports taps through onItemClick,
 * which LicensesFragment sets to open the dialog.
 */
package licenses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.ItemLicenseBinding

class LicenseListAdapter(
    private val licenses: List<LicenseInfo>
) : RecyclerView.Adapter<LicenseViewHolder>() {

    var onItemClick: ((LicenseInfo) -> Unit)? = null

    override fun getItemCount(): Int = licenses.size

    override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) {
        val licenseInfo = licenses[position]
        holder.binding.text.text = licenseInfo.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenseViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_license, parent, false)
        val holder = LicenseViewHolder(ItemLicenseBinding.bind(view))

        // The position is read at tap time; getOrNull drops the tap when it is NO_POSITION (-1) or
        // otherwise out of range.
        val onClick = { viewHolder: LicenseViewHolder ->
            val item = licenses.getOrNull(viewHolder.bindingAdapterPosition)
            if (item != null) {
                onItemClick?.invoke(item)
            }
        }

        // Only the text view is clickable, not the whole row.
        holder.binding.text.setOnClickListener { onClick(holder) }

        return holder
    }
}
