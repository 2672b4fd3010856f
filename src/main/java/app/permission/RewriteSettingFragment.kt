/*
 * Configures a QuaneBex task: a three-step seek bar picks its size, and an optional switch makes
 * it read its text from a user-chosen document. The `task` getter reads the current seek bar and
 * switch state on demand. A saved configuration arriving through `alarmEditViewModel` restores the
 * level and file, and storage permission decides whether the switch is turned on. Picker results
 * come back through `onActivityResult`: a picked file becomes the custom file, while a picked
 * folder is stored in shared preferences and receives a copy of the bundled raw text, which is
 * then adopted when no usable file is set. `viewBinding` exists only between `onCreateView` and
 * `onDestroyView`, and every `!!` access relies on that.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.binding.FragmentRewriteSettingBinding
import app.logging.core.LoggerHolder
import app.taskcontainer.TaskSettingsFragment
import app.ui.view.styleSnackbar
import app.ui.view.ViewProvider
import app.util.keepActive
import app.util.rewriteCharacterCounts
import com.google.android.material.snackbar.Snackbar
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import com.belmenix.icantwakeup.util.permission.PermissionManager
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import storage.DataFile
import ui.common.InfoDialog
import java.io.File
import java.net.URI
import util.applyIconBackground

class RewriteSettingFragment :
                TaskSettingsFragment(), DIAware {

    /**
     * The DI container is found through `closestDI`, and `permissionManager` and
     * `sharedPreferences` below are resolved lazily through it on first use.
     */
    override val di: DI by closestDI()

    /**
     * Positional format of name, count and unit word; for example, a name, the number 40 and a
     * unit word produce "name (40 unit)".
     */
    private val levelFormat = "%1\$s (%2\$d %3\$s)"

    private val permissionManager: PermissionManager by instance()

    /**
     * Preferences instance selected by the `DataFile.LOCAL_DATA` argument; it holds the last
     * picked folder under `LF_LAST_PICKED_FOLDER`.
     */
    internal val sharedPreferences: SharedPreferences by instance(arg = DataFile.LOCAL_DATA)

    companion object {
        // Key for the string form of the last picked folder's document URI, read back as the file
        // picker's starting location.
        const val LF_LAST_PICKED_FOLDER = "rsf_last_picked_folder"
        // These request codes tell a file pick apart from a folder pick in `onActivityResult`.
        private const val RC_PICK_FILE = 16643
        private const val RC_PICK_FOLDER = 16644
    }

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`, so a `!!` access outside that window
     * throws NullPointerException.
     */
    internal var viewBinding: FragmentRewriteSettingBinding? = null
    /**
     * Last URI passed to `setCustomFile`; it stays set even when that document is missing, and
     * `customFileExists` records whether it was found.
     */
    private var customFileUri: Uri? = null
    private var customFileExists: Boolean = false

    /**
     * Folder document URI picked in this fragment instance; the file picker prefers it over the
     * value stored in preferences.
     */
    internal var pickedFolderUri: Uri? = null

    /**
     * Progress 0, 1 and 2 map to EASY, MEDIUM and HARD, and any other value maps to EASY; the path
     * is empty when the switch is off, and also when it is on but nothing has been chosen.
     */
    override val task: Task
        get() = QuaneBex(
            when (viewBinding!!.level.progress) {
                0 -> QuaneBex.Size.EASY
                1 -> QuaneBex.Size.MEDIUM
                2 -> QuaneBex.Size.HARD
                else -> QuaneBex.Size.EASY
            },
            if (viewBinding!!.textFromFileSwitch.isChecked) {
                customFileUri?.toString() ?: ""
            } else ""
        )

    /**
     * Only warns: the snackbar appears when the switch is on without a chosen file, and nothing
     * happens if the activity is not a ViewProvider.
     */
    override fun onTaskReset() {
        if (viewBinding!!.textFromFileSwitch.isChecked && customFileUri == null) {
            (activity as? ViewProvider)?.view?.run {
                val snackbar = Snackbar.make(
                    this,
                    resources.getText(R.string.task_custom_file_path_none_selected),
                    Snackbar.LENGTH_SHORT
                )
                styleSnackbar(snackbar)
                snackbar.show()
            }
        }
    }

    fun dispose() {}

    /**
     * File controls and level controls are shown alternately: `true` shows choose, create and
     * instruction and hides the level bar and title. INVISIBLE keeps their layout space.
     */
    internal fun setControlsVisible(visible: Boolean) {
        // The placeholder is written only when nothing is chosen, so an existing path label
        // survives repeated calls.
        if (visible && customFileUri == null) {
            viewBinding!!.customFilePath.text =
                        getString(R.string.task_custom_file_path_none_selected)
        }
        if (visible) {
            viewBinding!!.customFileChoosePathLayout.visibility = View.VISIBLE
            viewBinding!!.customFileCreateButton.visibility = View.VISIBLE
            viewBinding!!.customFileInstructionButton.visibility = View.VISIBLE
        } else {
            viewBinding!!.customFileChoosePathLayout.visibility = View.INVISIBLE
            viewBinding!!.customFileCreateButton.visibility = View.INVISIBLE
            viewBinding!!.customFileInstructionButton.visibility = View.INVISIBLE
        }
        if (!visible) {
            viewBinding!!.level.visibility = View.VISIBLE
            viewBinding!!.levelTitle.visibility = View.VISIBLE
        } else {
            viewBinding!!.level.visibility = View.INVISIBLE
            viewBinding!!.levelTitle.visibility = View.INVISIBLE
        }
        // The example text follows the switch itself, not `visible`; after a rollback unchecks the
        // switch, this branch shows the level text again.
        if (viewBinding!!.textFromFileSwitch.isChecked) {
            viewBinding!!.exampleText.text =
                        getString(R.string.task_rewrite_setting_custom_file_info)
        } else {
            updateLevelLabel(viewBinding!!.level.progress)
        }
    }

    /**
     * Three branches, chosen by URI scheme and API level, each set the path label and
     * `customFileExists`.
     */
    private fun setCustomFile(uri: Uri) {
        customFileUri = uri
        // Case-sensitive scheme match; `File(URI)` needs an absolute, hierarchical file URI,
        // otherwise it throws IllegalArgumentException.
        if (uri.scheme.equals(ContentResolver.SCHEME_FILE, ignoreCase = false)) {
            val path = uri.path
            val file = File(URI(uri.toString()))
            if (file.exists()) {
                viewBinding!!.customFilePath.text = path
                customFileExists = true
            } else {
                viewBinding!!.customFilePath.text =
                            getString(R.string.task_custom_file_path_not_exist, path)
                customFileExists = false
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before API 26 the label is the path up to its first colon, e.g.
            // "/document/primary:texts/a.txt" gives "/document/primary".
            val path = uri.path?.split(":")?.first() ?: uri.path
            context?.let { context ->
                if (DocumentFile.fromSingleUri(context, uri)?.exists() == true) {
                    viewBinding!!.customFilePath.text = path
                    customFileExists = true
                } else {
                    viewBinding!!.customFilePath.text =
                                getString(R.string.task_custom_file_path_not_exist, path)
                    customFileExists = false
                }
            } ?: run {
                // When the fragment is detached, this branch shows the path and counts the file as
                // existing without checking.
                viewBinding!!.customFilePath.text = path
                customFileExists = true
            }
        } else {
            // From API 26 the label is the document's display name; without a context, the last
            // path segment is shown and the file counts as missing.
            context?.let { context ->
                if (DocumentFile.fromSingleUri(context, uri)?.exists() == true) {
                    viewBinding!!.customFilePath.text =
                        DocumentFile.fromSingleUri(context, uri)?.name
                    customFileExists = true
                } else {
                    viewBinding!!.customFilePath.text = getString(
                        R.string.task_custom_file_path_not_exist,
                        uri.lastPathSegment
                    )
                    customFileExists = false
                }
            } ?: run {
                viewBinding!!.customFilePath.text = uri.lastPathSegment
                customFileExists = false
            }
        }
    }

    /**
     * Guards against `rewriteCharacterCounts` or the difficulty array being shorter than the index
     * by falling back to the first difficulty name without a count.
     */
    private fun onLevelChanged(newValue: Int) {
        try {
            updateLevelLabel(newValue)
        } catch (e: IndexOutOfBoundsException) {
            viewBinding!!.levelTitle.text =
                        resources.getStringArray(R.array.task_difficulties)[0]
        }
    }

    /**
     * Handles only 0, 1 and 2; any other value leaves both labels unchanged.
     */
    private fun updateLevelLabel(newValue: Int) {
        when (newValue) {
            0 -> with(viewBinding!!) {
                levelTitle.text = levelFormat.format(
                    resources.getStringArray(R.array.task_difficulties)[0],
                    rewriteCharacterCounts[0],
                    resources.getString(R.string.task_rewrite_setting_characters)
                )
                exampleText.text = getString(R.string.task_rewrite_setting_level_easy)
            }
            1 -> with(viewBinding!!) {
                levelTitle.text = levelFormat.format(
                    resources.getStringArray(R.array.task_difficulties)[1],
                    rewriteCharacterCounts[1],
                    resources.getString(R.string.task_rewrite_setting_characters)
                )
                exampleText.text = getString(R.string.task_rewrite_setting_level_medium)
            }
            2 -> with(viewBinding!!) {
                levelTitle.text = levelFormat.format(
                    resources.getStringArray(R.array.task_difficulties)[2],
                    rewriteCharacterCounts[2],
                    resources.getString(R.string.task_rewrite_setting_characters)
                )
                exampleText.text = getString(R.string.task_rewrite_setting_level_hard)
            }
        }
    }

    override val toolbar: Toolbar
        get() = viewBinding!!.rewriteSettingToolbar

    /**
     * Results other than RESULT_OK are ignored, but the superclass is still called at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // A picked file is only remembered and labelled here; no persistable permission is
            // taken for it.
            if (requestCode == RC_PICK_FILE) {
                data?.data?.also { uri ->
                    setCustomFile(uri)
                }
            } else if (requestCode == RC_PICK_FOLDER) {
                data?.data?.also { rootUri ->
                    try {
                        val ctx = requireContext()
                        val contentResolver = ctx.contentResolver

                        // check permissions
                        if (contentResolver.persistedUriPermissions.find {
                                it.uri == rootUri
                            } == null) {
                            // permission not granted
                            contentResolver.takePersistableUriPermission(
                                rootUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                        }

                        // Turns the tree URI into the document URI of its root, which
                        // `createDocument` needs as the parent. The URI is stored before the copy,
                        // so the folder is remembered even if the copy fails.
                        val treeChild = DocumentsContract.buildDocumentUriUsingTree(
                            rootUri,
                            DocumentsContract.getTreeDocumentId(rootUri)
                        )

                        sharedPreferences
                            .edit()
                            .putString(LF_LAST_PICKED_FOLDER,
                                       treeChild?.toString())
                            .apply()
                        pickedFolderUri = treeChild

                        // need to copy raw text file to the location
                        val fileName = resources.getResourceEntryName(R.raw.rewrite_texts)
                        // A failed create becomes null, and the `!!` below then throws into the
                        // outer catch, which shows the error dialog.
                        val createdUri = try {
                            DocumentsContract.createDocument(
                                ctx.contentResolver,
                                treeChild,
                                "text/plain",
                                fileName
                            )
                        } catch (e: Exception) {
                            null
                        }

                        val createdFile = createdUri?.let {
                            DocumentFile.fromSingleUri(ctx, it)
                        }!!
                        val createdFileUri = createdFile.uri

                        // if succeeded copy data
                        val streamOut = ctx.contentResolver.openOutputStream(
                            createdFileUri
                        )
                        // `use` closes both streams even when the copy throws.
                        streamOut.use {
                            resources.openRawResource(R.raw.rewrite_texts).use { streamIn ->
                                streamIn.copyTo(streamOut!!)
                            }
                        }

                        // "Error" is shown only when the provider reports no display name.
                        val messageFileName = createdFile.name ?: "Error"
                        // The copy is adopted only when the current file is unset or missing, so a
                        // valid earlier choice is kept.
                        if (!customFileExists) {
                            setCustomFile(createdFileUri)
                        }
                        InfoDialog(requireContext()).apply {
                            messageText = getString(
                                R.string.task_create_custom_file_created,
                                messageFileName
                            )
                        }.show()
                    } catch (e: Exception) {
                        // Any failure in the folder flow is logged and reported in a dialog if the
                        // fragment is still attached; the preference written earlier stays.
                        LoggerHolder.logger.error("acme.RewriteSettingF", "ERROR creating custom files",
                              e)
                        context?.let {
                            InfoDialog(it).apply {
                                messageText =
                                            getString(R.string.task_create_custom_file_error)
                            }.show()
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        viewBinding = FragmentRewriteSettingBinding.inflate(inflater, container, false)
        return viewBinding!!.root
    }

    /**
     * The binding is dropped after `super`, so later callbacks that use `!!` on it would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.title = getString(R.string.task_title, getString(R.string.task_rewrite_label))
        // Fills the labels for level 0 before any saved configuration arrives.
        onLevelChanged(0)

        // set action listeners
        viewBinding!!.level.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onProgressChanged(seekBar: SeekBar?,
                                           progress: Int,
                                           fromUser: Boolean) {
                onLevelChanged(progress)
            }
        })

        context?.let {
            applyIconBackground(
                it,
                viewBinding!!.iconBackground,
                viewBinding!!.iconBackground2,
                viewBinding!!.cornerTopLeft,
                viewBinding!!.cornerBottomRight,
                true
            )
        }

        viewBinding!!.infoBtn.setOnClickListener {
            handleInfoClicked()
        }

        // Observation is tied to the view lifecycle, so it ends with the view; it restores state
        // only when a QuaneBex config exists for REWRITE.
        alarmEditViewModel.taskConfigLiveData.observe(LifecycleOwner { viewLifecycleOwner.lifecycle }, Observer { tasks ->
            val savedFileTask = (tasks?.taskConfigs?.get(TaskType.REWRITE) as? QuaneBex) ?: return@Observer
            // Setting progress fires `onProgressChanged`, which refreshes the labels.
            viewBinding!!.level.progress = savedFileTask.level.ordinal
            // A blank saved path is treated the same as having no file.
            val savedFilePath = savedFileTask.filePath.let {
                if (it.isNotBlank()) {
                    it
                } else null
            }
            if (savedFilePath != null) {
                val filePath = Uri.parse(savedFilePath)
                setCustomFile(filePath)
                // The switch is turned on only when storage permission is already granted;
                // otherwise the decision is left to `PermissionResultHandler` through the
                // registered listener.
                if (permissionManager.updateStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionManager.PermissionState.GRANTED) {
                    viewBinding!!.textFromFileSwitch.isChecked = true
                } else {
                    // check if there is no permission, add listener for permission granting or denying
                    permissionManager.addPermissionListener(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        MutableLiveData<PermissionManager.PermissionState>().apply {
                            keepActive(PermissionResultHandler(this@RewriteSettingFragment))
                        }
                    )
                }
            } else {
                // With no saved file, file controls are hidden and level controls shown.
                setControlsVisible(false)
            }
        })

        // The row toggles the switch, but it is made unclickable while the switch is on, so the
        // row can only turn the switch on.
        viewBinding!!.textFromFileLayout.setOnClickListener {
            viewBinding!!.textFromFileSwitch.toggle()
        }
        viewBinding!!.textFromFileSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // When permission is missing, a listener is registered whose non-granted result
                // undoes the change; the code after this block still runs at once, so the file
                // controls show until that result arrives.
                if (permissionManager.updateStatus(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionManager.PermissionState.GRANTED) {
                    permissionManager.addPermissionListener(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        MutableLiveData<PermissionManager.PermissionState>().apply {
                            keepActive { permissionState ->
                                if (permissionState != PermissionManager.PermissionState.GRANTED) {
                                    // rollback change
                                    (activity as? ViewProvider)?.view?.run {
                                        val snackbar = Snackbar.make(
                                            this,
                                            resources.getText(R.string.permission_lacking_storage),
                                            Snackbar.LENGTH_SHORT
                                        )
                                        styleSnackbar(snackbar)
                                        snackbar.show()
                                    }
                                    // Unchecking re-enters this listener with `false`, which also
                                    // restores clickability and hides the file controls.
                                    viewBinding!!.textFromFileSwitch.isChecked = false
                                    viewBinding!!.textFromFileLayout.isClickable = true
                                    setControlsVisible(false)
                                }
                            }
                        }
                    )
                }
            }
            if (isChecked) {
                viewBinding!!.textFromFileLayout.isClickable = false
            } else {
                viewBinding!!.textFromFileLayout.isClickable = true
            }
            setControlsVisible(isChecked)
        }

        // The picker offers only openable, local plain-text documents. EXTRA_INITIAL_URI is added
        // only from API 26.
        viewBinding!!.customFileChoosePathLayout.setOnClickListener {
            // open file picker
            startActivityForResult(
                Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("text/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("text/plain"))
                    .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                    .apply {
                        // Starts at the current file, else at the folder picked this session, else at the stored one.
                        (customFileUri ?: pickedFolderUri ?: sharedPreferences.getString(LF_LAST_PICKED_FOLDER, null)?.let(Uri::parse))
                            ?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.O }?.let { putExtra(DocumentsContract.EXTRA_INITIAL_URI, it) }
                    },
                RC_PICK_FILE
            )
        }
        // One OpenFolderPickerAction is created with this fragment and invoked as a function on
        // each click.
        viewBinding!!.customFileCreateButton.setOnClickListener(OpenFolderPickerAction(this).let { open -> View.OnClickListener { open() } })
        // Shows the custom-file instructions in an InfoDialog.
        viewBinding!!.customFileInstructionButton.setOnClickListener {
            InfoDialog(requireContext()).apply {
                messageText = getString(R.string.task_of_rewrite_instruction_text)
            }.show()
        }
    }

    /**
     * Shows the general task info in an InfoDialog; it needs an attached context.
     */
    private fun handleInfoClicked() {
        InfoDialog(requireContext()).apply {
            messageText = getString(R.string.task_rewrite_info)
        }.show()
    }
}
