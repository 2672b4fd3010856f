/*
 * Builds the settings screen for a matching task. A seek bar picks one of three sizes, and an
 * optional switch lets the task read its pairs from a file the user chooses. The task getter reads
 * the widgets back into a MatchTask, and onViewCreated wires the listeners and fills the widgets
 * from the alarm's stored MatchTask. Picker results arrive in onActivityResult: a picked file goes
 * to setSelectedFile, and a picked folder receives copies of bundled raw files, which may then
 * become the selected file. Turning the switch on checks storage permission first, and
 * PermissionResultHandler acts on the answer.
 */
package app.storage

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.velvatro.alarmclock.databinding.FragmentMatchSettingBinding
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.util.permission.PermissionManager
import storage.DataFile
import ui.common.InfoDialog
import extensions.observeOnce
import app.locale2.AppLocale
import app.locale2.LocalePreferences
import app.logging.core.LoggerHolder
import app.matchtask.MatchTaskPresenter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import app.ui.view.styleSnackbar
import app.taskcontainer.TaskSettingsFragment
import app.ui.view.ViewProvider
import util.applyIconBackground
import util.setGridSize
import java.io.File
import java.net.URI

class MatchSettingFragment : TaskSettingsFragment(), DIAware {

    /**
     * Kodein resolves permissionManager and sharedPreferences from the closest DI container, so
     * both can only be read once the fragment is attached.
     */
    override val di: DI by closestDI()
    private val permissionManager: PermissionManager by instance()
    /**
     * Lazy, so it is computed once on first use and falls back to AppLocale.defaultLocale() when
     * there is no context. Its matchPairsRawRes decides both whether the no-pairs notice shows and
     * which raw pairs file is copied.
     */
    private val appDefaultLocale by lazy {
        context?.let { LocalePreferences.getPrefs(it).getLocaleOrDefault() } ?: AppLocale.defaultLocale()
    }
    /**
     * Preferences chosen by the DataFile.LOCAL_DATA argument; they hold the last picked folder
     * URI, which seeds the file picker's starting location.
     */
    val sharedPreferences: SharedPreferences by instance(arg = DataFile.LOCAL_DATA)

    private var _binding: FragmentMatchSettingBinding? = null
    /**
     * Throws if read outside the view's lifetime, because onDestroyView clears _binding.
     */
    val binding get() = _binding!!

    override val toolbar: Toolbar
        get() = binding.matchSettingToolbar

    /**
     * The last URI handed to setSelectedFile, kept even when the file turns out not to exist.
     */
    private var selectedFileUri: Uri? = null
    /**
     * Set by setSelectedFile. While false, copying sample files selects each new copy in turn
     * until one is found to exist, and later copies leave that selection alone.
     */
    private var fileExists: Boolean = false
    /**
     * Tree document URI of the folder most recently chosen for the sample copies.
     */
    var selectedFolderUri: Uri? = null

    override val task: Task
        get() {
            // Maps seek bar positions 0, 1 and 2 to EASY, MEDIUM and HARD, and any other position
            // falls back to EASY.
            val level = when (binding.level.progress) {
                0 -> MatchTask.Size.EASY
                1 -> MatchTask.Size.MEDIUM
                2 -> MatchTask.Size.HARD
                else -> MatchTask.Size.EASY
            }

            // An empty string marks "no custom file", used when the switch is off or nothing was
            // picked; onViewCreated treats a blank path the same way when it reloads.
            val filePath = binding.run {
                if (textFromFileSwitch.isChecked && selectedFileUri != null) {
                    selectedFileUri.toString()
                } else {
                    ""
                }
            }

            return MatchTask(level, filePath)
        }

    /**
     * Only warns: with the switch on and no file picked, it shows a short snackbar on the host's
     * ViewProvider view and changes no state.
     */
    override fun onTaskReset() {
        binding.run {
            if (textFromFileSwitch.isChecked) {
                if (selectedFileUri == null) {
                    (activity as? ViewProvider)?.view?.let { mainLayout ->
                        val snackbar = Snackbar.make(
                            mainLayout,
                            mainLayout.resources.getText(R.string.task_custom_file_path_none_selected),
                            Snackbar.LENGTH_SHORT
                        )
                        styleSnackbar(snackbar)
                        snackbar.show()
                    }
                }
            }
        }
    }

