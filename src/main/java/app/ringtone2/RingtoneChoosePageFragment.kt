/*
 * Shows the ringtones of one RingtoneSource as a single pager page. A per-page RingtoneViewModel,
 * built by a factory for that source, feeds the layout. The activity-wide view model links the
 * pages to each other. When the activity's selected source changes to this page's source, the page
 * loads its ringtones. The page also copies the shared selected and playing ringtones into its own
 * view model. Row clicks write the selection and row checks toggle the preview back into the
 * shared model. Both refuse an empty playlist and show a Snackbar instead.
 */
package app.ringtone2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.RingtoneChoosePageBinding
import app.ringtone.RingtoneProvider
import app.ui.view.ViewProvider
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import ringtone2.RingtoneSource
import app.ui.extensions.applyStyle

class RingtoneChoosePageFragment : Fragment() {

    companion object {
        private const val DEFAULT_POSITION = 0
    }

    /**
     * Holds a value only between onCreateView and onDestroyView, so the fragment does not keep the
     * view tree after it is destroyed.
     */
    private var binding: RingtoneChoosePageBinding? = null

    private lateinit var activityViewModel: RingtoneChooseActivityViewModel
    private lateinit var ringtoneChoosePageViewModel: RingtoneViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This view model is scoped to the activity, so every page and the activity share the same
        // instance. It must be set in onAttach, because onCreateView already observes it.
        activityViewModel = ViewModelProvider(requireActivity()).get(RingtoneChooseActivityViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val application = requireActivity().application
        // The pager adapter stores this under the same key. Without it the page cannot know its
        // source, so the code throws instead of showing an empty list.
        val ringtoneType: RingtoneSource = arguments?.getParcelable("ringtoneType")
            ?: throw Exception("RingtoneChoosePageFragment was not familiarized with ringtone type to show")
        // The factory ties this page's view model to its source. Keyed to this fragment, it
        // survives a configuration change.
        ringtoneChoosePageViewModel =
            ViewModelProvider(this, RingtoneViewModelFactory(application, ringtoneType)).get(
                RingtoneViewModel::class.java
            )
        activityViewModel.run {
            // Bound to the page view's lifecycle, so it goes away with the view. It
            // loads ringtones only when this page's source becomes the selected type.
            ringtoneTypeSelectionView.observe(this@RingtoneChoosePageFragment.viewLifecycleOwner) {
                if (ringtoneChoosePageViewModel.ringtoneType == it) {
                    ringtoneChoosePageViewModel.run {
                        ringtoneProvider.loadRingtones(RingtoneProvider.PermissionRequestMode.REQUEST_EXTERNALLY)
                    }
                }
            }
            // Copies the shared selection into the page's view model so the list can mark the
            // selected row.
            selectedRingtoneView.observe(this@RingtoneChoosePageFragment.viewLifecycleOwner) {
                ringtoneChoosePageViewModel.selectedRingtone.value = it
            }
            // Copies the ringtone being previewed in the same way, so the page can mark the row
            // that is playing.
            playingRingtoneView.observe(this@RingtoneChoosePageFragment.viewLifecycleOwner) {
                ringtoneChoosePageViewModel.previewedRingtone.value = it
            }
        }
        binding = DataBindingUtil.inflate<RingtoneChoosePageBinding>(
            layoutInflater,
            R.layout.fragment_ringtone_choose,
            container,
            false
        ).apply {
            lifecycleOwner = this@RingtoneChoosePageFragment.viewLifecycleOwner
            viewModel = ringtoneChoosePageViewModel
            with(recyclerView) {
                layoutManager = LinearLayoutManager(context)
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                // The activity is the adapter's lifecycle owner when one is attached; otherwise
                // the fragment is. The first lambda handles a row click.
                adapter = RingtoneChooseAdapter((activity ?: this@RingtoneChoosePageFragment), { item ->
                    if (ringtoneChoosePageViewModel.ringtoneType == RingtoneSource.PLAYLIST &&
                        (item.ringtone as? SystemPlaylistRingtone)?.playlistItemCount(requireContext()) == 0
                    ) {
                        (activity as? ViewProvider)?.view?.let {
                            // The playlist count for the check is only asked of
                            // SystemPlaylistRingtone items on the PLAYLIST page. A count of 0
                            // blocks the action, and the warning goes on the activity's view if it
                            // is a ViewProvider.
                            val warning = it.context.resources.getString(R.string.ringtone_choose_playlist_empty_warning)
                            Snackbar.make(it, warning, Snackbar.LENGTH_SHORT).apply { applyStyle() }.show()
                        }
                    } else {
                        // The shared value is written here, and the observer above carries it back
                        // into every page.
                        activityViewModel.selectedRingtone.value = item.ringtone
                    }
                }, { item ->
                    if (ringtoneChoosePageViewModel.ringtoneType == RingtoneSource.PLAYLIST &&
                        (item.ringtone as? SystemPlaylistRingtone)?.playlistItemCount(requireContext()) == 0
                    ) {
                        (activity as? ViewProvider)?.view?.let {
                            val warning = it.context.resources.getString(R.string.ringtone_choose_playlist_empty_warning)
                            Snackbar.make(it, warning, Snackbar.LENGTH_SHORT).apply { applyStyle() }.show()
                        }
                    } else {
                        // Checking the ringtone that is already playing stops the preview
                        val playing = activityViewModel.playingRingtone
                        // For example, if A is playing, checking A sets null, and checking B
                        // starts B instead.
                        playing.value = if (item.ringtone != playing.value) item.ringtone else null
                    }
                })
            }
        }
        // The binding was assigned just above, so it is not null here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding together with the view. The fragment instance can outlive its view
        // inside the pager.
        binding = null
    }
}
