/*
 * Describes one model: where its files live, its version, tag, runtime and source, and how it is
 * obtained. It can be sent between components as a Parcelable. valid decides whether the
 * description is complete enough to use, with looser rules for local-only models. Besides the
 * Parcel constructor, only tag has a setter.
 */
package com.didi.aoe.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public final class ModelOption implements Parcelable {

  /**
   * 模型版本
   */
  private String version;

  /**
   * 模型标签
   */
  private String tag;

  /**
   * 模型支持的运行环境
   */
  private String runtime;

  /**
   * 模型支持的运行源
   */
  private String source;

  /**
   * 模型文件所在目录
   */
  private String modelDir;

  /**
   * 模型文件名
   */
  private String modelName;

  /**
   * 当前模型的签名
   */
  private String sign;

  /**
   * 模型文件是否内置
   */
  private boolean contained;

  /**
   * 模型版本检查地址
   */
  private String versionCheckUrl;

  /**
   * 模型是否仅由本地更新
   */
  private boolean localOnly;

  /**
   * Leaves every string null and both flags false, so valid returns false until the fields are
   * filled.
   */
  public ModelOption() {
  }

  /**
   * 获取模型存放的目录
   *
   * @return 模型文件目录
   */
  public String getModelDir() {
    return modelDir;
  }

  /**
   * 获取模型文件名
   */
  public String getModelName() {
    return modelName;
  }

  public String getRuntime() {
    return runtime;
  }

  /**
   * 获取模型签名
   */
  public String getSign() {
    return sign;
  }

  public String getSource() {
    return source;
  }

  public String getTag() {
    return tag;
  }

  /**
   * 获取模型版本号
   */
  public String getVersion() {
    return version;
  }

  /**
   * 获取模型请求地址
   */
  public String getVersionCheckUrl() {
    return versionCheckUrl;
  }

  /**
   * 模型文件是否内置，默认不内置
   *
   * @return false 不内置，true 内置
   */
  public boolean isContained() {
    return contained;
  }

  /**
   * 判断当前模型是否为仅本地模型
   *
   * @return true 当前模型仅为本地模型，不需要从服务器下发，false 模型需从远端请求回来
   */
  public boolean isLocalOnly() {
    return localOnly;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public String toString() {
    return "ModelOption{" +
        "version='" + version + '\'' +
        ", tag='" + tag + '\'' +
        ", runtime='" + runtime + '\'' +
        ", source='" + source + '\'' +
        ", modelDir='" + modelDir + '\'' +
        ", modelName='" + modelName + '\'' +
        ", sign='" + sign + '\'' +
        ", contained=" + contained +
        ", versionCheckUrl='" + versionCheckUrl + '\'' +
        '}';
  }

  /**
   * Both branches need version, tag, runtime, source, modelDir and modelName to be non-empty. A
   * remote model also needs versionCheckUrl, plus a sign when contained is true. For example,
   * contained=true with an empty sign fails, while contained=false passes without a sign.
   */
  public boolean valid() {
    if (isLocalOnly()) {
      // 本地模型，信息完整即可
      return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(tag)
          && !TextUtils.isEmpty(runtime) && !TextUtils.isEmpty(source)
          && !TextUtils.isEmpty(modelDir) && !TextUtils.isEmpty(modelName);
    } else {
      // 非本地模型
      return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(tag)
          && !TextUtils.isEmpty(runtime) && !TextUtils.isEmpty(source)
          && !TextUtils.isEmpty(modelDir) && !TextUtils.isEmpty(modelName)
          && (!contained || !TextUtils.isEmpty(sign))
          && !TextUtils.isEmpty(versionCheckUrl);
    }
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; changing one side without the
   * other shifts every later value.
   */
  public ModelOption(Parcel in) {
    version = in.readString();
    tag = in.readString();
    runtime = in.readString();
    source = in.readString();
    modelDir = in.readString();
    modelName = in.readString();
    sign = in.readString();
    // Booleans travel as a byte, 1 for true and 0 for false, so any non-zero byte reads as true.
    contained = in.readByte() != 0;
    versionCheckUrl = in.readString();
    localOnly = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(version);
    dest.writeString(tag);
    dest.writeString(runtime);
    dest.writeString(source);
    dest.writeString(modelDir);
    dest.writeString(modelName);
    dest.writeString(sign);
    dest.writeByte((byte) (contained ? 1 : 0));
    dest.writeString(versionCheckUrl);
    dest.writeByte((byte) (localOnly ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Lets Android rebuild a ModelOption from a Parcel, as the Parcelable contract requires.
   */
  public static final Creator<ModelOption> CREATOR = new Creator<ModelOption>() {
    @Override
    public ModelOption createFromParcel(Parcel in) {
      return new ModelOption(in);
    }

    @Override
    public ModelOption[] newArray(int size) {
      return new ModelOption[size];
    }
  };

}
