/*
 * Shows a math question as a dialog whose answers appear in shuffled order as a tappable list.
 * Tapping an answer passes it to onAnswerSelected and closes the dialog. Focus changes and
 * detaching from the window are forwarded to the optional listener. question must be set before
 * the dialog is first created, because onCreate reads it only once.
 */
package app.math.popup

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import app.task.listener.PopupListener
import app.task.math.Equation
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.ViewMathPopupBinding

internal class MathPopupDialog(
    context: Context,
    private val listener: PopupListener?,
) : Dialog(context) {

    private lateinit var adapter: AnswerAdapter
    /**
     * Defaults to Equation(0); later changes do not update the text or answers already shown.
     */
    var question: Equation = Equation(0)
    var onAnswerSelected: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = ViewMathPopupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val question = question
        binding.equationText.text = "${question.text} = "

        adapter = AnswerAdapter { answer, _, _ ->
            onAnswerSelected?.invoke(answer)
            dismiss()
        }
        // Copies the answers before shuffling, so the question's own list keeps its order while
        // the rows come out in random order on each creation.
        adapter.answers = question.answers.map { it }.toMutableList().also {
            it.shuffle()
        }
        adapter.notifyDataSetChanged()

        binding.values.layoutManager = LinearLayoutManager(context)
        binding.values.adapter = adapter
        // If the divider drawable cannot be loaded, the list is shown without dividers.
        AppCompatResources.getDrawable(context, R.drawable.divider)?.let {
            binding.values.addItemDecoration(DividerDecoration(it))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener?.onDetached()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        listener?.onFocusChanged(hasFocus)
    }
}
