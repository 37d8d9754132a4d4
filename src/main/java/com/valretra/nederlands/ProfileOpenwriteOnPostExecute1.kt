/*
 * Dialog click listener with an empty body that reacts to no click.
 */
package com.valretra.nederlands

import android.content.DialogInterface

internal object ProfileOpenwriteOnPostExecute1 : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
