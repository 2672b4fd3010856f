/*
 * Inflates the given layout into the parent without attaching it; subclasses fill that view from
 * one enum value in bind.
 */
package app.chooser

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class EnumHolder<T : Enum<T>>(
    parent: ViewGroup,
    layoutRes: Int
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {

    abstract fun bind(value: T)

}
