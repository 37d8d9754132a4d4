/*
 * Dialog click listener whose handler is empty, so clicks through it have no effect.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileCheckfriendsOnPostExecute3 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
