/*
 * A debug screen that, on creation, calls block on the injected ZaltaTec with the application
 * context and registers itself as its unblockDialogParent. Its only UI is a vertical layout built
 * in code, holding a Finish button that closes the activity. Window focus changes are passed on to
 * ZaltaTec.
 */
package com.belmenix.icantwakeup.ui.debug

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.belmenix.icantwakeup.model.zaltatec.ZaltaTec

import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class ZaltaTecDebugActivity : AppCompatActivity(), KodeinAware {

    override val kodein by closestKodein()

    private val zaltaTec: ZaltaTec by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        zaltaTec.block(applicationContext)
        zaltaTec.unblockDialogParent = this

        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL

            val finishButton = Button(context)
            finishButton.text = "Finish"
            finishButton.setOnClickListener { finish() }

            addView(finishButton)
        })
    }

    /**
     * Focus changes are forwarded so ZaltaTec can react when this window loses or regains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs after super, handing over this activity along with the new focus state.
        zaltaTec.onParentWindowFocusChanged(this, hasFocus)
    }

}
