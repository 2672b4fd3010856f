/*
 * Runs a matching quiz: each question shows the left side of one pair, and the player must pick
 * its right side from getPairCount() buttons. initialize must run before nextQuestion or
 * markAnswer. It loads pairs from a custom file or URI, and falls back to a locale raw resource
 * and then to the default locale's resource. initialize records warnings for getErrors and fires
 * finishEvent when any exist. markAnswer compares button text with questionText and schedules the
 * next nextQuestion on the handler, while checkAnswers and release detach the view and cancel that
 * pending callback.
 */
package app.matchtask

import android.content.Context
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.ViewModel
import app.events2.SingleLiveEvent
import app.locale2.AppLocale
import app.locale2.LocalePreferences
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.Random
import java.util.Vector

private const val TAG = "example.MatchTaskViewModel"

class MatchTaskViewModel(val task: MatchTask) : ViewModel(), MatchTaskPresenter {
  private var view: MatchTaskView? = null
  /**
   * One entry per group, where index 0 holds the left texts and index 1 the right texts as
   * parallel vectors.
   */
  private lateinit var pairsTexts: Vector<Array<Vector<String>>>
  /**
   * One entry per parsed pair in file order, holding [group, position within group]; question ids
   * index this vector.
   */
  private lateinit var setMapping: Vector<Array<Int>>
  /**
   * Holds a permutation of question ids that is reshuffled each time currentIndex wraps.
   */
  private lateinit var questionsOrder: IntArray
  private lateinit var answerTexts: Array<String?>
  private var solvedCount = 0
  private var pairCount = 0
  private var currentIndex = 0
  /**
   * Holds every button index whose text equals questionText, which can be more than one when texts
   * repeat.
   */
  private val matchingIndices = Vector<Int>()
  private var questionText = ""
  private val random = Random(System.currentTimeMillis())
  private val retryDelay = 1_000L
  private val handler = Handler()
  /**
   * Each posted run of this shows the next question, and checkAnswers and release remove it.
   */
  private val resetTask = Runnable { nextQuestion() }
  private val finishEvent = SingleLiveEvent<Void>()
  private val warnings = ArrayList<MatchTaskPresenter.MatchTaskError>()

  override fun nextQuestion() {
    view?.clearHighlights(matchingIndices)
    view?.enableButtons()
    view?.setProgress(solvedCount)
    ++currentIndex
    // initialize sets currentIndex to pairCount, so the first call also lands here, shuffles, and
    // starts at 0.
    if (currentIndex >= pairCount) {
      questionsOrder.shuffle()
      currentIndex = 0
    }
    val questionId = questionsOrder[currentIndex]
    questionText = pairText(questionId, 1)
    // Slot 0 holds the correct answer until the swap loop below moves it.
    answerTexts[0] = questionText
    for (i in 1 until getPairCount()) {
      answerTexts[i] = null
    }
    // Distractors come from the right sides of the question's own group, so the correct text can
    // be drawn again and is then treated as a duplicate.
    val possibleAnswers = pairsTexts[setMapping[questionId][0]][1]
    val possibleAnswersLen = possibleAnswers.size
    var n = 1
    var duplicates = 0
    while (n != getPairCount()) {
      val try_answer = possibleAnswers[random.nextInt(possibleAnswersLen)]
      if (answerTexts.contains(try_answer)) {
        // a duplicate answer is accepted once 20 duplicates have been drawn
        if (++duplicates < 20) {
          continue
        }
        answerTexts[n] = try_answer
      } else {
        answerTexts[n] = try_answer
      }
      n++
    }
    val shuffleRandom = Random(System.nanoTime())
    val answersLen = answerTexts.size
    // Each position from the last down to 0 is swapped with a uniformly chosen index anywhere in
    // the array.
    for (i in answersLen - 1 downTo 0) {
      val swapIndex = shuffleRandom.nextInt(answersLen)
      val swapped = answerTexts[swapIndex]
      answerTexts[swapIndex] = answerTexts[i]
      answerTexts[i] = swapped
    }
    view?.setQuestion(pairText(questionsOrder[currentIndex], 0))
    matchingIndices.removeAllElements()
    for (i in 0 until getPairCount()) {
      val match = answerTexts[i] == questionText
      view?.setButton(ButtonModel(i, answerTexts[i] ?: ""))
      if (match) {
        matchingIndices.add(i)
      }
    }
  }

