/*
 * Groups static null checks and comparison helpers, a Glide transcoder, no-op qf.b_2 callbacks and
 * a float parser. Each null check throws when its argument is null and passes the exception
 * through sanitizeStackTrace, so the reported trace begins at the caller instead of inside this
 * class. The transcoder b chooses its conversion from kind: 0 turns a v5.f resource into a
 * PictureDrawable, and any other value copies a GifDrawable's bytes into a BytesResource.
 * parseFloat reuses kind as its read cursor, so calling it on an instance also changes which
 * branch b takes afterwards.
 */
package app.svg;

import a2.o_2;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import ea.m_2;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import kotlin.UninitializedPropertyAccessException;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public class TranscoderHelper implements com.bumptech.glide.load.resource.transcode.ResourceTranscoder, qf.b_2 {

    /**
     * Public and mutable: any write, parseFloat's included, moves b between its two branches.
     */
    public int kind;

    public TranscoderHelper(int kind) {
        this.kind = kind;
    }

    public TranscoderHelper() {
    }

    public static void checkNotNullIllegalState(Object obj,String str){
        if (obj == null){
            // Throws IllegalStateException instead of NullPointerException; the message is built
            // by o_2.h from str and " must not be null".
            IllegalStateException illegalStateException = new IllegalStateException(o_2.h(str, " must not be null"));
            sanitizeStackTrace(illegalStateException,TranscoderHelper.class.getName());
            throw  illegalStateException;
        }
    }

    public static void checkNotNull(Object obj){
        if (obj == null){
            NullPointerException nullPointerException = new NullPointerException();
            sanitizeStackTrace(nullPointerException,TranscoderHelper.class.getName());
            throw nullPointerException;
        }
    }

    public static void checkNotNullWithMessage(Object obj, String message){
        if (obj == null){
            NullPointerException nullPointerException = new NullPointerException(message);
            sanitizeStackTrace(nullPointerException,TranscoderHelper.class.getName());
            throw nullPointerException;
        }
    }

    public static void checkNotNullNamed(Object obj,String name){
        if (obj == null) {
            NullPointerException nullPointerException = new NullPointerException(o_2.h(name, " must not be null"));
            sanitizeStackTrace(nullPointerException,TranscoderHelper.class.getName());
            throw nullPointerException;
        }

    }

    public static void checkParameterNotNull(Object obj,String name){
        if (obj == null) {
            // The message names the method read from the stack by nonNullParameterMessage, plus
            // the parameter name; checkParameterNotNullIae builds the same message as an
            // IllegalArgumentException.
            NullPointerException nullPointerException = new NullPointerException(nonNullParameterMessage(name));
            sanitizeStackTrace(nullPointerException,TranscoderHelper.class.getName());
            throw nullPointerException;
        }
    }

    public static void checkParameterNotNullIae(Object obj,String name){
        if (obj == null){
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException(nonNullParameterMessage(name));
            sanitizeStackTrace(illegalArgumentException,TranscoderHelper.class.getName());
            throw  illegalArgumentException;
        }
    }

    public static String nonNullParameterMessage(String name){
        // The fixed index 4 assumes an exact call depth below the stack walk, so one extra wrapper
        // between the checked method and this call names a different method.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + name;
    }

    public static Throwable sanitizeStackTrace(Throwable obj,String str){
        StackTraceElement[] stackTrace = obj.getStackTrace();
        int length = stackTrace.length;
        // Keeps only the frames after the last one whose class is str. For example,
        // [TranscoderHelper.checkNotNull, Foo.bar, Main.run] gives index 0 and keeps [Foo.bar,
        // Main.run]. If no frame matches, index stays -1 and the copy from 0 keeps the whole
        // trace. The same Throwable is changed and returned.
        int index = -1;
        for (int i = 0; i < length ; i++) {
            if (str.equals(stackTrace[i].getClassName())){
                index = i;
            }
        }
        obj.setStackTrace(Arrays.copyOfRange(stackTrace,index + 1,length));
        return obj;
    }

    public static void throwTodo(){
        rg.c_2 error = new rg.c_2();
        sanitizeStackTrace(error,TranscoderHelper.class.getName());
        throw error;
    }

    public static void throwUninitialized(String name){
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException(a2.a_2.c("lateinit property ", name, " has not been initialized"));
        sanitizeStackTrace(exception,TranscoderHelper.class.getName());
        throw exception;
    }

    public static boolean isZeroDouble(Double d){
        // d == 0.0 unboxes, so -0.0 counts as zero, NaN does not, and null gives false instead of
        // throwing.
        return (d != null && d == 0.0);
    }

    public static boolean equalDoubles(Double d, Double d2) {
        // Compares primitive values, so 0.0 equals -0.0 and NaN never equals NaN, unlike
        // Double.equals. Two nulls are equal; one null alone is not.
        if (d == null) {
            return d2 == null;
        }
        return d2 != null && d.doubleValue() == d2.doubleValue();
    }

    public static boolean objectsEqual(Object obj, Object obj2) {
        return obj == null ? obj2 == null : obj.equals(obj2);
    }

    public static int compareInts(int first, int second) {
        // Same result as Integer.compare: (3, 7) gives -1, (7, 7) gives 0 and (9, 7) gives 1. No
        // subtraction is done, so there is no overflow.
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    public static String concatObject(String str, Object obj) {
        return str + obj;
    }

    @Override
    public Resource b(Resource resource, Options options){
        switch (kind){
            case 0:
                // A resource holding any type other than v5.f fails this cast; its Picture comes
                // from d(null).
                v5.f svg = (v5.f) resource.get();
                Picture picture = svg.d(null);
                PictureDrawable pictureDrawable = new PictureDrawable(picture);
                return new com.bumptech.glide.load.resource.SimpleResource<>(pictureDrawable);
            default:
                // Reads the GIF's ByteBuffer through the drawable's e.a.a chain.
                ByteBuffer data = ((com.bumptech.glide.load.resource.gif.GifDrawable) resource.get()).e.a.a.getData();
                t5.a_2.b_2 arrayRegion = null;
                // A read-only view lets the reads below run without moving the source buffer's
                // position.
                ByteBuffer asReadOnlyBuffer = data.asReadOnlyBuffer();
                int i = t5.a_2.a;
                if (!asReadOnlyBuffer.isReadOnly() && asReadOnlyBuffer.hasArray()) {
                    arrayRegion = new t5.a_2.b_2(asReadOnlyBuffer.array(), asReadOnlyBuffer.arrayOffset(), asReadOnlyBuffer.limit());
                }
                byte[] array = (arrayRegion == null || arrayRegion.a != 0 || arrayRegion.b != arrayRegion.c.length) ? null : asReadOnlyBuffer.array();
                if (array == null) {
                    ByteBuffer asReadOnlyBuffer2 = asReadOnlyBuffer.asReadOnlyBuffer();
                    // Copies bytes 0 to limit() through a fresh view; position(0) makes the copy
                    // start at the beginning whatever the view's position.
                    byte[] bArr = new byte[asReadOnlyBuffer2.limit()];
                    asReadOnlyBuffer2.position(0);
                    asReadOnlyBuffer2.get(bArr);
                    array = bArr;
                }
                return new com.bumptech.glide.load.resource.bytes.BytesResource(array);
        }
    }

    /**
     * a and e do nothing. f reports true without drawing, and c and d ignore their argument and
     * return this instance.
     */
    @Override
    public void a() {
    }

    @Override
    public void e() {
    }

    @Override
    public boolean f(Canvas canvas) {
        return true;
    }

    @Override
    public qf.b_2 c(boolean enabled) {
        return this;
    }

    @Override
    public qf.b_2 d(int value) {
        return this;
    }

    public void unimplemented(m_2 source, float f, float f2) {
        
        throw null;
    }

    /**
     * Entry i holds 10 to the power i, for i from 0 to 38, and the negative table holds 10 to the
     * power -i, so parseFloat scales with one lookup.
     */
    public static final float[] POSITIVE_POWERS_OF_TEN = new float[]{1.0f, 10.0f, 100.0f, 1000.0f, 10000.0f, 100000.0f, 1000000.0f, 1.0E7f, 1.0E8f, 1.0E9f, 1.0E10f, 1.0E11f, 1.0E12f, 1.0E13f, 1.0E14f, 1.0E15f, 1.0E16f, 1.0E17f, 1.0E18f, 1.0E19f, 1.0E20f, 1.0E21f, 1.0E22f, 1.0E23f, 1.0E24f, 1.0E25f, 1.0E26f, 1.0E27f, 1.0E28f, 1.0E29f, 1.0E30f, 1.0E31f, 1.0E32f, 1.0E33f, 1.0E34f, 1.0E35f, 1.0E36f, 1.0E37f, 1.0E38f};
    public static final float[] NEGATIVE_POWERS_OF_TEN = new float[]{1.0f, 0.1f, 0.01f, 0.001f, 1.0E-4f, 1.0E-5f, 1.0E-6f, 1.0E-7f, 1.0E-8f, 1.0E-9f, 1.0E-10f, 1.0E-11f, 1.0E-12f, 1.0E-13f, 1.0E-14f, 1.0E-15f, 1.0E-16f, 1.0E-17f, 1.0E-18f, 1.0E-19f, 1.0E-20f, 1.0E-21f, 1.0E-22f, 1.0E-23f, 1.0E-24f, 1.0E-25f, 1.0E-26f, 1.0E-27f, 1.0E-28f, 1.0E-29f, 1.0E-30f, 1.0E-31f, 1.0E-32f, 1.0E-33f, 1.0E-34f, 1.0E-35f, 1.0E-36f, 1.0E-37f, 1.0E-38f};
    /**
     * Long.MAX_VALUE / 10 rounded down: a mantissa at or below it can be multiplied by 10 without
     * overflow.
     */
    private static final long LARGEST_MANTISSA = 922337203685477580L;
    /**
     * Bounds digits-left-of-point plus scale. For example, 1e38 gives 1 + 38 = 39 and is accepted,
     * 1e39 gives 40 and returns NaN, and 1e-45 gives 1 - 45 = -44 and is accepted.
     */
    private static final int MAX_EXPONENT = 39;
    private static final int MIN_EXPONENT = -44;

    /**
     * Builds a_2 from all six arguments and returns its b() result; no other member is involved.
     */
    public String buildOAuthHeader(ye.f fVar, ye.h_2 h_2Var, String str, String str2, String str3, Map map) {
        return new com.twitter.sdk.android.core.internal.oauth.a_2(fVar, h_2Var, str, str2, str3, map).b();
    }

    /**
     * Parses a number from s between start and end, leaving the position where parsing
     * stopped in kind. Returns NaN when no valid number is found.
     */
    public float parseFloat(String s, int start, int end) {
        // On a successful return kind marks the first unconsumed character, for example 3 for
        // "2.5px" parsed from 0.
        this.kind = start;
        if (start >= end) return Float.NaN;

        char c = s.charAt(this.kind);
        boolean isNegative = false;
        // The sign is applied only at the end, so "-0" yields -0.0.
        if (c == 0x2B) { // '+'
            ++this.kind;
        } else if (c == 0x2D) { // '-'
            isNegative = true;
            ++this.kind;
        }
        int numberStart = this.kind;
        long mantissa = 0;
        int mantissaDigitCount = 0;
        int trailingZeros = 0;
        int leadingZeros = 0;
        int decimalPointPosition = 0;
        boolean hasDecimalPoint = false;
        while (this.kind < end) {
            c = s.charAt(this.kind);
            // Zeros before the first nonzero digit count only as leading; zeros after one wait in
            // trailingZeros without being multiplied in.
            if (c == 0x30) { // '0'
                if (mantissaDigitCount == 0) ++leadingZeros;
                else ++trailingZeros;
            } else if (c >= 0x31 && c <= 0x39) { // [1-9]
                // A nonzero digit commits the waiting zeros. "1200" ends with mantissa 12 and
                // trailingZeros 2, while "1203" multiplies them in to reach 1203.
                mantissaDigitCount += trailingZeros;
                for (; trailingZeros > 0; --trailingZeros) {
                    if (mantissa > LARGEST_MANTISSA) return Float.NaN;
                    mantissa *= 10;
                }
                if (mantissa > LARGEST_MANTISSA) return Float.NaN;
                mantissa = (mantissa * 10) + (c - 0x30);
                ++mantissaDigitCount;
                // Catches the one overflow the bound check lets through: the mantissa equals
                // LARGEST_MANTISSA and the digit is 8 or 9.
                if (mantissa < 0) return Float.NaN;
            } else if (c == '.' && !hasDecimalPoint){
                // The position counts from numberStart, so a sign is excluded; a second '.' falls
                // to break and ends the number.
                decimalPointPosition = this.kind - numberStart;
                hasDecimalPoint = true;
            }
            else break;

            ++this.kind;
        }

        if (hasDecimalPoint && this.kind == decimalPointPosition + 1)
            return Float.NaN;
        // All-zero input such as "000" still parses as 0 with one digit counted; no digits at all
        // gives NaN.
        if (mantissaDigitCount == 0) {
            if (leadingZeros == 0) return Float.NaN;
            mantissaDigitCount = 1;
        }
        // With a point, the scale comes from digit positions. "0.05" gives 1 - 2 - 1 = -2, so 5
        // becomes 0.05, and "1.50" gives 1 - 0 - 2 = -1, so 15 becomes 1.5.
        if (hasDecimalPoint) trailingZeros = decimalPointPosition - leadingZeros - mantissaDigitCount;

        int exponent = 0;
        boolean exponentIsNegative = false;
        if (this.kind < end) { // there are more characters to parse
            c = s.charAt(this.kind); // c is the current character
            if (c == 'E' || c == 'e') {
                this.kind++; // skip 'e'
                if (this.kind == end) return Float.NaN;
                c = s.charAt(this.kind);
                boolean hasExponentDigits = true;
                // The cases fall through: '-' sets the sign and, like '+', steps past it, while a
                // digit needs no step. Any other character means the 'e' starts a unit, as in
                // "3em", so the cursor returns to the 'e' and the number ends there.
                switch (c) {
                    case '-':
                        exponentIsNegative = true;
                    case '+':
                        this.kind++;
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        break;
                    default:
                        // not an exponent: step back to the 'e'
                        this.kind--;
                        hasExponentDigits = false;
                }

                if (hasExponentDigits) {
                    int digitStart = this.kind;
                    while (this.kind < end) {
                        c = s.charAt(this.kind);
                        if (c < 0x30 || c > 0x39) // c is not in [0-9]
                            break;

                        if (exponent > LARGEST_MANTISSA)
                            return Float.NaN;

                        exponent = (exponent * 10) + (c - 0x30);
                        ++this.kind;
                    }
                    // A sign with no digits, as in "1e+", gives NaN.
                    if (this.kind == digitStart) return Float.NaN;
                    // For "-12.50e1" the scale is -1 + 1 = 0, so mantissa 125 is used as it is and
                    // the result is -125.
                    if (exponentIsNegative) trailingZeros -= exponent;
                    else trailingZeros += exponent;
                }
            }
        }
        int totalExponent = mantissaDigitCount + trailingZeros;
        if (totalExponent > MAX_EXPONENT || totalExponent < MIN_EXPONENT)
            return Float.NaN;

        float value = mantissa;
        // A zero mantissa skips scaling, so zero with any in-range exponent stays zero.
        if (value != 0) {
            if (trailingZeros > 0) {
                // The index is at most 38, because totalExponent is at most 39 and at least one
                // digit is counted.
                value *= POSITIVE_POWERS_OF_TEN[trailingZeros];
            } else if (trailingZeros < 0) {
                // exponents below -38 are beyond the table: scale by 1e-20 first
                while (trailingZeros < -38) {
                    // A scale of -44 becomes -24 after one pass, which the table covers; the
                    // product is computed in double, then narrowed to float.
                    value = (float) (value * 1e-20);
                    trailingZeros += 20;
                }
                value *= NEGATIVE_POWERS_OF_TEN[-trailingZeros];
            }
        }

        return isNegative ? -value : value;
    }

}
