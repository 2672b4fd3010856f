/*
 * Callbacks the view model uses to drive the grid, progress and completion.
 */
package app.paging

interface RepeatTaskView
{
    fun animateButton(model: ButtonModel)
    fun enableButtons()
    fun disableButtons()
    fun setProgress2(count: Int)
    fun onComplete()
    fun invokeCallback()
}
