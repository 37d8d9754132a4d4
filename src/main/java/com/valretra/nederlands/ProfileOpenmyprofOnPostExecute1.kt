/*
 * Dialog click listener with an empty handler that performs no action.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileOpenmyprofOnPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
