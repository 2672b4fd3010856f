package testing

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.belmenix.icantwakeup.alarmscheduling.SchedulerJob
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers

/** AndroidViewModelFactory keeps the first test's App in a static field: each test forgets it. */
fun resetViewModelFactory() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }
        .set(null, null)
}

/** FileProvider caches its roots statically: each test's data folder is another one. */
fun resetFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

/**
 * Material's SnackbarManager is a process-wide singleton: a snackbar an earlier test left on screen
 * (it never times out on Robolectric's clock) would queue this test's, held only weakly.
 */
fun resetSnackbarManager() {
    ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)
}

/** Runs the pending SchedulerJob jobs as JobScheduler would, until none is left. */
fun runSchedulerJobs(jobScheduler: JobScheduler) {
    val looper = shadowOf(Looper.getMainLooper())
    repeat(5) {
        looper.idle()
        val pending = jobScheduler.allPendingJobs
        if (pending.isEmpty()) return
        pending.forEach { job ->
            jobScheduler.cancel(job.id)
            val params = Shadow.newInstanceOf(JobParameters::class.java)
            ReflectionHelpers.setField(params, "jobId", job.id)
            Robolectric.buildService(SchedulerJob::class.java).create().get().onStartJob(params)
        }
    }
    looper.idle()
}
