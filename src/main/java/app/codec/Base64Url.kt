/*
 * The flags accept '-' and '_' with or without '=' padding. Input that cannot be decoded raises
 * IllegalArgumentException, which is caught and turned into an empty string.
 */
package app.codec

import android.util.Base64

/**
 * Decodes one base64url segment of a JSON web token (padding optional) to UTF-8 text, e.g. the
 * payload part of an id token. Text that is not base64url gives "".
 */
fun decodeSegment(segment: String): String = try {
    String(Base64.decode(segment, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
} catch (e: IllegalArgumentException) {
    ""
}
