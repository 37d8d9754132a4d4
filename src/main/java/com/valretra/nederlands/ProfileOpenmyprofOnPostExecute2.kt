/*
 * Dialog click listener whose onClick body is empty, so it does nothing.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileOpenmyprofOnPostExecute2 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
