/*
 * A RecyclerView ListAdapter whose rows are data-binding layouts. onCreateViewHolder inflates
 * layoutRes for each new holder and ties that holder to lifecycleOwner. onBindViewHolder asks the
 * subclass for one variable id and value per position and applies them. The diff callback decides
 * which rows rebind when a new list is submitted.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter whose rows are data-binding layouts: each row gets the variable that
 * getBindingVariable gives for its position (variable id to value).
 */
abstract class BindingListAdapter<T, B : ViewDataBinding>(
    private val lifecycleOwner: LifecycleOwner,
    diffCallback: DiffUtil.ItemCallback<T>,
    @LayoutRes private val layoutRes: Int
) : ListAdapter<T, BindingListAdapter.BindingViewHolder<B>>(diffCallback) {

    class BindingViewHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    abstract fun getBindingVariable(position: Int): Pair<Int, Any>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<B> {
        val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), layoutRes, parent, false)
        /**
         * With a lifecycle owner set, LiveData used in the layout's expressions is observed and
         * updates the row while the owner is active.
         */
        binding.lifecycleOwner = lifecycleOwner
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<B>, position: Int) {
        val (variableId, value) = getBindingVariable(position)
        holder.binding.setVariable(variableId, value)
        // Running the bindings at once means a recycled row is not measured or drawn with the
        // previous item's values until the next frame.
        holder.binding.executePendingBindings()
    }
}
