/*
 * Gives Kotlin extension helpers for resources and toasts through the app-wide context from
 * AppContextHolder, null-safe number defaults and sign checks, list merging by an identity key,
 * reflection lookups, calendar-day tests and Parcel-based sizing and copying. The functions share
 * no state of their own; each one works only on its receiver and arguments, apart from the
 * resource, toast and Uri helpers, which read the shared application context. The list-merging
 * helpers build on one another: the batch forms call the single-item forms once per incoming item,
 * in order.
 */
package app.extensions

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.util.UriPathHelper
import appcontext.AppContextHolder
import com.brareza.vivashow.library.commonutils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.reflect.Field
import java.math.BigDecimal
import java.util.Calendar
import json.JsonParser2
import kotlin.reflect.KClass

@JvmOverloads
fun Int.getString3(): String {
    // The id is resolved against the application context, not an activity, so the text follows the
    // application's resource configuration.
    return AppContextHolder.getContext().getString(this)
}

@JvmOverloads
fun Int.getFormattedString(vararg array: Any?): String {
    return AppContextHolder.getContext().getString(this, *array)
}

@JvmOverloads
fun Int.getColor(): Int {
    return ContextCompat.getColor(AppContextHolder.getContext(), this)
}

@JvmOverloads
fun Int.getDrawable(context: Context = AppContextHolder.getContext()): Drawable? {
    return ContextCompat.getDrawable(context, this)
}

fun Int.showResToast() {
    // Toasts are shown centred on screen, through the application context, so the caller needs no
    // activity.
    ToastUtils.showResource(AppContextHolder.getContext(), this, Gravity.CENTER)
}

fun String.showToast() {
    ToastUtils.showText(AppContextHolder.getContext(), this, Gravity.CENTER)
}

fun <T : Any, A : Annotation> T?.getAnnotation(annotationClass: KClass<A>): A? {
    // Reads annotations on the receiver's runtime class only; a null receiver gives null, and Java
    // reflection only sees annotations with runtime retention.
    return this?.javaClass?.getAnnotation(annotationClass.java)
}

fun <T : Any, A : Annotation> T?.requireAnnotation(annotationClass: KClass<A>): A {
    // A null receiver also lands here, and the message then shows "null" where the class name
    // would be.
    return getAnnotation(annotationClass)
        ?: throw RuntimeException("Miss $annotationClass in ${this?.javaClass?.name}")
}

fun Long?.orZero(): Long {
    return this ?: 0L
}

fun Double?.orOne(): Double {
    // Zero is treated like null, so the result can be used as a divisor: for example 10.0 /
    // 0.0.orOne() gives 10.0.
    return if (this == null || this == 0.0) 1.0 else this
}

fun Long?.orOne(): Long {
    return if (this == null || this == 0L) 1L else this
}

fun Int?.orZero(): Int {
    return this ?: 0
}

fun Double?.orZero(): Double {
    return this ?: 0.0
}

fun Boolean?.orTrue(): Boolean {
    return this ?: true
}

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}

fun Int?.orOne(): Int {
    return if (this == null || this == 0) 1 else this
}

fun Float?.orOne(): Float {
    return if (this == null || this == 0f) 1f else this
}

fun Double?.isZero(): Boolean {
    return orZero().compareTo(0.0) == 0
}

fun Long?.isPositive(): Boolean {
    return orZero() > 0L
}

fun Int?.isPositive(): Boolean {
    return orZero() > 0
}

fun Double?.isPositive(): Boolean {
    return orZero().compareTo(0.0) > 0
}

fun BigDecimal?.isPositive(): Boolean {
    // The value is converted to Double before the test, so null counts as not positive.
    return this?.toDouble().isPositive()
}

fun Double?.isNegative(): Boolean {
    return orZero().compareTo(0.0) < 0
}

fun Int?.isNegative(): Boolean {
    return orZero() < 0
}

fun (() -> Unit).getIdentityKey(any: Any): String {
    // The key joins the given object's hash code with the lambda's class name, so two lambdas
    // created at the same source spot give the same key for the same object.
    return any.hashCode().toString() + this.javaClass.toString()
}

// The receiver is never null, so [call] is run and the fallback is not.
fun Any.runElse(
    elseCall: (() -> Unit)? = null,
    call: () -> Unit
) {
    call.invoke()
}

fun CharSequence?.isNotEmpty(): Boolean {
    return !(this == null || this.isEmpty())
}

inline val CharSequence?.isNotBlank: Boolean
    get() {
        return !isNullOrBlank()
    }

/**
 * The predicate takes no argument and is tested before the receiver is returned, so a false result
 * gives null whatever the receiver is.
 */
fun <T> T.takeIf(predicate: () -> Boolean): T? {
    return if (predicate()) this else null
}

