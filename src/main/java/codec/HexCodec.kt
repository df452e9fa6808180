/*
 * Converts between bytes and hex text, and reads big-endian floats. bytesToHex and hexToBytes are
 * inverses for even-length valid text, except that output is always upper case.
 */
package codec

/**
 * Hex text and bytes, as the report files are read: hex is upper case, and a 4-byte float is
 * big-endian, like the file header's numbers.
 */
object HexCodec {

    private val DIGITS = "0123456789ABCDEF".toCharArray()

    /** Bytes as upper-case hex, two digits each: {0x1F, 0xA0} gives "1FA0". */
    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val out = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // The mask makes the signed byte unsigned. Without it, -1 would stay -1, and ushr 4
            // would give an index far outside DIGITS. With it, -1 becomes 255 and gives "FF".
            val v = bytes[i].toInt() and 0xFF
            out[i * 2] = DIGITS[v ushr 4]
            out[i * 2 + 1] = DIGITS[v and 0x0F]
        }
        return String(out)
    }

    /**
     * Hex text (either case) as bytes: "EFBBBF" gives {0xEF, 0xBB, 0xBF}. A null, empty or
     * odd-length text, or one with a non-hex digit, gives an empty array.
     */
    @JvmStatic
    fun hexToBytes(hex: String?): ByteArray {
        if (hex == null || hex.isEmpty() || hex.length % 2 != 0) return ByteArray(0)
        val out = ByteArray(hex.length / 2)
        for (i in out.indices) {
            // Character.digit returns -1 for a non-hex character, which the next check turns into
            // an empty result.
            val hi = Character.digit(hex[i * 2], 16)
            val lo = Character.digit(hex[i * 2 + 1], 16)
            if (hi < 0 || lo < 0) return ByteArray(0)
            // For example, "EF" gives (14 shl 4) or 15 = 239, stored as the signed byte -17
            // (0xEF).
            out[i] = ((hi shl 4) or lo).toByte()
        }
        return out
    }

    /** The first four bytes as a big-endian IEEE 754 float: 3F800000 gives 1.0. */
    @JvmStatic
    fun bytesToFloat(bytes: ByteArray): Float {
        // Needs at least four bytes; a shorter array throws. Extra bytes are ignored. For example,
        // C0000000 gives -2.0.
        var bits = 0
        for (i in 0 until 4) {
            bits = (bits shl 8) or (bytes[i].toInt() and 0xFF)
        }
        return java.lang.Float.intBitsToFloat(bits)
    }
}
