/*
 * Dialog click listener whose onClick is empty and does no work.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileOpenfriends1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
