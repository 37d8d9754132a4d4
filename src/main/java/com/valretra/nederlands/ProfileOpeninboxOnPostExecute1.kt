/*
 * Dialog click listener with an empty body, so a click changes nothing.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileOpeninboxOnPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
