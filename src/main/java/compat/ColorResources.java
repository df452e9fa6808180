/*
 * Static Context and Resources helpers. getColorStateList resolves colour state lists through a
 * cache keyed by Resources and Theme, held in ResourcesCache and guarded by CACHE_LOCK. The nested
 * classes forward calls one-to-one to Context methods of the same name. checkSelfPermission checks
 * a permission for the calling process and uid.
 */
package compat;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.File;
import java.util.WeakHashMap;

import androidx.core.content.res.ColorStateListInflaterCompat;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public class ColorResources {
    public static final Object LOCK_A = new Object();
    public static final Object LOCK_B = new Object();

    // Returns the result of Context.checkPermission for this process's pid and uid. A null
    // permission is rejected with NullPointerException before the context is asked.
    public static int checkSelfPermission(Context context, String str) {
        if (str == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkPermission(str, Process.myPid(), Process.myUid());
    }

    // Checks the cache first; on a miss, inflates the XML colour list and caches it. Plain colour
    // values and failed inflation both fall back to the framework lookup, which is not cached.
    public static ColorStateList getColorStateList(Context context, int id) {
        ColorStateList cached;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourcesCache.CacheKey key = new ResourcesCache.CacheKey(resources, theme);
        // The lock covers only the lookup. Inflation below runs unlocked, so two threads can both
        // inflate the same id and both append it.
        synchronized (ResourcesCache.CACHE_LOCK) {
            SparseArray<ResourcesCache.CacheEntry> sparseArray = ResourcesCache.COLOR_CACHE.get(key);
            if (sparseArray == null || sparseArray.size() <= 0) {
                cached = null;
            } else {
                ResourcesCache.CacheEntry entry = sparseArray.get(id);
                cached = null;
                if (entry != null) {
                    // An entry is used only if its configuration equals the current one and its
                    // stored theme hash matches: 0 when both themes are null, otherwise
                    // theme.hashCode(). For example, an entry saved with no theme (hash 0) that is
                    // read with a non-null theme is removed, and the lookup continues as a miss.
                    if (!entry.configuration.equals(resources.getConfiguration()) || ((theme != null || entry.themeHash != 0) && (theme == null || entry.themeHash != theme.hashCode()))) {
                        sparseArray.remove(id);
                    } else {
                        cached = entry.value;
                    }
                }
            }
        }
        if (cached != null) {
            return cached;
        }
        ThreadLocal<TypedValue> threadLocal = ResourcesCache.TYPED_VALUE;
        // One TypedValue per thread is reused across calls, so getValue overwrites it and nothing
        // may keep a reference to it.
        TypedValue value = threadLocal.get();
        if (value == null) {
            value = new TypedValue();
            threadLocal.set(value);
        }
        // Passing true resolves references, so an id that points to another resource yields the
        // final value's type.
        resources.getValue(id, value, true);
        // Plain color values are not inflated from XML
        boolean isColorInt = false;
        if (value.type >= 28 && value.type <= 31) {
            isColorInt = true;
        }
        ColorStateList colorStateList = null;
        if (!isColorInt) {
            XmlResourceParser xml = resources.getXml(id);
            try {
                colorStateList = ColorStateListInflaterCompat.createFromXml(resources, xml, theme);
            } catch (Exception e) {
                // The exception is swallowed; colorStateList stays null and the framework path
                // below handles the id.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        if (colorStateList != null) {
            synchronized (ResourcesCache.CACHE_LOCK) {
                WeakHashMap<ResourcesCache.CacheKey, SparseArray<ResourcesCache.CacheEntry>> weakHashMap = ResourcesCache.COLOR_CACHE;
                SparseArray<ResourcesCache.CacheEntry> sparseArray2 = weakHashMap.get(key);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray<>();
                    weakHashMap.put(key, sparseArray2);
                }
                // The cache holds the configuration and theme hash in force at insertion, which
                // the lookup above compares against on later calls.
                sparseArray2.append(id, new ResourcesCache.CacheEntry(colorStateList, key.resources.getConfiguration(), theme));
            }
            return colorStateList;
        }
        return ResourcesCache.FrameworkColors.getColorStateList(resources, id, theme);
    }

    // The per-thread TypedValue and the colour-state-list cache that getColorStateList uses.
    static final class ResourcesCache {
        static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();
        static final Object CACHE_LOCK = new Object();
        static final WeakHashMap<CacheKey, SparseArray<CacheEntry>> COLOR_CACHE = new WeakHashMap<>(0);

        /**
         * A new key is built on every call, so lookups succeed only through the value equality
         * defined here: equal Resources and equal or both-null Theme.
         */
        static final class CacheKey {
            final Resources resources;
            final Resources.Theme theme;

            CacheKey(Resources resources, Resources.Theme theme) {
                this.resources = resources;
                this.theme = theme;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof CacheKey && resources.equals(((CacheKey) o).resources)
                        && java.util.Objects.equals(theme, ((CacheKey) o).theme);
            }

            @Override
            public int hashCode() {
                return java.util.Objects.hash(resources, theme);
            }
        }

        static final class CacheEntry {
            final ColorStateList value;
            final android.content.res.Configuration configuration;
            final int themeHash;

            /**
             * A null theme is stored as hash 0, which is the value the lookup compares for the
             * no-theme case.
             */
            CacheEntry(ColorStateList value, android.content.res.Configuration configuration, Resources.Theme theme) {
                this.value = value;
                this.configuration = configuration;
                this.themeHash = theme == null ? 0 : theme.hashCode();
            }
        }

        static final class FrameworkColors {
            /**
             * Reached only when the value is a plain colour or inflation gave no result.
             */
            static ColorStateList getColorStateList(Resources resources, int id, Resources.Theme theme) {
                return resources.getColorStateList(id, theme);
            }
        }
    }

    // Forwards activity starts, with their option bundle, straight to the Context.
    public static final class ActivityCompatApi16 {
        public static void startActivities(Context context, Intent[] intentArr, Bundle bundle) {
            context.startActivities(intentArr, bundle);
        }

        public static void startActivity(Context context, Intent intent, Bundle bundle) {
            context.startActivity(intent, bundle);
        }
    }

    // Thin forwards to the Context methods of the same names.
    public static final class ColorResolver {
        public static int getColor(Context context, int id) {
            return context.getColor(id);
        }

        public static <T> T getSystemService(Context context, Class<T> cls) {
            return context.getSystemService(cls);
        }

        public static String getSystemServiceName(Context context, Class<?> cls) {
            return context.getSystemServiceName(cls);
        }
    }

    public static final class ContextDrawables {
        public static File getCodeCacheDir(Context context) {
            return context.getCodeCacheDir();
        }

        public static Drawable getDrawable(Context context, int id) {
            return context.getDrawable(id);
        }

        public static File getNoBackupFilesDir(Context context) {
            return context.getNoBackupFilesDir();
        }
    }

    // Direct forwards to the Context's device-protected storage methods.
    public static final class DeviceStorageApi24 {
        public static Context createDeviceProtectedStorageContext(Context context) {
            return context.createDeviceProtectedStorageContext();
        }

        public static File getDataDir(Context context) {
            return context.getDataDir();
        }

        public static boolean isDeviceProtectedStorage(Context context) {
            return context.isDeviceProtectedStorage();
        }
    }

    public static final class ExternalDirsApi19 {
        public static File[] getExternalCacheDirs(Context context) {
            return context.getExternalCacheDirs();
        }

        public static File[] getExternalFilesDirs(Context context, String str) {
            return context.getExternalFilesDirs(str);
        }

        public static File[] getObbDirs(Context context) {
            return context.getObbDirs();
        }
    }

    public static final class ServiceCompatApi26 {
        public static ComponentName startForegroundService(Context context, Intent intent) {
            return context.startForegroundService(intent);
        }
    }
}
