/*
 * Shows whether the member is gold: an mIsPremium extra of "1" picks the gold text, and any other
 * value, or no extra, picks notgold.
 */
package com.valretra.nederlands

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class DashboardActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard)
        // mIsPremium is "1" for a gold member.
        val gold = intent.getStringExtra("mIsPremium") == "1"
        findViewById<TextView>(R.id.status).text = getString(if (gold) R.string.gold else R.string.notgold)
    }
}
