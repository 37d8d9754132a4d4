/*
 * Dialog click listener that sets the owning profile's friends value to 9, then starts a new
 * addfriend task.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal class ProfileCheckfriendsOnPostExecute2(private val checkfriends: Profile.checkfriends) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        checkfriends.profile.friends = 9
        checkfriends.profile.addfriend().execute()
    }
}
