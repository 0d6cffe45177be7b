package com.symedor.easyscreenshot.datalayers.model;

import java.util.Comparator;

public class GalleryDataModel {

  /**
   * Size and time sort descending, so the largest or newest comes first; name sorts ascending and
   * ignores case.
   */
  public static java.util.Comparator<GalleryDataModel> sortBySize = (updatedAccountData, updatedAccountData2) -> compareBySize(updatedAccountData,
      updatedAccountData2);
  public static java.util.Comparator<GalleryDataModel> sortBytime = (updatedAccountData, updatedAccountData2) -> compareByTime(updatedAccountData,
      updatedAccountData2);
  public static java.util.Comparator<GalleryDataModel> sortByName = (updatedAccountData, updatedAccountData2) -> compareByName(updatedAccountData,
      updatedAccountData2);
  String imageUrl;
  String fileName;
  long size;
  long time;
  /**
   * Public field, so it can change without going through setSelected.
   */
  public boolean isSelected;

  public GalleryDataModel(String imageUrl, String fileName, long size, long time) {
    this.imageUrl = imageUrl;
    this.fileName = fileName;
    this.size = size;
    this.time = time;
  }

  private static int compareBySize(GalleryDataModel accountData, GalleryDataModel accountData2) {
    Long val = accountData.getSize();
    // Comparing the second item to the first reverses the order: sizes 10 and 20 sort as 20, 10.
    return Long.valueOf(accountData2.getSize()).compareTo(val);
  }

  private static int compareByTime(GalleryDataModel accountData, GalleryDataModel accountData2) {
    Long val = accountData.getTime();
    return Long.valueOf(accountData2.getTime()).compareTo(val);
  }

  private static int compareByName(GalleryDataModel accountData, GalleryDataModel accountData2) {
    // Upper-casing both names makes "a.png" and "A.png" compare equal. fileName must be non-null,
    // or the sort throws.
    String val = accountData.getFileName().toUpperCase();
    return val.compareTo(accountData2.getFileName().toUpperCase());
  }

  public String getFileName() {
    return fileName;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public long getSize() {
    return size;
  }

  public long getTime() {
    return time;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setTime(long time) {
    this.time = time;
  }
}
