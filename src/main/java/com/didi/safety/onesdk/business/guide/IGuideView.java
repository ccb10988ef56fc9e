/*
 * Declares what a guide screen offers its controller: text and image content, voice, album and
 * progress visibility, preview, detail and tip display, storing certify parameters, and a reset.
 * The guide views here override a number of these methods.
 */
package com.didi.safety.onesdk.business.guide;

import android.net.Uri;

import com.didi.safety.onesdk.business.base.IView;

import java.util.Map;

/**
 * guide API.
 */
public interface IGuideView extends IView {

  void setCertificateType(String type);

  void setGuideTitle(String title);

  void setBottomHint(String hint);

  void setCaptureTitle(String title);

  void setCaptureDetail(String detail);

  void loadExampleImage(String imageUrl);

  void loadOutlineImage(String imageUrl);


  /**
   * Passes an album result on as a URI together with an integer type.
   */
  void onPhotoResult(Uri imageUri, int type);

  void setProgressVisible(boolean visible);

  void setVoiceVisible(boolean visible);

  boolean isVoiceVisible();

  void setAlbumVisible(boolean visible);

  void updateVoiceIcon(boolean isVoiceOpen);

  void showPreviewImage(Uri imageUri);

  void showDetail(String title, String detail);

  void showTip(String tip);

  void saveParams(String mCertifyToken, Map<String, String> mPictureParams);

  void reset();
}
