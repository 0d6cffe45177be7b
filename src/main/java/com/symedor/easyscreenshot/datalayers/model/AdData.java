/*
 * Carries the list of ads across a Parcel: writeToParcel writes it as a typed list and the Parcel
 * constructor rebuilds it with AdsOfThisCategory.CREATOR, so the two must stay in step.
 */
package com.symedor.easyscreenshot.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One ad category of the server response with its ads.
 */
public class AdData implements Parcelable {

  /**
   * Null until set; a null list is written as null and read back as null.
   */
  private List<AdsOfThisCategory> adsOfThisCategory = null;

  public AdData() {

  }

  protected AdData(Parcel in) {
    adsOfThisCategory = in.createTypedArrayList(AdsOfThisCategory.CREATOR);
  }

  public static final Creator<AdData> CREATOR = new Creator<AdData>() {
    @Override
    public AdData createFromParcel(Parcel in) {
      return new AdData(in);
    }

    @Override
    public AdData[] newArray(int size) {
      return new AdData[size];
    }
  };

  public List<AdsOfThisCategory> getAdsOfThisCategory() {
    return adsOfThisCategory;
  }

  public void setAdsOfThisCategory(List<AdsOfThisCategory> adsOfThisCategory) {
    this.adsOfThisCategory = adsOfThisCategory;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(adsOfThisCategory);
  }
}
