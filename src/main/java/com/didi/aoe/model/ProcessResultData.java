/*
 * Pairs raw result bytes with the performance figures gathered while producing them, as a
 * Parcelable.
 */
package com.didi.aoe.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProcessResultData implements Parcelable {

  /**
   * 结果数据
   */
  private byte[] data;

  /**
   * 数据处理过程中的性能指标
   */
  private PerformanceData performanceData;

  public byte[] getData() {
    return data;
  }

  public PerformanceData getPerformanceData() {
    return performanceData;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public void setPerformanceData(PerformanceData performanceData) {
    this.performanceData = performanceData;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByteArray(data);
    // writeParcelable records the class name before the contents, so the reader needs a class
    // loader that can find PerformanceData; a null value is written and read back as null.
    dest.writeParcelable(performanceData, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ProcessResultData> CREATOR = new Creator<ProcessResultData>() {
    @Override
    public ProcessResultData createFromParcel(Parcel in) {
      return new ProcessResultData(in);
    }

    @Override
    public ProcessResultData[] newArray(int size) {
      return new ProcessResultData[size];
    }
  };

  public ProcessResultData() {
  }

  public ProcessResultData(Parcel in) {
    this.data = in.createByteArray();
    // Uses PerformanceData's own class loader so the nested object resolves even when the Parcel's
    // default loader cannot.
    this.performanceData = in.readParcelable(PerformanceData.class.getClassLoader());
  }

}
