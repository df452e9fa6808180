package app.core.init;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.material.elevation.ElevationOverlayProvider;

import ea.d_2;
import ea.e_2;
import ea.g_2;
import ea.j_2;

import g6.e0_2;
import g6.i0_2;
import g6.l0_2;
import g6.u0_2;
import g6.y_2;

import gc.b_2;

import i6.c_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import lh.a0_2;

import o6.l_2;

import org.json.JSONException;
import org.json.JSONObject;

import u6.r_2;
import u6.s0_2;

import w6.f;

import x9.w_2;

public final class AppInitializer implements r_2.a_2 {

    public static l_2 logger;
    public static final e_2 pool;
    public static c_2 reporter;
    public static final AppInitializer INSTANCE;

    /**
     * Returns the boxed class for a primitive class, otherwise the class itself.
     *
     * @param clazz the class to box
     */
    public static Class toBoxedClass(Class clazz) {
        if (clazz == Integer.TYPE) {
            return Integer.class;
        } else if (clazz == Float.TYPE) {
            return Float.class;
        } else if (clazz == Byte.TYPE) {
            return Byte.class;
        } else if (clazz == Double.TYPE) {
            return Double.class;
        } else if (clazz == Long.TYPE) {
            return Long.class;
        } else if (clazz == Character.TYPE) {
            return Character.class;
        } else if (clazz == Boolean.TYPE) {
            return Boolean.class;
        } else if (clazz == Short.TYPE) {
            return Short.class;
        } else {
            return (clazz == Void.TYPE) ? Void.class : clazz;
        }
    }