fun String.toPositiveIntOrNull(): Int? {
    val intValue = toIntOrNull()
    return if (intValue != null && intValue > 0) intValue else null
}

fun  String?.isNotBlank(): Boolean {
    return this != null && this.trim().isNotEmpty()
}

fun String?.orDefault(default: String): String {
    // Blank means null or only whitespace, so "  " also gives the default.
    return if (this.isNotBlank()) this!! else default
}

fun <T> Collection<T>?.isNotEmptyCollection() = !this.isNullOrEmpty()

fun <T> Array<T>?.isNotEmptyArray() = !this.isNullOrEmpty()

fun <T> List<T>?.joinToStringOrNull(): String? {
    // Elements are joined with no separator: [1, 2] gives "12", an empty list gives "" and a null
    // list gives null.
    return this?.joinToString(separator = "") { it.toString() }
}

fun <T> MutableList<T>.replaceAllMatching(item: T, identity: ((T) -> Any?)? = null) {
    val listIterator = listIterator()
    while (listIterator.hasNext()) {
        val oldElement = listIterator.next()
        // The identity function maps an element to its comparison key; when it is absent, or it
        // returns null for the item, the item itself is compared.
        val evaluatedIdentityKey = identity?.invoke(item) ?: item
        // Elvis binds tighter than ==, so the item's key is compared to the old element's key, or
        // to the old element itself when that key is null. Every match is replaced, not only the
        // first.
        if (evaluatedIdentityKey ==  identity?.invoke(oldElement) ?: oldElement) {
            listIterator.set(item)
        }
    }
}

fun <T> MutableList<T>.replaceOrAddMatching(item: T, identity: ((T) -> Any?)? = null) {
    var isReplace = false

    val listIterator = listIterator()
    while (listIterator.hasNext()) {
        val oldElement = listIterator.next()
        val evaluatedIdentityKey = identity?.invoke(item) ?: item
        if (evaluatedIdentityKey ==  identity?.invoke(oldElement) ?: oldElement) {
            isReplace = true
            listIterator.set(item)
        }
    }
    // Appends only when no element matched, so with ids A,B and an incoming B the list stays at
    // two elements.
    if (!isReplace) add(item)
}

fun <T> MutableList<T>.replaceOrAddAll(items: List<T>?, identity: ((T) -> Any?)? = null) {
    items?.forEach { replaceOrAddMatching(it, identity) }
}

fun <T> MutableList<T>.replaceAllFrom(items: List<T>?, identity: ((T) -> Any?)? = null) {
    items?.forEach { replaceAllMatching(it, identity) }
}

fun <T> MutableList<T>.addAllDistinct(items: List<T>?, identity: ((T) -> Any?)? = null) {
    items?.forEach {
        // Each new item is checked against the list as it grows, so items that repeat inside the
        // incoming batch are added only once.
        if (this.none { oldElement ->
                (identity?.invoke(oldElement) ?: oldElement) == (identity?.invoke(it) ?: it)
            }) {
            this.add(it)
        }
    }
}

fun <T> MutableList<T>.findOrAdd(element: () -> T, predicate: (T) -> Boolean): T {
    // The factory is called only when no element matches, and the new element is appended before
    // it is returned.
    return this.find(predicate) ?: run {
        element().also { add(it) }
    }
}

fun Uri.getPathFromUri(): String? {
    return UriPathHelper.getFilePath(AppContextHolder.getContext(), this)
}

fun Int?.orMinusOne(): Int {
    return if (this == null) -1 else this
}

fun  String?.parseColorOr(@ColorInt defaultColor:Int = 0) = try {
    Color.parseColor(this)
}catch (e:Exception) {
    // Any exception thrown while parsing, such as an unknown colour name, gives defaultColor.
    defaultColor
}

fun Int.coerceNonNegative(): Int {
    return if (this > 0) this else 0
}

fun Int.limitTo(maximum: Int): Int {
    return if (this > maximum) maximum else this
}

fun Int.notLessThan(minimum: Int): Int {
    // Returns the larger of the two values, so 3.notLessThan(5) gives 5.
    return if (this > minimum) this else minimum
}

fun Int.clamp(minimum: Int, maximum: Int): Int {
    // The maximum is checked before the minimum: 12.clamp(0, 10) gives 10 and -2.clamp(0, 10)
    // gives 0.
    if (this > maximum) {
        return maximum
    }
    if (this < minimum) {
        return minimum
    }
    return this
}

fun Context.restartApp() {
    val packageManager = this.applicationContext.packageManager
    // When the package has no launch intent, the method does nothing and the process keeps
    // running.
    val intent = packageManager.getLaunchIntentForPackage(packageName)
    if (intent != null) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The activity is started before the process is killed, so the system already holds the
        // launch request when the old process ends.
        startActivity(intent)
        Process.killProcess(Process.myPid())
        System.exit(0)
    }
}

