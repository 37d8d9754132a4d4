/*
 * Follows the launch path: SplashScreen on a first start, then login, then SplashScreen again once
 * a user is stored, plus isGold's error codes. login() fills LoginActivity's fields, presses the
 * button and settles, so dologin has finished before the caller checks anything.
 */
package com.valretra.nederlands

import android.widget.EditText
import android.widget.TextView
import library.DatabaseHandler
import library.UserFunctions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** SplashScreen, the launcher, with LoginActivity. Also the README's start command. */
class LaunchTest : AppTest() {
    private fun login(email: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.loginEmail)!!.setText(email)
        login.findViewById<EditText>(R.id.loginPassword)!!.setText(password)
        login.findViewById<TextView>(R.id.btnLogin)!!.performClick()
        settle()
        return login
    }

    @Test
    fun firstStartSeedsDutchAndOpensLogin() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Once settled, the first start has seeded a row with language nl and moved on to
        // LoginActivity.
        settle()
        assertEquals("nl", DatabaseHandler(app).userDetails[3])
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loginStoresTheUserAndSplashOpensTheDashboard() {
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        settle()
        nextStarted()
        val login = login(me.email, me.password)
        // drop(1) skips the id column. The login filled email, password and uid into the row that
        // the first start seeded.
        assertEquals(listOf(me.email, me.password, "nl", me.uid), DatabaseHandler(app).userDetails.drop(1))
        assertEquals(SplashScreen::class.java.name, nextStarted().component!!.className)
        assertTrue(login.isFinishing)

        // With a uid stored, a new splash opens the dashboard instead and passes mIsPremium as 0
        // for this member.
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        settle()
        val dashboard = nextStarted()
        assertEquals(DashboardActivity::class.java.name, dashboard.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals("0", dashboard.getStringExtra("mIsPremium"))
        val shown = Robolectric.buildActivity(DashboardActivity::class.java, dashboard).setup().get()
        assertEquals(app.getString(R.string.notgold), shown.findViewById<TextView>(R.id.status)!!.text.toString())
    }

    @Test
    fun emptyFieldOrWrongPasswordShowsAMessage() {
        // addUser only updates, so a seeded row is needed for a login to have anywhere to store
        // its values.
        DatabaseHandler(app).addUserBegin("nl")
        val empty = login(me.email, "")
        assertEquals(app.getString(R.string.emptyfields), empty.findViewById<TextView>(R.id.login_error)!!.text.toString())
        val wrong = login(me.email, "fout")
        assertEquals(app.getString(R.string.loginfailed), wrong.findViewById<TextView>(R.id.login_error)!!.text.toString())
        // Neither attempt stored a uid, so column 4 stays null.
        assertEquals(null, DatabaseHandler(app).userDetails[4])
    }

    @Test
    fun isGoldGives600WhenRefusedAnd1000WhenUnreachable() {
        assertEquals(600, UserFunctions().isGold(me.email, "fout"))
        // Binding port 0 picks a free port, and closing it leaves nothing listening there. The
        // connection then fails with IOException, so isGold returns 1000.
        val closed = ServerSocket(0).use { it.localPort }
        System.setProperty("nederlands.server", "http://127.0.0.1:$closed/")
        assertEquals(1000, UserFunctions().isGold(me.email, me.password))
    }
}
