package lanrozo.app.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import lanrozo.app.App

object AppPrefs {
    private val gson = Gson()

    @JvmStatic
    fun gson(): Gson = gson

    fun prefs(): SharedPreferences = App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
}
