/*
 * Dialog click listener with an empty handler, so clicks have no effect.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileOpensearchOnPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
