/*
 * Shows the private chat between the stored user and the member passed as profileid. onCreate
 * reads both ids and starts loadmessages, whose result becomes the list's PrivateAdapter. A row's
 * play control calls ReadAudio or ReadVideo, and ReadAudio needs list and adapter to be set, so it
 * only works after the load has finished.
 */
package com.valretra.nederlands

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.ListView

import library.DatabaseHandler
import library.UserFunctions

class ChatPrivateActivity : Activity() {
    var list: ListView? = null
    var adapter: PrivateAdapter? = null
    var player: MediaPlayer? = null
    var profileid: String? = null
    var uid: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatprivate)
        list = findViewById<ListView>(R.id.list)
        profileid = intent.getStringExtra("profileid")
        // Index 4 of userDetails is the uid column, and it is null while no user row exists.
        uid = DatabaseHandler(applicationContext).userDetails[4]
        loadmessages().execute()
    }

    /** Loads the chat with profileid off the main thread, in the form PrivateAdapter reads. */
    internal inner class loadmessages : AsyncTask<Void?, Void?, ArrayList<HashMap<String, String>>>() {
        override fun doInBackground(vararg arg0: Void?): ArrayList<HashMap<String, String>> {
            val messages = ArrayList<HashMap<String, String>>()
            // No answer, or an answer without a messages array, gives an empty list, so the
            // adapter is still set.
            val json = UserFunctions().messages(uid, profileid)?.optJSONArray("messages") ?: return messages
            for (i in 0 until json.length()) {
                val row = json.getJSONObject(i)
                val map = HashMap<String, String>()
                // optString fills a missing key with an empty string, so every map holds all five
                // keys.
                for (key in listOf("msgid", "senderid", "message", "date", "lu")) map[key] = row.optString(key)
                messages.add(map)
            }
            return messages
        }

        override fun onPostExecute(messages: ArrayList<HashMap<String, String>>) {
            adapter = PrivateAdapter(this@ChatPrivateActivity, messages, uid)
            list!!.adapter = adapter
        }
    }

    /** Plays the audio at url, with the row's loading overlay shown until it is prepared. */
    fun ReadAudio(url: String, vi: View) {
        adapter!!.showLoading(list!!.getPositionForView(vi), vi)
        // The previous player is freed before a new one replaces it, so at most one clip plays.
        player?.release()
        player = MediaPlayer()
        player!!.setDataSource(url)
        // The listener is set before prepareAsync. Once the source is ready, it hides the row's
        // overlay and starts playback.
        player!!.setOnPreparedListener { mp ->
            vi.findViewById<View>(R.id.layoutload).visibility = View.GONE
            mp.start()
        }
        player!!.prepareAsync()
    }

    fun ReadVideo(url: String, vi: View) {
        val video = Intent(Intent.ACTION_VIEW)
        video.setDataAndType(Uri.parse(url), "video/*")
        startActivity(video)
    }
}
