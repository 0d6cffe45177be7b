/*
 * Four nullable strings with getters and setters, also passed through a Parcel; AdsAdapter binds
 * appName, appLogo and shortDescription to a row.
 */
package com.symedor.easyscreenshot.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One server ad: the app it shows and its store link.
 */
public class AdsOfThisCategory implements Parcelable {

  private String appName;
  /**
   * Passed to Glide as the logo source, so it must be a loadable address or file path.
   */
  private String appLogo;
  private String shortDescription;
  private String playStoreUrl;

  public AdsOfThisCategory() {

  }

  /**
   * Reads in the same order that writeToParcel writes: name, logo, description, URL. Reordering
   * one side alone shifts every field.
   */
  protected AdsOfThisCategory(Parcel in) {
    appName = in.readString();
    appLogo = in.readString();
    shortDescription = in.readString();
    playStoreUrl = in.readString();
  }

  public static final Creator<AdsOfThisCategory> CREATOR = new Creator<AdsOfThisCategory>() {
    @Override
    public AdsOfThisCategory createFromParcel(Parcel in) {
      return new AdsOfThisCategory(in);
    }

    @Override
    public AdsOfThisCategory[] newArray(int size) {
      return new AdsOfThisCategory[size];
    }
  };

  public String getAppName() {
    return appName;
  }

  public String getAppLogo() {
    return appLogo;
  }

  public String getShortDescription() {
    return shortDescription;
  }

  public String getPlayStoreUrl() {
    return playStoreUrl;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setAppLogo(String appLogo) {
    this.appLogo = appLogo;
  }

  public void setShortDescription(String shortDescription) {
    this.shortDescription = shortDescription;
  }

  public void setPlayStoreUrl(String playStoreUrl) {
    this.playStoreUrl = playStoreUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeString and readString carry null through, so an unset field comes back null.
    dest.writeString(appName);
    dest.writeString(appLogo);
    dest.writeString(shortDescription);
    dest.writeString(playStoreUrl);
  }
}
