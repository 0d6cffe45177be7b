package support;

import android.app.Application;

/**
 * The application base: a plain Application; the app's start work lives in its subclass.
 */
public abstract class BaseSupportApplication extends Application {
}