    fun setCustomFileVisible(visible: Boolean) {
        binding.apply {
            // The placeholder is set only when nothing is picked, so the label of an existing
            // selection survives toggling the switch.
            if (visible && selectedFileUri == null) {
                customFilePath.text = getString(R.string.task_custom_file_path_none_selected)
            }
            if (visible) {
                customFileChoosePathLayout.visibility = View.VISIBLE
                customFileCreateButton.visibility = View.VISIBLE
                customFileInstructionButton.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps these controls' space in the layout, unlike the GONE used for
                // the notice below.
                customFileChoosePathLayout.visibility = View.INVISIBLE
                customFileCreateButton.visibility = View.INVISIBLE
                customFileInstructionButton.visibility = View.INVISIBLE
            }

            // The notice appears only when the custom file is off and the app locale has no
            // built-in pairs resource.
            if (!visible && appDefaultLocale.matchPairsRawRes == null) {
                noPairsInAppLanguage.visibility = View.VISIBLE
            } else {
                noPairsInAppLanguage.visibility = View.GONE
            }
        }
    }

    fun setSelectedFile(uri: Uri) {
        selectedFileUri = uri

        // file: URIs are checked directly on the file system; other schemes are checked through
        // DocumentFile.
        if (uri.scheme.startsWith("file")) {
            val path = uri.path
            binding.apply {
                // Converts to java.net.URI so File can be built from it; File accepts only an
                // absolute, hierarchical file URI here.
                File(URI(uri.toString())).let { file ->
                    if (file.exists()) {
                        customFilePath.text = path
                        fileExists = true
                    } else {
                        customFilePath.text = getString(R.string.task_custom_file_path_not_exist, path)
                        fileExists = false
                    }
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Below Android O the label is the text after the last colon. For example,
                // /document/primary:Docs/pairs.csv shows Docs/pairs.csv, and a path with no colon
                // is shown whole.
                val path = uri.path?.split(":")?.lastOrNull() ?: uri.path
                context?.let { context ->
                    (DocumentFile.fromSingleUri(context, uri)?.exists() == true).let { exists ->
                        binding.apply {
                            if (exists) {
                                customFilePath.text = path
                                fileExists = true
                            } else {
                                customFilePath.text = getString(R.string.task_custom_file_path_not_exist, path)
                                fileExists = false
                            }
                        }
                    }
                } ?: run {
                    // Without a context the file cannot be checked, so on this branch it is
                    // assumed to exist.
                    binding.customFilePath.text = path
                    fileExists = true
                }
            } else {
                context?.let { context ->
                    (DocumentFile.fromSingleUri(context, uri)?.exists() == true).let { exists ->
                        binding.apply {
                            if (exists) {
                                // From Android O on, the label is the provider's display name
                                // rather than part of the path.
                                val displayName = DocumentFile.fromSingleUri(context, uri)?.name
                                customFilePath.text = displayName
                                fileExists = true
                            } else {
                                customFilePath.text = getString(R.string.task_custom_file_path_not_exist, uri.lastPathSegment)
                                fileExists = false
                            }
                        }
                    }
                } ?: run {
                    // Without a context this branch shows the last path segment and counts the
                    // file as missing.
                    binding.customFilePath.text = uri.lastPathSegment
                    fileExists = false
                }
            }
        }
    }

    /**
     * progress indexes setSizesA, setSizesB and the difficulty names together. An index
     * missing from any of them lands in the catch, which shows the first difficulty name and
     * leaves the grid as it was.
     */
    fun updateDifficulty(progress: Int) {
        try {
            val lvlA = MatchTaskPresenter.MatchTaskSetSizes.setSizesA[progress]
            val lvlB = MatchTaskPresenter.MatchTaskSetSizes.setSizesB[progress]
            // The title is the difficulty name followed by lvlB and the characters word. For
            // example, a name X with lvlB of 6 gives "X (6 …)".
            val levelDetailsStr = "${resources.getStringArray(R.array.task_difficulties)[progress]} ($lvlB ${getString(R.string.task_match_setting_characters)})"
            binding.levelTitle.text = levelDetailsStr
            binding.gridLayout.setGridSize(lvlA, 1)
        } catch (e: IndexOutOfBoundsException) {
            binding.levelTitle.text = resources.getStringArray(R.array.task_difficulties)[0]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentMatchSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy; any later access through binding throws.
        _binding = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled pickers are ignored, and only RESULT_OK results are routed by request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PICK_FILE_RESULT_CODE -> {
                    data?.data?.let { uri ->
                        setSelectedFile(uri)
                    }
                }

                WRITE_REQUEST_CODE -> {
                    // On this request the returned URI is the folder tree the user picked.
                    data?.data?.let { treeUri ->
                        try {
                            val cr = requireContext().contentResolver
                            val oldPermissions = cr.persistedUriPermissions
                            // Read access is persisted only if it is not already held for this
                            // tree, so the grant outlives the current process.
                            val alreadyGranted = oldPermissions.any { it.uri == treeUri }
                            if (!alreadyGranted) {
                                cr.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            }
                            // Turns the tree URI into the document URI of its root, which
                            // createDocument needs as the parent.
                            val selectedPath = DocumentsContract.buildDocumentUriUsingTree(
                                treeUri,
                                DocumentsContract.getTreeDocumentId(treeUri)
                            )

                            // Saved so the next file picker can open in this folder.
                            sharedPreferences.edit().putString(MatchSettingPreferences.M_KEY_LAST_SELECTED_FOLDER_URI, selectedPath?.toString()).apply()
                            selectedFolderUri = selectedPath

                            val context = requireContext()
                            val createdFileNames = ArrayList<String>()

                            // Copies the app language pairs file and the binary sample into the picked folder
                            val rawFileIds = listOf(
                                appDefaultLocale.matchPairsRawRes ?: AppLocale.defaultLocale().matchPairsRawRes!!,
                                R.raw.binary,
                            )
                            // Files are handled in list order, so the locale pairs file is
                            // created, and possibly selected, before the binary sample.
                            rawFileIds.forEach { rawFileId ->
                                val entryName = resources.getResourceEntryName(rawFileId)
                                // A failed create gives null instead of stopping here; the !!
                                // below then throws, and the outer catch shows the error dialog.
                                val fileUri = try {
                                    // Each copy is named after the raw resource entry name and
                                    // given the CSV MIME type.
                                    DocumentsContract.createDocument(
                                        context.contentResolver,
                                        selectedPath,
                                        MatchSettingPreferences.CSV_MIME_TYPE,
                                        entryName
                                    )
                                } catch (e: Exception) {
                                    null
                                }

                                val createdFile = fileUri?.let { uri ->
                                    DocumentFile.fromSingleUri(
                                        context,
                                        uri
                                    )
                                }
                                createdFile!!.let { file ->
                                    requireContext().contentResolver.openOutputStream(file.uri).use { fileOutputStream ->
                                        resources.openRawResource(rawFileId).use { fileInputStream ->
                                            fileInputStream.copyTo(fileOutputStream!!)
                                        }
                                    }
                                    // The document's name is collected for the success dialog,
                                    // which lists one name per line.
                                    createdFileNames += file.name.toString()

                                    // Selects the new copy only when no existing file is selected,
                                    // so a valid earlier choice is not replaced.
                                    if (!fileExists) {
                                        setSelectedFile(file.uri)
                                    }
                                }
                            }
                            // Shown only after every copy finishes; any exception skips it and
                            // shows the error dialog instead.
                            InfoDialog(requireContext()).apply {
                                messageText = getString(R.string.task_create_custom_file_created, createdFileNames.joinToString("\n"))
                            }.show()
                        } catch (e: Exception) {
                            // Every failure in this branch, including requireContext throwing,
                            // lands here and is logged with its exception.
                            LoggerHolder.logger.error("acme.MatchSettingF", "ERROR creating custom files", e)
                            context?.let { cont ->
                                InfoDialog(cont).apply {
                                    messageText = getString(R.string.task_create_custom_file_error)
                                }.show()
                            }
                        }
                    }
                }
            }
        }
        // The base call runs for every result, including other request codes and cancellations.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Key under which this screen's task is stored in the alarm's taskConfigs map.
     */
    private val type get() = TaskType.MATCH

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.task_title, getString(R.string.task_match_label))

