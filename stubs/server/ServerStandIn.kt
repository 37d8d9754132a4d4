/*
 * Stand-in for the app's server, which can't be had here: it answers library.UserFunctions' calls
 * from memory on 127.0.0.1 (a free port) and points the system property nederlands.server at
 * itself. Members, photos and messages get in through its own calls below.
 */
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ServerStandIn {
    class Member(val uid: String, val email: String, val password: String) {
        /** 0 for every member; only a test's own call sets it. */
        var gold = 0
    }

    private class Message(val msgid: Int, val senderid: String, val receiverid: String, val message: String, val date: String) {
        var lu = 0
    }

    private val members = mutableListOf<Member>()
    private val photos = mutableMapOf<String, MutableList<String>>()
    private val messages = mutableListOf<Message>()
    private val friends = mutableMapOf<Pair<String, String>, Int>()
    private val likes = mutableSetOf<Pair<String, String>>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    fun start(): ServerStandIn {
        http.createContext("/") { exchange -> answer(exchange) }
        http.start()
        System.setProperty("nederlands.server", "http://127.0.0.1:" + http.address.port + "/")
        return this
    }

    fun stop() = http.stop(0)

    @Synchronized
    fun addMember(email: String, password: String): Member =
        Member((members.size + 1).toString(), email, password).also { members.add(it) }

    @Synchronized
    fun addPhoto(uid: String, name: String) {
        photos.getOrPut(uid) { mutableListOf() }.add(name)
    }

    @Synchronized
    fun sendMessage(senderid: String, receiverid: String, message: String) {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        messages.add(Message(messages.size + 1, senderid, receiverid, message, date))
    }

    private fun answer(exchange: HttpExchange) {
        val form = exchange.requestBody.bufferedReader().readText().split("&").filter { it.contains("=") }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val json = synchronized(this) { handle(form) }
        val bytes = json.toString().toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun handle(form: Map<String, String>): JSONObject {
        val json = JSONObject().put("success", 1)
        val pair = Pair(form["uid"].orEmpty(), form["fid"].orEmpty())
        when (form["tag"]) {
            "login", "isgold" -> {
                val member = members.find { it.email == form["email"] && it.password == form["password"] }
                    ?: return JSONObject().put("success", 0).put("error_msg", "Incorrect email or password")
                json.put("uid", member.uid).put("gold", member.gold)
            }
            "checkfriends" -> json.put("friends", friends[pair] ?: 0)
            "addfriend" -> friends[pair] = form["friends"].orEmpty().toInt()
            "doilike" -> json.put("like", if (pair in likes) 1 else 0)
            "makelike" -> likes.add(pair)
            "gallery" -> json.put("photos", JSONArray(photos[pair.second].orEmpty()))
            "messages" -> {
                val chat = messages.filter {
                    (it.senderid == pair.first && it.receiverid == pair.second) || (it.senderid == pair.second && it.receiverid == pair.first)
                }
                chat.filter { it.receiverid == pair.first }.forEach { it.lu = 1 }
                json.put("messages", JSONArray(chat.map {
                    JSONObject().put("msgid", it.msgid).put("senderid", it.senderid).put("message", it.message)
                        .put("date", it.date).put("lu", it.lu)
                }))
            }
            else -> json.put("success", 0)
        }
        return json
    }
}
