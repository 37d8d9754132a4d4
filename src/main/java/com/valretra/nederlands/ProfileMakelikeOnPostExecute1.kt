/*
 * Dialog click listener with an empty handler, so any click leaves state unchanged.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileMakelikeOnPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
