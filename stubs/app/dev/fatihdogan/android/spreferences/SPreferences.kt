package dev.fatihdogan.android.spreferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Stand-in for the SPreferences library (not served): preferences in one SharedPreferences file,
 * each delegated property stored under its own name and committed on each write. Only the members
 * SocAnalyticsPref calls, written from its use.
 */
open class SPreferences(context: Context, name: String, @Suppress("UNUSED_PARAMETER") mode: SaveMode) {
    enum class SaveMode { COMMIT }

    internal val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A value read once and then kept, so an object changed in place is what a later set writes. */
    class Pref<T>(
        internal val read: (SharedPreferences, String) -> T,
        internal val write: (SharedPreferences.Editor, String, T) -> Unit
    ) : ReadWriteProperty<SPreferences, T> {
        private var loaded = false
        private var value: T? = null

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: SPreferences, property: KProperty<*>): T {
            if (!loaded) value = read(thisRef.prefs, property.name).also { loaded = true }
            return value as T
        }

        override fun setValue(thisRef: SPreferences, property: KProperty<*>, value: T) {
            this.value = value
            loaded = true
            thisRef.prefs.edit().also { write(it, property.name, value) }.commit()
        }
    }

    /** String-keyed entries, each stored as "<property>.<key>". */
    class PrefMap<T>(private val prefs: SharedPreferences, private val name: String, private val item: Pref<T>) {
        operator fun get(key: String): T = item.read(prefs, "$name.$key")

        operator fun set(key: String, value: T) {
            prefs.edit().also { item.write(it, "$name.$key", value) }.commit()
        }
    }

    companion object {
        private val gson = Gson()

        /** Long, 0 until set. */
        fun b_2() = Pref<Long>({ p, k -> p.getLong(k, 0L) }, { e, k, v -> e.putLong(k, v) })

        /** Int, 0 until set. */
        fun a_2() = Pref<Int>({ p, k -> p.getInt(k, 0) }, { e, k, v -> e.putInt(k, v) })

        /** An object as JSON, null until set. */
        fun <T> e_2(type: Class<T>) =
            Pref<T?>({ p, k -> p.getString(k, null)?.let { gson.fromJson(it, type) } }, { e, k, v -> e.putString(k, v?.let(gson::toJson)) })

        /** An object as JSON, [default] until set. */
        fun <T : Any> f_2(type: Class<T>, default: T) =
            Pref<T>({ p, k -> p.getString(k, null)?.let { gson.fromJson(it, type) } ?: default }, { e, k, v -> e.putString(k, gson.toJson(v)) })

        /** A map whose entries are values of [item]'s kind. */
        fun <T> d_2(item: Pref<T>) = ReadOnlyProperty<SPreferences, PrefMap<T>> { r, p -> PrefMap(r.prefs, p.name, item) }
    }
}
