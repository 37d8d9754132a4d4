package library

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The stored user: one row of id, email, password, language and uid. An empty uid means logged out.
 */
class DatabaseHandler(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE_LOGIN ($KEY_ID INTEGER PRIMARY KEY, $KEY_EMAIL TEXT, $KEY_PASSWORD TEXT, $KEY_LANGUAGE TEXT, $KEY_UID TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_LOGIN")
        onCreate(db)
    }

    /** Writes the first row, with only the language set. */
    fun addUserBegin(language: String) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_LANGUAGE, language)
        db.insert(TABLE_LOGIN, null, values)
        db.close()
    }

    /** Stores what a login gives into the row. */
    fun addUser(email: String, password: String, uid: String) {
        val db = this.writableDatabase
        val values = ContentValues()
        values.put(KEY_EMAIL, email)
        values.put(KEY_PASSWORD, password)
        values.put(KEY_UID, uid)
        db.update(TABLE_LOGIN, values, null, null)
        db.close()
    }

    /** id, email, password, language and uid of the row; all null while there is none. */
    val userDetails: Array<String?>
        get() {
            val user = arrayOfNulls<String>(5)
            val db = this.readableDatabase
            val cursor = db.query(TABLE_LOGIN, null, null, null, null, null, null)
            if (cursor.moveToFirst()) {
                for (i in user.indices) user[i] = cursor.getString(i)
            }
            cursor.close()
            db.close()
            return user
        }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "android_api"
        private const val TABLE_LOGIN = "login"
        private const val KEY_ID = "id"
        private const val KEY_EMAIL = "email"
        private const val KEY_PASSWORD = "password"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_UID = "uid"
    }
}
