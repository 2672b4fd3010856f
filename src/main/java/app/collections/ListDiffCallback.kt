package app.collections

import androidx.recyclerview.widget.DiffUtil

/**
 * DiffUtil callback over two lists; subclasses decide item identity and content equality.
 */
abstract class ListDiffCallback<T>(
    val oldList: List<T>,
    val newList: List<T>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size
}
