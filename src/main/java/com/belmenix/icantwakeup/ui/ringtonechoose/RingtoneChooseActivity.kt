/*
 * Shows a tabbed screen for picking an alarm ringtone, previews the chosen sound at full stream
 * volume and hands the choice back to the caller. The ringtone passed in the intent picks the
 * starting tab and seeds the view model. Changing tabs updates the floating button and either sets
 * the ringtone type directly or goes through a storage-permission listener first. The view model's
 * playing ringtone starts and stops previews, and `savedVolume` and `previewing` track the raised
 * volume until `stopPreview` undoes it. Documents picked in the system file picker pass through
 * `daysState` into the file ringtone repository.
 */
package com.belmenix.icantwakeup.ui.ringtonechoose

import alarmvolume.AudioOutputHelper
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.ringtone2.ActivityRefreshAction
import app.ringtone2.PermissionResultHandler
import app.ringtone2.RingtoneChooseActivityViewModel
import app.ringtone2.RingtoneChoosePagerAdapter
import app.ringtone2.RingtoneFileViewModel
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import app.binding.RingtoneChooseBinding
import com.belmenix.icantwakeup.model.entity.ringtone.AndroidRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.DocumentFileRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.ExtraLoudRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.FileRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.ResourceRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.Ringtone
import com.belmenix.icantwakeup.model.entity.ringtone.SystemPlaylistRingtone
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.VolumeInfo
import com.belmenix.icantwakeup.util.permission.PermissionManager
import androidx.documentfile.provider.DocumentFile
import app.theme.getThemeColor
import extensions.observeOnce
import app.locale2.LocaleActivity
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import app.prefs.SettingsHub
import app.ringtone.RingtonePlaybackConfig
import app.ringtone.RingtonePlayer
import ringtone2.RingtoneSource
import app.state.DaysState
import app.theme.ThemeApplier
import app.ui.view.ViewProvider
import app.ui.extensions.applyStyle
import ui.main.restartApplication

/**
 * Let user choose to ring tone.
 */
class RingtoneChooseActivity : LocaleActivity(), DIAware, ViewProvider {

    /**
     * Internal rather than private, so code elsewhere in the module that is given this activity
     * can reach the binding and view model.
     */
    internal lateinit var viewBinding: RingtoneChooseBinding
    internal lateinit var activityViewModel: RingtoneChooseActivityViewModel
    private lateinit var fileRingtoneViewModel: RingtoneFileViewModel

    /**
     * The ringtone handed in by the caller under "currentAlarmRingtoneChoice". It is null when the
     * extra is missing.
     */
    private var currentRingtone: Ringtone? = null

    override val di: DI by closestDI()

    private val permissionManager: PermissionManager by instance()
    private val backupRingtoneProvider: RingtonePlaybackConfig by instance()
    private val settings: SettingsHub by instance()
    private val ringtonePlayer: RingtonePlayer by instance()
    val audioManager: AudioManager by lazy { getSystemService(AUDIO_SERVICE) as AudioManager }

    private val volumeController by lazy { AudioOutputHelper(audioManager, settings) }
    /**
     * Holds the stream volume from before a preview raised it to the maximum. -1 means no volume
     * is saved.
     */
    private var savedVolume: Int = -1
    private var previewing: Boolean = false

    override val view: View get() = viewBinding.container

    /**
     * Holds the documents from the latest picker result. Its `days` LiveData feeds the observer at
     * the end of `onCreate`.
     */
    private val daysState: DaysState = DaysState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        currentRingtone = intent.getParcelableExtra("currentAlarmRingtoneChoice")

        // Restored in a different process: drop the stale task
        if (savedInstanceState != null && savedInstanceState.getInt("lastProcessId") != android.os.Process.myPid()) {
            finishAndRemoveTask()
            restartApplication(this)
        }
        // The theme is applied before the layout is inflated, so the new views pick it up.
        ThemeApplier.applyTheme(this)

        viewBinding = RingtoneChooseBinding.inflate(layoutInflater)
        val vb = viewBinding

