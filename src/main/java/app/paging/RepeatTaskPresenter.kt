/*
 * Operations the repeat task fragment calls on its view model to build, show and check the
 * sequence.
 */
package app.paging

interface RepeatTaskPresenter
{

    fun getRepeatCount(): Int
    fun attachView(task: RepeatTaskView)
    fun onButtonClicked(position: Int)
    fun detachView()
    fun getColumnCount(): Int
    fun getRowCount(): Int
    fun destroy()
    fun startCountdown()
    fun shuffleSequence()
}
