/*
 * Checks the private chat rows. Each test stores messages through the server, opens the chat as me
 * on other's profile, and builds rows with the adapter's getView. The helpers read a TextView's
 * text and the drawable resource a background came from, so row kind, read badge and colours are
 * checked without drawing.
 */
package com.valretra.nederlands

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import library.UserFunctions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

class ChatPrivateTest : AppTest() {
    private fun openChat() = openOnOther(ChatPrivateActivity::class.java)

    private fun ChatPrivateActivity.row(position: Int) = list!!.adapter.getView(position, null, list!!)

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun View.drawn(id: Int) = shadowOf(findViewById<View>(id)!!.background).createdFromResId

    @Test
    fun rowsShowTextImageAudioVideoAndReadBadges() {
        server.sendMessage(me.uid, other.uid, "Hallo")
        server.sendMessage(other.uid, me.uid, "*|*image*|*foto.jpg")
        // Fetching as other marks what me sent so far as read: row 0 shows sent_ok, while the
        // later audio row shows sent_unread.
        UserFunctions().messages(other.uid, me.uid)
        server.sendMessage(me.uid, other.uid, "*|*audio*|*stem.mp3")
        server.sendMessage(other.uid, me.uid, "*|*video*|*film.mp4")
        val chat = openChat()
        assertEquals(4, chat.list!!.adapter.count)

        val text = chat.row(0)
        assertEquals("Hallo", text.text(R.id.messagec))
        assertEquals(R.drawable.sent_ok, text.drawn(R.id.imagesending))
        // Rows sent by me get the green bubble with white text. Row 3, from other, gets the gray
        // one.
        assertEquals(R.drawable.chatgreen, text.drawn(R.id.messagec))
        assertEquals(Color.WHITE, text.findViewById<TextView>(R.id.messagec)!!.currentTextColor)

        val image = chat.row(1)
        // An image row hides the text and shows the image box, whose image is 500 tall.
        assertEquals(View.INVISIBLE, image.findViewById<View>(R.id.messagec)!!.visibility)
        assertEquals(View.VISIBLE, image.findViewById<View>(R.id.boxui)!!.visibility)
        assertEquals(500, image.findViewById<View>(R.id.sentimg)!!.layoutParams.height)
        assertEquals(R.drawable.back_tr, image.drawn(R.id.imagesending))

        val audio = chat.row(2)
        assertEquals(app.getString(R.string.audiofile), audio.text(R.id.messagec))
        assertEquals(R.drawable.sent_unread, audio.drawn(R.id.imagesending))
        assertEquals(View.VISIBLE, audio.findViewById<View>(R.id.playaudio)!!.visibility)

        val video = chat.row(3)
        assertEquals(app.getString(R.string.videofile), video.text(R.id.messagec))
        assertEquals(R.drawable.chatgray, video.drawn(R.id.messagec))
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.playaudio)!!.visibility)
    }

    @Test
    fun recycledRowsShowTheirImage() {
        server.sendMessage(other.uid, me.uid, "*|*audio*|*stem.mp3")
        server.sendMessage(other.uid, me.uid, "*|*image*|*foto.jpg")
        val chat = openChat()
        // Passing row 0, an audio row, as the view to reuse checks that an image row still shows
        // its image after taking over another kind of row.
        val image = chat.list!!.adapter.getView(1, chat.row(0), chat.list!!)
        assertEquals(View.VISIBLE, image.findViewById<View>(R.id.sentimg)!!.visibility)
    }

    @Test
    fun keepsTheNewestTwenty() {
        repeat(25) { server.sendMessage(other.uid, me.uid, "bericht $it") }
        val chat = openChat()
        // Of 25 messages only 20 show, oldest first. The first row is number 5, so the newest
        // twenty are kept.
        assertEquals(20, chat.list!!.adapter.count)
        assertEquals("bericht 5", chat.row(0).text(R.id.messagec))
    }

    @Test
    fun playingAudioShowsTheOverlayUntilPrepared() {
        val url = "https://www.media-host.example/users/emails/profiles/stem.mp3"
        // Registers the url with a duration of 1000 and no preparation delay, so the player
        // prepares once the main loop runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        server.sendMessage(other.uid, me.uid, "*|*audio*|*stem.mp3")
        val chat = openChat()
        val row = chat.row(0)
        row.findViewById<View>(R.id.playaudio)!!.performClick()
        // The loop has not run yet, so the player is still preparing and the overlay is still up.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.layoutload)!!.visibility)
        assertEquals(DataSource.toDataSource(url), shadowOf(chat.player).dataSource)

        // Idling delivers the prepared callback, which hides the overlay and starts playback.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, row.findViewById<View>(R.id.layoutload)!!.visibility)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(chat.player).state)
    }

    @Test
    fun playingVideoOpensIt() {
        server.sendMessage(me.uid, other.uid, "*|*video*|*film.mp4")
        openChat().row(0).findViewById<View>(R.id.playaudio)!!.performClick()
        val video = nextStarted()
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals("https://www.media-host.example/users/emails/profiles/film.mp4", video.dataString)
        assertEquals("video/*", video.type)
    }
}
