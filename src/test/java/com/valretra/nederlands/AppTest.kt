package com.valretra.nederlands

import android.app.Activity
import android.content.Intent
import android.os.Looper
import library.DatabaseHandler
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask
import server.ServerStandIn

/** Runs the app under Robolectric against the server stand-in, with AsyncTasks run by settle(). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app = RuntimeEnvironment.getApplication()
    val server = ServerStandIn().start()
    private val tasks = PausedExecutorService()
    val me = server.addMember("anna@example.nl", "geheim")
    val other = server.addMember("bram@example.nl", "wachtwoord")

    @Before
    fun pauseTasks() = ShadowPausedAsyncTask.overrideExecutor(tasks)

    @After
    fun stopServer() = server.stop()

    /** Runs the main loop and the queued tasks until neither has work left. */
    fun settle() {
        do shadowOf(Looper.getMainLooper()).idle() while (tasks.runAll() > 0)
    }

    /** The next activity started, waiting a little for one started from a thread. */
    fun nextStarted(): Intent {
        repeat(50) {
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("no activity was started")
    }

    /** Opens [screen] on other's profile, logged in as me. */
    fun <T : Activity> openOnOther(screen: Class<T>): T {
        DatabaseHandler(app).run {
            addUserBegin("nl")
            addUser(me.email, me.password, me.uid)
        }
        val intent = Intent(app, screen).putExtra("profileid", other.uid)
        return Robolectric.buildActivity(screen, intent).setup().get().also { settle() }
    }
}
