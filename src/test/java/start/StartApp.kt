package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import remoteappinfo.RemoteAppInfoServer
import com.velvatro.alarmclock.R
import java.io.File

/**
 * Starts the app as the launcher would (README: `mvn -B test -Dtest=StartApp`): the App, then the launcher
 * activity and any screen it opens; saves the screen to target/start-screen.png and prints the texts shown.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The remote app-info files come from the stand-in server at the base URL setting.
        RemoteAppInfoServer(File("stubs/remote-app-info"), app.getString(R.string.remote_app_base_url)).use { run(app) }
    }

    private fun run(app: android.app.Application) {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(activityClass(launch.component!!.className), launch).setup().get()
        // The launcher activity may open another screen first (the onboarding on a first start).
        shadowOf(activity).nextStartedActivity?.let { next ->
            activity = Robolectric.buildActivity(activityClass(next.component!!.className), next).setup().get()
        }
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Screen: ${activity.javaClass.name}")
        println("Screenshot: $png")
        texts(root).forEach { println("  $it") }
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String) = Class.forName(name) as Class<Activity>

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
