/*
 * Row holder that keeps the item's view binding for the adapter.
 */
package licenses

import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.databinding.ItemLicenseBinding

class LicenseViewHolder(val binding: ItemLicenseBinding) : RecyclerView.ViewHolder(binding.root)
