/*
 * Shows a list of integer answers, one row each. A tapped row reports its answer, position and
 * click type through the constructor callback.
 */
package app.math.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvatro.alarmclock.databinding.ItemMathAnswerBinding
import java.util.LinkedList

internal class AnswerAdapter(
    private val onAnswerClick: (Int, ClickType, Int) -> Unit,
) : RecyclerView.Adapter<AnswerViewHolder>() {

    /**
     * Assigning a new list does not refresh the rows, so the owner must call notifyDataSetChanged
     * afterwards, as the dialog does.
     */
    var answers: List<Int> = LinkedList()

    override fun getItemCount(): Int {
        return answers.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AnswerViewHolder {
        return AnswerViewHolder(
            ItemMathAnswerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
        )
    }

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val answer = answers[position]
        val listener = onAnswerClick
        with(holder.binding) {
            value.text = answer.toString()
            // A fresh listener is set on every bind, so a recycled row always reports the answer
            // and position it currently shows.
            root.setOnClickListener(
                AnswerClickListener(
                    answer = answer,
                    position = position,
                    onAnswerClick = listener
                )
            )
        }
    }
}