  override fun getResults(): SingleLiveEvent<Void> {
    return finishEvent
  }

  /**
   * For example, a set entry of [2, 5] with side 0 returns the left text of the sixth pair in
   * group 2, and side 1 returns its right text.
   */
  private fun pairText(
    set: Int,
    side: Int,
  ): String {
    return pairsTexts
      .get(setMapping.get(set).get(0))
      .get(side)
      .get(setMapping.get(set).get(1))
  }

  @Throws(Exception::class)
  private fun parsePairs(f: InputStream): Vector<Array<Vector<String>>> {
    var separator: String? = null
    val result = Vector<Array<Vector<String>>>()
    setMapping = Vector<Array<Int>>()
    val r = BufferedReader(InputStreamReader(f, Charset.forName("UTF-8")))
    var line = r.readLine()
    while (line != null) {
      if (line.startsWith("#")) {
        line = r.readLine()
      } else {
        // The separator comes from the first non-comment line and is reused for every later line,
        // and ";" is used only when that line has no comma.
        if (separator == null) {
          if (line.contains(",")) {
            separator = ","
          } else if (line.contains(";")) separator = ";" else {
            throw Exception("")
          }
        }
        val splitData = line.split(separator.toRegex())
        // Trailing empty fields are dropped, so "a,b," yields two fields and "a," fails the check
        // below.
        val splitString = splitData.dropLastWhile { it.isEmpty() }.toTypedArray()
        if (splitString.size < 2) {
          throw Exception("Each pair must have both a left and a right side")
        }
        // For example, "cat,Katze,2" goes to group 2 and creates empty groups 0 and 1 if they are
        // missing, while a missing or non-numeric third field means group 0.
        var group = splitString.elementAtOrNull(2)?.toIntOrNull() ?: 0
        while (result.size <= group) result.add(arrayOf(Vector(), Vector()))
        result.elementAt(group)[0].add(splitString[0])
        result.elementAt(group)[1].add(splitString[1])
        setMapping.add(arrayOf(group, result.elementAt(group)[0].size - 1))
        line = r.readLine()
      }
    }
    return result
  }

  /**
   * Any button whose text equals questionText counts as correct, not only the one at index 0
   * before shuffling.
   */
  override fun markAnswer(answerId: Int) {
    view?.disableButtons()
    if (answerTexts.get(answerId) == questionText) {
      if (++solvedCount == getMaxProgress()) view?.finish() else {
        view?.highlightButtons(matchingIndices)
        // Removing first keeps at most one pending resetTask.
        handler.removeCallbacks(resetTask)
        handler.postDelayed(resetTask, retryDelay)
      }
    } else {
      view?.highlightButtons(matchingIndices) // only to mark "good" answer
      handler.removeCallbacks(resetTask)
      handler.postDelayed(resetTask, retryDelay)
    }
  }

  /**
   * Detaches the view and cancels the pending question, with the same effect as release.
   */
  override fun checkAnswers() {
    synchronized(this) {
      view = null
      handler.removeCallbacksAndMessages(null)
    }
  }

  override fun release() {
    try {
      synchronized(this) {
        view = null
        handler.removeCallbacksAndMessages(null)
      }
    } catch (e: Exception) {
      LoggerHolder.logger.error(TAG, "error", e)
    }
  }

  override fun getPairCount(): Int = MatchTaskPresenter.MatchTaskSetSizes.setSizesA[task.level.ordinal]

  override fun getMaxProgress(): Int = MatchTaskPresenter.MatchTaskSetSizes.setSizesB[task.level.ordinal]

  override fun attachView(v: MatchTaskView) {
    view = v
  }

