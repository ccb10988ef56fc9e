/*
 * Holds one image as a raw byte array together with its width, height and rotation, and can be
 * parcelled or cloned.
 */
package com.didi.aoe.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class VisionImage implements Parcelable, Cloneable {

  protected byte[] data;
  private int width;
  private int height;
  private int rotate;

  public byte[] getData() {
    return data;
  }

  public int getHeight() {
    return height;
  }


  public int getRotate() {
    return rotate;
  }

  public int getWidth() {
    return width;
  }

  /**
   * Prints only the dimensions and rotation, never the byte array.
   */
  @Override
  public String toString() {
    return "VisionImage{" +
        "width=" + width +
        ", height=" + height +
        ", rotate=" + rotate +
        '}';
  }

  public VisionImage() {
  }

  public VisionImage(Parcel in) {
    this.data = in.createByteArray();
    this.width = in.readInt();
    this.height = in.readInt();
    this.rotate = in.readInt();
  }

  public VisionImage(byte[] data, int width, int height, int rotate) {
    this.data = data;
    this.width = width;
    this.height = height;
    this.rotate = rotate;
  }

  /**
   * Shallow copy from Object.clone: the clone shares the same data array, so writing into one
   * image's bytes changes the other. Because the class implements Cloneable, the catch branch does
   * not run in practice.
   */
  @Override
  public VisionImage clone() {
    try {
      return (VisionImage) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the byte array first, then width, height and rotate, matching the order in which the
    // Parcel constructor reads them.
    dest.writeByteArray(this.data);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    dest.writeInt(this.rotate);
  }

  public static final Creator<VisionImage> CREATOR = new Creator<VisionImage>() {
    @Override
    public VisionImage createFromParcel(Parcel in) {
      return new VisionImage(in);
    }

    @Override
    public VisionImage[] newArray(int size) {
      return new VisionImage[size];
    }
  };
}
