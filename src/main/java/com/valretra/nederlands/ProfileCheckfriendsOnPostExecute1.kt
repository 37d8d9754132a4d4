/*
 * Dialog click listener that sets the owning profile's friends value to 8, then starts a new
 * addfriend task.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal class ProfileCheckfriendsOnPostExecute1(private val checkfriends: Profile.checkfriends) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        checkfriends.profile.friends = 8
        checkfriends.profile.addfriend().execute()
    }
}
