// Stand-in for the uni-app x runtime's io.dcloud.uts classes, which no registry serves: only the
// members that the plug-in calls, with the script language's number, array and map behaviour.
package io.dcloud.uts

open class UTSObject

open class UTSJSONObject : UTSObject()

/** A callback object that the page's script hands in. */
abstract class UTSCallback {
    abstract fun invoke(vararg args: Any?): Any?
}

annotation class JsonNotNull

class UTSArray<T> : ArrayList<T>() {
    val length: Number get() = size

    fun push(vararg items: T): Number {
        addAll(items)
        return length
    }

    fun includes(searchElement: T): Boolean =
        any { it == searchElement || it is Number && searchElement is Number && numberEquals(it, searchElement) }
}

fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray<T>().apply { addAll(items) }

/** Keyed like a script Map: numbers match by value, whatever their Kotlin type. */
class Map<K, V>(entries: UTSArray<out UTSArray<*>>) {
    private val entries = LinkedHashMap<Any?, V>()

    init {
        @Suppress("UNCHECKED_CAST")
        entries.forEach { this.entries[key(it[0])] = it[1] as V }
    }

    operator fun get(key: K): V? = entries[key(key)]

    private fun key(key: Any?): Any? = if (key is Number) key.toDouble() else key
}

class Date {
    companion object {
        fun now(): Number = System.currentTimeMillis()
    }
}

object UTSNumber {
    fun from(value: Long): Number = value
}

private fun Number.isWhole(): Boolean = this !is Double && this !is Float || toDouble() % 1.0 == 0.0

fun numberEquals(a: Number?, b: Number?): Boolean =
    if (a == null || b == null) a == b else a.toDouble() == b.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.plus(other: Number): Number =
    if (isWhole() && other.isWhole()) toLong() + other.toLong() else toDouble() + other.toDouble()

/**
 * A fractional number prints in decimal whatever the radix, unlike JavaScript, where
 * (0.5).toString(2) gives "0.1".
 */
fun Number.toString(radix: Number): String = if (isWhole()) java.lang.Long.toString(toLong(), radix.toInt()) else toDouble().toString()

fun String.substring(start: Number): String = substring(start.toInt().coerceIn(0, length), length)

fun String.lastIndexOf(searchString: String): Number = lastIndexOf(searchString, length, false)
