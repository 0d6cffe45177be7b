/*
 * Parcelable container for an ad response: an error flag, a list of AdData entries, a privacy URL
 * string and a nested ChangeStatus. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them: flag, list, URL, then status. A mismatch would misread every
 * later field. New instances start with isError false, a null list and an empty privacy URL.
 */
package com.symedor.easyscreenshot.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdDataResponse implements Parcelable {

  private ChangeStatus changeStatus;
  private boolean isError = false;
  private List<AdData> data = null;
  private String privacyUrl = "";

  public AdDataResponse() {

  }

  protected AdDataResponse(Parcel in) {
    // The boolean travels as one byte, where any non-zero value reads back as true.
    isError = in.readByte() != 0;
    // A null list written by writeTypedList reads back as null here rather than an empty list.
    data = in.createTypedArrayList(AdData.CREATOR);
    privacyUrl = in.readString();
    // The class loader is needed so the nested Parcelable can be rebuilt.
    changeStatus = in.readParcelable(ChangeStatus.class.getClassLoader());
  }

  public static final Creator<AdDataResponse> CREATOR = new Creator<AdDataResponse>() {
    @Override
    public AdDataResponse createFromParcel(Parcel in) {
      return new AdDataResponse(in);
    }

    @Override
    public AdDataResponse[] newArray(int size) {
      return new AdDataResponse[size];
    }
  };

  public ChangeStatus getChangeStatus() {
    return changeStatus;
  }

  public List<AdData> getData() {
    return data;
  }

  public boolean getIsError() {
    return isError;
  }

  public String getPrivacyUrl() {
    return privacyUrl;
  }

  public void setChangeStatus(ChangeStatus changeStatus) {
    this.changeStatus = changeStatus;
  }

  public void setData(List<AdData> data) {
    this.data = data;
  }

  public void setIsError(boolean isError) {
    this.isError = isError;
  }

  public void setPrivacyUrl(String privacyUrl) {
    this.privacyUrl = privacyUrl;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (isError ? 1 : 0));
    dest.writeTypedList(data);
    dest.writeString(privacyUrl);
    dest.writeParcelable(changeStatus, flags);
  }
}
