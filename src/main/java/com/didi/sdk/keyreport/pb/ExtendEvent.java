/*
 * An immutable Wire protobuf message. It holds a required int32 type (tag 1) and optional title
 * and content strings (tags 2 and 3). Instances come from the public constructor or from the
 * nested Builder, whose build() runs the required-field check before constructing. equals,
 * hashCode and toString all use the same three fields.
 */
package com.didi.sdk.keyreport.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 拓展事件
 */
public final class ExtendEvent extends Message {

  public static final String DEFAULT_TITLE = "";
  public static final String DEFAULT_CONTENT = "";
  public static final Integer DEFAULT_TYPE = 0;


  /**
   * 事件类型
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
  public final Integer type;

  /**
   * 事件标题
   */
  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String title;

  /**
   * 事件内容
   */
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String content;

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof ExtendEvent)) {
      return false;
    }
    ExtendEvent o = (ExtendEvent) obj;
    return equals(type, o.type)
            && equals(title, o.title)
            && equals(content, o.content);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache field inherited from Message, where 0 means "not yet computed". A
    // message whose fields really hash to 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (content != null ? content.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    return "ExtendEvent{" +
            "type=" + type +
            ", title='" + title + '\'' +
            ", content='" + content + '\'' +
            '}';
  }


  public ExtendEvent(Integer type, String title, String content) {
    this.type = type;
    this.title = title;
    this.content = content;
  }

  private ExtendEvent(Builder builder) {
    this(builder.type, builder.title, builder.content);
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<ExtendEvent> {

    public Integer type;

    public String title;

    public String content;

    public Builder() {
    }

    /**
     * A null source returns early, which leaves every field null, the same as the no-argument
     * builder.
     */
    public Builder(ExtendEvent source) {
      super(source);
      if (source == null) {
        return;
      }
      this.type = source.type;
      this.title = source.title;
      this.content = source.content;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }
    public Builder title(String title) {
      this.title = title;
      return this;
    }
    public Builder content(String content) {
      this.content = content;
      return this;
    }
    @Override
    public ExtendEvent build() {
      // Rejects the builder if the required type is still null, before any message is created.
      // Title and content may stay null.
      checkRequiredFields();
      return new ExtendEvent(this);
    }
  }
}