  /**
   * The custom path is tried first as a plain file and otherwise parsed as a content URI, and any
   * failure is logged along with the persisted URI permissions.
   */
  override fun initialize(context: Context) {
    var loaded_from_customfile_ok: Boolean
    if (task.filePath.length > 0) {
      val uri_s = task.filePath
      try {
        val inputfile = File(uri_s)
        if (inputfile.exists()) {
          pairsTexts = FileInputStream(inputfile).use { parsePairs(it) }
        } else {
          val fileDescriptor = context.getContentResolver().openInputStream(Uri.parse(uri_s))
          pairsTexts = fileDescriptor!!.use { parsePairs(it) }
        }
        if (setMapping.size < getPairCount()) {
          throw Exception("Not enough pairs: ${setMapping.size} < ${getPairCount()}")
        }
        loaded_from_customfile_ok = true
      } catch (e: Exception) {
        LoggerHolder.logger.debug(TAG, "loadPairsFromCustomFile: ${e.message}", null)
        LoggerHolder.logger.debug(TAG, "persisted uri permissions", null)
        val x = context.getContentResolver().getPersistedUriPermissions()
        for (p in x) {
          LoggerHolder.logger.debug(TAG, "${p.uri} readable: ${p.isReadPermission}", null)
        }
        loaded_from_customfile_ok = false
      }
      if (loaded_from_customfile_ok) { // drop sets that have fewer pairs than answers shown per question
        var sets_too_small_small = HashSet<Int>()
        // Empty groups, which are gaps left by group numbers that are never used, are skipped;
        // only groups with 1 to getPairCount()-1 pairs are removed.
        for (set in 0 until pairsTexts.size) {
          val len = pairsTexts[set][0].size
          if (len > 0 && len < getPairCount()) {
            sets_too_small_small.add(set)
          }
        }
        var rebuild_mapping = false
        if (!sets_too_small_small.isEmpty()) {
          LoggerHolder.logger.debug(TAG, "removing ${sets_too_small_small.size}", null)
          var elem = 0
          do {
            // Only setMapping entries are removed, while pairsTexts keeps the small groups, which
            // no question references any longer.
            if (sets_too_small_small.contains(setMapping[elem][0])) {
              setMapping.removeElementAt(elem)
            } else {
              elem++
            }
          } while (elem < setMapping.size)
          rebuild_mapping = true
        }
        if (rebuild_mapping) {
          // When too few pairs remain, the custom file is abandoned entirely and the raw resource
          // is used instead.
          if (setMapping.size < getPairCount()) {
            LoggerHolder.logger.debug(TAG, "Not enough pairs after sets removed: ${setMapping.size} < ${getPairCount()}", null)
            loaded_from_customfile_ok = false
          } else {
            warnings.add(MatchTaskPresenter.MatchTaskError.SOME_SETS_TOO_SMALL)
          }
        }
      }
      if (!loaded_from_customfile_ok) {
        warnings.add(MatchTaskPresenter.MatchTaskError.CANT_LOAD_CUSTOM_FILE)
      }
    } else {
      loaded_from_customfile_ok = false
    }
    if (!loaded_from_customfile_ok) {
      // Uses the app locale's pairs resource, or the default locale's resource with a warning when
      // the locale has none.
      val pcRaw: Int? = LocalePreferences.getPrefs(context).getLocaleOrDefault().matchPairsRawRes
      val pc: Int =
        if (pcRaw != null) {
          pcRaw
        } else {
          val defaultRaw: Int = AppLocale.defaultLocale().matchPairsRawRes!!
          warnings.add(MatchTaskPresenter.MatchTaskError.CANT_USE_PAIRS_IN_APPS_LANGUAGE)
          defaultRaw
        }
      pairsTexts = context.resources.openRawResource(pc).use { parsePairs(it) }
      if (setMapping.size < getPairCount()) {
        LoggerHolder.logger.debug(TAG, "Not enough pairs in $pc: ${setMapping.size} < ${getPairCount()}", null)
        // This second attempt is not checked for size again.
        pairsTexts = context.resources.openRawResource(AppLocale.defaultLocale().matchPairsRawRes!!).use { parsePairs(it) }
      }
    }
    // Every pair left in setMapping becomes a question, and answerTexts is sized to the button
    // count rather than to pairCount.
    pairCount = setMapping.size
    questionsOrder = IntArray(pairCount) { x -> x }
    currentIndex = pairCount
    solvedCount = 0
    answerTexts = arrayOfNulls<String>(getPairCount())
    // Warnings raise finishEvent so that observers can read them through getErrors.
    if (warnings.isNotEmpty()) {
      finishEvent.setValue(null)
    }
  }

  override fun getErrors(): ArrayList<MatchTaskPresenter.MatchTaskError> {
    return warnings
  }
}
