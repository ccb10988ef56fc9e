/*
 * An immutable Wire protobuf message for a ris event. It holds a required uint64 id, a type, a
 * title and a brief, plus two repeated string lists for tags and picture URLs. The constructor
 * stores the lists through Wire's immutableCopyOf. The Builder keeps its own copies when seeded
 * from an existing message, and rejects incoming lists that contain null elements. build()
 * requires the four required fields to be set, then passes every builder field through the
 * constructor.
 */
package com.didi.sdk.keyreport.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * ris事件详情
 */
public final class RisEventDetail extends Message {

  public static final Long DEFAULT_RISE_ID = 0L;
  public static final Integer DEFAULT_RISE_TYPE = 0;
  public static final String DEFAULT_RISE_TITLE = "";
  public static final String DEFAULT_RISE_BRIEF = "";
  /**
   * Empty-list defaults for the two repeated fields.
   */
  public static final List<String> DEFAULT_RISE_TAG = Collections.emptyList();
  public static final List<String> DEFAULT_RISE_PIC_URL = Collections.emptyList();

  /**
   * 事件id
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.UINT64)
  public final Long rise_id;

  /**
   * 事件类型
   */
  @ProtoField(label = Label.REQUIRED, tag = 2,  type = Datatype.INT32)
  public final Integer rise_type;

  /**
   * 事件标题
   */
  @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
  public final String rise_title;

  /*
   * 事件概要 || 文案描述
   */
  @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.STRING)
  public final String rise_brief;

  /*
   * 事件tag
   */
  @ProtoField(label = Label.REPEATED, tag = 5, type = Datatype.STRING)
  public final List<String> rise_tag;

  /**
   * 事件pic_url
   */
  @ProtoField(label = Label.REPEATED, tag = 6, type = Datatype.STRING)
  public final List<String> rise_pic_url;

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof RisEventDetail)) {
      return false;
    }
    RisEventDetail o = (RisEventDetail) obj;
    return equals(rise_id, o.rise_id)
            && equals(rise_type, o.rise_type)
            && equals(rise_title, o.rise_title)
            && equals(rise_brief, o.rise_brief)
            && equals(rise_tag, o.rise_tag)
            && equals(rise_pic_url, o.rise_pic_url);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = rise_id != null ? rise_id.hashCode() : 0;
      result = result * 37 + (rise_type != null ? rise_type.hashCode() : 0);
      result = result * 37 + (rise_title != null ? rise_title.hashCode() : 0);
      result = result * 37 + (rise_brief != null ? rise_brief.hashCode() : 0);
      // A null list adds 1 instead of 0, which matches List.hashCode of an empty list. Example
      // with all six fields null: the four scalar steps leave 0, then 0*37+1=1, then 1*37+1=38, so
      // 38 is cached.
      result = result * 37 + (rise_tag != null ? rise_tag.hashCode() : 1);
      result = result * 37 + (rise_pic_url != null ? rise_pic_url.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    return "RisEventDetail{" +
            "rise_id=" + rise_id +
            ", rise_type=" + rise_type +
            ", rise_title='" + rise_title + '\'' +
            ", rise_brief='" + rise_brief + '\'' +
            ", rise_tag=" + rise_tag +
            ", rise_pic_url=" + rise_pic_url +
            '}';
  }


  public RisEventDetail(Long rise_id, Integer rise_type, String rise_title, String rise_brief,
                        List<String> rise_tag, List<String> rise_pic_url) {
    this.rise_id = rise_id;
    this.rise_type = rise_type;
    this.rise_title = rise_title;
    this.rise_brief = rise_brief;
    // Both lists go through Wire's immutableCopyOf, so the message does not hold the caller's list
    // objects.
    this.rise_tag = Message.immutableCopyOf(rise_tag);
    this.rise_pic_url = Message.immutableCopyOf(rise_pic_url);
  }

  private RisEventDetail(Builder builder) {
    this(builder.rise_id, builder.rise_type, builder.rise_title, builder.rise_brief,
            builder.rise_tag, builder.rise_pic_url);
    setBuilder(builder);
  }

  public static final class Builder extends Message.Builder<RisEventDetail> {

    public Long rise_id;

    public Integer rise_type;

    public String rise_title;

    public String rise_brief;

    public List<String> rise_tag;

    public List<String> rise_pic_url;

    public Builder() {
    }

    public Builder(RisEventDetail source) {
      super(source);
      if (source == null) {
        return;
      }
      this.rise_id = source.rise_id;
      this.rise_type = source.rise_type;
      this.rise_title = source.rise_title;
      this.rise_brief = source.rise_brief;
      // Copies the source lists so that edits made through the builder do not touch the source
      // message's lists.
      this.rise_tag = Message.copyOf(source.rise_tag);
      this.rise_pic_url = Message.copyOf(source.rise_pic_url);
    }

    public Builder rise_id(Long rise_id) {
      this.rise_id = rise_id;
      return this;
    }
    public Builder rise_type(Integer rise_type) {
      this.rise_type = rise_type;
      return this;
    }
    public Builder rise_title(String rise_title) {
      this.rise_title = rise_title;
      return this;
    }
    public Builder rise_brief(String rise_brief) {
      this.rise_brief = rise_brief;
      return this;
    }
    public Builder rise_tag(List<String> rise_tag) {
      // checkForNulls rejects a list with a null element before it is stored. The same applies to
      // rise_pic_url below.
      this.rise_tag = checkForNulls(rise_tag);
      return this;
    }
    public Builder rise_pic_url(List<String> rise_pic_url) {
      this.rise_pic_url = checkForNulls(rise_pic_url);
      return this;
    }
    @Override
    public RisEventDetail build() {
      // Fails unless rise_id, rise_type, rise_title and rise_brief are all set. Both lists may be
      // left null.
      checkRequiredFields();
      return new RisEventDetail(this);
    }
  }
}
