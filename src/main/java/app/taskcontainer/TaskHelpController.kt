package app.taskcontainer

import app.taskhost.TaskHost

/**
 * The help opener of the container: its hosting activity, or null when the activity is no TaskHost.
 */
internal fun BaseTaskContainerFragment.findController(): TaskHost? = host
