/*
 * Lists equations in a RecyclerView and shows each one's text followed by " = ". A tap on a row is
 * passed on through an EquationClickListener built from the constructor callback, the item and its
 * position. Holders are made by inflating the row layout and wrapping it in a binding built by
 * hand.
 */
package app.math

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ItemMathEquationBinding
import app.task.math.Equation
import com.velvatro.alarmclock.R
import java.util.LinkedList

class EquationAdapter(
    private val onItemClick: (Equation, ClickType, position: Int) -> Unit
) : RecyclerView.Adapter<EquationViewHolder>() {

    /**
     * Assigning a new list does not refresh the view, because the adapter never calls notify
     * itself.
     */
    var items: List<Equation> = LinkedList()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: EquationViewHolder, position: Int) {
        val item = items[position]

        holder.binding.apply {
            equation.text = item.text + " = "

            root.setOnClickListener(EquationClickListener(position, item, onItemClick))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_math_equation, parent, false)
        // Fails at once, naming the resource, if the row layout lacks the equation view.
        val equation = ViewBindings.findChildViewById<TextView>(view, R.id.equation)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.equation)
            )
        return EquationViewHolder(
            ItemMathEquationBinding(view as RelativeLayout, equation)
        )
    }
}
