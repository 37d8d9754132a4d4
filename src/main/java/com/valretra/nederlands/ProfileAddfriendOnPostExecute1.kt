/*
 * Dialog click listener with an empty body, so a click through it changes nothing.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileAddfriendOnPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