    /**
     * Returns defaultValue when the key is missing or maps to null; a stored value of an unrelated
     * type throws IllegalStateException.
     */
    public static Object getTypedBundleValue(Bundle bundle, String key, Class type, Object defaultValue) {
        Object value;
        if ((value = bundle.get(key)) == null) {
            return defaultValue;
        }
        if (type.isAssignableFrom(value.getClass())) {
            return value;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), value.getClass().getCanonicalName()));
    }

    /**
     * Double and Long keep their types; anything else is stored as its toString(), and a null
     * value throws NullPointerException.
     */
    public static void putBundleValue(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", (Double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (Long) value);
        } else {
            bundle.putString("value", value.toString());
        }
    }

    /**
     * Sums the penalty for runs of five or more equal bytes along rows (horizontal)
     * or columns: 3 for each such run plus 1 for every byte beyond the fifth.
     */
    public static int calcRule1Penalty(b_2 pattern, boolean horizontal) {
        // Field c is the outer count when horizontal and b the inner count, so c reads as rows and
        // b as columns here.
        int iter = horizontal ? pattern.c : pattern.b;
        int array = horizontal ? pattern.b : pattern.c;
        byte[][] current = (byte[][]) pattern.d;
        int total = 0;

        for (int i = 0; i < iter; ++i) {
            // -1 is only a starting sentinel; a cell that really holds -1 would still start a run
            // at length 1, since consecutive begins at 0.
            byte prev = -1;
            int consecutive = 0;

            for (int j = 0; j < array; ++j) {
                byte bit = horizontal ? current[i][j] : current[j][i];
                if (bit == prev) {
                    ++consecutive;
                }
                else {
                    // A run ends when the value changes; e.g. a run of 7 adds 3 + 2 = 5, and a run
                    // of 4 adds nothing.
                    if (consecutive >= 5) {
                        total += 3 + (consecutive - 5);
                    }

                    consecutive = 1;
                    prev = bit;
                }
            }

            // Scores a run that reaches the end of the line, which the inner loop never closes.
            if (consecutive >= 5) {
                total += 3 + (consecutive - 5);
            }
        }

        return total;
    }

    /** Returns a d_2 for type 1, otherwise a j_2. */
    public static n3.e_2 createTreatment(int type) {
        if (type != 0) {
            if (type != 1) {
                return new j_2();
            }
            return new d_2();
        }
        return new j_2();
    }

    public static void setDrawableElevation(View view, float elevation) {
        Drawable background = view.getBackground();
        if (background instanceof g_2) {
            ((g_2) background).o(elevation);
        }
    }

    public static void refreshParentElevation(View view) {
        Drawable background = view.getBackground();
        if (background instanceof g_2) {
            setParentElevation(view, (g_2) background);
        }
    }

    /** Copies the view's parent elevation into the drawable when its elevation overlay is enabled. */
    public static void setParentElevation(View view, g_2 drawable) {
        // Elevation is copied only while the overlay provider exists and its flag a is set;
        // otherwise the drawable is left as it is.
        ElevationOverlayProvider overlayProvider = drawable.e.b;
        if (overlayProvider != null && overlayProvider.a) {
            float elevation = w_2.e(view);
            g_2.b_2 state = drawable.e;
            // Redrawing through A() happens only when the stored elevation actually changes.
            if (state.m != elevation) {
                state.m = elevation;
                drawable.A();
            }
        }
    }

    /**
     * Ensures existence of a directory rooted in the specified path.
     *
     * @param path the directory path.
     * @return the file representing the directory.
     */
    public static File ensureDirectory(String path) {
        // Parents are created recursively before mkdir; the mkdir result is ignored, so the
        // returned file may still not exist. A path with no parent throws NullPointerException.
        File file = new File(path);
        if (file.exists()) {
            return file;
        } else {
            if (!file.getParentFile().exists()) {
                ensureDirectory(file.getParentFile().getAbsolutePath());
            }

            file.mkdir();
            return file;
        }
    }
    /**
     * Reads a plain text file into a list, stripping leading and trailing white space.
     *
     * @param file the file to read.
     * @return a list
     * @throws IOException
     */
    public static List readTrimmedLines(File file) throws IOException {
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        ArrayList list = new ArrayList();

        String line;
        while ((line = bufferedReader.readLine()) != null) {
            list.add(line.trim());
        }

        fileReader.close();
        bufferedReader.close();
        return list;
    }

    /**
     * Returns an unmodifiable view of the list, or an empty list for null.
     *
     * @param list the list
     */
    public static List unmodifiableOrEmpty(List list) {
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    /**
     * Returns true if no byte in the given range equals 1.
     */
    public static boolean isSegmentClear(byte[] bits, int fromIndex, int toIndex) {
        // Bounds are clamped to the array, so out-of-range or reversed indices give true instead
        // of throwing.
        int floor = Math.max(fromIndex, 0);
        int ceiling = Math.min(toIndex, bits.length);

        for (int idx = floor; idx < ceiling; ++idx) {
            if (bits[idx] == 1) {
                return false;
            }
        }

        return true;
    }

    /** Returns true if no byte of the column in the given row range equals 1. */
    public static boolean isColumnClear(byte[][] array, int column, int fromIndex, int toIndex) {
        int x = Math.max(fromIndex, 0);
        int y = Math.min(toIndex, array.length);

        for (int idx = x; idx < y; ++idx) {
            if (array[idx][column] == 1) {
                return false;
            }
        }

        return true;
    }
    /**
     * Reads a plain text file into a list, stripping leading and trailing white space.
     *
     * @param file the file to read.
     * @return a list.
     * @throws IOException
     */
    public static List readLines(File file) throws IOException {
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        ArrayList list = new ArrayList();

        String line;
        while ((line = bufferedReader.readLine()) != null) {
            list.add(line.trim());
        }

        fileReader.close();
        bufferedReader.close();
        return list;
    }

    public static e_2 createDefaultEncoder() {
        return new e_2(0);
    }

    /**
     * Ensures existence of a directory rooted in the specified path.
     *
     * @param path the directory path.
     * @return the file representing the directory.
     */
    public static File createDirectory (String path) {

            File file = new File(path);

            if (file.exists()) {
                return file;

            } else {
                // create missing parent directories first
                if (!file.getParentFile().exists()) {
                    createDirectory(file.getParentFile().getAbsolutePath());
                }

                file.mkdir();
            }

            return file;
        }

    public static float distance(float x1, float y1, float x2, float y2) {
            return (float) Math.hypot(x2 - x1, y2 - y1);
        }

    /** Returns the largest distance from the point (x1, y1) to a corner of the rectangle (0, 0, x2, y2). */
    public static float maxDistance(float x1, float y1, float x2, float y2) {
        // The corners are (0,0), (x2,0), (x2,y2) and (0,y2); the farthest one is the radius that
        // covers the whole rectangle from the point.
        float distanceA = distance(x1, y1, 0 /*left*/, 0 /*top*/);
        float distanceB = distance(x1, y1, x2, 0 /*top*/);
        float distanceC = distance(x1, y1, x2, y2);
        float distanceD = distance(x1, y1, 0 /*left*/, y2);

        float max = distanceA;
        // B wins only if it beats all three others; on ties the earlier corner is kept.
        if (distanceB > max && distanceB > distanceC && distanceB > distanceD) {
            max = distanceB;
        } else if (distanceC > max && distanceC > distanceD) {
            max = distanceC;
        } else if (distanceD > max) {
            max = distanceD;
        }
        return max;
    }
    /**
     * fraction 0 gives start and 1 gives end; values outside 0..1 extrapolate, e.g. lerp(0, 10,
     * 1.5) = 15.
     */
    public static float lerp(float start, float end, float fraction) {
        return fraction * end + (1.0F - fraction) * start;
    }

    @Override
    public void z(boolean z) {
        if (!z) {
            return;
        }
        // install the uncaught exception handler once
        y6.a_2.a_3 companion = y6.a_2.d;
        // Holding the lock lets only one handler be installed; the previous default handler is
        // passed into the new one.
        synchronized (companion) {
            HashSet<l0_2> behaviors = y_2.a;
            if (u0_2.c()) {
                companion.a();
            }
            if (y6.a_2.c != null) {
                String tag = y6.a_2.b_5;
                Log.w(tag, "Already enabled!");
            } else {
                Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(y6.a_2.c = new y6.a_2(previousHandler));
            }
        }
        if (r_2.c(r_2.b_2.CrashShield)) {
            k6.d_2.o = true;
            if (u0_2.c() && !s0_2.G()) {
                File file = a0_2.z0();
                File[] jsonFiles;
                File[] exceptionFiles;
                if (file != null) {
                    // A missing directory or a failed listing both fall back to an empty array, so
                    // the loop runs zero times.
                    exceptionFiles = file.listFiles(f.a);
                    if (exceptionFiles != null) {
                        jsonFiles = exceptionFiles;
                    } else {
                        exceptionFiles = new File[0];
                        jsonFiles = exceptionFiles;
                    }
                } else {
                    exceptionFiles = new File[0];
                    jsonFiles = exceptionFiles;
                }

                ArrayList<e0_2> validReports = new ArrayList<>();
                int count = jsonFiles.length;

                for (int i = 0; i < count; ++i) {
                    w6.b_2 report = w6.b_2.a_2.a(jsonFiles[i]);
                    // Only reports for which c() is true are uploaded; a report whose JSON put
                    // fails is skipped quietly.
                    if (report.c()) {
                        JSONObject params = new JSONObject();

                        try {
                            params.put("crash_shield", report.toString());
                            e0_2.c_2 requestFactory = e0_2.n;
                            String path = String.format("%s/instruments", Arrays.copyOf(new Object[]{y_2.c()}, 1));
                            e0_2 request = requestFactory.i(null, path, params, new w6.a_2(report));
                            validReports.add(request);
                        } catch (JSONException ignored) {
                        }
                    }
                }

                // The batch is sent only when at least one request was built.
                if (!validReports.isEmpty()) {
                    new i0_2(validReports).e();
                }
            }

            z6.a_2.b = true;
        }
        // The result is not used; only the ThreadCheck lookup happens.
        r_2.c(r_2.b_2.ThreadCheck);
    }

    static {

        // e_2 is built with 5 for pool and with 0 in createDefaultEncoder.
        pool = new e_2(5);
        INSTANCE = new AppInitializer();
    }
}
