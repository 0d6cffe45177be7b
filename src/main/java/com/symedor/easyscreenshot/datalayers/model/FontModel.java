/*
 * Pairs a Typeface with a selected flag, so a font list can mark which entry is chosen.
 */
package com.symedor.easyscreenshot.datalayers.model;

import android.graphics.Typeface;

public class FontModel {
  private boolean isSelected;

  private Typeface typeface;

  public FontModel() {

  }

  public Typeface getTypeface() {
    return typeface;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  public void setTypeface(Typeface typeface) {
    this.typeface = typeface;
  }
}
