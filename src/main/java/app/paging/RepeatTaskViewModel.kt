/*
 * Game state for the repeat task: shuffleSequence picks getRepeatCount distinct grid cells,
 * startCountdown plays them on the view through a handler, and onButtonClicked checks each press
 * against the sequence in order. Grid and sequence sizes come from ViewHelpers tables indexed by
 * the task size's ordinal. Every view call goes through the nullable view, so calls are dropped
 * while detached.
 */
package app.paging

import android.os.Handler
import androidx.lifecycle.ViewModel
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import common.ViewHelpers

class RepeatTaskViewModel(val task: RepeatTask) : ViewModel(), RepeatTaskPresenter
{

    var view: RepeatTaskView? = null
    // The no-argument Handler binds to the Looper of the thread that creates the view model.
    val handler = Handler()

    val gridValues = IntArray(getRowCount() * getColumnCount())
    // shuffleSequence fills this from gridValues, so the repeat count must be at most rows ×
    // columns.
    val sequence = IntArray(getRepeatCount())
    // This is the index in sequence of the last correct press. resetSequence sets it to -1 so that
    // the next press is checked against sequence[0].
    var currentIndex = 0
    var tickCount = 0
    var pressCount = 0

    /**
     * Shows the sequence: one cell lit every SHOW_STEP_MS, pressCount counting the cells shown. After
     * the last one the user starts from the first cell again, and the buttons take clicks.
     */
    val timerTask: Runnable = object : Runnable {
        override fun run() {
            synchronized(this@RepeatTaskViewModel) {
                if (pressCount < sequence.size) {
                    // One cell lit at a time, in the order of the sequence.
                    resetSequence()
                    view?.animateButton(ButtonModel(sequence[pressCount], true))
                    pressCount++
                    handler.postDelayed(this, SHOW_STEP_MS)
                } else {
                    // Example with a repeat count of 3: cells show 500, 1100 and 1700 ms after
                    // startCountdown, and this branch runs at 2300 ms.
                    resetSequence()
                    tickCount = 0
                    view?.setProgress2(0)
                    view?.enableButtons()
                    view?.invokeCallback()
                }
            }
        }
    }

    override fun attachView(task: RepeatTaskView)
    {
        this.view = task
    }

    override fun getRepeatCount(): Int = ViewHelpers.repeatCounts[task.size.ordinal]

    fun resetSequence()
    {
        currentIndex = -1
        var viewIndex = 0
        gridValues.forEach { value ->
            run {
                view?.animateButton(ButtonModel(viewIndex++, false))
            }
        }
    }

    override fun onButtonClicked(position: Int)
    {
        currentIndex += 1
        // The clamp makes presses after the last one keep comparing against the final cell instead
        // of running past the array.
        if (currentIndex >= sequence.size)
            currentIndex = sequence.size - 1

        val expected = sequence[currentIndex]
        if (position != expected)
        {
            // A wrong press clears the grid and progress and lights the expected cell. The next
            // press is checked against the first cell again.
            resetSequence()
            tickCount = 0
            view?.setProgress2(0)

            view?.animateButton(ButtonModel(expected, true))
        }
        else
        {
            // Example with 4 repeats: the fourth correct press has currentIndex 3, so 3 + 1 == 4
            // completes, while earlier presses raise tickCount to 1, 2 and 3.
            if ((currentIndex + 1) == getRepeatCount())
            {
                view?.onComplete()
            }
            else
            {
                tickCount += 1

                view?.setProgress2(tickCount)
                view?.animateButton(ButtonModel(expected, true))
            }
        }
    }

    override fun detachView()
    {
        // This takes the same lock as timerTask, so clearing the view can't interleave with a
        // running step.
        synchronized(this)
        {
            this.view = null
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun getColumnCount(): Int = ViewHelpers.columnCounts[task.size.ordinal]

    override fun getRowCount(): Int = ViewHelpers.rowCounts[task.size.ordinal]

    override fun destroy()
    {
        try
        {
            synchronized(this)
            {
                this.view = null
                handler.removeCallbacksAndMessages(null)
            }
        }
        catch (e: Exception)
        {
            LoggerHolder.logger.error("n7.RepeatTaskViewModel", "error", e)
        }
    }

    override fun startCountdown()
    {
        view?.disableButtons()
        pressCount = 0

        synchronized(this)
        {
            // Removing the timer first keeps a second start from running two shows at once.
            handler.removeCallbacks(timerTask)
            handler.postDelayed(timerTask, 500)
        }
    }

    override fun shuffleSequence()
    {
        for (index in gridValues.indices)
            gridValues[index] = index

        // Kotlin's random shuffle makes the first repeat-count entries distinct random cells; a 3
        // × 3 grid with 4 repeats takes four of the nine indexes.
        gridValues.shuffle()

        for (index in 0 until getRepeatCount())
        {
            sequence[index] = gridValues[index]
        }
    }

    private companion object {
        const val SHOW_STEP_MS = 600L
    }
}
