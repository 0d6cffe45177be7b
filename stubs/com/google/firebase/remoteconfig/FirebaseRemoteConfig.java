// Stand-in for Firebase Remote Config (not served here): the fetch fails, so the code keeps its defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) { return Tasks.forResult(null); }

    /**
     * Always fails, so no fetched values ever become active.
     */
    public Task<Boolean> fetchAndActivate() { return Tasks.forException(new Exception("No remote config service here")); }

    public String getString(String key) { return ""; }
}
