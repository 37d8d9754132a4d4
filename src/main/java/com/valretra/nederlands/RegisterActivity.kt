/*
 * Registration screen that switches the locale to the language passed in the intent, then shows a
 * button that opens the site's register page for that language. A banner ad loads into the
 * layout's ad view, and its container shrinks to a 5-pixel strip when the ad fails or closes. Each
 * creation also shows a non-cancelable terms dialog, and back returns to login.
 */
package com.valretra.nederlands

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

import java.util.Locale

class RegisterActivity : Activity() {
    var introtext: TextView? = null
    var buttonreg: Button? = null
    var adsrel: RelativeLayout? = null
    /**
     * Language code from the intent, used both as the locale and as a path segment in site links.
     */
    var getlangue: String? = null
    private var mLatitude: String? = null
    private var mLongitude: String? = null
    private var mAdView: AdView? = null
    /**
     * Back goes to the login screen through GoLogin instead of simply closing this activity.
     */
    override fun onBackPressed() {
        GoLogin(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getlangue = intent.getStringExtra("getlangue")
        mLatitude = intent.getStringExtra("latitude")
        mLongitude = intent.getStringExtra("longitude")
        val sCurrentLang = resources.configuration.locale.toString()
        // The switch only happens when the strings differ, for example current "en_US" against
        // requested "nl"; it runs before setContentView so the layout and getString calls use the
        // new language.
        if (sCurrentLang != getlangue) {
            val locale = Locale(getlangue)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
        }
        setContentView(R.layout.register)
        introtext = findViewById<TextView>(R.id.introtext)
        buttonreg = findViewById<Button>(R.id.buttonreg)
        buttonreg!!.text = getString(R.string.regbut)
        introtext!!.text = getString(R.string.regdesc)
        buttonreg!!.setOnClickListener {
            // The address joins the inURL domain, the language code and a register path, so "nl"
            // gives a path ending in /nl/register.
            val http = Intent("android.intent.action.VIEW", Uri.parse("https://www." + getString(R.string.inURL) + "/" + getlangue + "/register"))
            startActivity(http)
        }
        adsrel = findViewById<RelativeLayout>(R.id.adsrel)
        val adView = AdView(this)
        adView.adSize = AdSize.BANNER
        adView.adUnitId = getString(R.string.adsBannerId)
        mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            // On failure the container becomes 5 pixels high at its current width, so no empty
            // banner space stays.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                val params = adsrel!!.layoutParams as RelativeLayout.LayoutParams
                params.height = 5
                params.width = adsrel!!.width
                adsrel!!.layoutParams = params
            }

            override fun onAdOpened() {
            }

            // Closing an ad shrinks the container the same way.
            override fun onAdClosed() {
                val params = adsrel!!.layoutParams as RelativeLayout.LayoutParams
                params.height = 5
                params.width = adsrel!!.width
                adsrel!!.layoutParams = params
            }
        }
        acceptterms()
    }

    /**
     * Neither button stores anything: the neutral one opens the terms page for the current
     * language, and the positive one has an empty handler.
     */
    fun acceptterms() {
        val alertbuilder = AlertDialog.Builder(this)
        alertbuilder.setIcon(R.drawable.block)
        alertbuilder.setTitle("Terms & Conditions")
        alertbuilder.setMessage(getString(R.string.terms))
        alertbuilder.setCancelable(false)
        alertbuilder.setNeutralButton(getString(R.string.readterms)) { dialog, which ->
            val http = Intent("android.intent.action.VIEW", Uri.parse("https://www." + getString(R.string.inURL) + "/" + getlangue + "/termsofuse"))
            startActivity(http)
        }
        alertbuilder.setPositiveButton(getString(R.string.agree)) { dialog, which -> }
        alertbuilder.show()
    }

    /**
     * The View parameter is ignored and may be null, as it is from onBackPressed. CLEAR_TOP
     * removes activities above an existing LoginActivity before this one finishes.
     */
    fun GoLogin(v: View?) {
        val login = Intent(applicationContext, LoginActivity::class.java)
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(login)
        finish()
    }
}
