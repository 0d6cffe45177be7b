/*
 * Models optional WebView features that can be supported by the device's SDK level or by the
 * installed WebView library. Each concrete subclass fixes the SDK test, and every instance adds
 * itself to a shared static registry as it is constructed. isSupported combines the subclass's SDK
 * check with a library check. That check looks up this feature's value in a name set read once
 * from FeatureRegistry's factory.
 */
package webview.compat;

import android.os.Build;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import x5.a_2;

public abstract class SupportedFeature implements FeatureSpec {
    /**
     * SupportedFeature does not override equals or hashCode, so entries are compared by identity.
     * Two features built with the same name are both kept.
     */
    private static final Set<SupportedFeature> registry = new HashSet<>();

    private final String featureName;

    private final String featureValue;

    SupportedFeature(String name, String value) {
        this.featureName = name;
        this.featureValue = value;
        // A feature shows up in getAllFeatures only after its constructor has run. It is added
        // before any subclass constructor body finishes, but the subclasses here set no fields of
        // their own.
        registry.add(this);
    }

    public static Set<SupportedFeature> getAllFeatures() {
        // The unmodifiable set is a live view rather than a snapshot, so features constructed
        // later still appear in a set returned earlier.
        return Collections.unmodifiableSet(registry);
    }

    @Override
    public String getName() {
        return this.featureName;
    }

    public boolean isSupportedByLibrary() {
        // Matches against featureValue, not featureName. The first call loads SupportedNames,
        // which queries the WebView factory.
        return a_2.b(SupportedNames.supportedFeatureNames, this.featureValue);
    }

    @Override
    public boolean isSupported() {
        // The check short-circuits. On API 30 an Sdk29Feature returns true without ever loading
        // SupportedNames. On API 28 it falls through to the library lookup.
        return (isSupportedBySdk() || isSupportedByLibrary());
    }

    public abstract boolean isSupportedBySdk();

    /**
     * Its SDK check is fixed to false, so isSupported depends only on the WebView-reported names.
     */
    public static class UnsupportedSdkFeature extends SupportedFeature {
        UnsupportedSdkFeature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            return false;
        }
    }

    /**
     * Each SdkNN subclass reports SDK support when the running API level is NN or higher. For
     * example, on API 33 this returns true and on API 32 false. The constructors are
     * package-private, so features can only be declared inside webview.compat.
     */
    public static class Sdk33Feature extends SupportedFeature {
        Sdk33Feature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            if (Build.VERSION.SDK_INT >= 33)
                return true;
            return false;
        }
    }

    public static class Sdk29Feature extends SupportedFeature {
        Sdk29Feature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            if (Build.VERSION.SDK_INT >= 29)
                return true;
            return false;
        }
    }

    public static class Sdk28Feature extends SupportedFeature {
        Sdk28Feature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            if (Build.VERSION.SDK_INT >= 28)
                return true;
            return false;
        }
    }

    public static class Sdk27Feature extends SupportedFeature {
        Sdk27Feature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            if (Build.VERSION.SDK_INT >= 27)
                return true;
            return false;
        }
    }

    public static class Sdk26Feature extends SupportedFeature {
        Sdk26Feature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            if (Build.VERSION.SDK_INT >= 26)
                return true;
            return false;
        }
    }

    public static class Sdk24Feature extends SupportedFeature {
        Sdk24Feature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            if (Build.VERSION.SDK_INT >= 24)
                return true;
            return false;
        }
    }

    public static class Sdk23Feature extends SupportedFeature {
        Sdk23Feature(String name, String value) {
            super(name, value);
        }

        @Override
        public final boolean isSupportedBySdk() {
            if (Build.VERSION.SDK_INT >= 23)
                return true;
            return false;
        }
    }

    // Lazily loaded set of feature names reported by the installed WebView
    private static class SupportedNames {
        /**
         * If getSupportedFeatures throws here, this holder's class initialization fails, and later
         * accesses throw NoClassDefFoundError instead of retrying.
         */
        static final Set<String> supportedFeatureNames = new HashSet<>(Arrays.asList(FeatureRegistry.getFactory().getSupportedFeatures()));
    }
}
