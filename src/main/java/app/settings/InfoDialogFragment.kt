/*
 * Builds its dialog from two resource ids that newInstance stores in the fragment arguments and
 * onCreateDialog reads back, so instances must come from newInstance.
 */
package app.settings

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.velvatro.alarmclock.R

/**
 * Information dialog: a title and the lines of a string array.
 */
class InfoDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException if the fragment was created without arguments.
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(TITLE_RES))
            .setMessage(resources.getStringArray(args.getInt(DETAILS_RES)).joinToString("\n"))
            .setPositiveButton(R.string.label_ok, null)
            .create()
    }

    companion object {
        /**
         * The keys are private, so only newInstance can write what onCreateDialog reads.
         */
        private const val TITLE_RES = "titleRes"
        private const val DETAILS_RES = "detailsRes"

        fun newInstance(@StringRes titleRes: Int, @ArrayRes detailsRes: Int) = InfoDialogFragment().apply {
            // Arguments survive the fragment being recreated, unlike constructor parameters.
            arguments = bundleOf(TITLE_RES to titleRes, DETAILS_RES to detailsRes)
        }
    }
}
