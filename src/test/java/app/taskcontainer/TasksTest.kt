/*
 * Drives the alarm editor's task grid, the task settings screens, the task test-run activity and
 * the alarm screen, and checks what each one shows or stores on the alarm. Shared helpers build on
 * one another in a fixed order. launch() starts MainActivity with onboarding done,
 * openTasksSection() opens a new alarm's editor with its tasks section expanded, and tiles() or
 * openSettingsOf() then work on that editor's grid. Posted work runs only when a test idles the
 * main looper, so every click is followed by idle(). The repeat-task and alarm-screen tests also
 * pause the Choreographer and step the clock by set amounts.
 */
package app.taskcontainer

import android.app.Activity
import android.Manifest
import android.content.ComponentName
import com.belmenix.icantwakeup.model.entity.task.tasks.QuadaLio
import quadalio.QuadaLioFragment
import android.widget.CompoundButton
import app.permission.RewriteSettingFragment
import com.belmenix.icantwakeup.model.entity.task.tasks.MatchTask
import com.belmenix.icantwakeup.model.entity.task.tasks.QuaneBex
import java.io.ByteArrayInputStream
import ui.common.InfoDialog
import barcode.BarcodeSaveDialog
import barcode.BarcodeSettingsFragment
import com.belmenix.icantwakeup.ui.barcodescan.CustomCaptureActivity
import ui.barcodepick.BarcodePickFragment
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.alarm.serialization.AlarmIntentUtils
import briralio.AlarmEndedFragment
import com.belmenix.icantwakeup.alarmongoing.OngoingAlarmService
import com.belmenix.icantwakeup.model.entity.alarm.AlarmConfig
import com.belmenix.icantwakeup.model.entity.alarm.RingtoneConfig
import com.belmenix.icantwakeup.model.entity.alarm.ScheduledAlarm
import com.belmenix.icantwakeup.model.entity.alarm.alarmtime.WeeklyRepeatingAlarmTime
import com.belmenix.icantwakeup.model.entity.alarm.task.TaskConfig
import com.belmenix.icantwakeup.model.entity.ringtone.UriRingtone
import com.belmenix.icantwakeup.model.entity.volumeinfo.BasicVolume
import com.belmenix.icantwakeup.ui.alarm.briralio.SeparateTaskBriraLioActivity
import kotlinx.serialization.json.Json
import org.junit.Assert.assertNull
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import quanebex.QuaneBexFragment
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.paging.RepeatTaskFragment
import app.paging.RepeatTaskViewModel
import app.task.math.MathTaskFragment
import com.belmenix.icantwakeup.model.entity.task.Task
import com.belmenix.icantwakeup.model.entity.task.tasks.RepeatTask
import com.belmenix.icantwakeup.ui.tasks.TaskActivity
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.alarm.edit.AlarmEditFragment
import app.alarm.edit.AlarmEditHostFragment
import app.alarm.storage.AlarmRepository
import app.gamecreate.GameListAdapter
import app.gamecreate.GameListMapper
import app.math.MathSettingFragment
import app.onboarding2.OnboardingStore
import app.tasks.order.TasksOrderFragment
import com.belmenix.icantwakeup.App
import com.belmenix.icantwakeup.model.entity.alarm.Alarm
import com.belmenix.icantwakeup.model.entity.task.TaskType
import com.belmenix.icantwakeup.model.entity.task.tasks.MathTask
import com.belmenix.icantwakeup.ui.MainActivity
import com.velvatro.alarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import testing.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class TasksTest {

    /**
     * The application object carries the DI container, so both the repository and the onboarding
     * store are looked up through it.
     */
    private val app = RuntimeEnvironment.getApplication().applicationContext as App
    /**
     * Holds the alarms the editor saves; tests read its live data after the final save to check
     * the stored task config.
     */
    private val repository: AlarmRepository<Alarm> = app.di.direct.instance()

    /** AndroidViewModelFactory keeps the first test's App in a static field (see MainActivityTest). */
    @Before
    fun forgetTheViewModelFactoryOfEarlierTests() {
        resetViewModelFactory()
    }

    /**
     * Runs every message already due on the main looper without moving the clock on, so fragment
     * transactions, LiveData updates and clicks posted by a tap take effect.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts MainActivity with the launcher's intent, the onboarding done. */
    private fun launch(): MainActivity {
        // Both onboarding steps are marked done before the activity is built, because setup() runs
        // the activity's creation straight away.
        val onboarding: OnboardingStore = app.di.direct.instance()
        onboarding.acceptEula()
        onboarding.hideAdsScreen()
        // The launcher intent of the app's own package; !! fails the test at once if the manifest
        // declares no launcher entry.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle afterwards flushes what those steps posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Measures at an exact 1080 px width and a height bound of 8000 px, then lays out at the
     * measured height. The tall bound lets a RecyclerView bind every item rather than only the
     * ones that fit one screen.
     */
    private fun View.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
    }

    /**
     * The editor host fragment lives in the activity's main container, and its current screen
     * (editor, task settings, order list or barcode picker) lives in its own root container; the
     * cast throws if the main container holds anything else.
     */
    private fun MainActivity.editorChild(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.fragmentContainer) as AlarmEditHostFragment)
            .childFragmentManager.findFragmentById(R.id.fragmentRootContainer)

    /** The editor of a new alarm with its tasks section open; the time picker that opens first is closed. */
    private fun MainActivity.openTasksSection(): AlarmEditFragment {
        // The floating button starts a new alarm. A dialog (the time picker) may open first, and
        // the safe call dismisses it only if one is showing.
        findViewById<View>(R.id.fab).performClick()
        idle()
        ShadowDialog.getLatestDialog()?.dismiss()
        idle()
        val editor = editorChild() as AlarmEditFragment
        // Tapping the header expands the tasks section so its grid and order block get views.
        editor.requireView().findViewById<View>(R.id.tasksHeader).performClick()
        idle()
        return editor
    }

    /** The grid's tiles once the list differ (a background thread) has caught up with the alarm. */
    private fun AlarmEditFragment.tiles(): List<View> {
        // The grid is a list adapter whose differ works off the main thread. So this loop polls
        // every 5 ms, idling the looper, until the adapter's current list equals the list built
        // from the alarm, or until 5 s pass. On timeout it carries on and the caller's assertions
        // fail.
        val recycler = requireView().findViewById<RecyclerView>(R.id.gamesRecycler)
        val expected = GameListMapper(alarmEditViewModel.alarmLiveData.value!!)
        val until = System.currentTimeMillis() + 5000
        while ((recycler.adapter as GameListAdapter).currentList != expected && System.currentTimeMillis() < until) {
            Thread.sleep(5)
            idle()
        }
        // Laid out after the wait so the children returned match the list just checked, in adapter
        // order.
        recycler.layOut()
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** Opens the settings of the task in grid position [index] through its tile's settings corner. */
    private fun MainActivity.openSettingsOf(editor: AlarmEditFragment, index: Int): Fragment {
        (editor.tiles()[index].findViewById<View>(R.id.settingsIcon).parent as View).performClick()
        idle()
        return editorChild()!!
    }

    /** The test-run screen of [tasks], as a task's settings screen starts it. */
    private fun testRun(vararg tasks: Task): TaskActivity {
        // The tasks go in the "wrappedTaskData" extra, wrapped in TaskDataWrapper, and
        // TaskActivity is built directly from this intent.
        val intent = Intent(app, TaskActivity::class.java).putExtra("wrappedTaskData", TaskDataWrapper(tasks.toList()))
        return Robolectric.buildActivity(TaskActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * The activity's container fragment; task() is the task fragment that container currently
     * hosts in its own child manager.
     */
    private fun TaskActivity.container() = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as TaskContainerFragment

    private fun TaskActivity.task() = container().childFragmentManager.findFragmentById(R.id.task_fragment)

    /**
     * Collects text depth first, so a tile's label and its difficulty text are both found.
     * EditText is a TextView, so its text is included too, and views that are neither TextView nor
     * ViewGroup add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theEditorsTaskGridSelectsTasksOpensTheirSettingsAndSavesThemOnTheAlarmAndOpensTheOrderScreen() {
        val activity = launch()
        val editor = activity.openTasksSection()
        val labels = editor.requireView()
        // The order label formats the editor's default label into its string resource, so the test
        // compares it with the same format.
        assertEquals(
            activity.getString(R.string.alarm_create_tasks_order_label, editor.defaultLabel),
            labels.findViewById<TextView>(R.id.tasksOrderText).text.toString()
        )
        var tiles = editor.tiles()
        // Eight tiles, with the math task first; tile indices used in later tests (4 for barcode,
        // 6 for rewrite, 7 for match) follow this grid order.
        assertEquals(8, tiles.size)
        assertTrue(tiles[0].texts().contains(activity.getString(R.string.task_math_label)))

        // Tapping a tile selects its task (twice: selected, then unselected and selected again).
        tiles[0].performClick(); idle()
        // The second tile is fetched fresh, since the first click changes the adapter's list and
        // tiles may be rebound.
        editor.tiles()[1].performClick(); idle()
        tiles = editor.tiles()
        // Selection shows as the activated state: the first two tiles (math and memory, per the
        // stored set below) are selected and the third is not.
        assertTrue(tiles[0].isActivated && tiles[1].isActivated && !tiles[2].isActivated)

        // The tile's settings corner opens the task's settings; a harder level is stored on the alarm.
        val settings = activity.openSettingsOf(editor, 0) as MathSettingFragment
        // Progress 2 is the index into the task_difficulties array and is expected to store
        // MathTask.Size.HARD. The tile then shows the string at index 2.
        settings.requireView().findViewById<SeekBar>(R.id.level).progress = 2
        // The floating button on a settings screen confirms it and returns to the editor.
        activity.getFloatingActionButton().performClick()
        idle()
        val backInEditor = activity.editorChild() as AlarmEditFragment
        assertTrue(backInEditor.tiles()[0].texts().contains(activity.resources.getStringArray(R.array.task_difficulties)[2]))

        // The order block opens the tasks order screen, which lists every task.
        backInEditor.requireView().findViewById<View>(R.id.tasksOrderBlock).performClick()
        idle()
        val order = activity.editorChild() as TasksOrderFragment
        val orderList = order.requireView().findViewById<RecyclerView>(R.id.recycler)
        orderList.layOut()
        // The order screen lists all eight tasks, not only the two selected.
        assertEquals(8, orderList.adapter!!.itemCount)
        // Back leaves the order screen, and the next floating-button tap saves the alarm.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.getFloatingActionButton().performClick()
        idle()

        // single() also checks that exactly one alarm was stored.
        val stored = repository.liveData.value!!.single().config.taskConfig
        // Compared as sets, so the order in which the two tasks were selected does not matter.
        assertEquals(setOf(TaskType.MATH, TaskType.MEMORY), stored.taskTypes.toSet())
        assertEquals(MathTask.Size.HARD, (stored.taskConfigs[TaskType.MATH] as MathTask).level)
    }

    @Test
    fun tryItOnATasksSettingsScreenStartsItsTestRun() {
        val activity = launch()
        activity.openSettingsOf(activity.openTasksSection(), 0) as MathSettingFragment
        // The first item of the hiding app bar's menu is taken to be the try-it action;
        // performIdentifierAction dispatches it as a tap would.
        val menu = activity.getHidingAppBar().menu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // The shadow records started activities instead of launching them; nextStartedActivity
        // pops the one the action started.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(TaskActivity::class.java.name, intent.component!!.className)

        // The run is built from that very intent, so it carries the extras the settings screen put
        // in.
        val run = Robolectric.buildActivity(TaskActivity::class.java, intent).setup().get()
        idle()
        assertEquals(
            run.getString(R.string.task_run_title, run.getString(R.string.task_math_label)),
            run.container().binding!!.toolbarTitle.text.toString()
        )
        assertTrue(run.task() is MathTaskFragment)
        // The container's info button explains the task.
        run.container().binding!!.infoBtn.performClick()
        // The dialog's message must be the math task's info string.
        assertEquals(run.getString(R.string.task_math_info), (ShadowDialog.getLatestDialog() as InfoDialog).messageText)
    }

    @Test
    fun theRepeatTaskLightsItsSequenceOneCellAtATimeThenTakesItBack() {
        // View animations would otherwise run the looper on to their end.
        ShadowChoreographer.setPaused(true)
        // A small repeat task run alone; its start dialog opens with the activity.
        val run = testRun(RepeatTask(RepeatTask.Size.SMALL))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val fragment = run.task() as RepeatTaskFragment
        // The sequence is read from the activity-scoped view model; the test relies on the
        // fragment sharing that instance.
        val sequence = ViewModelProvider(run).get(RepeatTaskViewModel::class.java).sequence.toList()
        // Indices of the cells currently lit, in cell order.
        fun lit() = fragment.dayButtons.indices.filter { fragment.dayButtons[it].squareButtonSelected }

        // The first cell lights half a second after OK, the next ones 600 ms apart.
        repeat(20) { if (lit().isEmpty()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        // Only the first cell of the sequence is lit, and no cell takes clicks while the sequence
        // is showing.
        assertEquals(listOf(sequence[0]), lit())
        assertTrue(fragment.dayButtons.none { it.isClickable })
        // Each further 600 ms moves the light to the next cell, with exactly one cell lit at a
        // time.
        for (shown in sequence.drop(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            assertEquals(listOf(shown), lit())
        }
        // 600 ms after the last cell, none is lit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(emptyList<Int>(), lit())

        // Tapping the cells in sequence order solves the task; with no other task in the run, the
        // activity finishes.
        sequence.forEach { fragment.dayButtons[it].performClick() }
        idle()
        assertTrue(run.isFinishing)
    }

    /** Clicks OK on the repeat task's start dialog, waits out the shown sequence and repeats it. */
    private fun FragmentActivity.solveRepeat(fragment: RepeatTaskFragment) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Read after OK, as in the repeat test, from the view model scoped to this activity.
        val sequence = ViewModelProvider(this).get(RepeatTaskViewModel::class.java).sequence.toList()
        // The cells stop taking clicks while the sequence is shown, and take them again after it.
        repeat(50) { if (fragment.dayButtons.all { it.isClickable }) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        repeat(200) { if (fragment.dayButtons.none { it.isClickable }) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        sequence.forEach { fragment.dayButtons[it].performClick() }
        // One more second of clock lets the solved task finish and the next task or end state be
        // set up.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    @Test
    fun theAlarmScreenPlaysTheAlarmsTasksInTurnAndEndsTheAlarmWithNothingLeftOnTop() {
        // The Choreographer is paused with a 15 ms frame delay, so frames and animations advance
        // only with the clock the test moves.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(15))
        // The service is created but not started. Its binder is registered so the screen's
        // bindService call gets connected to it.
        val service = Robolectric.buildService(OngoingAlarmService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OngoingAlarmService::class.java), service.onBind(Intent(app, OngoingAlarmService::class.java))
        )
        // An enabled alarm every day at 7:00 with the REWRITE and REPEAT tasks selected and a
        // content ringtone at volume 7.
        val alarm = Alarm(
            enabled = true,
            config = AlarmConfig(
                name = "Tasks",
                time = WeeklyRepeatingAlarmTime(DayOfWeek.values().toSet(), LocalTime.of(7, 0)),
                taskConfig = TaskConfig(selectedTasks = listOf(TaskType.REWRITE, TaskType.REPEAT)),
                ringtoneConfig = RingtoneConfig(UriRingtone(Uri.parse("content://media/alarm/1")), BasicVolume(7), true)
            )
        )
        // The app's own Json instance, so the serialized alarm matches the form the screen reads
        // back.
        val json: Json = app.di.direct.instance()
        val intent = Intent(app, SeparateTaskBriraLioActivity::class.java)
            .putExtra("scheduledAlarm", AlarmIntentUtils.serialize(ScheduledAlarm(alarm), json))
        val screen = Robolectric.buildActivity(SeparateTaskBriraLioActivity::class.java, intent).setup().get()
        idle()
        // While tasks remain, the overlay container holds the task container, whose child is the
        // current task; once the tasks are done the overlay is empty.
        fun overlay() = screen.supportFragmentManager.findFragmentById(R.id.overlayTimeLabelFragmentContainer)
        fun task() = (overlay() as BaseTaskContainerFragment).childFragmentManager.findFragmentById(R.id.task_fragment)

        // The tasks come in the order of the alarm's task list: repeat, then rewrite.
        screen.solveRepeat(task() as RepeatTaskFragment)
        val rewrite = task() as QuaneBexFragment
        val view = rewrite.requireView()
        // Copying the shown text into the edit field solves the rewrite task without any further
        // tap.
        view.findViewById<EditText>(R.id.rewrite_edit).setText(view.findViewById<TextView>(R.id.rewrite_text).text)
        idle()

        // After the last task the overlay is removed and the ended screen shows in the container
        // underneath.
        assertNull(overlay())
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.underneathTimeLabelFragmentContainer) is AlarmEndedFragment)
    }

    @Test
    fun aBarcodeScannedFromTheBarcodePickerIsAddedToTheBarcodeTask() {
        val activity = launch()
        // Tile 4 of the grid is the barcode task.
        val settings = activity.openSettingsOf(activity.openTasksSection(), 4) as BarcodeSettingsFragment
        settings.requireView().findViewById<View>(R.id.add_btn).performClick()
        idle()
        assertTrue(activity.editorChild() is BarcodePickFragment)

        // Nothing picked from earlier barcodes: the button starts the scanner screen.
        activity.getFloatingActionButton().performClick()
        idle()
        val scan = shadowOf(activity).nextStartedActivity
        assertEquals(CustomCaptureActivity::class.java.name, scan.component!!.className)
        // The scanner's result is delivered the way the capture activity returns it, with the code
        // in the "SCAN_RESULT" extra.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "4006381333931"))
        idle()

        // Back on the barcode settings, the scanned code is named and saved.
        val save = ShadowDialog.getLatestDialog() as BarcodeSaveDialog
        save.findViewById<EditText>(R.id.edit_name).setText("Toothpaste")
        save.findViewById<View>(R.id.save_btn).performClick()
        idle()
        // The settings fragment's task holds the saved barcode with the name typed into the dialog
        // as its description.
        val barcodes = (activity.editorChild() as BarcodeSettingsFragment).task.barcodes!!
        assertEquals(listOf("4006381333931" to "Toothpaste"), barcodes.map { it.barcode.code to it.barcode.description })
    }

    /** A document a picker hands back, with [text] as its content. */
    private fun document(name: String, text: String): Uri =
        Uri.parse("content://com.android.externalstorage.documents/document/primary%3A$name").also { uri ->
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(text.toByteArray()) }
        }

    @Test
    fun aCustomRewriteTextFileAndACustomPairsFileArePickedAndUsed() {
        // Its first line starts with "#", and the run below shows only the sentence line.
        val texts = document("texts.txt", "# my sentences\nGood morning to you.\n")
        // The second group has fewer pairs than the answers shown at once.
        val pairs = document("pairs.csv", "dog,Hund,1\ncat,Katze,1\nhouse,Haus,1\ntree,Baum,1\nbread,Brot,1\nwater,Wasser,1\nsun,Sonne,2\n")
        val activity = launch()
        // Write permission is granted before the settings screens open.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = activity.openTasksSection()
        // Tile 6 is the rewrite task and tile 7 the match task; each gets its file through the
        // same steps.
        for ((index, file) in listOf(6 to texts, 7 to pairs)) {
            val view = activity.openSettingsOf(editor, index).requireView()
            // The switch turns reading from a file on, which enables the path chooser.
            view.findViewById<CompoundButton>(R.id.textFromFileSwitch).performClick()
            idle()
            view.findViewById<View>(R.id.customFileChoosePathLayout).performClick()
            val pick = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.action)
            // The picker's answer carries the document URI as its data.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(file))
            idle()
            // Confirms the settings screen and returns to the editor, ready for the next task or
            // the save.
            activity.getFloatingActionButton().performClick()
            idle()
        }
        // This tap saves the alarm with both files.
        activity.getFloatingActionButton().performClick()
        idle()
        // Saved on the alarm, with the files' read grants kept.
        val configs = repository.liveData.value!!.single().config.taskConfig.taskConfigs
        val rewrite = configs[TaskType.REWRITE] as QuaneBex
        val match = configs[TaskType.MATCH] as MatchTask
        // Each task stores its file as the URI's string form.
        assertEquals(listOf(texts.toString(), pairs.toString()), listOf(rewrite.filePath, match.filePath))
        // Both URIs must be among the resolver's persisted permissions, so the files stay readable
        // on later runs.
        assertTrue(app.contentResolver.persistedUriPermissions.map { it.uri }.containsAll(listOf(texts, pairs)))

        // The alarm's rewrite task asks for the file's sentence; its match task leaves the small group out, with a
        // warning.
        val run = testRun(rewrite)
        assertEquals("Good morning to you.", run.task()!!.requireView().findViewById<TextView>(R.id.rewrite_text).text.toString())
        testRun(match)
        // The match run warns, with its info dialog, that the one-pair group was left out.
        val warning = ShadowDialog.getLatestDialog() as InfoDialog
        assertTrue(warning.messageText.contains(app.getString(R.string.task_match_small_sets_removed)))
    }

    @Test
    fun aBarcodeTaskWithoutBarcodesEndsAfterItsEmptyGame() {
        // An imported alarm can hold a barcode task with no barcodes.
        val run = testRun(QuadaLio())
        assertTrue(run.task() is QuadaLioFragment)
        // Two seconds of clock let the empty game run out, and the activity then finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(run.isFinishing)
    }
}
