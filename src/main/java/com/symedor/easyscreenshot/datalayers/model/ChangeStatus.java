/*
 * Parcelable holder for five values: a status-changed flag and four strings (description, button
 * text, store URL, logo). The write and read order is description, button text, store URL, logo,
 * then the flag, which differs from the order the fields are declared in. Any new field has to be
 * added at the same position in both writeToParcel and the Parcel constructor. It is carried
 * inside AdDataResponse, which writes it as a nested Parcelable.
 */
package com.symedor.easyscreenshot.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangeStatus implements Parcelable {

  private boolean isStatusChanged;
  private String description;
  private String buttonText;
  private String playStoreUrl;
  private String appLogo;

  public ChangeStatus() {

  }

  public String getAppLogo() {
    return appLogo;
  }

  public String getButtonText() {
    return buttonText;
  }

  public String getDescription() {
    return description;
  }

  public boolean getIsStatusChanged() {
    return isStatusChanged;
  }

  public String getPlayStoreUrl() {
    return playStoreUrl;
  }

  public void setAppLogo(String appLogo) {
    this.appLogo = appLogo;
  }

  public void setButtonText(String buttonText) {
    this.buttonText = buttonText;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setIsStatusChanged(boolean isStatusChanged) {
    this.isStatusChanged = isStatusChanged;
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
    dest.writeString(description);
    dest.writeString(buttonText);
    dest.writeString(playStoreUrl);
    dest.writeString(appLogo);
    // The flag is written last as a single byte: 1 for true, 0 for false.
    dest.writeByte((byte) (isStatusChanged ? 1 : 0));
  }

  /**
   * Mirrors writeToParcel step for step. Reading in another order would put strings into the wrong
   * fields.
   */
  protected ChangeStatus(Parcel in) {
    description = in.readString();
    buttonText = in.readString();
    playStoreUrl = in.readString();
    appLogo = in.readString();
    isStatusChanged = in.readByte() != 0;
  }

  public static final Creator<ChangeStatus> CREATOR = new Creator<ChangeStatus>() {
    @Override
    public ChangeStatus createFromParcel(Parcel in) {
      return new ChangeStatus(in);
    }

    @Override
    public ChangeStatus[] newArray(int size) {
      return new ChangeStatus[size];
    }
  };
}
