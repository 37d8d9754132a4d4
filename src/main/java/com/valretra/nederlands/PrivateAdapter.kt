/*
 * Renders chat messages from a list of string maps into rows of the affichatchat layout for a list
 * view. The constructor trims the shared list to its last 20 entries and sets up a companion image
 * loader, so an adapter must be constructed before any row is drawn. For each row, getView reads
 * the keys msgid, senderid, lu, message and date. It sorts the message into video, audio, image or
 * text by marker substrings, then sets layout, colours and media views. Playback of audio and
 * video is passed to ChatPrivateActivity, together with the row view.
 */
package com.valretra.nederlands

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

import java.io.UnsupportedEncodingException
import java.util.Locale

class PrivateAdapter(private val activity: Activity, private val data: ArrayList<HashMap<String, String>>?, iduser: String?) :
    BaseAdapter() {
    /**
     * A null iduser becomes the four-character string "null", which the sender comparisons in
     * getView then match against the string form of senderid.
     */
    private val userId: String = iduser.toString()
    private var inflater: LayoutInflater? = null

    init {
        // If too many items
        if (data!!.size > 20) {
            // For example, 25 rows give count 5, and five removals from the front leave the last
            // 20. The list passed in is changed in place, so the caller sees the trimmed list too;
            // a null list throws here.
            val count = data.size - 20
            var i = 0
            while (i < count) {
                data.removeAt(0) // keep last 20 items
                i++
            }
        }

        // imageLoader is a companion field, so every adapter shares it, and each new adapter
        // overwrites it. The inflater is this adapter's own.
        inflater =
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        imageLoader = ImageLoader.getInstance()
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity.applicationContext))
    }

    override fun getCount(): Int {
        return data!!.size
    }

    /**
     * Returns the position itself, boxed, rather than the row map.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Recycled rows keep whatever state the previous binding left, so every visibility, margin and
     * listener that varies between message kinds has to be set again here.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var vi: View? = convertView
        // With a null parent, the layout_ attributes on the inflated root are not applied.
        if (convertView == null) vi =
            inflater!!.inflate(R.layout.affichatchat, null)
        val ll = vi!!.findViewById<RelativeLayout>(R.id.boxtop)
        val messagecontainer = vi.findViewById<TextView>(R.id.messagec)
        val messageid = vi.findViewById<TextView>(R.id.msgid)
        val datetext = vi.findViewById<TextView>(R.id.datec)
        val datestatu = vi.findViewById<ImageView>(R.id.imagesending)
        val lui = vi.findViewById<RelativeLayout>(R.id.boxui)
        val play = vi.findViewById<ImageButton>(R.id.playaudio)
        // Hidden on every bind so a recycled audio or video row does not leave the play button
        // showing on a text or image row.
        play.visibility = View.GONE
        val row = data!![position]
        // When msgid is absent, the text from the row this view showed before stays in place.
        if (row["msgid"] != null) messageid.text = row["msgid"]
        val sender = row["senderid"]
        val lu = row["lu"]
        // Compares the string forms, where a null sender becomes "null". A "lu" of "1"
        // means read, "0" means unread, and anything else, or any other sender's message, gets the
        // transparent badge.
        if (userId == sender.toString() && lu == "1") {
            datestatu.setBackgroundResource(R.drawable.sent_ok)
        } else if (userId == sender.toString() && lu == "0") {
            datestatu.setBackgroundResource(R.drawable.sent_unread)
        } else {
            datestatu.setBackgroundResource(R.drawable.back_tr)
        }
        val message = row["message"]
        // Get flags ?
        val isimage =
            !(message == null || message.isEmpty()) && message.lowercase(Locale.getDefault())
                .contains("*|*image*|*")
        val isaudio =
            !(message == null || message.isEmpty()) && message.lowercase(Locale.getDefault())
                .contains("*|*audio*|*")
        val isvideo =
            !(message == null || message.isEmpty()) && message.lowercase(Locale.getDefault())
                .contains("*|*video*|*")
        val mi = vi.findViewById<ImageView>(R.id.sentimg)
        // The message view is reset to fill its parent on every bind, because the image branch
        // below sets its height to 500.
        val paramsll = messagecontainer.layoutParams
        paramsll.height = RelativeLayout.LayoutParams.MATCH_PARENT
        paramsll.width = RelativeLayout.LayoutParams.MATCH_PARENT
        messagecontainer.layoutParams = paramsll
        messagecontainer.visibility = View.VISIBLE
        // The date is aligned to the end of the boxui container. The image branch for other
        // senders may replace this.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.ALIGN_END, lui.id)
        datetext.layoutParams = params
        datetext.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        // These are the views' own layout params objects, so setting margins on them changes the
        // views directly without reassigning. pp is the params object just set on the date.
        val p = messagecontainer.layoutParams as MarginLayoutParams
        val t = ll.layoutParams as MarginLayoutParams
        val pp = datetext.layoutParams as MarginLayoutParams
        if (isvideo) {
            // The media URL is the fixed prefix plus the message with the marker removed;
            // "*|*video*|*clip.mp4" becomes the prefix followed by "clip.mp4".
            val imgui =
                "https://www.media-host.example/users/emails/profiles/" + message.replace(
                    "*|*video*|*",
                    ""
                )
            mi.visibility = View.GONE
            // Margins are in pixels: 150 on the left and 20 on the right for both the message and
            // the top box.
            p.setMargins(150, 0, 20, 0)
            t.setMargins(150, 0, 20, 0)
            if (userId == sender.toString()) {
                messagecontainer.setBackgroundResource(R.drawable.chatgreen)
                messagecontainer.setTextColor(Color.WHITE)
            } else {
                messagecontainer.setBackgroundResource(R.drawable.chatgray)
                messagecontainer.setTextColor(Color.BLACK)
            }
            pp.marginEnd = 30
            lui.gravity = Gravity.RIGHT
            lui.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            messagecontainer.text = activity.applicationContext.getString(R.string.videofile)
            play.visibility = View.VISIBLE
            play.setImageResource(R.drawable.playicon)
            play.setBackgroundColor(Color.TRANSPARENT)
            // Setting a new listener on each bind replaces the one from any earlier row. The
            // context is type-checked before the cast, so in any other host the click only resets
            // the label.
            play.setOnClickListener {
                // Call to start play ...
                messagecontainer.text =
                    activity.applicationContext.getString(R.string.videofile)
                // Send class and url for play
                if (vi.context is ChatPrivateActivity) {
                    (vi.context as ChatPrivateActivity).ReadVideo(imgui, vi)
                }
            }
        } else if (isaudio) {
            // Built the same way as the video URL, with the audio marker removed.
            val imgui =
                "https://www.media-host.example/users/emails/profiles/" + message.replace(
                    "*|*audio*|*",
                    ""
                )
            mi.visibility = View.GONE
            p.setMargins(150, 0, 20, 0)
            t.setMargins(150, 0, 20, 0)
            if (userId == sender.toString()) {
                messagecontainer.setBackgroundResource(R.drawable.chatgreen)
                messagecontainer.setTextColor(Color.WHITE)
            } else {
                messagecontainer.setBackgroundResource(R.drawable.chatgray)
                messagecontainer.setTextColor(Color.BLACK)
            }
            pp.marginEnd = 30
            lui.gravity = Gravity.RIGHT
            lui.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            messagecontainer.text = activity.applicationContext.getString(R.string.audiofile)
            play.visibility = View.VISIBLE
            play.setImageResource(R.drawable.playicon)
            play.setBackgroundColor(Color.TRANSPARENT)
            play.setOnClickListener {
                // Call to start play ...
                messagecontainer.text =
                    activity.applicationContext.getString(R.string.audiofile)
                // Send class and url for play
                if (vi.context is ChatPrivateActivity) {
                    (vi.context as ChatPrivateActivity).ReadAudio(imgui, vi)
                }
            }
        } else if (isimage) {
            // The text view is kept INVISIBLE rather than GONE, so it still takes its 500-pixel
            // height beside the image.
            messagecontainer.visibility = View.INVISIBLE
            val imgui =
                "https://www.media-host.example/users/emails/profiles/" + message.replace(
                    "*|*image*|*",
                    ""
                )
            messagecontainer.layoutParams.height = 500
            mi.layoutParams.height = 500
            mi.layoutParams.width = 500
            mi.visibility = View.VISIBLE
            lui.visibility = View.VISIBLE
            messagecontainer.text = ""
            // Rounded corners use a 10-pixel radius, and RGB_565 uses two bytes per pixel instead
            // of four. The loader shows the stub, empty or error drawable while loading, for an
            // empty URI or on failure.
            val options = DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .displayer(
                    RoundedBitmapDisplayer(
                        10
                    )
                )
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build()
            // Loads asynchronously into mi using the companion loader set up in the constructor.
            imageLoader.displayImage(imgui, mi, options)
        } else {
            messagecontainer.layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            // For text, the media box is removed from layout entirely.
            lui.visibility = View.GONE
            // Fix encoding feature ....
            if (message != null && message.isNotEmpty()) {
                var decode: String? = null
                try {
                    decode = String(message.toByteArray(), charset("UTF-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                // decode stays null only if the catch ran, which leaves the message view empty.
                messagecontainer.text = decode
            } else {
                messagecontainer.text = ""
            }
        }
        // Only text and image rows get this second styling pass; audio and video were fully styled
        // above. Own rows get 150 left, 20 right and a date end margin of 30. Other senders' rows
        // get 20 left, 150 right and 180.
        if (!isaudio && !isvideo && userId == sender.toString()) {
            // Print my messages
            p.setMargins(150, 0, 20, 0)
            t.setMargins(150, 0, 20, 0)
            messagecontainer.setBackgroundResource(R.drawable.chatgreen)
            messagecontainer.setTextColor(Color.WHITE)
            pp.marginEnd = 30
            if (isimage) {
                // Fix image background issue ...
                messagecontainer.setBackgroundColor(Color.TRANSPARENT)
                lui.gravity = Gravity.RIGHT
                lui.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                // Both alignment rules are toggled, because a recycled row may still carry the
                // opposite rule from a previous binding.
                val relativeParams = lui.layoutParams
                (relativeParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                lui.layoutParams = relativeParams
            } else {
                messagecontainer.setBackgroundResource(R.drawable.chatgreen)
            }
        } else if (!isaudio && !isvideo) {
            // Print others messages
            p.setMargins(20, 0, 150, 0)
            t.setMargins(20, 0, 150, 0)
            pp.marginEnd = 180
            // Other senders' text stays black on the gray bubble.
            messagecontainer.setTextColor(Color.BLACK)
            if (isimage) {
                // Fix image background issue ...
                messagecontainer.setBackgroundColor(Color.TRANSPARENT)
                // Mirrors the own-image case, pinning the media box to the parent's left edge.
                lui.gravity = Gravity.LEFT
                lui.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                val relativeParams = lui.layoutParams
                (relativeParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                lui.layoutParams = relativeParams
                // Place the date to the left of the image box
                val params2 = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // This replaces the end-aligned params set earlier, so on these rows pp and its
                // end margin no longer belong to the date view.
                params2.addRule(RelativeLayout.LEFT_OF, lui.id)
                datetext.layoutParams = params2
            } else {
                messagecontainer.setBackgroundResource(R.drawable.chatgray)
            }
        }
        // A row without a date clears the text.
        datetext.text = row["date"]
        return vi
    }

    /**
     * Makes the layoutload view inside the given row visible.
     */
    fun showLoading(position: Int, vi: View) {
        val ss = vi.findViewById<RelativeLayout>(R.id.layoutload)
        ss.visibility = View.VISIBLE
    }

    companion object {
        /**
         * lateinit, so reading it before any adapter is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var imageLoader: ImageLoader
    }
}
