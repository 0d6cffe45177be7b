/*
 * Serializable bundle of three strings: an animation JSON name, a message and a subtext. Because
 * it is Serializable it can be passed as an Intent or Bundle extra; all three fields are set
 * through the constructor and can be replaced by setters.
 */
package com.symedor.easyscreenshot.datalayers.model;

import java.io.Serializable;

public class InfoModel implements Serializable {

  private String lottieJsonName;
  private String infoMessage;
  private String subText;

  public InfoModel(String lottieJsonName, String infoMessage, String subText) {
    this.lottieJsonName = lottieJsonName;
    this.infoMessage = infoMessage;
    this.subText = subText;
  }

  public String getInfoMessage() {
    return infoMessage;
  }

  public String getLottieJsonName() {
    return lottieJsonName;
  }

  public String getSubText() {
    return subText;
  }

  public void setInfoMessage(String infoMessage) {
    this.infoMessage = infoMessage;
  }

  public void setLottieJsonName(String lottieJsonName) {
    this.lottieJsonName = lottieJsonName;
  }

  public void setSubText(String subText) {
    this.subText = subText;
  }
}