        // Sets the title and grid for position 0 before the listener is attached. Later progress
        // changes, including those made from the stored task, go through the listener.
        updateDifficulty(0)
        binding.level.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateDifficulty(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) { }
        })

        binding.textFromFileLayout.setOnClickListener {
            InfoDialog(requireContext()).apply {
                messageText = getString(R.string.task_custom_file_info)
            }.show()
        }

        // Switching on shows the file controls only if storage permission is granted. Otherwise a
        // LiveData is registered with PermissionManager, and PermissionResultHandler acts on the
        // state it delivers.
        binding.textFromFileSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                permissionManager.updateStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE).let { state ->
                    when (state) {
                        PermissionManager.PermissionState.GRANTED -> {
                            setCustomFileVisible(true)
                        }

                        else -> {
                            val permissionStatus = MutableLiveData<PermissionManager.PermissionState>()
                            // observeOnce makes the handler run for a single permission answer.
                            permissionStatus.observeOnce(PermissionResultHandler(this))
                            permissionManager.addPermissionListener(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionStatus)
                        }
                    }
                }
            } else {
                setCustomFileVisible(false)
            }
        }

        context?.let {
            binding.run {
                applyIconBackground(it, iconBackground, iconBackground2, cornerTopLeft, cornerBottomRight, true)
            }
        }

        binding.infoBtn.setOnClickListener {
            InfoDialog(requireContext()).apply {
                messageText = getString(R.string.task_match_info)
            }.show()
        }

        // Restores the widgets from the stored MatchTask. Setting level.progress to a different
        // value fires the seek bar listener, which updates the title and grid.
        alarmEditViewModel.taskConfigLiveData.observe(viewLifecycleOwner) { alarm ->
            (alarm?.taskConfigs?.get(type) as? MatchTask)?.let { task ->
                binding.level.let { level ->
                    level.progress = task.level.ordinal
                }

                // A non-blank path selects the file and, with permission granted, checks the
                // switch, which runs the switch listener. A blank path hides the file controls.
                task.filePath.takeIf { it.isNotBlank() }?.let { path ->
                    val uri = Uri.parse(path)
                    setSelectedFile(uri)

                    if (permissionManager.updateStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionManager.PermissionState.GRANTED) {
                        binding.textFromFileSwitch.isChecked = true
                    } else {
                        val permissionStatus = MutableLiveData<PermissionManager.PermissionState>()
                        permissionStatus.observeOnce(PermissionResultHandler(this))
                        permissionManager.addPermissionListener(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionStatus)
                    }
                } ?: setCustomFileVisible(false)
            }
        }

        binding.customFileChoosePathLayout.setOnClickListener {
            // Starts the picker in the last saved folder, or at the external storage root when
            // none has been saved.
            val initialUri = sharedPreferences.getString(MatchSettingPreferences.M_KEY_LAST_SELECTED_FOLDER_URI, null)
            // Uses ACTION_OPEN_DOCUMENT from Android O on and ACTION_GET_CONTENT before it;
            // EXTRA_INITIAL_URI is set only on O and later.
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent(Intent.ACTION_OPEN_DOCUMENT)
            } else {
                Intent(Intent.ACTION_GET_CONTENT)
            }.also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.putExtra(DocumentsContract.EXTRA_INITIAL_URI, if (initialUri != null) {
                        Uri.parse(initialUri)
                    } else {
                        Uri.fromFile(Environment.getExternalStorageDirectory())
                    })
                }
                // Any MIME type is accepted, and CATEGORY_OPENABLE limits the picker to items that
                // can be opened as streams.
                it.type = "*/*"

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    it.addCategory(Intent.CATEGORY_OPENABLE)
                }
            }

            startActivityForResult(intent, PICK_FILE_RESULT_CODE)
        }

        // The LaunchFolderPicker value is invoked as a function on every click.
        binding.customFileCreateButton.setOnClickListener(LaunchFolderPicker(this).let { open -> View.OnClickListener { open() } })

        binding.customFileInstructionButton.setOnClickListener {
            InfoDialog(requireContext()).apply {
                messageText = getString(R.string.task_match_custom_file_instruction_text)
            }.show()
        }
    }

    fun dispose() { }
    /**
     * An inner class, so it can reach the fragment's activity and binding as well as the fragment
     * passed in.
     */
    private inner class PermissionResultHandler(
            private val fragment: MatchSettingFragment
    ) : (PermissionManager.PermissionState) -> Unit {

        /**
         * Granted shows the file controls. Any other state shows a storage-permission snackbar,
         * switches the file option off and hides the controls.
         */
        override fun invoke(permissionState: PermissionManager.PermissionState) {
            when (permissionState) {
                PermissionManager.PermissionState.GRANTED -> {
                    fragment.setCustomFileVisible(true)
                }

                else -> {
                    (activity as? ViewProvider)?.view?.let { mainLayout ->
                        val snackbar = Snackbar.make(
                            mainLayout,
                            mainLayout.resources.getText(R.string.permission_lacking_storage),
                            Snackbar.LENGTH_SHORT
                        )
                        styleSnackbar(snackbar)
                        snackbar.show()
                    }
                    // Unchecking the switch also fires its listener, which hides the controls as
                    // well.
                    binding.textFromFileSwitch.isChecked = false
                    setCustomFileVisible(false)
                }
            }
        }
    }

    companion object {
        /**
         * Request codes that let onActivityResult tell a picked file from a picked folder tree.
         */
        const val PICK_FILE_RESULT_CODE = 15643
        const val WRITE_REQUEST_CODE = 15644
    }
}

class MatchSettingPreferences {
    companion object {
        /**
         * Preferences key for the folder URI that onActivityResult saves and the file picker
         * reads.
         */
        const val M_KEY_LAST_SELECTED_FOLDER_URI = "msf_last_picked_folder"
        /**
         * MIME type given to every copied sample file, including the binary one.
         */
        const val CSV_MIME_TYPE = "text/comma-separated-values"
    }
}
