/*
 * Opens RegisterActivity with language nl, then walks through the terms dialog, the register
 * button and going back to login.
 */
package com.valretra.nederlands

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class RegisterActivityTest : AppTest() {
    @Test
    fun termsRegisterAdsAndBack() {
        val intent = Intent(app, RegisterActivity::class.java).putExtra("getlangue", "nl")
        val register = Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
        val terms = ShadowAlertDialog.getLatestAlertDialog()
        // The terms dialog can only be left through one of its buttons.
        assertFalse(shadowOf(terms).isCancelable)
        terms.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Idling lets the neutral button's click be handled before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The nl extra shows up in both page addresses, here and in the register page below.
        assertEquals("https://www.media-host.example/nl/termsofuse", nextStarted().dataString)
        register.findViewById<View>(R.id.buttonreg)!!.performClick()
        assertEquals("https://www.media-host.example/nl/register", nextStarted().dataString)
        assertEquals(5, register.findViewById<View>(R.id.adsrel)!!.layoutParams.height)

        register.onBackPressed()
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Back opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP set and finishes the register
        // screen.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(register.isFinishing)
    }
}
