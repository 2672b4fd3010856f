/*
 * Shows one button for each of the two full-prevention prerequisites and stores each one as met as
 * soon as it is. The risk-warning button writes its flag at once. The test button only starts the
 * test activity, and that flag is written in onActivityResult when the activity reports success.
 * Each write copies the freshly read state and changes one field, so the other flag keeps its
 * stored value. showState then re-reads storage and disables the buttons of met prerequisites. The
 * host must call bindToolbar before the view is created, because onViewCreated sets the title
 * through it.
 */
package zaltatec

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.jsonstorage.ValueStorage
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import com.belmenix.icantwakeup.model.entity.ZaltaTecFullPreventionPrerequisitesState
import com.belmenix.icantwakeup.ui.settings.zaltatec.ZaltaTecTestActivity
import com.velvatro.alarmclock.R
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

/**
 * The two prerequisites of full prevention: the risk warning is read, and the quit-block test was
 * passed. Each is stored as soon as it is met.
 */
internal class FullPreventionPrerequisitesFragment : Fragment(), ToolbarBinder, DIAware {

    /**
     * Set only by bindToolbar. Being lateinit, reading it earlier throws, so onViewCreated relies
     * on the host binding first.
     */
    lateinit var toolbarOwner: ToolbarProvider

    override fun bindToolbar(host: ToolbarProvider) {
        toolbarOwner = host
    }

    override val di: DI by closestDI()
    private val prerequisitesStorage: ValueStorage<ZaltaTecFullPreventionPrerequisitesState> by instance()

    /**
     * Read from storage on every access. With nothing stored yet it falls back to a newly
     * constructed default state, so the first write starts from those defaults.
     */
    private val state: ZaltaTecFullPreventionPrerequisitesState
        get() = prerequisitesStorage.read() ?: ZaltaTecFullPreventionPrerequisitesState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_quit_block_prerequisites, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarOwner.toolbar.setTitle(R.string.settings_quit_block_full_prevention_prerequisites_title)
        view.findViewById<Button>(R.id.riskWarningReadButton).setOnClickListener {
            prerequisitesStorage.write(state.copy(riskWarningRead = true))
            showState(view)
        }
        // The test activity answers RESULT_OK when the test showed no problems.
        view.findViewById<Button>(R.id.testStartButton).setOnClickListener {
            // The result comes back to this fragment under TEST_REQUEST_CODE. Any other code or
            // result is ignored in onActivityResult.
            startActivityForResult(
                Intent(requireContext(), ZaltaTecTestActivity::class.java),
                TEST_REQUEST_CODE
            )
        }
        showState(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TEST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The view is null once it was destroyed. In that case only storage changes, and the
            // buttons pick up the new state when onViewCreated runs showState again.
            prerequisitesStorage.write(state.copy(testUndergone = true))
            view?.let { showState(it) }
        }
    }

    /**
     * A met prerequisite's button is disabled.
     */
    private fun showState(view: View) {
        // Read once, so both buttons reflect the same stored state.
        val current = state
        view.findViewById<Button>(R.id.riskWarningReadButton).isEnabled = !current.riskWarningRead
        view.findViewById<Button>(R.id.testStartButton).isEnabled = !current.testUndergone
    }

    companion object {
        private const val TEST_REQUEST_CODE = 39919
    }
}
