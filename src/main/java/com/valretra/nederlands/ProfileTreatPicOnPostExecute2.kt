/*
 * Dialog click listener with an empty onClick that performs no work.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileTreatPicOnPostExecute2 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
