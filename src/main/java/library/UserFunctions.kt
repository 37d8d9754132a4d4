package library

import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Client of the app's server: each call posts form fields, `tag` naming the call, to one URL and
 * reads the JSON answer, whose `success` is 1 or 0. A call that gets no answer returns null.
 */
class UserFunctions {
    private val serverURL = System.getProperty("nederlands.server", "https://www.media-host.example/android/")

    /** How many times a caller tries a call that failed. */
    val aessayer = 3

    fun loginUser(email: String, password: String) = post("login", "email" to email, "password" to password)

    /**
     * The answer's gold (1 gold, 0 not); 600 when the server says success 0, 900 when the answer
     * is not JSON, 1000 when the server can't be reached.
     */
    fun isGold(email: String?, password: String?): Int {
        val answer = try {
            JSONObject(request("isgold", "email" to email, "password" to password))
        } catch (e: IOException) {
            return 1000
        } catch (e: JSONException) {
            return 900
        }
        return if (answer.optInt("success") == 1) answer.optInt("gold") else 600
    }

    fun checkfriends(uid: String?, fid: String?) = post("checkfriends", "uid" to uid, "fid" to fid)

    fun addfriend(uid: String?, fid: String?, friends: Int) =
        post("addfriend", "uid" to uid, "fid" to fid, "friends" to friends.toString())

    fun doilike(uid: String?, fid: String?) = post("doilike", "uid" to uid, "fid" to fid)

    fun makelike(uid: String?, fid: String?) = post("makelike", "uid" to uid, "fid" to fid)

    fun gallery(fid: String?) = post("gallery", "fid" to fid)

    fun messages(uid: String?, fid: String?) = post("messages", "uid" to uid, "fid" to fid)

    private fun post(tag: String, vararg fields: Pair<String, String?>): JSONObject? =
        try {
            JSONObject(request(tag, *fields))
        } catch (e: IOException) {
            null
        } catch (e: JSONException) {
            null
        }

    private fun request(tag: String, vararg fields: Pair<String, String?>): String {
        val body = (listOf("tag" to tag) + fields).joinToString("&") { (name, value) ->
            name + "=" + URLEncoder.encode(value ?: "", "UTF-8")
        }
        val connection = URL(serverURL).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }
}
