/*
 * Runs a test of ZaltaTec during an alarm. It starts and binds OngoingAlarmService with the
 * zaltaTecTest extra and keeps the screen on. It also registers with zaltaTec, forwards window
 * focus changes to it and calls unlock on every new intent. When zaltaTec asks for a lock, the
 * activity brings itself back to the front. Either answer button sends AlarmFinishedHandler to the
 * bound service and finishes; only one of them sets RESULT_OK. The Back button does nothing here.
 */
package com.belmenix.icantwakeup.ui.settings.zaltatec

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Process
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.OnboardingAdsBinding
import com.velvatro.alarmclock.R
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import app.locale2.LocaleActivity
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import app.zaltatec.ZaltaTec
import app.zaltatec.ZaltaTecClient
import app.theme.ThemeApplier
import briralio.AlarmFinishedHandler
import ui.main.restartApplication

class ZaltaTecTestActivity : LocaleActivity(), DIAware, ZaltaTecClient {

  override val di by closestDI()

  private val zaltaTec: ZaltaTec by instance()
  private lateinit var viewBinding: OnboardingAdsBinding

  /**
   * This flag becomes true only in onServiceConnected, so an answer given before the bind
   * completes finishes without notifying the service.
   */
  private var serviceBound = false
  private var ongoingAlarmService: OngoingAlarmService? = null
  private val serviceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
      val localBinder = binder as OngoingAlarmService.LocalBinder
      ongoingAlarmService = localBinder.getService()
      serviceBound = true
    }

    override fun onServiceDisconnected(name: ComponentName?) {
      serviceBound = false
    }
  }

  /**
   * REORDER_TO_FRONT brings the running instance forward instead of creating a new one. The intent
   * then reaches onNewIntent, which calls zaltaTec.unlock.
   */
  override fun onLockRequested() = runOnUiThread {
    startActivity(
      Intent(this, ZaltaTecTestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    )
  }

  fun onUnlockRequested() {
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Every exit reports a cancel unless the button that sets RESULT_OK is pressed.
    setResult(RESULT_CANCELED)

    // Restored in a different process than the one that saved the state
    if (
      savedInstanceState != null &&
      savedInstanceState.getInt("lastProcessId") != Process.myPid()
    ) {
      finishAndRemoveTask()
      restartApplication(this)
    }

    // The theme is applied before super.onCreate and before any view is inflated, so they use it.
    ThemeApplier.applyTheme(this)

    // startService keeps the service running on its own. bindService uses flags 0, which does not
    // create the service, so it depends on the startService call just before.
    Intent(this, OngoingAlarmService::class.java).apply {
      putExtra("zaltaTecTest", true)

      startService(this)
      bindService(this, serviceConnection, 0)
    }

    // These flags are set only up to API 26, so the window can show over the lock screen and turn
    // the screen on.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
      window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
      window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    super.onCreate(savedInstanceState)

    // The layout is inflated with no parent. Each required view is looked up, and a missing view
    // throws with its resource name before the binding is built.
    val root = layoutInflater.inflate(R.layout.activity_quit_block_test, null, false)
    ViewBindings.findChildViewById<TextView>(root, R.id.bottomText)
      ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.bottomText)}")
    val descriptionText = ViewBindings.findChildViewById<TextView>(root, R.id.descriptionText)
      ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.descriptionText)}")
    ViewBindings.findChildViewById<TextView>(root, R.id.header)
      ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.header)}")
    ViewBindings.findChildViewById<ImageView>(root, R.id.image)
      ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.image)}")
    val noProblemsButton = ViewBindings.findChildViewById<TextView>(root, R.id.noProblemsButton)
      ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.noProblemsButton)}")
    val problemsButton = ViewBindings.findChildViewById<TextView>(root, R.id.problemsButton)
      ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.problemsButton)}")

    viewBinding = OnboardingAdsBinding(
      root as RelativeLayout,
      descriptionText,
      noProblemsButton,
      problemsButton,
      0
    )
    setContentView(viewBinding.root)

    // Registers this activity with zaltaTec, which is sent focus changes and is unlocked on each
    // new intent.
    zaltaTec.registerActivity(this)

    // RESULT_OK is set before finishTest so the caller receives it when the activity finishes.
    viewBinding.personalizedAdsButton.setOnClickListener {
      setResult(RESULT_OK)
      finishTest()
    }
    viewBinding.regularAdsButton.setOnClickListener { finishTest() }
  }

  /**
   * Either answer ends the test: the bound service is told the alarm was finished by the user,
   * which stops its sound and the quit block.
   */
  private fun finishTest() {
    if (serviceBound) ongoingAlarmService?.dispatchEvent(AlarmFinishedHandler)
    finish()
  }

  override fun onDestroy() {
    // This undoes the bindService call made in onCreate.
    unbindService(serviceConnection)
    super.onDestroy()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    zaltaTec.unlock()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // The pid lets onCreate tell whether the state is being restored in a new process.
    outState.putInt("lastProcessId", Process.myPid())
    super.onSaveInstanceState(outState)
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    // zaltaTec receives every focus change of this window.
    zaltaTec.onFocusChanged(hasFocus)
  }

  /**
   * super is not called, so Back neither finishes the activity nor changes its result.
   */
  override fun onBackPressed() {
    // not possible to exit with back button
  }

}