        setContentView(vb.root)
        vb.toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)?.also {
            DrawableCompat.setTint(it, getThemeColor(R.attr.contentColor))
        }
        setSupportActionBar(vb.toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
        }

        // Page positions are read as `RingtoneSource` ordinals, both here and in the page
        // listener, so the adapter's pages must follow the enum order.
        val adapter = RingtoneChoosePagerAdapter(resources, supportFragmentManager)
        vb.viewPager.adapter = adapter
        vb.tabLayout.setupWithViewPager(vb.viewPager)

        // Maps the caller's ringtone class to the tab it belongs to. For example, a `FileRingtone`
        // opens the FILE tab. With no ringtone the pager stays on its first page.
        val ringtoneSource = when (currentRingtone) {
            is AndroidRingtone, is UriRingtone -> RingtoneSource.SYSTEM

            is FileRingtone, is DocumentFileRingtone -> RingtoneSource.FILE

            is ResourceRingtone, is ExtraLoudRingtone -> RingtoneSource.LOUD_NOISE

            is SystemPlaylistRingtone -> RingtoneSource.PLAYLIST

            else -> null
        }
        // The page is set before the listener is added, so this first selection does not start the
        // permission flow. The button is therefore updated by hand below.
        ringtoneSource?.let { vb.viewPager.currentItem = it.ordinal }

        vb.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val type = RingtoneSource.values()[position]
                updateFabForType(type)
                when (type) {
                    // File and playlist tabs need storage access. A one-shot LiveData is
                    // registered for the permission state, and `PermissionResultHandler` handles
                    // the outcome. The type selection is not set here, unlike the other tabs.
                    RingtoneSource.FILE, RingtoneSource.PLAYLIST -> {
                        val result = MutableLiveData<PermissionManager.PermissionState>()
                        result.observeOnce(PermissionResultHandler(this@RingtoneChooseActivity, type))
                        permissionManager.addPermissionListener(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            result
                        )
                    }
                    else -> activityViewModel.ringtoneTypeSelection.value = type
                }
            }
        })
        ringtoneSource?.let { updateFabForType(it) }

        // Lets the permission manager ask for permissions through this activity. Results come back
        // through `onRequestPermissionsResult`.
        permissionManager.registerRequester(this)

        activityViewModel =
            ViewModelProvider(this).get(RingtoneChooseActivityViewModel::class.java).apply {
                // initialize
                ringtoneTypeSelection.value = RingtoneSource.values().first()
                selectedRingtone.value = currentRingtone
            }

        activityViewModel.playingRingtoneView.observe({ lifecycle }) { ringtone ->
            if (ringtone != null) {
                volumeController.configure(ringtonePlayer)
                ringtonePlayer.setVolumeInfo(VolumeInfo.ofAlarmDefaultVolume())
                // The volume is saved only for the first preview. Switching straight to another
                // preview would otherwise save the maximum. For example, a stream at 5 of 15 saves
                // 5 and is raised to 15, and a second preview keeps 5.
                if (savedVolume == -1) {
                    savedVolume = audioManager.getStreamVolume(ringtonePlayer.streamType)
                    audioManager.setStreamVolume(
                        ringtonePlayer.streamType,
                        audioManager.getStreamMaxVolume(ringtonePlayer.streamType),
                        0
                    )
                }
                ringtonePlayer.play(this, ringtone, backupRingtoneProvider).observeOnce(ActivityRefreshAction(this))
                previewing = true
            } else
                stopPreview()
        }

        // If the player stops on its own, the view model is cleared so the UI no longer shows a
        // ringtone as playing (once: a stop the view model asked for is not echoed back).
        ringtonePlayer.playingRingtoneLive.observe({ lifecycle }) { ringtone ->
            if (ringtone == null && activityViewModel.playingRingtone.value != null) {
                activityViewModel.playingRingtone.value = null
            }
        }

        // Picker intents requested by the file view model use the same request code as the button,
        // so their results reach the same branch of `onActivityResult`.
        fileRingtoneViewModel =
            ViewModelProvider(this).get(RingtoneFileViewModel::class.java).apply {
                pendingRequests.observe({ lifecycle }) {
                    startActivityForResult(it, 37317)
                }
            }

        daysState.days.observe({ lifecycle }) { days ->
            days.forEach { day ->
                val ringtone = DocumentFileRingtone(day.uri)
                // Unplayable documents only show a snackbar with the file name. Playable ones are
                // added unless their URI is already in the repository list, so picking a file
                // twice adds it once. A null list counts as empty.
                if (ringtonePlayer.isPlayable(this, ringtone)) {
                    fileRingtoneViewModel.ringtoneDocumentFileRepository.apply {
                        val liveData = this.liveData
                        if (day.uri !in (liveData.value?.map { it.content.uri } ?: emptyList())) {
                            update(day)
                        }
                    }
                } else {
                    Snackbar.make(view, getString(R.string.ringtone_choose_error_unplayable_file, day.name), Snackbar.LENGTH_SHORT).apply {
                        applyStyle()
                        show()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // request code of the document picker
            37317 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A single pick arrives in `data`, a multiple pick in `clipData`. With three
                    // clip items the range is 0..2. With neither, the range is 0..-1 and the list
                    // is empty.
                    val uris = intent?.data?.let { listOf(it) }
                        ?: (0..(intent?.clipData?.let { it.itemCount - 1 } ?: -1))
                            .map { intent?.clipData?.getItemAt(it) }
                            .map { it?.uri }
                            .filterNotNull()
                            .toList()
                    // Replacing the list triggers the `days` observer in `onCreate`, which
                    // validates and stores each document.
                    daysState.days.value =
                        uris.map {
                            // Asks to keep read access to the document after this result, so the
                            // ringtone can still be opened later.
                            contentResolver.takePersistableUriPermission(
                                it,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            DocumentFile.fromSingleUri(this, it)!!
                        }.toMutableList()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Sets up the floating button for a tab. FILE opens the document picker for audio and allows
     * several files. PLAYLIST shows why file permission is needed. Any other tab clears the click
     * handler and hides the button.
     */
    private fun updateFabForType(type: RingtoneSource) {
        viewBinding.fab.apply {
            when (type) {
                RingtoneSource.FILE -> {
                    setImageResource(R.drawable.ic_add_black_24dp)
                    hide()
                    show()
                    setOnClickListener {
                        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("audio/*")
                            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                        this@RingtoneChooseActivity.startActivityForResult(intent, 37317)
                    }
                }
                RingtoneSource.PLAYLIST -> {
                    setImageResource(R.drawable.ic_sign_info)
                    hide()
                    show()
                    setOnClickListener {
                        val message = getString(R.string.read_write_files_permission_use)
                        Snackbar.make(view, message, Snackbar.LENGTH_LONG).apply {
                            applyStyle()
                            show()
                        }
                    }
                }
                else -> {
                    setOnClickListener(null)
                    hide()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The request code is ignored, and each result goes to the permission manager, which
        // notifies the listeners registered on page change.
        permissionManager.handleResult(permissions, grantResults)
    }

    override fun onBackPressed() {
        // The choice is written back into the intent that started this activity, under the same
        // key it was read from. Back therefore always returns the current selection with
        // RESULT_OK.
        intent.putExtra(
            "currentAlarmRingtoneChoice",
            activityViewModel.selectedRingtoneView.value
        )
        setResult(Activity.RESULT_OK, intent)
        // Stops the preview before finishing, so the stream volume is restored.
        stopPreview()
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation behaves exactly like back and returns the choice.
        onBackPressed()
        return true
    }

    override fun onPause() {
        // Playback and the raised volume stop when the screen leaves the foreground.
        if (previewing) {
            stopPreview()
        }
        super.onPause()
    }

    internal fun stopPreview() {
        ringtonePlayer.stop()
        // Restores the old volume only while the stream is still at its maximum. If the user
        // changed it during the preview, for example from 15 down to 10, their change is kept.
        if (savedVolume != -1 &&
            audioManager.getStreamVolume(ringtonePlayer.streamType) ==
            audioManager.getStreamMaxVolume(ringtonePlayer.streamType)) {
            audioManager.setStreamVolume(ringtonePlayer.streamType, savedVolume, 0)
        }
        // Cleared whether or not the volume was restored, so the next preview saves a fresh value.
        savedVolume = -1
        volumeController.release()
        previewing = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores this process id for the restart check in `onCreate`.
        outState.putInt("lastProcessId", android.os.Process.myPid())
        super.onSaveInstanceState(outState)
    }
}
