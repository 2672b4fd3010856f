package app.bottombar

/**
 * Interface that allows using [BottomAppBar] and [FloatingActionButton].
 */
interface BottomBarAttachable {
    /**
     * Implementers get the bar and button views to hook their behavior onto.
     */
    fun attachTo(views: BottomBarViews)
}
