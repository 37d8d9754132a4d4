/*
 * Animates the logo while a background task loads the stored user row, applies its language and
 * checks the login value. With no login value it opens LoginActivity. Otherwise it starts
 * DashboardActivity and passes the isgold result from UserFunctions as the mIsPremium extra. The
 * splash finishes once onPostExecute has requested the next screen.
 */
package com.valretra.nederlands

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.os.SystemClock
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import java.util.Locale

import library.DatabaseHandler
import library.UserFunctions

class SplashScreen : Activity() {
    var BigLogo: Animation? = null
    var imgLogo: ImageView? = null
    /**
     * Row from userDetails: index 3 is used as the language code, index 4 as the login check, and
     * indexes 1 and 2 are passed to isGold.
     */
    lateinit var user: Array<String?>
    var dbHandler: DatabaseHandler? = null
    var userFunction: UserFunctions? = null
    /**
     * Last isGold result; it stays 0 when no login value is stored and is forwarded as a string
     * extra.
     */
    var isgold = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splashsreen)
        imgLogo = findViewById<ImageView>(R.id.imgLogo)
        BigLogo = AnimationUtils.loadAnimation(applicationContext, R.anim.biglogo)
        imgLogo!!.animation = BigLogo
        openpage().execute()
    }

    internal inner class openpage : AsyncTask<Void?, Void?, Int>() {
        override fun onPreExecute() {
            //nothing to do before thread run
        }

        /**
         * Returns 1 when index 4 of the row holds text, and 0 when it is null or empty.
         */
        override fun doInBackground(vararg arg0: Void?): Int {
            var loggedIn = 1
            dbHandler = DatabaseHandler(applicationContext)

            //get user data from database
            val sCurrentLang = resources.configuration.locale.toString()
            user = dbHandler!!.userDetails
            // A null language means there is no user row yet, so one is created with the main
            // language, and the locale switches to it if it differs.
            if (user[3] == null) {
                dbHandler!!.addUserBegin(getString(R.string.mainlang))
                if (sCurrentLang != getString(R.string.mainlang)) {
                    val locale = Locale(getString(R.string.mainlang))
                    Locale.setDefault(locale)
                    val config = Configuration()
                    config.locale = locale
                    baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
                }
            } else {
                // Otherwise the stored language is applied whenever it differs from the current
                // locale string.
                if (sCurrentLang != user[3]) {
                    val locale = Locale(user[3])
                    Locale.setDefault(locale)
                    val config = Configuration()
                    config.locale = locale
                    baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
                }
            }

            //check the login status
            if (user[4].isNullOrEmpty()) {
                loggedIn = 0
            } else {
                userFunction = UserFunctions()
                synchronized(this) {
                    var i = 0
                    // Calls isGold at most aessayer times, sleeping one second after each 900,
                    // 1000 or 600 and stopping at any other value. For example, aessayer 3 with
                    // three results of 900 ends after about three seconds with isgold 900.
                    while (i < userFunction!!.aessayer) {
                        isgold = userFunction!!.isGold(user[1], user[2])
                        if (isgold == 900 || isgold == 1000 || isgold == 600) {
                            SystemClock.sleep(1000)
                        } else break
                        i++
                    }
                }
            }
            return loggedIn
        }

        override fun onPostExecute(result: Int) {
            imgLogo!!.clearAnimation()
            if (result == 0) {
                val login = Intent(applicationContext, LoginActivity::class.java)
                startActivity(login)
            } else {
                // The dashboard is started from a new thread. If that start throws, LoginActivity
                // opens instead with itemsel "100" and the same premium extra.
                val t: Thread = object : Thread() {
                    override fun run() {
                        try {
                            val main = Intent(applicationContext, DashboardActivity::class.java)
                            main.putExtra("mIsPremium", isgold.toString())
                            startActivity(main)
                        } catch (e: Exception) {
                            val main = Intent(applicationContext, LoginActivity::class.java)
                            main.putExtra("itemsel", "100")
                            main.putExtra("mIsPremium", isgold.toString())
                            startActivity(main)
                        }
                    }
                }
                t.start()
            }
            // Finish is called right after the next screen is requested, so the splash leaves the
            // back stack.
            finish()
        }
    }
}
