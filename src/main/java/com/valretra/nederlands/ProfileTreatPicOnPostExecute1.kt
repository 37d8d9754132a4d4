/*
 * Dialog click listener whose handler is empty, so it changes no state.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileTreatPicOnPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