fun Uri.getFileName():String? {
    return  UriPathHelper.getFileName(AppContextHolder.getContext(),this)
}

fun Uri.getFileSize():Long {
    return  UriPathHelper.getFileSize(AppContextHolder.getContext(),this)
}

fun Int.positiveOrNull(): Int? {
    return if (this > 0) this else null
}

fun Long.positiveOrNull(): Long? {
    return if (this > 0) this else null
}

fun Any.findField(name: String): Field? {
    try {
        val field = try {
            // getDeclaredField finds a field of any visibility but only on the receiver's own
            // class; getField then finds public fields, inherited ones included.
            javaClass.getDeclaredField(name)
        } catch (e: Exception) {
            javaClass.getField(name)
        }
        field.isAccessible = true
        return field
    } catch (e: Exception) {
        // Any lookup failure, or failure to make the field accessible, gives null instead of
        // throwing.
        return null
    }
}

fun Any.findSuperField(name: String): Field? {
    try {
        val field = try {
            // Only the direct superclass is searched; when there is none, the safe call gives
            // null.
            javaClass.superclass?.getDeclaredField(name)
        } catch (e: Exception) {
            javaClass.superclass?.getField(name)
        }
        field?.isAccessible = true
        return field
    } catch (e: Exception) {
        return null
    }
}

fun Int.toStringOrEmpty(): String {
    return if (this > 0) toString() else ""
}

fun <T> Field.getFieldValue(obj: Any): T? {
    return try {
        get(obj) as? T
    }catch (ignore:Exception) {
        // Any exception from reading the field gives null.
        null
    }
}

fun <T> Any.getFieldValueOrNull(field: Field?): T? {
    return field?.getFieldValue(this)
}

fun Int?.ifPositiveOr(default:CharSequence,positive:(Long) -> CharSequence):CharSequence {
    // The Int is widened to Long, so the same positive callback serves both types; null, zero and
    // negative values give the default.
    return this?.toLong().ifPositiveOr(default,positive)
}

fun Long?.ifPositiveOr(default:CharSequence,positive:(Long) -> CharSequence):CharSequence {
    return when (this) {
        null -> default
        else -> if (this > 0) positive(this) else default
    }
}

fun Int?.ifPositiveOr(default:String,positive:(Long) -> String):String {
    return this?.toLong().ifPositiveOr(default,positive)
}

fun Long?.ifPositiveOr(default:String,positive:(Long) -> String):String {
    return when (this) {
        null -> default
        else -> if (this > 0) positive(this) else default
    }
}

fun Double?.ifPositiveOr(default:String,positive:(Double) -> String):String {
    return when (this) {
        null -> default
        else -> if (this > 0) positive(this) else default
    }
}

inline infix fun KClass<*>.isSubclassOf(superClass: KClass<*>): Boolean {
    return superClass.java.isAssignableFrom(this.java)
}

fun Long?.isGreaterOrEqual(other:Long?): Boolean {
    return this.orZero() >= other.orZero()
}

fun Long?.isToday() :Boolean {
    if (this != null) {
        // 当前日历
        val currentCalendar = Calendar.getInstance()

        // 日历映射
        val promotionCalendar = Calendar.getInstance()
        // The timestamp is read in the device's default time zone, the same one used for the
        // current time.
        promotionCalendar.timeInMillis = this

        val yearPromotion = promotionCalendar.get(Calendar.YEAR)
        val yearCurrent = currentCalendar.get(Calendar.YEAR)

        val dayPromotion = currentCalendar.get(Calendar.DAY_OF_YEAR)
        val dayCurrent = promotionCalendar.get(Calendar.DAY_OF_YEAR)
        // Two times fall on the same day when year and day of year are equal; a null timestamp
        // counts as today.
        return (yearPromotion == yearCurrent) && ((dayPromotion - dayCurrent) == 0)
    } else {
        return true
    }
}

inline fun <R> Int?.mapUpTo(transform: (Int) -> R): List<R> {
    // A null receiver gives an empty list; a count n gives n results, for indices 0 until n.
    val list = ArrayList<R>(orZero())
    forEachUpTo {
        list.add(transform(it))
    }
    return list
}

inline fun <R> Int?.mapUpToNonNull(transform: (Int) -> R?): List<R> {
    val list = ArrayList<R>(orZero())
    forEachUpTo {
        transform(it)?.let { value ->
            list.add(value)
        }
    }
    return list
}

inline fun <R, C : MutableCollection<in R>> Int?.mapUpToTo(
    destination: C,
    transform: (Int) -> R
): C {
    forEachUpTo {
        destination.add(transform(it))
    }
    return destination
}

