/*
 * Drives the Profile screen against the server. press clicks a button and settles the tasks it
 * starts, answer clicks a button of the latest dialog and settles again, and dialogSays checks
 * that dialog's text. friendsKind asks the server directly, so the stored friendship is checked
 * apart from the screen.
 */
package com.valretra.nederlands

import android.content.DialogInterface
import android.view.View
import library.UserFunctions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ProfileTest : AppTest() {
    private fun openProfile() = openOnOther(Profile::class.java)

    private fun press(profile: Profile, id: Int) {
        profile.findViewById<View>(id)!!.performClick()
        settle()
    }

    private fun answer(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        settle()
    }

    private fun dialogSays(text: Int) =
        assertEquals(app.getString(text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

    private fun friendsKind() = UserFunctions().checkfriends(me.uid, other.uid)!!.getInt("friends")

    @Test
    fun addFriendStoresTheChosenKindAndCancelNothing() {
        val profile = openProfile()
        press(profile, R.id.addfriend)
        // Cancel stores nothing. The positive choice then stores kind 8, and a later press only
        // reports alreadyfriend.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(0, friendsKind())
        press(profile, R.id.addfriend)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(8, friendsKind())
        dialogSays(R.string.friendadded)
        press(profile, R.id.addfriend)
        dialogSays(R.string.alreadyfriend)
    }

    @Test
    fun galleryWithoutPhotosSaysSoAndItsButtonHidesTheLoaders() {
        val profile = openProfile()
        // other has no photos, so opening shows nophotos, and the loaders stay visible until the
        // dialog is answered.
        dialogSays(R.string.nophotos)
        assertEquals(View.VISIBLE, profile.progressBar1!!.visibility)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(View.INVISIBLE, profile.progressBar1!!.visibility)
        assertEquals(View.INVISIBLE, profile.layoutload!!.visibility)
    }

    @Test
    fun galleryShowsOneImagePerPhoto() {
        server.addPhoto(other.uid, "a.jpg")
        server.addPhoto(other.uid, "b.jpg")
        val profile = openProfile()
        // Two photos give two image views, and the overlay is hidden once they are added.
        assertEquals(2, profile.gallery!!.childCount)
        assertEquals(View.INVISIBLE, profile.layoutload!!.visibility)
    }

    @Test
    fun likeThenLikeAgainSaysAlready() {
        val profile = openProfile()
        press(profile, R.id.like)
        dialogSays(R.string.liked)
        press(profile, R.id.like)
        dialogSays(R.string.alreadyliked)
    }

    @Test
    fun writeOpensTheChatOnlyWithAFriend() {
        val profile = openProfile()
        press(profile, R.id.write)
        dialogSays(R.string.addfirst)
        // Adds other directly as kind 9, showing that any kind other than 0 opens the chat.
        UserFunctions().addfriend(me.uid, other.uid, 9)
        press(profile, R.id.write)
        val chat = nextStarted()
        assertEquals(ChatPrivateActivity::class.java.name, chat.component!!.className)
        assertEquals(other.uid, chat.getStringExtra("profileid"))
    }
}
