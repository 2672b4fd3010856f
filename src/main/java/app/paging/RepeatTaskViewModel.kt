package app.paging

import ac.b_2
import app.alarm.serialization.t0_2
import android.os.Handler
import androidx.lifecycle.i0_2
import app.logging.core.LoggerHolder
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import m.y0_2

class RepeatTaskViewModel(val task: RepeatTask) : i0_2(), RepeatTaskPresenter
{

    var view: RepeatTaskView? = null
    val handler = Handler()

    // Both arrays are sized once here; a repeat count above rows * columns makes shuffleSequence
    // overrun gridValues.
    val gridValues = IntArray(getRowCount() * getColumnCount())
    val sequence = IntArray(getRepeatCount())
    var currentIndex = 0
    var tickCount = 0
    var pressCount = 0

    val timerTask = y0_2(this, 3)

    override fun attachView(task: RepeatTaskView)
    {
        this.view = task
    }

    override fun getRepeatCount(): Int = b_2.F[task.size.ordinal]

    fun resetSequence()
    {
        // -1 so the next click's increment lands on index 0.
        currentIndex = -1
        var viewIndex = 0
        // One call per grid cell, each with startAnimation false.
        gridValues.forEach { value ->
            run {
                view?.animateButton(ButtonModel(viewIndex++, false))
            }
        }
    }

    override fun onButtonClicked(position: Int)
    {
        // Clamped to the last index, so extra clicks compare against the final entry instead of
        // overflowing.
        currentIndex += 1
        if (currentIndex >= sequence.size)
            currentIndex = sequence.size - 1

        val expected = sequence[currentIndex]
        // A wrong press restarts from the beginning, zeroes progress and animates the expected
        // button as a hint.
        if (position != expected)
        {
            resetSequence()
            tickCount = 0
            view?.setProgress2(0)

            view?.animateButton(ButtonModel(expected, true))
        }
        else
        {
            // Checked before counting, so tickCount tops out at the repeat count minus one.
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
        // Same lock as startCountdown, so clearing callbacks can't interleave with reposting
        // timerTask.
        synchronized(this)
        {
            this.view = null
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun getColumnCount(): Int = b_2.D[task.size.ordinal]

    override fun getRowCount(): Int = b_2.E[task.size.ordinal]

    // Like detachView, but any exception is logged instead of thrown.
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
            // Remove-then-post keeps one pending timerTask, fired 500 ms after the latest call.
            handler.removeCallbacks(timerTask)
            handler.postDelayed(timerTask, 500)
        }
    }

    override fun shuffleSequence()
    {
        // Filled with 0..n-1 first, so the prefix copied into sequence holds grid cell indices.
        // Example: 3x3 grid, repeat 4 copies four of 0..8.
        for (index in gridValues.indices)
            gridValues[index] = index

        t0_2.j0(gridValues)

        for (index in 0 until getRepeatCount())
        {
            sequence[index] = gridValues[index]
        }
    }
}
