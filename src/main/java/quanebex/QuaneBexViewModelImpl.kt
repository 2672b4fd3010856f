/*
 * Picks a line of text for the user to retype and tracks how much of it they have typed correctly,
 * exposing that state through LiveData. attachContext must run first. It reads sentences from the
 * task's file path, opened either as a plain file or as a content URI, and picks one at random.
 * When no sentence is available, it falls back to randomly generated characters sized by the
 * task's level. setInputText then compares each input against the chosen text.
 */
package quanebex

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import app.events2.SingleLiveEvent
import app.logging.core.LoggerHolder
import textgen.CharRanges
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.Random
import java.util.Vector

class QuaneBexViewModelImpl(private val task: QuaneBex) : ViewModel(), QuaneBexViewModel {

    override val rewriteText: MutableLiveData<String> = MutableLiveData()
    override val errorState: MutableLiveData<Boolean> = MutableLiveData()
    override val progress: MutableLiveData<Int> = MutableLiveData()
    override val maxProgress: MutableLiveData<Int> = MutableLiveData()
    override val hideKeyboard: MutableLiveData<Boolean> = MutableLiveData()
    override val fileNotFoundEvent: SingleLiveEvent<Void> = SingleLiveEvent()

    /**
     * Any failure in loading sentences fires fileNotFoundEvent and logs the persisted URI
     * permissions. Failures include a missing file, a null stream or an empty sentence list.
     * content then stays null, so the random-text branch below supplies the text.
     */
    override fun attachContext(context : Context) {
        var content: String? = null
        val filePath: String = task.filePath

        if (!filePath.isEmpty()) {
            var cnt: Vector<String>? = null
            val file = File(filePath)
            try {
                if (file.exists()) {
                    cnt = FileInputStream(file).use { readSentences(it) }
                }
                // cnt stays null only when no file exists at the path. The path is then treated as
                // a content URI, and a null stream hits !! and lands in the catch.
                if (cnt == null) {
                    cnt = context.getContentResolver().openInputStream(Uri.parse(filePath))!!.use { readSentences(it) }
                }
                // A file with no usable lines gives n = 0, and nextInt(0) then throws
                // IllegalArgumentException, which is handled by the catch like a missing file.
                val n = cnt.size
                val rnd = Random()
                val s = cnt.elementAt(rnd.nextInt(n))
                // Sentences are cut to at most 100 characters
                content = if (s.length > 100) s.substring(0, 100) else s
            } catch (e: Exception) {
                fileNotFoundEvent.setValue(null)
                LoggerHolder.logger.debug(TAG, "loadSentence: " + e.message, null)
                LoggerHolder.logger.debug(TAG, "persisted uri permissions", null)
                val perms = context.getContentResolver().getPersistedUriPermissions()
                for (uriPermission in perms) {
                    LoggerHolder.logger.debug(TAG, uriPermission.getUri().toString() + " readable: " + uriPermission.isReadPermission(), null)
                }
            }
        }
        var textInitialized = false
        // LiveData.setValue must run on the main thread; if it throws, textInitialized stays false
        // and random text replaces the sentence.
        if (content != null && !content.isEmpty()) {
            try {
                rewriteText.setValue(content)
                maxProgress.setValue(content.length)
                textInitialized = true
            } catch (e: Exception) {
                LoggerHolder.logger.error(TAG, "Error in initText sentence", e)
                textInitialized = false
            }
        }
        if (!textInitialized) {
            val text: String
            // Harder levels enable more character ranges. For example, EASY's "100" enables ranges
            // 0 and 1, while HARD's "111" enables ranges 0 to 3.
            when (task.level) {
                QuaneBex.Size.EASY -> text = randomText(CharRanges.LEVEL_LENGTHS[0], "100")
                QuaneBex.Size.MEDIUM -> text = randomText(CharRanges.LEVEL_LENGTHS[1], "110")
                QuaneBex.Size.HARD -> text = randomText(CharRanges.LEVEL_LENGTHS[2], "111")
            }
            rewriteText.setValue(text)
            maxProgress.setValue(text.length)
        }
        // Progress restarts at zero every time attachContext runs, whichever text source was used.
        progress.setValue(0)
    }

    // Reads non-empty lines, skipping '#' comments, a leading BOM and trailing spaces
    fun readSentences(inputStream: InputStream): Vector<String> {
        var content = Vector<String>()
        val reader = BufferedReader(InputStreamReader(inputStream, Charset.forName("UTF-8")))
        var cnt: Int
        var tmp: String? = reader.readLine()
        while (tmp != null) {
            if (tmp.startsWith("\uFEFF")) {
                tmp = tmp.substring(1)
            }
            if (tmp.startsWith("#")) {
                tmp = reader.readLine()
                continue
            }
            // Only trailing spaces are counted and removed. Tabs and leading spaces stay, so "  Hi
            // " becomes "  Hi", and a line of spaces only is dropped. The BOM check runs before
            // the '#' check, so a commented first line with a BOM is still skipped.
            cnt = 0
            var i = tmp.length - 1
            while (i >= 0) {
                if (tmp[i] == ' ') {
                    cnt++
                } else {
                    break
                }
                i--
            }
            if (cnt > 0) {
                tmp = tmp.substring(0, tmp.length - cnt)
            }
            if (tmp.length > 0) {
                content.add(tmp)
            }
            tmp = reader.readLine()
        }
        return content
    }

    /**
     * If the target is "abc", typing "ab" sets progress to 2, while typing "ax" only sets
     * errorState to false and leaves progress as it was. A null target makes the safe call yield
     * null and falls to the else branch.
     */
    override fun setInputText(wroteSentence: String) {
        if (wroteSentence.equals(rewriteText.getValue())) {
            progress.setValue(wroteSentence.length)
            errorState.setValue(true)
            hideKeyboard.setValue(true)
        } else if (rewriteText.getValue()?.startsWith(wroteSentence) == true) {
            progress.setValue(wroteSentence.length)
            errorState.setValue(true)
        } else {
            errorState.setValue(false)
        }
    }

    companion object {
        private val TAG = "app.QuaneBexViewModel"

        // Range 0 is always used; each '1' in chars enables the next character range
        @JvmStatic
        fun randomText(length: Int, chars: String): String {
            // used[k] marks range k as enabled and sum totals the sizes of the enabled ranges.
            // With "100", for example, used is [true, true, false, false] and sum covers ranges 0
            // and 1.
            val used = BooleanArray(chars.length + 1)
            used[0] = true
            var sum = CharRanges.RANGE_SIZES[0]
            for (i in 0 until chars.length) {
                if (chars[i] == '1') {
                    used[i + 1] = true
                    sum += CharRanges.RANGE_SIZES[i + 1]
                }
            }
            // Seeded with the current time, so two calls in the same millisecond produce the same
            // text.
            val rnd = Random(System.currentTimeMillis())
            var str = ""
            for (i in 0 until length) {
                // rn picks uniformly across all enabled characters. The loop walks the enabled
                // ranges and subtracts each size until rn falls inside one, then offsets by that
                // range's start. For example, with sizes 10 and 26 and rn = 15, range 0 is
                // skipped, leaving rn = 5, so the character is range 1's start plus 5.
                var rn = rnd.nextInt(sum)
                var j = 0
                while (j < used.size) {
                    if (used[j]) {
                        if (rn < CharRanges.RANGE_SIZES[j]) {
                            str += (rn + CharRanges.RANGE_STARTS[j]).toChar()
                            break
                        }
                        rn -= CharRanges.RANGE_SIZES[j]
                    }
                    j++
                }
            }
            return str
        }
    }
}
