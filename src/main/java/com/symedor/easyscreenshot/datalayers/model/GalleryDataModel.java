/*
 * Describes one gallery image by its URL, file name, size and time, plus a public selection flag.
 * It offers three ready comparators for sorting lists of these items.
 */
package com.symedor.easyscreenshot.datalayers.model;

import java.util.Comparator;

public class GalleryDataModel {

  /**
   * Descending, so larger files come first: for sizes 10 and 20, compare returns
   * Long(20).compareTo(10) > 0, placing the 20 item first.
   */
  public static java.util.Comparator<GalleryDataModel> sortBySize = (first, second) -> compareBySize(first, second);
  /**
   * Also descending, so the newest time comes first.
   */
  public static java.util.Comparator<GalleryDataModel> sortByTime = (first, second) -> compareByTime(first, second);
  /**
   * Ascending by file name, ignoring case through upper-casing. A null file name throws an
   * exception.
   */
  public static java.util.Comparator<GalleryDataModel> sortByName = (first, second) -> compareByName(first, second);
  String imageUrl;
  String fileName;
  long size;
  long time;
  /**
   * Public and also wrapped by the accessors below, so it can be changed either way.
   */
  public boolean isSelected;

  public GalleryDataModel(String imageUrl, String fileName, long size, long time) {
    this.imageUrl = imageUrl;
    this.fileName = fileName;
    this.size = size;
    this.time = time;
  }

  private static int compareBySize(GalleryDataModel first, GalleryDataModel second) {
    Long val = first.getSize();
    // The arguments are swapped on purpose here to reverse the natural order.
    return Long.valueOf(second.getSize()).compareTo(val);
  }

  private static int compareByTime(GalleryDataModel first, GalleryDataModel second) {
    Long val = first.getTime();
    return Long.valueOf(second.getTime()).compareTo(val);
  }

  private static int compareByName(GalleryDataModel first, GalleryDataModel second) {
    String val = first.getFileName().toUpperCase();
    return val.compareTo(second.getFileName().toUpperCase());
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
