/*
 * Carries performance figures from processing: the CPU rate, memory use and limit, and per-service
 * process names with their times in milliseconds. It can be passed across processes as a
 * Parcelable. The fields are package-private with plain getters and setters, and the arrays are
 * stored and returned by reference, not copied.
 */
package com.didi.aoe.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class PerformanceData implements Parcelable {

  /**
   * CPU使用率
   */
  float cpuRate;

  /**
   * 内存使用量
   */
  float memoryInfo;

  /**
   * 最大内存
   */
  float maxMemory;

  /**
   * 算法进程
   */
  String[] processServices;

  /**
   * 各个服务处理所用时（毫秒）
   */
  long[] processTimesInMills;

  public float getCpuRate() {
    return cpuRate;
  }

  public float getMaxMemory() {
    return maxMemory;
  }

  public float getMemoryInfo() {
    return memoryInfo;
  }

  public String[] getProcessServices() {
    return processServices;
  }

  public long[] getProcessTimesInMills() {
    return processTimesInMills;
  }

  public void setCpuRate(float cpuRate) {
    this.cpuRate = cpuRate;
  }

  public void setMaxMemory(float maxMemory) {
    this.maxMemory = maxMemory;
  }

  public void setMemoryInfo(float memoryInfo) {
    this.memoryInfo = memoryInfo;
  }

  /**
   * Nothing ties this array's length to processTimesInMills; callers must keep the two aligned if
   * times are to match services by index.
   */
  public void setProcessServices(String[] processServices) {
    this.processServices = processServices;
  }

  public void setProcessTimesInMills(long[] processTimesInMills) {
    this.processTimesInMills = processTimesInMills;
  }

  @Override
  public String toString() {
    return "PerformanceData{" +
        "cpuRate=" + cpuRate +
        ", memoryInfo=" + memoryInfo +
        ", maxMemory=" + maxMemory +
        ", processServices=" + Arrays.toString(processServices) +
        ", processTimesInMills=" + Arrays.toString(processTimesInMills) +
        '}';
  }


  public PerformanceData() {
  }

  /**
   * Reads the three floats and then the two arrays in the order writeToParcel writes them; an
   * array written as null comes back as null.
   */
  public PerformanceData(Parcel in) {
    this.cpuRate = in.readFloat();
    this.memoryInfo = in.readFloat();
    this.maxMemory = in.readFloat();
    this.processServices = in.createStringArray();
    this.processTimesInMills = in.createLongArray();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeFloat(cpuRate);
    dest.writeFloat(memoryInfo);
    dest.writeFloat(maxMemory);
    dest.writeStringArray(processServices);
    dest.writeLongArray(processTimesInMills);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Required Parcelable factory; createFromParcel delegates to the Parcel constructor.
   */
  public static final Creator<PerformanceData> CREATOR = new Creator<PerformanceData>() {
    @Override
    public PerformanceData createFromParcel(Parcel in) {
      return new PerformanceData(in);
    }

    @Override
    public PerformanceData[] newArray(int size) {
      return new PerformanceData[size];
    }
  };

}
