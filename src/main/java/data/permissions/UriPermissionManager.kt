/*
 * Keeps the app's persisted read grants on content URIs in step with the file paths held in each
 * alarm's REWRITE (QuaneBex) and MATCH (MatchTask) task configs. As an AlarmRepository listener it
 * takes a read grant when an alarm is added or a path changes. On replacement or removal it looks
 * up the old path's exact grant and releases it once no alarm in the passed set still uses that
 * path. When a non-blank old path ends with no URI, it also releases directory-tree grants that no
 * longer prefix any alarm file lacking its own grant. reviewAllUris separately probes every
 * alarm's files, blanks the paths it cannot read and writes those alarms back through the
 * repository.
 */
package data.permissions

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import app.alarm.storage.AlarmRepository
import app.document.DocumentQuery
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import cf.withValue
import storage.DataFile

class UriPermissionManager(private val context: Context) : AlarmRepository.Listener<Alarm> {
    /**
     * Paths are compared as strings, and only a changed path has its old grant looked up and the
     * new one taken. An unchanged path is left as it is, and its old URI stays null.
     */
    override fun onReplaced(oldValue: Alarm, newValue: Alarm, alarms: Set<Alarm>) {
        val oldRewriteUriString = (oldValue.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).filePath
        val newRewriteUriString = (newValue.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).filePath
        var oldRewriteUri: Uri? = null
        if (oldRewriteUriString != newRewriteUriString) {
            oldRewriteUri = getPersistedUri(oldRewriteUriString)
            takeUriPermission(newRewriteUriString)
        }
        val oldPuzzleUriString = (oldValue.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).filePath
        val newPuzzleUriString = (newValue.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).filePath
        var oldPuzzleUri: Uri? = null
        if (oldPuzzleUriString != newPuzzleUriString) {
            oldPuzzleUri = getPersistedUri(oldPuzzleUriString)
            takeUriPermission(newPuzzleUriString)
        }
        // The retry flag is true whenever a non-blank old path ended with a null URI here: either
        // the path was unchanged and never looked up, or it had no exact persisted grant. Either
        // case runs the directory-grant sweep in releaseUnusedPermissions.
        releaseUnusedPermissions(
            oldRewriteUri,
            oldPuzzleUri,
            alarms,
            (!oldRewriteUriString.isBlank() && oldRewriteUri == null) || (!oldPuzzleUriString.isBlank() && oldPuzzleUri == null)
        )
    }

    /**
     * Both old paths are looked up whether or not other alarms share them.
     * releaseUnusedPermissions keeps a grant while any alarm in the passed set still names the
     * same path, so a file shared by another alarm stays readable.
     */
    override fun onRemoved(item: Alarm, alarms: Set<Alarm>) {
        val oldRewriteUriString = (item.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).filePath
        val oldRewriteUri = getPersistedUri(oldRewriteUriString)
        val oldPuzzleUriString = (item.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).filePath
        val oldPuzzleUri = getPersistedUri(oldPuzzleUriString)
        releaseUnusedPermissions(
            oldRewriteUri,
            oldPuzzleUri,
            alarms,
            (!oldRewriteUriString.isBlank() && oldRewriteUri == null) || (!oldPuzzleUriString.isBlank() && oldPuzzleUri == null)
        )
    }

    /**
     * Blank paths, and paths that already hold an exact grant, are skipped inside
     * takeUriPermission. A failed take is logged, not thrown, so adding the alarm still goes
     * ahead.
     */
    override fun onAdded(item: Alarm, alarms: Set<Alarm>) {
        takeUriPermission((item.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).filePath)
        takeUriPermission((item.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).filePath)
    }

    private val resolver: ContentResolver = context.contentResolver

    /**
     * Returns the parsed URI only when the resolver lists a persisted grant whose URI equals it
     * exactly. A blank string, or a file reachable only through a tree grant, yields null.
     */
    private fun getPersistedUri(uriString: String): Uri? {
        if (!uriString.isBlank()) {
            val uri = Uri.parse(uriString)
            if (hasPersistedPermission(resolver, uri)) {
                return uri
            }
        }
        return null
    }

    public companion object {
        /**
         * True means a non-blank URI could not be read. If no grant is persisted it tries to take
         * one, then rechecks the list, then opens and closes an input stream; any exception on
         * that path also counts as inaccessible. Blank strings return false, so empty paths are
         * never cleared. A successful take leaves the new grant in place as a side effect.
         */
        fun isUriInaccessible(helper: UriPermissionManager, uriString: String): Boolean {
            if (!uriString.isBlank()) {
                val uri = Uri.parse(uriString)
                val hasPermission = hasPersistedPermission(helper.resolver, uri)
                try {
                    val isPersisted = if (!hasPermission) {
                        helper.resolver.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION,
                        )
                        hasPersistedPermission(helper.resolver, uri)
                    } else {
                        true
                    }
                    if (!isPersisted) {
                        return true
                    }
                    helper.resolver.openInputStream(uri)?.close()
                } catch (ex: Exception) {
                    return true
                }
            }
            return false
        }

