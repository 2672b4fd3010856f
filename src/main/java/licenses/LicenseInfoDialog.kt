/*
 * Dialog that shows one license text in an untitled window with a transparent background and an OK
 * button that dismisses it.
 */
package licenses

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import com.velvatro.alarmclock.databinding.ViewLicenseInfoBinding

class LicenseInfoDialog(context: Context) : Dialog(context) {

    var text = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = ViewLicenseInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // The text is copied into the view only here, so it must be set before the dialog is first
        // shown.
        binding.text.text = text
        binding.okBtn.setOnClickListener { dismiss() }
    }
}
