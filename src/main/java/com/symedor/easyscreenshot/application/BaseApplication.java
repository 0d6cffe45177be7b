/*
 * Holds the process-wide application object, reachable through a static reference set in onCreate.
 * Startup sets that reference first, then runs the support installer, screen-size loading and app
 * initializer, and finally registers itself as an observer of the whole process lifecycle. When
 * the process stops while no interstitial is showing, it raises a static flag on the ad activity.
 * It also makes int ids from the clock.
 */
package com.symedor.easyscreenshot.application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.symedor.easyscreenshot.activities.BaseAdActivity;

import java.util.Date;
import java.util.Random;

import ads.AppState;
import ads.AppUtils;

import helpers.AppInitializer;

import support.BaseSupportApplication;
import support.SupportInstaller;

public class BaseApplication extends BaseSupportApplication implements LifecycleEventObserver {
  public static boolean noActivityVisible = true;
  /**
   * Null until onCreate runs, so callers made before application creation get null from
   * getInstance.
   */
  public static BaseApplication instance;


  public static BaseApplication getInstance() {
    return instance;
  }

  @Override
  public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    // ProcessLifecycleOwner sends ON_STOP once the whole app leaves the foreground, not for each
    // activity that stops.
    if (event == Lifecycle.Event.ON_STOP) {
      // While an interstitial is on screen, the flag is left unchanged.
      if (!AppState.isInterstitialShowing) {
        BaseAdActivity.returningFromBackground = true;
      }
    }
  }

  // Current time in seconds as an int id, with a random fallback
  public int generateId() {

    int id;

    try {
      // Milliseconds are divided by 1000 before the cast. The modulo keeps the value within int
      // range, so the result is never negative.
      id = (int) (new Date().getTime() / 1000 % Integer.MAX_VALUE);
    } catch (Exception e) {
      e.printStackTrace();
      // nextInt(8999) returns 0 to 8998, so the fallback id falls between 10 and 9008.
      id = 10 + new Random().nextInt(8999);
    }

    return id;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned before the helpers below run, so they can already reach the instance.
    instance = this;
    SupportInstaller.install(this);
    AppUtils.loadScreenSize(this);
    AppInitializer.initialize(this);
    // Registered last, after initialization, so stop events only arrive once setup is done.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(BaseApplication.this);
  }
}