inline fun <R, C : MutableCollection<in R>> Int?.mapUpToNonNullTo(
    destination: C,
    transform: (Int) -> R?
): C {
    forEachUpTo {
        transform(it)?.let { value ->
            destination.add(value)
        }
    }
    return destination
}

// Runs action for every index in 0 until this (exclusive) when this is at least 1.
inline fun <T> Int?.forEachUpTo(action: (Int) -> T) {
    if (this != null && this >= 1) {
        for (i in 0 until this) {
            action(i)
        }
    }
}

fun isWithinDays(timeStamp: Long, distance: Int): Boolean {
    val currentCalendar = Calendar.getInstance()
    val givenCalendar = Calendar.getInstance()
    givenCalendar.timeInMillis = timeStamp

    val dayCurrent = currentCalendar.get(Calendar.DAY_OF_YEAR)
    val dayGiven = givenCalendar.get(Calendar.DAY_OF_YEAR)

    val yearCurrent = currentCalendar.get(Calendar.YEAR)
    val yearGiven = givenCalendar.get(Calendar.YEAR)

    // Each year is counted as 365 days. For example, today being day 10 of 2024 and the timestamp
    // day 360 of 2023 gives 365 + 10 - 360 = 15, which is within a distance of 20. A later
    // timestamp in the same year gives a negative count and so also passes.
    return (yearGiven <= yearCurrent) && ((yearCurrent - yearGiven) * 365 + dayCurrent - dayGiven) < distance
}

inline fun <T, R> List<T>?.firstDuplicateBy(comparator: (T) -> R): T? {
    val seen = mutableListOf<R>()

    this?.forEach {
        // The key function runs twice for an element that is not yet seen. Keys are kept in a
        // list, so the lookup is linear: keys a, b, a return the third element.
        if (seen.contains(comparator(it))) {
            return it
        } else {
            seen.add(comparator(it))
        }
    }

    return null
}

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

fun Long?.nullIfZero(): Long? {
    return if (this != null && this == 0L) null
    else this
}

fun Long?.isNullOrZero(): Boolean {
    return this == null || this == 0L
}

fun Int?.isNullOrZero(): Boolean {
    return this == null
            || this == 0
}

// Replaces the first element of the same class as [element], or appends it when there is none.
fun <V : T, T : Any> Array<T>.addOrReplace(element: V): Array<T> {
    // Matches on the exact runtime class, so an element of a subclass does not replace one of its
    // parent class.
    val index = indexOfFirst { element.javaClass == it.javaClass }
    if (index >= 0) {
        // Works on a copy, so the receiver array is left unchanged in both branches.
        val copy = copyOf()
        copy[index] = element
        return copy
    }
    return this + element
}

inline fun <reified T> Array<T>.toNullableArray(): Array<T?> {
    val result = arrayOfNulls<T>(size)
    var index = 0
    for (element in this) {
        result[index] = element
        index++
    }
    return result
}

fun <T> List<T>.nullIfEmpty(): List<T>? {
    return if (isEmpty()) null else this
}

fun Any.getSimpleClassName() = this.javaClass.simpleName

fun Any.getClassName() = this.javaClass.name

fun Any.getAppClassName(): String {
    // Only a fixed package prefix is removed; other names are returned whole.
    return this.javaClass.name.removePrefix("com.jiejing.")
}

fun Any.getUniqueTag(): String {
    return this.javaClass.simpleName + hashCode()
}

fun Bundle.getBundleSize(): Int {
    val parcel = Parcel.obtain()
    return try {
        parcel.writeBundle(this)
        // The size is the number of bytes the bundle takes once written to a Parcel.
        parcel.dataSize()
    } finally {
        // The pooled Parcel is recycled even when writing throws.
        parcel.recycle()
    }
}

fun MutableList<String>.addIfNotBlank(item:String?,prefix:String = "") {
    // Uses the nullable isNotBlank property, so null and whitespace-only strings are skipped
    // before the prefix is added.
    if (item.isNotBlank) {
        add("$prefix$item")
    }
}

fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}

fun <T> String?.fromJson(cls: Class<T>): T {
    return JsonParser2.fromJson(this, cls)
}

fun <T : Parcelable> T.cloneParcelable(): T? {
    var p: Parcel? = null
    return try {
        p = Parcel.obtain()
        p.writeParcelable(this, 0)
        // The read position is moved back to the start; otherwise the read would begin after the
        // data just written.
        p.setDataPosition(0)
        @Suppress("UNCHECKED_CAST")
        p.readParcelable(javaClass.classLoader)
    }catch (ignore:Exception) {
        // Any failure while writing or reading gives null, and the Parcel is still recycled.
        null
    } finally {
        p?.recycle()
    }
}

/**
 * When copying fails, the same instance is returned, so the caller may then share it with its
 * source.
 */
fun <T : Parcelable> T.cloneOrSelf(): T = cloneParcelable() ?: this
