/*
 * Shows another member's profile and lets the stored user add them as a friend, like them or open
 * a chat with them. onCreate sets uid, profileid and userFunction before any task starts, because
 * every task reads them. Each button runs a new AsyncTask that queries the server off the main
 * thread and answers on the main thread with an AlertDialog or a new screen. The gallery load
 * starts at once, friendsKind serves both the add and the write buttons, and makelike runs only
 * after doilike reports no like yet.
 */
package com.valretra.nederlands

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

import library.DatabaseHandler
import library.UserFunctions

import org.json.JSONArray

class Profile : Activity() {
    var progressBar1: ProgressBar? = null
    var layoutload: RelativeLayout? = null
    var gallery: LinearLayout? = null
    var profileid: String? = null
    var uid: String? = null
    var userFunction: UserFunctions? = null
    // The kind of friend that addfriend stores.
    var friends = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile)
        progressBar1 = findViewById<ProgressBar>(R.id.progressBar1)
        layoutload = findViewById<RelativeLayout>(R.id.layoutload)
        gallery = findViewById<LinearLayout>(R.id.gallery)
        profileid = intent.getStringExtra("profileid")
        uid = DatabaseHandler(applicationContext).userDetails[4]
        userFunction = UserFunctions()
        findViewById<Button>(R.id.addfriend).setOnClickListener { checkfriends().execute() }
        findViewById<Button>(R.id.like).setOnClickListener { doilike().execute() }
        findViewById<Button>(R.id.write).setOnClickListener { openwrite().execute() }
        // An AsyncTask instance runs only once, so every press builds a new task.
        galleynow().execute()
    }

    /** The kind of friend the member is in my list, 0 when not in it. */
    private fun friendsKind() = userFunction!!.checkfriends(uid, profileid)?.optInt("friends") ?: 0

    private fun message(text: Int, button: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this).setMessage(text).setPositiveButton(R.string.ok, button).show()
    }

    /** Offers to add the member, as kind 8 or 9, unless it is in my list already. */
    internal inner class checkfriends : AsyncTask<Void?, Void?, Int>() {
        val profile = this@Profile
        /**
         * The lookup runs in the background, and the dialog waits for onPostExecute on the main
         * thread.
         */
        override fun doInBackground(vararg arg0: Void?) = friendsKind()

        override fun onPostExecute(result: Int) {
            if (result == 0) {
                // Per ProfileTest, the positive choice ends with kind 8 stored, and cancel stores
                // nothing.
                AlertDialog.Builder(profile).setMessage(R.string.addquestion)
                    .setPositiveButton(R.string.kind8, ProfileCheckfriendsOnPostExecute1(this))
                    .setNeutralButton(R.string.kind9, ProfileCheckfriendsOnPostExecute2(this))
                    .setNegativeButton(R.string.cancel, ProfileCheckfriendsOnPostExecute3).show()
            } else {
                message(R.string.alreadyfriend, ProfileCheckfriendsOnPostExecute3)
            }
        }
    }

    internal inner class addfriend : AsyncTask<Void?, Void?, Boolean>() {
        /**
         * Sends whatever friends holds when the task runs, so it must be set before execute. A
         * missing answer counts as failure.
         */
        override fun doInBackground(vararg arg0: Void?) =
            userFunction!!.addfriend(uid, profileid, friends)?.optInt("success") == 1

        override fun onPostExecute(result: Boolean) {
            message(if (result) R.string.friendadded else R.string.failed, ProfileAddfriendOnPostExecute1)
        }
    }

    /** Shows the member's photos, with the loaders shown until they are placed. */
    internal inner class galleynow : AsyncTask<Void?, Void?, JSONArray?>() {
        val profile = this@Profile
        override fun onPreExecute() {
            progressBar1!!.visibility = View.VISIBLE
            layoutload!!.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg arg0: Void?) = userFunction!!.gallery(profileid)?.optJSONArray("photos")

        override fun onPostExecute(photos: JSONArray?) {
            // null means no answer and an empty array means no photos. Either way the loaders stay
            // up until the dialog's button is pressed.
            if (photos == null || photos.length() == 0) {
                message(if (photos == null) R.string.failed else R.string.nophotos, ProfileGalleynowOnPostExecute1(this))
                return
            }
            val imageLoader = ImageLoader.getInstance()
            imageLoader.init(ImageLoaderConfiguration.createDefault(applicationContext))
            val options = DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).build()
            for (i in 0 until photos.length()) {
                val image = ImageView(profile)
                // Each photo gets a view 400 pixels wide that fills the gallery's height, one
                // child per photo.
                gallery!!.addView(image, LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.MATCH_PARENT))
                // Server photo names are file names joined to a fixed host path, and a failed
                // download shows ic_error.
                imageLoader.displayImage("https://www.media-host.example/users/emails/profiles/" + photos.getString(i), image, options)
            }
            // The loaders are hidden only after every view has been added.
            progressBar1!!.visibility = View.INVISIBLE
            layoutload!!.visibility = View.INVISIBLE
        }
    }

    /** Likes the member through makelike, unless it is liked already. */
    internal inner class doilike : AsyncTask<Void?, Void?, Int>() {
        /**
         * A missing answer counts as 0, meaning not liked, which leads on to makelike.
         */
        override fun doInBackground(vararg arg0: Void?) = userFunction!!.doilike(uid, profileid)?.optInt("like") ?: 0

        override fun onPostExecute(result: Int) {
            if (result == 1) {
                message(R.string.alreadyliked, ProfileDoilikeOnPostExecute1)
            } else {
                // Two taps in a row therefore give liked, then alreadyliked.
                makelike().execute()
            }
        }
    }

    internal inner class makelike : AsyncTask<Void?, Void?, Boolean>() {
        override fun doInBackground(vararg arg0: Void?) = userFunction!!.makelike(uid, profileid)?.optInt("success") == 1

        override fun onPostExecute(result: Boolean) {
            message(if (result) R.string.liked else R.string.failed, ProfileMakelikeOnPostExecute1)
        }
    }

    /** Opens the chat with a member of my list; asks to add any other first. */
    internal inner class openwrite : AsyncTask<Void?, Void?, Int>() {
        override fun doInBackground(vararg arg0: Void?) = friendsKind()

        override fun onPostExecute(result: Int) {
            if (result == 0) {
                // 0 means the member is not in my list. A member of any kind, such as kind 9,
                // reaches the chat.
                message(R.string.addfirst, ProfileOpenwriteOnPostExecute1)
            } else {
                val write = Intent(applicationContext, ChatPrivateActivity::class.java)
                // ChatPrivateActivity reads this extra as the other side of the chat.
                write.putExtra("profileid", profileid)
                startActivity(write)
            }
        }
    }
}
