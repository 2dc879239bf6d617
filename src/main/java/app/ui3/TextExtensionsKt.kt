/*
 * Helpers for strings, styled text and RSA keys that the UI layer uses. Most span helpers go
 * through withSpan, which changes a SpannableString in place or wraps any other CharSequence in a
 * new one, so callers must use the returned value. concat and concatAll always build new
 * SpannableStrings and keep the spans of their parts. The RSA pair works together: parsePublicKey
 * turns a PEM public key into a PublicKey, and encryptRsa uses it to encrypt a string.
 */
@file:JvmName("TextExtensionsKt")

package app.ui3

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import app.result.MessageError
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.text.Normalizer
import javax.crypto.Cipher

/**
 * NFD splits an accented letter into its base letter plus combining marks, and the regex then
 * drops the marks, so "é" becomes "e" followed by U+0301 and then just "e".
 */
fun String.removeDiacritics(): String {
    val temp = java.text.Normalizer.normalize(this, java.text.Normalizer.Form.NFD)
    val pattern = Regex("\\p{InCombiningDiacriticalMarks}+")
    return pattern.replace(temp, "")
}

/**
 * Uses PKCS#1 v1.5 padding, so the UTF-8 input must fit the key's size minus 11 bytes or doFinal
 * throws. Base64.DEFAULT wraps its output with line breaks.
 */
fun String.encryptRsa(key: PublicKey): String {
    val cipher = javax.crypto.Cipher.getInstance("RSA/NONE/PKCS1PADDING")
    cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key)
    return Base64.encodeToString(cipher.doFinal(this.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
}

fun Context.orStringRes(string: String?, @StringRes stringRes: Int): String {
    return if (string.isNullOrEmpty()) {
        getString(stringRes)
    } else {
        string
    }
}

/**
 * Takes the first character of each space-separated word and does not change its case. For
 * example, "Ada  Lovelace" splits to ["Ada", "", "Lovelace"], and the empty part is skipped,
 * giving "AL". A string of only spaces leaves nothing to reduce, so reduce throws and the catch
 * returns the first character, a space.
 */
fun String?.initials(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }

    return try {
        this.split(' ')
            .mapNotNull { it.firstOrNull() }
            .map(Any::toString)
            .reduce { acc, it -> acc + it }
    } catch (ex: Exception) {
        this.first().toString()
    }
}

fun withSpan(s: CharSequence, o: Any, start: Int, end: Int): SpannableString {
    // A SpannableString is changed in place and returned. Any other non-String CharSequence
    // is copied into a new SpannableString, keeping its content and spans.
    val spannable = when (s) {
        is SpannableString -> s
        is String -> SpannableString(s)
        else -> SpannableString(s)
    }

    // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays outside the span. If start or
    // end falls outside the text, setSpan throws.
    spannable.setSpan(o, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

/**
 * API 24 and above need an explicit mode, and LEGACY matches the behaviour of the older
 * single-argument call.
 */
fun String.fromHtml(): Spanned = if (Build.VERSION.SDK_INT >= 24) {
    Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
} else {
    @Suppress("DEPRECATION")
    Html.fromHtml(this)
}

/**
 * Strips the BEGIN/END lines and every whitespace character, leaving the bare Base64 body. It
 * decodes that body as X.509 SubjectPublicKeyInfo. Bad Base64 or a non-RSA key makes it throw.
 */
fun String.parsePublicKey(): PublicKey {
    val publicKeyPEM = this
        .replace(Regex("\\s*-----BEGIN PUBLIC KEY-----\\s*"), "")
        .replace(Regex("\\s*-----END PUBLIC KEY-----\\s*"), "")
        // remove whitespace
        .replace(Regex("\\s"), "")
        // remove line breaks
        .replace(Regex("[\\n]"), "")
        // remove carriage returns
        .replace(Regex("[\\r]"), "")
        // remove tabs
        .replace(Regex("[\\t]"), "")
        // remove spaces
        .replace(Regex("[ ]"), "")

    // Base64 decode it
    val encoded = Base64.decode(publicKeyPEM, Base64.DEFAULT)

    // generate public key
    return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(encoded))
}

/**
 * An empty list returns an empty SpannableString. Each step copies the text so far into a new
 * object.
 */
fun List<SpannableString>.concatAll(): SpannableString {
    var result = SpannableString("")
    forEach { string ->
        result = result.concat(string)
    }
    return result
}

fun bold(s: SpannableString, start: Int, end: Int): SpannableString {
    return withSpan(s, StyleSpan(Typeface.BOLD), start, end)
}

fun CharSequence.boldRange(start: Int = 0, end: Int = length): SpannableString {
    return withSpan(this, StyleSpan(Typeface.BOLD), start, end)
}

fun CharSequence.colorRange(@ColorInt color: Int, start: Int = 0, end: Int = length): SpannableString {
    return withSpan(this, ForegroundColorSpan(color), start, end)
}

fun SpannableString.foregroundColor(@ColorInt color: Int): SpannableString {
    return withSpan(this, ForegroundColorSpan(color), 0, length)
}

fun colorSpannableRange(s: SpannableString, @ColorInt color: Int, start: Int, end: Int): SpannableString {
    return withSpan(s, ForegroundColorSpan(color), start, end)
}

inline fun buildSpannable(func: () -> SpannableString) = func()

fun SpannableString.concat(s: SpannableString): SpannableString {
    // TextUtils.concat copies the spans of both parts into the result.
    return SpannableString(TextUtils.concat(this, s))
}

fun String?.orDefault(default: String): String {
    return if (isNullOrEmpty()) {
        default
    } else {
        this
    }
}

/**
 * Null or empty input returns false without running the Android email pattern.
 */
fun String?.isValidEmail(): Boolean {
    return !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String?.isNotValidEmail() = !isValidEmail()

fun String?.removeWhitespace(): String {
    return this?.replace(Regex("\\s"), "") ?: ""
}

/**
 * lastIndex + 1 equals length, so the span covers the whole text. The receiver is changed in
 * place; for example, a size of 1.5f draws the text at 150%.
 */
fun SpannableString.relativeSize(size: Float): SpannableString {
    setSpan(RelativeSizeSpan(size), 0, lastIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun toSpannable(s: CharSequence): SpannableString {
    return SpannableString(s)
}

/**
 * Will start at start.
 * Will end at end - 1.
 */
fun strikethrough(s: CharSequence, start: Int = 0, end: Int = s.length): SpannableString {
    return withSpan(s, StrikethroughSpan(), start, end)
}

fun String.toSpannable() = SpannableString(this)

/**
 * The returned message reads the receiver string each time it is accessed.
 */
fun String.toStringProvider(): MessageError {
    return object : MessageError {
        override val message: String
            get() = this@toStringProvider
    }
}
