/*
 * Signs the user in. The button checks that both fields are filled, then dologin asks the server
 * off the main thread. On success it stores email, password and uid and hands over to
 * SplashScreen, otherwise it shows loginfailed. The register link opens RegisterActivity with the
 * stored language.
 */
package com.valretra.nederlands

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import library.DatabaseHandler
import library.UserFunctions

class LoginActivity : Activity() {
    var inputEmail: EditText? = null
    var inputPassword: EditText? = null
    var loginErrorMsg: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)
        inputEmail = findViewById<EditText>(R.id.loginEmail)
        inputPassword = findViewById<EditText>(R.id.loginPassword)
        loginErrorMsg = findViewById<TextView>(R.id.login_error)
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            // Only emptiness is checked, so a blank field never reaches the server.
            if (inputEmail!!.text.isEmpty() || inputPassword!!.text.isEmpty()) {
                loginErrorMsg!!.text = getString(R.string.emptyfields)
            } else {
                dologin(inputEmail!!.text.toString(), inputPassword!!.text.toString()).execute()
            }
        }
        findViewById<Button>(R.id.btnLinkToRegisterScreen).setOnClickListener {
            val register = Intent(applicationContext, RegisterActivity::class.java)
            // Index 3 of userDetails is the stored language, null if no row exists yet.
            register.putExtra("getlangue", DatabaseHandler(applicationContext).userDetails[3])
            startActivity(register)
        }
    }

    /**
     * Logs in off the main thread and returns the uid, or null when the server refuses. The stored
     * user gets the email, password and uid, and SplashScreen routes it on.
     */
    internal inner class dologin(private val email: String, private val password: String) : AsyncTask<Void?, Void?, String?>() {
        override fun doInBackground(vararg arg0: Void?): String? {
            val json = UserFunctions().loginUser(email, password)
            // A missing answer and any success other than 1 both count as refused, as with a wrong
            // password.
            if (json == null || json.optInt("success") != 1) return null
            val uid = json.getString("uid")
            // addUser updates the existing row, so a row seeded by addUserBegin must already be
            // there for these values to be kept.
            DatabaseHandler(applicationContext).addUser(email, password, uid)
            return uid
        }

        override fun onPostExecute(uid: String?) {
            if (uid == null) {
                loginErrorMsg!!.text = getString(R.string.loginfailed)
            } else {
                startActivity(Intent(applicationContext, SplashScreen::class.java))
                // finish takes the login screen off the stack, so going back does not return to
                // it.
                finish()
            }
        }
    }
}
