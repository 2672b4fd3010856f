/*
 * Shows the theme chooser: a vertical list of every theme from the activity-scoped ThemeViewModel
 * with the current one checked. Tapping a row stores that theme through the view model's theme
 * storage; the check mark moves only when currentTheme later emits, which sets the adapter's
 * selection and rebuilds its rows. bindToolbar has to run before onViewCreated, which reads the
 * toolbar provider it sets.
 */
package app.theme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alarm.ui.AlarmNavViewModel
import app.ui.toolbar.ToolbarBinder
import app.ui.toolbar.ToolbarProvider
import app.ui.view.SpacingItemDecoration
import app.viewbinding.ThemeSettingsBinding
import com.velvatro.alarmclock.R

class ThemeSettingsFragment : Fragment(), ToolbarBinder {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads depend on that window.
     */
    private var binding: ThemeSettingsBinding? = null
    /**
     * Set by bindToolbar; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var toolbarOwner: ToolbarProvider

    private lateinit var themeViewModel: ThemeViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ThemeSettingsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarOwner.toolbar.setTitle(R.string.settings_appearance_themes_title)

        // Scoped to the activity, so this screen shares the instance other users of the activity's
        // provider get.
        themeViewModel = ViewModelProvider(requireActivity())[ThemeViewModel::class.java]

        val navViewModel = ViewModelProvider(requireActivity()).get(AlarmNavViewModel::class.java)

        val recyclerView = binding!!.recyclerView
        val context = recyclerView.context
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val resources = recyclerView.resources
        // Spacing is applied on all four sides of each item, except that skipLastBottom drops the
        // bottom gap after the last row.
        recyclerView.addItemDecoration(SpacingItemDecoration(
            left = resources.getDimension(R.dimen.recyclerview_chooser_list_horizontal_spacing).toInt(),
            right = resources.getDimension(R.dimen.recyclerview_chooser_list_horizontal_spacing).toInt(),
            top = resources.getDimension(R.dimen.recyclerview_chooser_list_vertical_spacing).toInt(),
            bottom = resources.getDimension(R.dimen.recyclerview_chooser_list_vertical_spacing).toInt()
        ).apply { skipLastBottom = true })

        // The tap only stores the theme; the adapter's selectedTheme is not touched here.
        val themeAdapter = ThemeAdapter { theme ->
            themeViewModel.themeManager.themeStorage.setTheme(theme)
        }
        // Both observers follow the view lifecycle and each sets one adapter input then rebuilds
        // every row, so the list is right once both themes and currentTheme have arrived, in
        // either order.
        themeViewModel.themes.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) { allThemes ->
            themeAdapter.themes = allThemes
            themeAdapter.rebuildItems()
        }
        themeViewModel.currentTheme.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }) {
            themeAdapter.selectedTheme = it
            themeAdapter.rebuildItems()
        }
        recyclerView.adapter = themeAdapter
        // With no item animator, changes from rebuildItems appear at once.
        recyclerView.itemAnimator = null

    }

    override fun bindToolbar(toolbarProvider: ToolbarProvider) {
        toolbarOwner = toolbarProvider
    }

    companion object {
        private const val initialIndex = 0
    }
}