        private fun hasPersistedPermission(resolver: ContentResolver, uri: Uri): Boolean {
            // Matching is exact URI equality, so a document inside a granted tree does not count
            // as having its own grant.
            return resolver.persistedUriPermissions.any { it.uri == uri }
        }
    }

    private fun logPersistedPermissions() {
        val logger = LoggerHolder.logger
        logger.debug(
            "app.UriPersistedReadPermissionsM", "persisted uri permissions:", null
        )

        val persistedUris = resolver.persistedUriPermissions

        if (persistedUris.isEmpty()) {
            logger.debug(
                "app.UriPersistedReadPermissionsM", "NONE", null
            )
        } else {
            for (uri in persistedUris) {
                LoggerHolder.logger.debug(
                    "app.UriPersistedReadPermissionsM", uri.uri.toString(), null
                )
            }
        }
    }

    /**
     * Any exception from the release is swallowed, so callers cannot tell whether the grant was
     * actually dropped.
     */
    private fun releaseUriPermission(resolver: ContentResolver, uri: Uri) {
        try {
            LoggerHolder.logger.debug(
                "app.UriPersistedReadPermissionsM", "releasePersistableUriReadPermission: $uri", null
            )
            resolver.releasePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            logPersistedPermissions()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Runs in two phases: first it releases the exact old grants no alarm still uses, then, when
     * retry is set, it sweeps directory-tree grants.
     */
    private fun releaseUnusedPermissions(
        oldRewriteUri: Uri?,
        oldPuzzleUri: Uri?,
        alarms: Set<Alarm>,
        retry: Boolean,
    ) {
        if (oldRewriteUri != null || oldPuzzleUri != null) {
            oldRewriteUri?.let {
                val uriString = it.toString()
                // The rewrite URI is checked only against REWRITE paths, and the puzzle URI only
                // against MATCH paths, by comparing the URI's toString with the stored string. The
                // inner lambda's it is the alarm, not the URI.
                if (alarms.none { (it.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).filePath == uriString }) {
                    releaseUriPermission(resolver, it)
                }
            }

            oldPuzzleUri?.let {
                val uriString = it.toString()
                if (alarms.none { (it.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).filePath == uriString }) {
                    releaseUriPermission(resolver, it)
                }
            }
        }

        // The persisted list is read once, after the releases above, so grants just dropped are
        // not considered again.
        if (retry) {
            val persistedPermissions = resolver.persistedUriPermissions

            // Alarm files without a persisted permission of their own
            val alarmUris = alarms
                .mapNotNull { (it.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).filePath.takeUnless { it.isBlank() } }
                .map { uriString ->
                    Uri.parse(uriString)
                }
                .filterNotNull()
                .filterNot { alarmUri ->
                    persistedPermissions
                        .any { it.uri == alarmUri }
                }

            // Same filtering as above for MATCH paths. Blank paths are dropped before parsing, so
            // they never reach the prefix test.
            val alarmPuzzleUris = alarms
                .mapNotNull { (it.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).filePath.takeUnless { it.isBlank() } }
                .map { uriString ->
                    Uri.parse(uriString)
                }
                .filterNotNull()
                .filterNot { alarmUri ->
                    persistedPermissions
                        .any { it.uri == alarmUri }
                }

            // The sweep judges directory grants only against these files. A directory grant that
            // covers only files holding exact grants of their own therefore counts as unused.
            val alarmUrisAll = alarmUris + alarmPuzzleUris

            // Persisted permissions granted on whole directories
            val presetPersistedPermissions = persistedPermissions
                .filter { persistedUriPermission ->
                    try {
                        // A grant is treated as a directory tree when the document URI built from
                        // its tree id reports the directory MIME type. A non-tree URI makes
                        // getTreeDocumentId throw, which is caught and treated as false.
                        val uri = persistedUriPermission.uri
                        val documentUri = DocumentsContract.buildDocumentUriUsingTree(
                            uri, DocumentsContract.getTreeDocumentId(uri)
                        )
                        DocumentsContract.Document.MIME_TYPE_DIR == DocumentQuery.queryString(
                            context, documentUri, DocumentsContract.Document.COLUMN_MIME_TYPE
                        )
                    } catch (exc: Exception) {
                        false
                    }
                }

            // Directory permissions that no longer cover any alarm file are released
            presetPersistedPermissions
                .forEach { persistedUriPermission ->
                    if (alarmUrisAll.none {
                            // Coverage is a plain string-prefix test: the grant is kept while some
                            // alarm file's URI string starts with the grant's URI string.
                            it.toString().startsWith(persistedUriPermission.uri.toString())
                        }) {
                        releaseUriPermission(resolver, persistedUriPermission.uri)
                    }
                }
        }
    }

    /**
     * Probes each alarm's two files with isUriInaccessible, which may also take grants. It then
     * replaces each alarm that has an unreadable file with a copy whose path is blank.
     */
    fun reviewAllUris(alarmRepository: AlarmRepository<Alarm>) {
        val logger = LoggerHolder.logger
        logger.debug(
            "app.UriPersistedReadPermissionsM", "reviewAllUris", null
        )

        val replacedAlarms = mutableListOf<Pair<Alarm, Alarm>>()

        // Changes are only collected inside withValue and applied after it returns, so the
        // repository is not modified while its current value is being walked.
        alarmRepository.liveData.withValue { alarms ->
            alarms.orEmpty().forEach { alarm ->
                val rewriteUriString = (alarm.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).filePath
                val removeRewrite = isUriInaccessible(this, rewriteUriString)

                val puzzleUriString = (alarm.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).filePath
                val removePuzzle = isUriInaccessible(this, puzzleUriString)

                // Inaccessible files are cleared from the alarm's tasks
                if (removeRewrite || removePuzzle) {
                    // Each cleared task is put back under its own type key, overwriting the
                    // previous entry. An alarm with both files unreadable gets both entries
                    // blanked in one copy.
                    val modifiedTaskConfigs = alarm.config.taskConfig.taskConfigs.let {
                        var modified = it
                        if (removePuzzle) {
                            val task = (alarm.config.taskConfig.taskConfigs[TaskType.MATCH] as MatchTask).copy(
                                filePath = ""
                            )
                            modified = modified + (task.type to task)
                        }
                        if (removeRewrite) {
                            val task = (alarm.config.taskConfig.taskConfigs[TaskType.REWRITE] as QuaneBex).copy(
                                filePath = ""
                            )
                            modified = modified + (task.type to task)
                        }
                        modified
                    }
                    val modifiedAlarm = alarm.copy(
                        config = alarm.config.copy(
                            taskConfig = alarm.config.taskConfig.copy(
                                tasksConfigs = modifiedTaskConfigs
                            )
                        ),
                    )
                    replacedAlarms += Pair(alarm, modifiedAlarm)
                }
            }
        }

        if (replacedAlarms.isNotEmpty()) {
            // On API 24 and above the flag goes to device-protected storage, which Android makes
            // readable before the user unlocks the device.
            val sharedPreferences =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.createDeviceProtectedStorageContext() else context)
                    .getSharedPreferences(
                        DataFile.LOCAL_DATA.fileName, Context.MODE_PRIVATE
                    )

            // commit writes synchronously, so the flag is stored before any alarm is replaced.
            sharedPreferences.edit().putBoolean("turd_uri_reset", true).also { it.commit() }

            replacedAlarms.forEach { alarmPair ->
                alarmRepository.replace(alarmPair.first, alarmPair.second)
            }
            // refresh runs once, after all replacements, rather than once per alarm.
            alarmRepository.refresh()
            LoggerHolder.logger.debug(
                "app.UriPersistedReadPermissionsM", "replaced ${replacedAlarms.size} alarms", null
            )
        } else {
            logger.debug(
                "app.UriPersistedReadPermissionsM", "no alarms replaced", null
            )
        }
    }

    /**
     * Does nothing for a blank string or a URI that already holds an exact grant, so repeated
     * calls with the same path make no extra takes.
     */
    private fun takeUriPermission(uriString: String) {
        if (!uriString.isBlank()) {
            val uri = Uri.parse(uriString)
            if (!hasPersistedPermission(resolver, uri)) {
                val resolver = resolver
                try {
                    LoggerHolder.logger.debug(
                        "app.UriPersistedReadPermissionsM", "takePersistableUriReadPermission: $uri", null
                    )
                    resolver.takePersistableUriPermission(
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    logPersistedPermissions()
                } catch (exc: Exception) {
                    LoggerHolder.logger.error(
                        "app.UriPersistedReadPermissionsM", "error: ${exc.message}", null
                    )
                }
            }
        }
    }
}
