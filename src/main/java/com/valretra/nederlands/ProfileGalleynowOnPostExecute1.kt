/*
 * Dialog click listener that makes the owning profile's progress bar and loading layout invisible
 * while keeping their layout space, and throws if either view is null.
 */
package com.valretra.nederlands

import android.content.DialogInterface
import android.view.View

internal class ProfileGalleynowOnPostExecute1(private val galleynow: Profile.galleynow) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        galleynow.profile.progressBar1!!.visibility = View.INVISIBLE
        galleynow.profile.layoutload!!.visibility = View.INVISIBLE
    }
}
