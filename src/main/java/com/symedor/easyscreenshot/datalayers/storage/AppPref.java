/*
 * Wraps two private SharedPreferences files behind a lazily created singleton: one holds user
 * settings and the other holds hint flags. Each typed getter reads a key with a fixed default.
 * Each setter writes through a shared editor and commits at once, so the change is on disk before
 * the setter returns. Besides the named toggles, generic getValue/setValue overloads and
 * string-set accessors read and write arbitrary keys in the settings file.
 */
package com.symedor.easyscreenshot.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import ads.FileUtils;

import logging.AppLogger;

public final class AppPref {
    public static final String PREF_IMAGE_FORMAT = "imageFormat";
    /**
     * Non-final alias holding the same string as PREF_IMAGE_FORMAT, so callers using it read and
     * write the same key as long as nothing reassigns it.
     */
    public static String PREF_IMAGE_FORMATE = PREF_IMAGE_FORMAT;
    public static final String PREF_VIDEO_RESOLUTION = "videoResolution";
    public static final String PREF_VIDEO_SIZE = "videoSize";
    public static final String PREF_VIDEO_FRAMERATE = "videoFramerate";
    public static final String PREF_VIDEO_BITRATE = "videoBitrate";
    public static final String PREF_VIDEO_ENCODER = "videoEncoder";
    public static final String PREF_AUDIO_BITRATE = "audioBitrate";
    public static final String PREF_AUDIO_CHANNEL = "audioChannel";
    public static final String PREF_AUDIO_ENCODER = "audioEncoder";
    public static final String PREF_AUDIO_SOURCE = "audioSource";
    public static final String PREF_AUDIO_SAMPLE_RATE = "audioSampleRate";
    public static final String TIME_DELAY_BEFORE_RECORDING = "timerBeforeRecording";
    public static final String VIDEO_ORIENTATION = "videoOrientation";
    public static final String IS_MAX_SIZE_FOR_VIDEO_ON = "isMaxSizeForVideoOn";
    public static final String IS_AUDIO_ENABLE = "isAudioEnable";
    public static final String IS_FOR_FIRST_TIME_APP_OPEN = "IS_FOR_FIRST_TIME_APP_OPEN";
    public static final String IS_STATUS_CHANGED = "isStatusChanged";
    public static final String IS_FROM_PLAY_STORE = "IS_FROM_PLAY_STORE";
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String EEA_USER_KEY = "EEA_USER";
    private static final String IS_TOAST_ON = "is_toast_on";
    private static final String IS_VIBRATE_ON = "is_vibrate_on";
    private static final String IS_SHAKE_CAPTURE_ON = "is_shake_capture_on";
    private static final String IS_CAPTURE_ON = "is_capture_on";
    private static final String IS_FLOATING_CAPTURE_ON = "is_floating_capture_on";
    private static final String IS_NOTIFICATION_CAPTURE_ON = "is_notification_capture_on";
    private static final String FLOATING_RECORDING = "floatingRecording";
    private static final String NOTIFICATION_RECORDING = "notificationRecording";
    /**
     * Name of the settings file; clear() empties only this file.
     */
    private static final String PREF_NAME = "user_data";
    private static final String SAVE_LOCATION = "save_location";
    private static final String FILE_FORMAT = "file_format";
    private static final String IS_START_SERVICE_ON_BOOT = "start_on_boot";
    /**
     * Separate file for hint flags, reached only through getHintValue and setHintValue, so clear()
     * leaves hints intact.
     */
    private static final String PREF_HINT_NAME = "app_hint_data";
    private static AppPref instance;
    /**
     * Static, but assigned only in the constructor, which getInstance runs once.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences sharedPreferencesHint;
    /**
     * One editor is reused by all settings setters, and each put is committed straight away, so no
     * uncommitted change is left for a later commit to pick up.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences.Editor editHint;
    public static final String IS_PURCHASE_PENDING = "IS_PURCHASE_PENDING";
    public static final String IS_PURCHASE_CONFIRM = "IS_PURCHASE_CONFIRM";

    private AppPref(final Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
        // Hint
        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();
    }

    /**
     * Lazily builds the single instance and is synchronized so concurrent first calls cannot
     * create two. Only the first caller's Context opens the files, and Contexts passed on later
     * calls are ignored.
     */
    public static synchronized AppPref getInstance(final Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    /**
     * True only when all five service toggles are off; isCaptureOn is not part of the check.
     * Because notification capture defaults to true, a fresh install returns false here.
     */
    public boolean areAllServiceOptionsOff() {
        return !isFloatingCaptureOn() &&
                !isShakeCaptureOn() &&
                !isNotificationCaptureOn() &&
                !isNotificationRecordingOn() &&
                !isFloatingRecordingOn();
    }

    public void clear() {
        // commit() runs synchronously, and hint flags stored in the other file survive.
        edit.clear().commit();
    }

    public String getFileExtension() {
        // The default ".jpg" carries its leading dot; a stored value is returned exactly as it was
        // set.
        return sharedPreferences.getString(FILE_FORMAT, ".jpg");
    }

    public boolean getHintValue(String key, final boolean defaultValue) {
        return sharedPreferencesHint.getBoolean(key, defaultValue);
    }

    public String getSaveLocation() {
        // Falls back to FileUtils.screenshotDirPath, read at each call, when no location has been
        // saved.
        return sharedPreferences.getString(SAVE_LOCATION, FileUtils.screenshotDirPath);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean isCaptureOn() {
        return sharedPreferences.getBoolean(IS_CAPTURE_ON, false);
    }

    public boolean isFloatingCaptureOn() {
        return sharedPreferences.getBoolean(IS_FLOATING_CAPTURE_ON, false);
    }

    public boolean isFloatingRecordingOn() {
        return sharedPreferences.getBoolean(FLOATING_RECORDING, false);
    }

    public boolean isNotificationCaptureOn() {
        // Defaults to on, unlike the other capture and recording toggles, which default to off.
        return sharedPreferences.getBoolean(IS_NOTIFICATION_CAPTURE_ON, true);
    }

    public boolean isNotificationRecordingOn() {
        return sharedPreferences.getBoolean(NOTIFICATION_RECORDING, false);
    }

    /**
     * True when floating capture or floating recording is on.
     */
    public boolean isOverlayOnForAny() {
        return isFloatingCaptureOn() || isFloatingRecordingOn();
    }

    public boolean isShakeCaptureOn() {
        return sharedPreferences.getBoolean(IS_SHAKE_CAPTURE_ON, false);
    }

    public boolean isStartServiceOnBoot() {
        // Like the toast and vibrate flags, this defaults to true until it is set.
        return sharedPreferences.getBoolean(IS_START_SERVICE_ON_BOOT, true);
    }

    public boolean isToastOn() {
        return sharedPreferences.getBoolean(IS_TOAST_ON, true);
    }

    public boolean isVibrateOn() {
        return sharedPreferences.getBoolean(IS_VIBRATE_ON, true);
    }

    public void setFileExtension(final String extension) {
        // commit() blocks until the write finishes and returns a success flag, which this setter
        // and the ones below do not check.
        edit.putString(FILE_FORMAT, extension).commit();
    }

    public void setHintValue(final String key, boolean value) {
        // Writes to the hint file through its own editor, not the settings editor.
        editHint.putBoolean(key, value).commit();
    }

    public void setIsCaptureOn(final boolean value) {
        edit.putBoolean(IS_CAPTURE_ON, value).commit();
        // This is the only toggle whose change is logged.
        AppLogger.log(AppPref.class.getSimpleName(), "isCapture Value changed to " + value);
    }

    public void setIsFloatingCaptureOn(final boolean value) {
        edit.putBoolean(IS_FLOATING_CAPTURE_ON, value).commit();
    }

    public void setIsFloatingRecordingOn(final boolean value) {
        edit.putBoolean(FLOATING_RECORDING, value).commit();
    }

    public void setIsNotificationCaptureOn(final boolean value) {
        edit.putBoolean(IS_NOTIFICATION_CAPTURE_ON, value).commit();
    }

    public void setIsNotificationRecordingOn(final boolean value) {
        edit.putBoolean(NOTIFICATION_RECORDING, value).commit();
    }

    public void setIsShakeCaptureOn(final boolean value) {
        edit.putBoolean(IS_SHAKE_CAPTURE_ON, value).commit();
    }

    public void setIsToastOn(final boolean value) {
        edit.putBoolean(IS_TOAST_ON, value).commit();
    }

    public void setIsVibrateOn(final boolean value) {
        edit.putBoolean(IS_VIBRATE_ON, value).commit();
    }

    public void setSaveLocation(final String path) {
        edit.putString(SAVE_LOCATION, path).commit();
    }

    public void setStartServiceOnBoot(final boolean value) {
        edit.putBoolean(IS_START_SERVICE_ON_BOOT, value).commit();
    }

    public void setStringSet(String key, Set<String> values) {
        edit.putStringSet(key, values).commit();
    }

    public void setValue(String key, String value) {
        edit.putString(key, value).commit();
    }

    /**
     * Java picks a getValue overload from the default's static type, so getValue(k, 0) reads an
     * int and getValue(k, 0L) reads a long. Reading a key stored as another type makes
     * SharedPreferences throw ClassCastException.
     */
    public int getValue(String key, final int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Writing an existing key with a different type replaces both value and type; for example,
     * setValue(k, 5) followed by getValue(k, 5L) fails.
     */
    public void setValue(String key, final int value) {
        edit.putInt(key, value).commit();
    }

    public long getValue(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void setValue(String key, final long value) {
        edit.putLong(key, value).commit();
    }

    /**
     * The notification service reads REMOVE_ADS_KEY through this overload, with false as the
     * default.
     */
    public boolean getValue(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, final boolean value) {
        edit.putBoolean(key, value).commit();
    }

    public float getValue(String key, final float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void setValue(String key, final float value) {
        edit.putFloat(key, value).commit();
    }
}
