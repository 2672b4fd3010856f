package zaltatec

/**
 * Re-reads the quit-block prerequisites of [viewModel] when run.
 */
class RefreshTask(private val viewModel: ZaltaTecViewModel) : Runnable {
    override fun run() = viewModel.refreshPrerequisites()
}
