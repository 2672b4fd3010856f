/*
 * RecyclerView holder that keeps a data binding and uses the binding's root as its item view.
 */
package app.ui.view

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)
