/*
 * Defines an immutable Wire protobuf message with 107 optional fields, tags 1 through 107: mostly
 * boxed numbers, plus two booleans, six strings, one byte string and one nested ExtraVdrPos
 * message. Values get in through the nested Builder or through the long public constructor.
 * Builder.build() passes the builder's fields to a private constructor, which forwards them in tag
 * order to the public one and then hands the builder to the inherited setBuilder, which in Wire
 * carries over unknown fields. Once built, the fields cannot be reassigned, so equals compares
 * them one by one and hashCode folds them into a value cached in the inherited hashCode slot. The
 * DEFAULT_ constants give a fallback per scalar field, but construction keeps nulls as nulls.
 * Adding a field means editing nine places in step: constant, annotated field, both constructors,
 * equals, hashCode, builder field, copy constructor and setter.
 */
package com.didi.flp.protobuff;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * Declared final because equals uses an instanceof test that admits any ExtendInfo, so a subclass
 * could never add state that the field-by-field comparison would ignore. Every field below is
 * public final, so an instance does not change after construction. To alter one value, copy the
 * message with new Builder(message), call the setter and build again; the original object is left
 * untouched and any other holder of it keeps seeing the old values.
 */
public final class ExtendInfo extends Message {
    /**
     * Each DEFAULT_ constant has the name and boxed type of one scalar field and gives that
     * field's fallback value. Neither constructor nor build() substitutes these for null, so a
     * field that was never set reads as null rather than its listed default. Code that reads
     * fields must handle null first and only then compare against values such as this 0L or the
     * -1.0 used for the coordinates below.
     */
    public static final Long DEFAULT_GPS_TS = 0L;
    public static final Double DEFAULT_LONGITUDE = -1.0D;
    public static final Double DEFAULT_LATITUDE = -1.0D;
    public static final Double DEFAULT_ALTITUDE = -1.0D;
    public static final Float DEFAULT_SPEED = -1.0F;
    public static final Float DEFAULT_BEARING = -1.0F;
    public static final Float DEFAULT_ACCURACY = -1.0F;
    public static final Boolean DEFAULT_IS_FUSED = false;
    /**
     * Most INT32 defaults here are -1 as well. A default only names the fallback: leaving the
     * field null omits it from the encoding entirely, while setting the same -1 explicitly makes
     * it a present field that equals and the wire format both distinguish from an unset one.
     */
    public static final Integer DEFAULT_VDR_OR_BAD = -1;
    public static final Float DEFAULT_VDR_BEARING = -1.0F;
    public static final Float DEFAULT_VDR_BEARING_CONFIDENCE = -1.0F;
    public static final Boolean DEFAULT_IS_STATIC = false;
    /**
     * This and the next constant are 0.0F, whereas the neighbouring float defaults are -1.0F. Zero
     * is also an ordinary value a set field can hold, so for these two fields only a null check
     * separates a field that was never set from one set to its default.
     */
    public static final Float DEFAULT_VDR_ANGLE_CHANGE = 0.0F;
    public static final Float DEFAULT_VDR_ANGLE_CHANGE3 = 0.0F;
    public static final Integer DEFAULT_NAV_SLOPE_STATUS = -1;
    public static final Integer DEFAULT_VDR_ELEVATED_STAUTS = -1;
    public static final Float DEFAULT_VDR_ELEVATED_CONFIDENCE = -1.0F;
    public static final Float DEFAULT_VDR_RELATIVE_ALTITUDE = -1.0F;
    /**
     * The only default equal to 1. The statistics-source fields and tunnel_flag just below default
     * to 0 instead, which encodes as a single varint byte when written explicitly, compared with
     * the ten bytes a negative INT32 such as -1 takes.
     */
    public static final Integer DEFAULT_CONFIDENCE_4USE = 1;
    public static final Integer DEFAULT_SOURCE_4_STATISTICS = 0;
    public static final Integer DEFAULT_VDR_SOURCE_4_STATISTICS = 0;
    public static final Integer DEFAULT_FLP_SOURCE_4_STATISTICS = 0;
    public static final Integer DEFAULT_SCENE_SOURCE_4_STATISTICS = 0;
    public static final Integer DEFAULT_TUNNEL_FLAG = 0;
    /**
     * The bluetooth defaults are all -1 in their respective types except
     * DEFAULT_BLUETOOTH_TIME_2_MOBILE, which is 0L, so one check for negative values cannot cover
     * the whole group.
     */
    public static final Double DEFAULT_BLUETOOTH_LONGITUDE = -1.0D;
    public static final Double DEFAULT_BLUETOOTH_LATITUDE = -1.0D;
    public static final Float DEFAULT_BLUETOOTH_SPEED = -1.0F;
    public static final Float DEFAULT_BLUETOOTH_BEARING = -1.0F;
    public static final Float DEFAULT_BLUETOOTH_ACCURACY = -1.0F;
    public static final Integer DEFAULT_BLUETOOTH_SOURCE = -1;
    /**
     * The Long defaults do not share one sentinel: this one, DEFAULT_GPS_TS and DEFAULT_WIFI_TS
     * are 0L, while DEFAULT_GNSS_TS_MS, DEFAULT_GNSS_SOL_TIMESTAMP_MS and the two lane group id
     * defaults are -1L. A helper that tests Long fields for their default has to look up each
     * constant rather than assume 0 or -1 throughout.
     */
    public static final Long DEFAULT_BLUETOOTH_TIME_2_MOBILE = 0L;
    public static final Double DEFAULT_EKF_LONGITUDE = -1.0D;
    public static final Double DEFAULT_EKF_LATITUDE = -1.0D;
    public static final Float DEFAULT_EKF_GPS_ACCURACY = -1.0F;
    public static final Float DEFAULT_HDOP = -1.0F;
    public static final Integer DEFAULT_FIX_SATELLITE_NUMBER = -1;
    public static final Float DEFAULT_GNSS_IDENTIFY_BASE_DIRENCTION = -1.0F;
    public static final Integer DEFAULT_GNSS_IDENTIFY_CLOCKWISE_SHADE_TAG = -1;
    public static final Integer DEFAULT_GNSS_IDENTIFY_ANTICLOCKWISE_SHADE_TAG = -1;
    public static final Float DEFAULT_GNSS_IDENTIFY_CLOCKWISE_SNR_AVG = -1.0F;
    public static final Float DEFAULT_GNSS_IDENTIFY_ANTICLOCKWISE_SNR_AVG = -1.0F;
    public static final Integer DEFAULT_IMG_RECOGNITION_RESULT_TAG = -1;
    /**
     * All six sensor axis defaults are -1.0F, so unlike the two angle-change fields above, a zero
     * read from one of these fields already differs from its fallback by value alone.
     */
    public static final Float DEFAULT_SENSOR_ACC_X = -1.0F;
    public static final Float DEFAULT_SENSOR_ACC_Y = -1.0F;
    public static final Float DEFAULT_SENSOR_ACC_Z = -1.0F;
    public static final Float DEFAULT_SENSOR_GYR_X = -1.0F;
    public static final Float DEFAULT_SENSOR_GYR_Y = -1.0F;
    public static final Float DEFAULT_SENSOR_GYR_Z = -1.0F;
    public static final Float DEFAULT_CAR_REAL_SPEED = -1.0F;
    public static final Float DEFAULT_CAR_STEERING_ANGLE = -1.0F;
    public static final Integer DEFAULT_CAR_STEERING_ANGLE_SPEED = -1;
    public static final Integer DEFAULT_CAR_VEHICLE_GEAR = -1;
    public static final Float DEFAULT_VDR_TO_CAR_SPEED = -1.0F;
    public static final Float DEFAULT_VDR_TO_CAR_ANGLE = -1.0F;
    public static final Float DEFAULT_VDR_TO_CAR_ANGLE_SPEED = -1.0F;
    /**
     * The string defaults here and at DEFAULT_HD_DIFF_PB, DEFAULT_WIFI_SRC,
     * DEFAULT_SUB_EXTRA_INFO, DEFAULT_ORDER_ID and DEFAULT_TRAVEL_ID are empty literals. A string
     * field set to one of them is still non-null, so equals treats it as different from a field
     * that was never set.
     */
    public static final String DEFAULT_PERCEPTION_LANES_ZIP = "";
    public static final ByteString DEFAULT_PERCEPTION_LANES_BYTES = ByteString.decodeBase64("");
    public static final Integer DEFAULT_LANE_NUM = -1;
    public static final Integer DEFAULT_LANE_NO = -1;
    public static final Double DEFAULT_LANE_LOC_CONFIDENCE = -1.0D;
    /**
     * DEFAULT_LANE_GROUP_ID and DEFAULT_ORIGINAL_LANE_GROUP_ID are -1L. Long.hashCode(-1L) is 0,
     * exactly the contribution hashCode gives a null field, so -1 versus unset in these two fields
     * never changes the hash; equals still tells the two cases apart.
     */
    public static final Long DEFAULT_LANE_GROUP_ID = -1L;
    public static final Integer DEFAULT_LANE_ON_ROUTE = -1;
    public static final Integer DEFAULT_LANE_GROUP_TYPE = -1;
    public static final Integer DEFAULT_VIRTUAL_GROUP = -1;
    public static final Long DEFAULT_ORIGINAL_LANE_GROUP_ID = -1L;
    public static final String DEFAULT_HD_DIFF_PB = "";
    public static final Integer DEFAULT_FUSION_STATUS = -1;
    public static final String DEFAULT_WIFI_SRC = "";
    public static final Integer DEFAULT_WIFI_RE_TYPE = -1;
    public static final Long DEFAULT_WIFI_TS = 0L;
    /**
     * All six wifi position defaults are Double -1.0D, including speed, bearing and accuracy,
     * whose counterparts at tags 5 to 7 are Float. Copying between the two families therefore
     * needs a float-double conversion; -1.0F widens exactly to -1.0D, so the sentinel survives
     * that direction.
     */
    public static final Double DEFAULT_WIFI_LONGITUDE = -1.0D;
    public static final Double DEFAULT_WIFI_LATITUDE = -1.0D;
    public static final Double DEFAULT_WIFI_SPEED = -1.0D;
    public static final Double DEFAULT_WIFI_BEARING = -1.0D;
    public static final Double DEFAULT_WIFI_ACCURACY = -1.0D;
    public static final Double DEFAULT_WIFI_CONFIDENCE = -1.0D;
    public static final Long DEFAULT_GNSS_TS_MS = -1L;
    public static final Double DEFAULT_GNSS_LON = -1.0D;
    public static final Double DEFAULT_GNSS_LAT = -1.0D;
    public static final Double DEFAULT_GNSS_ACC = -1.0D;
    public static final Float DEFAULT_ORIENTATION_X = -1.0F;
    public static final Integer DEFAULT_SMOOTH_STRATEGY = -1;
    public static final Double DEFAULT_SMOOTH_SRC_LON = -1.0D;
    public static final Double DEFAULT_SMOOTH_SRC_LAT = -1.0D;
    public static final Float DEFAULT_SMOOTH_SRC_ACC = -1.0F;
    public static final Integer DEFAULT_CROSSROAD_STRATEGY = -1;
    public static final Integer DEFAULT_CROSSROAD_RESULT = -1;
    public static final Double DEFAULT_CROSSROAD_SRC_LNG = -1.0D;
    public static final Double DEFAULT_CROSSROAD_SRC_LAT = -1.0D;
    public static final Integer DEFAULT_ESKF_SLOPE_STATUS = -1;
    public static final Integer DEFAULT_GNSS_MEASUREMENT_STATUS = -1;
    public static final Integer DEFAULT_GNSS_SOL_STATUS = -1;
    public static final Integer DEFAULT_GNSS_ERROR_CODE = -1;
    public static final Long DEFAULT_GNSS_SOL_TIMESTAMP_MS = -1L;
    public static final Double DEFAULT_GNSS_SOL_LON = -1.0D;
    public static final Double DEFAULT_GNSS_SOL_LAT = -1.0D;
    public static final Double DEFAULT_GNSS_SOL_ACC = -1.0D;
    public static final String DEFAULT_SUB_EXTRA_INFO = "";
    /**
     * These three GNSS count and mean defaults are zero rather than -1, as are the
     * loc_permission_status, vdr_bearing_src and rtd_rtcm_status defaults below, so for them a
     * zero read from a set field cannot be told apart from the fallback without a null check.
     */
    public static final Integer DEFAULT_GNSS_SAT_CNT = 0;
    public static final Integer DEFAULT_GNSS_OBS_CNT = 0;
    public static final Double DEFAULT_GNSS_OBS_CN0_MEAN = 0.0D;
    public static final Integer DEFAULT_LOC_PERMISSION_STATUS = 0;
    public static final Integer DEFAULT_VDR_BEARING_SRC = 0;
    public static final String DEFAULT_ORDER_ID = "";
    public static final String DEFAULT_TRAVEL_ID = "";
    public static final Integer DEFAULT_RTD_RTCM_STATUS = 0;
    /**
     * Field keys are (tag << 3) | wire type. For tag 1 with INT64, wire type 0, the key is the
     * single byte 0x08; a gps_ts of 300 then follows as the two-byte varint 0xAC 0x02, three bytes
     * in all. Constructor parameters, equals and hashCode all visit fields in this tag order,
     * which is why tag 1 comes first everywhere except the alphabetical Builder.
     */
    @ProtoField(
        tag = 1,
        type = Datatype.INT64
    )
    public final Long gps_ts;
    /**
     * DOUBLE fields use wire type 1, a fixed eight bytes, so the key for tag 2 is (2 << 3) | 1 =
     * 17 (0x11) and every set longitude costs nine bytes whatever its value, the -1.0 default
     * included.
     */
    @ProtoField(
        tag = 2,
        type = Datatype.DOUBLE
    )
    public final Double longitude;
    @ProtoField(
        tag = 3,
        type = Datatype.DOUBLE
    )
    public final Double latitude;
    @ProtoField(
        tag = 4,
        type = Datatype.DOUBLE
    )
    public final Double altitude;
    /**
     * FLOAT fields use wire type 5, four fixed bytes; tag 5 gives key (5 << 3) | 5 = 45 (0x2D), so
     * a set speed takes five bytes. A double narrowed into this Float keeps only about seven
     * significant decimal digits.
     */
    @ProtoField(
        tag = 5,
        type = Datatype.FLOAT
    )
    public final Float speed;
    @ProtoField(
        tag = 6,
        type = Datatype.FLOAT
    )
    public final Float bearing;
    @ProtoField(
        tag = 7,
        type = Datatype.FLOAT
    )
    public final Float accuracy;
    /**
     * BOOL is a varint of 0 or 1 after key 0x40 for tag 8, two bytes when set. The boxed Boolean
     * lets the field hold null as a third state, distinct from false, which is the listed default.
     */
    @ProtoField(
        tag = 8,
        type = Datatype.BOOL
    )
    public final Boolean is_fused;
    /**
     * Tag 9 has key 0x48. Protobuf sign-extends a negative INT32 to 64 bits, so the -1 default
     * written explicitly takes ten varint bytes and eleven with the key, whereas any value from 0
     * to 127 fits in one byte after the key.
     */
    @ProtoField(
        tag = 9,
        type = Datatype.INT32
    )
    public final Integer vdr_or_bad;
    @ProtoField(
        tag = 10,
        type = Datatype.FLOAT
    )
    public final Float vdr_bearing;
    @ProtoField(
        tag = 11,
        type = Datatype.FLOAT
    )
    public final Float vdr_bearing_confidence;
    @ProtoField(
        tag = 12,
        type = Datatype.BOOL
    )
    public final Boolean is_static;
    @ProtoField(
        tag = 13,
        type = Datatype.FLOAT
    )
    public final Float vdr_angle_change;
    @ProtoField(
        tag = 14,
        type = Datatype.FLOAT
    )
    public final Float vdr_angle_change3;
    /**
     * Tag 15 is the last tag whose key fits in one byte: 15 << 3 is 120, and even with the largest
     * wire type the key stays below 128, the limit of a one-byte varint.
     */
    @ProtoField(
        tag = 15,
        type = Datatype.INT32
    )
    public final Integer nav_slope_status;
    /**
     * Tag 16 gives key 128, encoded as 0x80 0x01, so from here to tag 107 every present field pays
     * a two-byte key on top of its value.
     */
    @ProtoField(
        tag = 16,
        type = Datatype.INT32
    )
    public final Integer vdr_elevated_stauts;
    @ProtoField(
        tag = 17,
        type = Datatype.FLOAT
    )
    public final Float vdr_elevated_confidence;
    @ProtoField(
        tag = 18,
        type = Datatype.FLOAT
    )
    public final Float vdr_relative_altitude;
    /**
     * The only nested-message field. Its annotation names no type, so the annotation's default
     * applies, which in Wire is the message type; it is written length-delimited with key (19 <<
     * 3) | 2 = 154, the bytes 0x9A 0x01. There is no DEFAULT_ constant for it, so null is its only
     * absent state, and equals and hashCode call into ExtraVdrPos for this field.
     */
    @ProtoField(
        tag = 19
    )
    public final ExtraVdrPos extra_vdr;
    /**
     * Tags 20 to 25 are six INT32 fields whose defaults are 1 here and 0 for the rest. Each set
     * value from 0 to 127 costs three bytes on the wire: a two-byte key plus a one-byte varint.
     */
    @ProtoField(
        tag = 20,
        type = Datatype.INT32
    )
    public final Integer confidence_4use;
    @ProtoField(
        tag = 21,
        type = Datatype.INT32
    )
    public final Integer source_4_statistics;
    @ProtoField(
        tag = 22,
        type = Datatype.INT32
    )
    public final Integer vdr_source_4_statistics;
    @ProtoField(
        tag = 23,
        type = Datatype.INT32
    )
    public final Integer flp_source_4_statistics;
    @ProtoField(
        tag = 24,
        type = Datatype.INT32
    )
    public final Integer scene_source_4_statistics;
    @ProtoField(
        tag = 25,
        type = Datatype.INT32
    )
    public final Integer tunnel_flag;
    /**
     * Tags 26 to 30 repeat the longitude, latitude, speed, bearing and accuracy pattern of tags 2,
     * 3, 5, 6 and 7 with the same Double and Float types, omitting altitude; tags 31 and 32 follow
     * as an INT32 and an INT64. Copying from those top-level fields into these needs no type
     * conversion.
     */
    @ProtoField(
        tag = 26,
        type = Datatype.DOUBLE
    )
    public final Double bluetooth_longitude;
    @ProtoField(
        tag = 27,
        type = Datatype.DOUBLE
    )
    public final Double bluetooth_latitude;
    @ProtoField(
        tag = 28,
        type = Datatype.FLOAT
    )
    public final Float bluetooth_speed;
    @ProtoField(
        tag = 29,
        type = Datatype.FLOAT
    )
    public final Float bluetooth_bearing;
    @ProtoField(
        tag = 30,
        type = Datatype.FLOAT
    )
    public final Float bluetooth_accuracy;
    @ProtoField(
        tag = 31,
        type = Datatype.INT32
    )
    public final Integer bluetooth_source;
    @ProtoField(
        tag = 32,
        type = Datatype.INT64
    )
    public final Long bluetooth_time_2_mobile;
    /**
     * Tags 33 and 34 are Double coordinates, and the accuracy at tag 35 is a Float like the one at
     * tag 7, so copying between these and the top-level position fields needs no conversion
     * either.
     */
    @ProtoField(
        tag = 33,
        type = Datatype.DOUBLE
    )
    public final Double ekf_longitude;
    @ProtoField(
        tag = 34,
        type = Datatype.DOUBLE
    )
    public final Double ekf_latitude;
    @ProtoField(
        tag = 35,
        type = Datatype.FLOAT
    )
    public final Float ekf_gps_accuracy;
    /**
     * hdop is a FLOAT and fix_satellite_number at tag 37 an INT32, both defaulting to -1. Each
     * field here can be null independently; nothing in this class ties one field to another, so a
     * message may carry one of a related pair without the other.
     */
    @ProtoField(
        tag = 36,
        type = Datatype.FLOAT
    )
    public final Float hdop;
    @ProtoField(
        tag = 37,
        type = Datatype.INT32
    )
    public final Integer fix_satellite_number;
    /**
     * Tags 38 to 42 start with a Float, then a clockwise and anticlockwise INT32 pair at 39 and 40
     * and a Float pair at 41 and 42, all defaulting to -1. Their adjacency is only for reading:
     * protobuf decoders accept fields in any order, so tags, not positions, link the pairs.
     */
    @ProtoField(
        tag = 38,
        type = Datatype.FLOAT
    )
    public final Float gnss_identify_base_direnction;
    @ProtoField(
        tag = 39,
        type = Datatype.INT32
    )
    public final Integer gnss_identify_clockwise_shade_tag;
    @ProtoField(
        tag = 40,
        type = Datatype.INT32
    )
    public final Integer gnss_identify_anticlockwise_shade_tag;
    @ProtoField(
        tag = 41,
        type = Datatype.FLOAT
    )
    public final Float gnss_identify_clockwise_snr_avg;
    @ProtoField(
        tag = 42,
        type = Datatype.FLOAT
    )
    public final Float gnss_identify_anticlockwise_snr_avg;
    @ProtoField(
        tag = 43,
        type = Datatype.INT32
    )
    public final Integer img_recognition_result_tag;
    /**
     * Tags 44 to 49 are six Float axis values, acc then gyr, each in x, y, z order. Each set one
     * costs six bytes, a two-byte key plus four fixed bytes, so all six together add 36 bytes to
     * an encoded message.
     */
    @ProtoField(
        tag = 44,
        type = Datatype.FLOAT
    )
    public final Float sensor_acc_x;
    @ProtoField(
        tag = 45,
        type = Datatype.FLOAT
    )
    public final Float sensor_acc_y;
    @ProtoField(
        tag = 46,
        type = Datatype.FLOAT
    )
    public final Float sensor_acc_z;
    @ProtoField(
        tag = 47,
        type = Datatype.FLOAT
    )
    public final Float sensor_gyr_x;
    @ProtoField(
        tag = 48,
        type = Datatype.FLOAT
    )
    public final Float sensor_gyr_y;
    @ProtoField(
        tag = 49,
        type = Datatype.FLOAT
    )
    public final Float sensor_gyr_z;
    /**
     * Tags 50 to 53 mix two Floats with two INT32s: car_steering_angle is a Float but
     * car_steering_angle_speed is an Integer, so a fractional value destined for the latter has to
     * be rounded or truncated by the caller before its setter is called.
     */
    @ProtoField(
        tag = 50,
        type = Datatype.FLOAT
    )
    public final Float car_real_speed;
    @ProtoField(
        tag = 51,
        type = Datatype.FLOAT
    )
    public final Float car_steering_angle;
    @ProtoField(
        tag = 52,
        type = Datatype.INT32
    )
    public final Integer car_steering_angle_speed;
    @ProtoField(
        tag = 53,
        type = Datatype.INT32
    )
    public final Integer car_vehicle_gear;
    /**
     * Tags 54 to 56 are three Floats. vdr_to_car_angle_speed is a Float while
     * car_steering_angle_speed above is an Integer, so the two cannot be assigned to each other
     * without conversion.
     */
    @ProtoField(
        tag = 54,
        type = Datatype.FLOAT
    )
    public final Float vdr_to_car_speed;
    @ProtoField(
        tag = 55,
        type = Datatype.FLOAT
    )
    public final Float vdr_to_car_angle;
    @ProtoField(
        tag = 56,
        type = Datatype.FLOAT
    )
    public final Float vdr_to_car_angle_speed;
    /**
     * STRING fields are length-delimited UTF-8: key (57 << 3) | 2 = 458, the bytes 0xCA 0x03, then
     * a varint byte length and the encoded characters. Non-ASCII characters take more than one
     * byte each, so the encoded length can exceed String.length().
     */
    @ProtoField(
        tag = 57,
        type = Datatype.STRING
    )
    public final String perception_lanes_zip;
    /**
     * BYTES carries raw octets after key 0xD2 0x03 for tag 58 and a length prefix. Okio's
     * ByteString is immutable, so storing the caller's reference cannot let later outside changes
     * alter the message, and its equals and hashCode work on content rather than identity.
     */
    @ProtoField(
        tag = 58,
        type = Datatype.BYTES
    )
    public final ByteString perception_lanes_bytes;
    /**
     * Tags 59 to 66 are INT32 codes and counts, a Double at 61 and Long ids at 62 and 66, all
     * defaulting to -1. The two Long ids are INT64 varints, so a -1 written explicitly costs ten
     * bytes, the same as a negative INT32, while small positive ids cost one.
     */
    @ProtoField(
        tag = 59,
        type = Datatype.INT32
    )
    public final Integer lane_num;
    @ProtoField(
        tag = 60,
        type = Datatype.INT32
    )
    public final Integer lane_no;
    @ProtoField(
        tag = 61,
        type = Datatype.DOUBLE
    )
    public final Double lane_loc_confidence;
    @ProtoField(
        tag = 62,
        type = Datatype.INT64
    )
    public final Long lane_group_id;
    @ProtoField(
        tag = 63,
        type = Datatype.INT32
    )
    public final Integer lane_on_route;
    @ProtoField(
        tag = 64,
        type = Datatype.INT32
    )
    public final Integer lane_group_type;
    @ProtoField(
        tag = 65,
        type = Datatype.INT32
    )
    public final Integer virtual_group;
    @ProtoField(
        tag = 66,
        type = Datatype.INT64
    )
    public final Long original_lane_group_id;
    @ProtoField(
        tag = 67,
        type = Datatype.STRING
    )
    public final String hd_diff_pb;
    @ProtoField(
        tag = 68,
        type = Datatype.INT32
    )
    public final Integer fusion_status;
    /**
     * Tags 69 to 77 start with a STRING and an INT32, then an INT64 at 71 and six DOUBLEs. Unlike
     * tags 5 to 7 and the bluetooth group, the speed, bearing and accuracy here are Double, so
     * each set value costs ten bytes: two key bytes plus eight fixed.
     */
    @ProtoField(
        tag = 69,
        type = Datatype.STRING
    )
    public final String wifi_src;
    @ProtoField(
        tag = 70,
        type = Datatype.INT32
    )
    public final Integer wifi_re_type;
    @ProtoField(
        tag = 71,
        type = Datatype.INT64
    )
    public final Long wifi_ts;
    @ProtoField(
        tag = 72,
        type = Datatype.DOUBLE
    )
    public final Double wifi_longitude;
    @ProtoField(
        tag = 73,
        type = Datatype.DOUBLE
    )
    public final Double wifi_latitude;
    @ProtoField(
        tag = 74,
        type = Datatype.DOUBLE
    )
    public final Double wifi_speed;
    @ProtoField(
        tag = 75,
        type = Datatype.DOUBLE
    )
    public final Double wifi_bearing;
    @ProtoField(
        tag = 76,
        type = Datatype.DOUBLE
    )
    public final Double wifi_accuracy;
    @ProtoField(
        tag = 77,
        type = Datatype.DOUBLE
    )
    public final Double wifi_confidence;
    /**
     * Tags 78 to 81 hold one INT64 and three DOUBLEs, the same type layout as the fields at tags
     * 95 to 98, so values can be copied between the two groups without conversion.
     */
    @ProtoField(
        tag = 78,
        type = Datatype.INT64
    )
    public final Long gnss_ts_ms;
    @ProtoField(
        tag = 79,
        type = Datatype.DOUBLE
    )
    public final Double gnss_lon;
    @ProtoField(
        tag = 80,
        type = Datatype.DOUBLE
    )
    public final Double gnss_lat;
    @ProtoField(
        tag = 81,
        type = Datatype.DOUBLE
    )
    public final Double gnss_acc;
    @ProtoField(
        tag = 82,
        type = Datatype.FLOAT
    )
    public final Float orientation_x;
    /**
     * Tags 83 to 86 are an INT32, two Doubles and a Float. The accuracy at tag 86 is a Float while
     * its coordinates are Doubles, matching the top-level layout at tags 2, 3 and 7.
     */
    @ProtoField(
        tag = 83,
        type = Datatype.INT32
    )
    public final Integer smooth_strategy;
    @ProtoField(
        tag = 84,
        type = Datatype.DOUBLE
    )
    public final Double smooth_src_lon;
    @ProtoField(
        tag = 85,
        type = Datatype.DOUBLE
    )
    public final Double smooth_src_lat;
    @ProtoField(
        tag = 86,
        type = Datatype.FLOAT
    )
    public final Float smooth_src_acc;
    /**
     * Tags 87 to 90 are two INT32s and two Doubles. This group spells its longitude field lng
     * where others use lon or longitude, so a text search for one spelling will not find all
     * coordinate fields.
     */
    @ProtoField(
        tag = 87,
        type = Datatype.INT32
    )
    public final Integer crossroad_strategy;
    @ProtoField(
        tag = 88,
        type = Datatype.INT32
    )
    public final Integer crossroad_result;
    @ProtoField(
        tag = 89,
        type = Datatype.DOUBLE
    )
    public final Double crossroad_src_lng;
    @ProtoField(
        tag = 90,
        type = Datatype.DOUBLE
    )
    public final Double crossroad_src_lat;
    @ProtoField(
        tag = 91,
        type = Datatype.INT32
    )
    public final Integer eskf_slope_status;
    /**
     * Tags 92 to 98 hold three INT32 status values, then an INT64 time and three Doubles, every
     * one defaulting to -1. Nothing in this class links a status to the values after it, so a
     * message can carry coordinates with a null status or the reverse.
     */
    @ProtoField(
        tag = 92,
        type = Datatype.INT32
    )
    public final Integer gnss_measurement_status;
    @ProtoField(
        tag = 93,
        type = Datatype.INT32
    )
    public final Integer gnss_sol_status;
    @ProtoField(
        tag = 94,
        type = Datatype.INT32
    )
    public final Integer gnss_error_code;
    @ProtoField(
        tag = 95,
        type = Datatype.INT64
    )
    public final Long gnss_sol_timestamp_ms;
    @ProtoField(
        tag = 96,
        type = Datatype.DOUBLE
    )
    public final Double gnss_sol_lon;
    @ProtoField(
        tag = 97,
        type = Datatype.DOUBLE
    )
    public final Double gnss_sol_lat;
    @ProtoField(
        tag = 98,
        type = Datatype.DOUBLE
    )
    public final Double gnss_sol_acc;
    /**
     * A STRING at tag 99, encoded like tag 57; the strings at tags 67, 69, 105 and 106 follow the
     * same rule. None of them is length-checked or validated anywhere in this class.
     */
    @ProtoField(
        tag = 99,
        type = Datatype.STRING
    )
    public final String sub_extra_info;
    /**
     * Tags 100 to 102 are two INT32 counts and a Double mean, defaulting to zero. Three-digit tags
     * still use two-byte keys: the largest two-byte key is 16383, reached only at tag 2047 with
     * wire type 7.
     */
    @ProtoField(
        tag = 100,
        type = Datatype.INT32
    )
    public final Integer gnss_sat_cnt;
    @ProtoField(
        tag = 101,
        type = Datatype.INT32
    )
    public final Integer gnss_obs_cnt;
    @ProtoField(
        tag = 102,
        type = Datatype.DOUBLE
    )
    public final Double gnss_obs_cn0_mean;
    @ProtoField(
        tag = 103,
        type = Datatype.INT32
    )
    public final Integer loc_permission_status;
    @ProtoField(
        tag = 104,
        type = Datatype.INT32
    )
    public final Integer vdr_bearing_src;
    /**
     * order_id and travel_id at tags 105 and 106 are STRINGs compared with String.equals, so any
     * difference in case or whitespace makes two otherwise identical messages unequal.
     */
    @ProtoField(
        tag = 105,
        type = Datatype.STRING
    )
    public final String order_id;
    @ProtoField(
        tag = 106,
        type = Datatype.STRING
    )
    public final String travel_id;
    /**
     * The highest tag, 107, key (107 << 3) | 0 = 856, the bytes 0xD8 0x06. The encoding stores
     * tags, not Java names, so renumbering or reusing a tag breaks decoding of data written
     * earlier, while renaming or reordering the Java fields does not.
     */
    @ProtoField(
        tag = 107,
        type = Datatype.INT32
    )
    public final Integer rtd_rtcm_status;

    /**
     * Called only from Builder.build(). The 107 arguments must stay in exactly the order of the
     * public constructor's parameters, which is tag order; long runs of neighbours share a type
     * (Float, Integer, Double), so swapping two of them still compiles and silently stores each
     * value in the other's field.
     */
    private ExtendInfo(ExtendInfo.Builder builder) {
        this(builder.gps_ts, builder.longitude, builder.latitude, builder.altitude, builder.speed, builder.bearing, builder.accuracy, builder.is_fused, builder.vdr_or_bad, builder.vdr_bearing, builder.vdr_bearing_confidence, builder.is_static, builder.vdr_angle_change, builder.vdr_angle_change3, builder.nav_slope_status, builder.vdr_elevated_stauts, builder.vdr_elevated_confidence, builder.vdr_relative_altitude, builder.extra_vdr, builder.confidence_4use, builder.source_4_statistics, builder.vdr_source_4_statistics, builder.flp_source_4_statistics, builder.scene_source_4_statistics, builder.tunnel_flag, builder.bluetooth_longitude, builder.bluetooth_latitude, builder.bluetooth_speed, builder.bluetooth_bearing, builder.bluetooth_accuracy, builder.bluetooth_source, builder.bluetooth_time_2_mobile, builder.ekf_longitude, builder.ekf_latitude, builder.ekf_gps_accuracy, builder.hdop, builder.fix_satellite_number, builder.gnss_identify_base_direnction, builder.gnss_identify_clockwise_shade_tag, builder.gnss_identify_anticlockwise_shade_tag, builder.gnss_identify_clockwise_snr_avg, builder.gnss_identify_anticlockwise_snr_avg, builder.img_recognition_result_tag, builder.sensor_acc_x, builder.sensor_acc_y, builder.sensor_acc_z, builder.sensor_gyr_x, builder.sensor_gyr_y, builder.sensor_gyr_z, builder.car_real_speed, builder.car_steering_angle, builder.car_steering_angle_speed, builder.car_vehicle_gear, builder.vdr_to_car_speed, builder.vdr_to_car_angle, builder.vdr_to_car_angle_speed, builder.perception_lanes_zip, builder.perception_lanes_bytes, builder.lane_num, builder.lane_no, builder.lane_loc_confidence, builder.lane_group_id, builder.lane_on_route, builder.lane_group_type, builder.virtual_group, builder.original_lane_group_id, builder.hd_diff_pb, builder.fusion_status, builder.wifi_src, builder.wifi_re_type, builder.wifi_ts, builder.wifi_longitude, builder.wifi_latitude, builder.wifi_speed, builder.wifi_bearing, builder.wifi_accuracy, builder.wifi_confidence, builder.gnss_ts_ms, builder.gnss_lon, builder.gnss_lat, builder.gnss_acc, builder.orientation_x, builder.smooth_strategy, builder.smooth_src_lon, builder.smooth_src_lat, builder.smooth_src_acc, builder.crossroad_strategy, builder.crossroad_result, builder.crossroad_src_lng, builder.crossroad_src_lat, builder.eskf_slope_status, builder.gnss_measurement_status, builder.gnss_sol_status, builder.gnss_error_code, builder.gnss_sol_timestamp_ms, builder.gnss_sol_lon, builder.gnss_sol_lat, builder.gnss_sol_acc, builder.sub_extra_info, builder.gnss_sat_cnt, builder.gnss_obs_cnt, builder.gnss_obs_cn0_mean, builder.loc_permission_status, builder.vdr_bearing_src, builder.order_id, builder.travel_id, builder.rtd_rtcm_status);
        // Runs after the delegated constructor because Java requires an explicit this(...) call to
        // come first. In Wire this carries unknown fields collected by the builder into the
        // message, so tags this class does not declare survive a decode, rebuild and re-encode;
        // messages made through the public constructor carry none.
        this.setBuilder(builder);
    }

    /**
     * Takes all 107 values in tag order and stores each as given, with no null check, no
     * defaulting and no copying. Unlike the builder path it attaches no unknown fields.
     */
    public ExtendInfo(Long gps_ts, Double longitude, Double latitude, Double altitude, Float speed, Float bearing, Float accuracy, Boolean is_fused, Integer vdr_or_bad, Float vdr_bearing, Float vdr_bearing_confidence, Boolean is_static, Float vdr_angle_change, Float vdr_angle_change3, Integer nav_slope_status, Integer vdr_elevated_stauts, Float vdr_elevated_confidence, Float vdr_relative_altitude, ExtraVdrPos extra_vdr, Integer confidence_4use, Integer source_4_statistics, Integer vdr_source_4_statistics, Integer flp_source_4_statistics, Integer scene_source_4_statistics, Integer tunnel_flag, Double bluetooth_longitude, Double bluetooth_latitude, Float bluetooth_speed, Float bluetooth_bearing, Float bluetooth_accuracy, Integer bluetooth_source, Long bluetooth_time_2_mobile, Double ekf_longitude, Double ekf_latitude, Float ekf_gps_accuracy, Float hdop, Integer fix_satellite_number, Float gnss_identify_base_direnction, Integer gnss_identify_clockwise_shade_tag, Integer gnss_identify_anticlockwise_shade_tag, Float gnss_identify_clockwise_snr_avg, Float gnss_identify_anticlockwise_snr_avg, Integer img_recognition_result_tag, Float sensor_acc_x, Float sensor_acc_y, Float sensor_acc_z, Float sensor_gyr_x, Float sensor_gyr_y, Float sensor_gyr_z, Float car_real_speed, Float car_steering_angle, Integer car_steering_angle_speed, Integer car_vehicle_gear, Float vdr_to_car_speed, Float vdr_to_car_angle, Float vdr_to_car_angle_speed, String perception_lanes_zip, ByteString perception_lanes_bytes, Integer lane_num, Integer lane_no, Double lane_loc_confidence, Long lane_group_id, Integer lane_on_route, Integer lane_group_type, Integer virtual_group, Long original_lane_group_id, String hd_diff_pb, Integer fusion_status, String wifi_src, Integer wifi_re_type, Long wifi_ts, Double wifi_longitude, Double wifi_latitude, Double wifi_speed, Double wifi_bearing, Double wifi_accuracy, Double wifi_confidence, Long gnss_ts_ms, Double gnss_lon, Double gnss_lat, Double gnss_acc, Float orientation_x, Integer smooth_strategy, Double smooth_src_lon, Double smooth_src_lat, Float smooth_src_acc, Integer crossroad_strategy, Integer crossroad_result, Double crossroad_src_lng, Double crossroad_src_lat, Integer eskf_slope_status, Integer gnss_measurement_status, Integer gnss_sol_status, Integer gnss_error_code, Long gnss_sol_timestamp_ms, Double gnss_sol_lon, Double gnss_sol_lat, Double gnss_sol_acc, String sub_extra_info, Integer gnss_sat_cnt, Integer gnss_obs_cnt, Double gnss_obs_cn0_mean, Integer loc_permission_status, Integer vdr_bearing_src, String order_id, String travel_id, Integer rtd_rtcm_status) {
        // Assignments follow tag order to mirror the parameter list; Java requires each of the 107
        // final fields to be assigned exactly once here, so the compiler rejects a version that
        // skips one.
        this.gps_ts = gps_ts;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.is_fused = is_fused;
        this.vdr_or_bad = vdr_or_bad;
        this.vdr_bearing = vdr_bearing;
        this.vdr_bearing_confidence = vdr_bearing_confidence;
        this.is_static = is_static;
        this.vdr_angle_change = vdr_angle_change;
        this.vdr_angle_change3 = vdr_angle_change3;
        this.nav_slope_status = nav_slope_status;
        this.vdr_elevated_stauts = vdr_elevated_stauts;
        this.vdr_elevated_confidence = vdr_elevated_confidence;
        this.vdr_relative_altitude = vdr_relative_altitude;
        // extra_vdr is stored by reference, so this message holds the same ExtraVdrPos object the
        // caller or builder held, and equals and hashCode for this field follow whatever that
        // object reports.
        this.extra_vdr = extra_vdr;
        this.confidence_4use = confidence_4use;
        this.source_4_statistics = source_4_statistics;
        this.vdr_source_4_statistics = vdr_source_4_statistics;
        this.flp_source_4_statistics = flp_source_4_statistics;
        this.scene_source_4_statistics = scene_source_4_statistics;
        this.tunnel_flag = tunnel_flag;
        this.bluetooth_longitude = bluetooth_longitude;
        this.bluetooth_latitude = bluetooth_latitude;
        this.bluetooth_speed = bluetooth_speed;
        this.bluetooth_bearing = bluetooth_bearing;
        this.bluetooth_accuracy = bluetooth_accuracy;
        this.bluetooth_source = bluetooth_source;
        this.bluetooth_time_2_mobile = bluetooth_time_2_mobile;
        this.ekf_longitude = ekf_longitude;
        this.ekf_latitude = ekf_latitude;
        this.ekf_gps_accuracy = ekf_gps_accuracy;
        this.hdop = hdop;
        this.fix_satellite_number = fix_satellite_number;
        this.gnss_identify_base_direnction = gnss_identify_base_direnction;
        this.gnss_identify_clockwise_shade_tag = gnss_identify_clockwise_shade_tag;
        this.gnss_identify_anticlockwise_shade_tag = gnss_identify_anticlockwise_shade_tag;
        this.gnss_identify_clockwise_snr_avg = gnss_identify_clockwise_snr_avg;
        this.gnss_identify_anticlockwise_snr_avg = gnss_identify_anticlockwise_snr_avg;
        this.img_recognition_result_tag = img_recognition_result_tag;
        this.sensor_acc_x = sensor_acc_x;
        this.sensor_acc_y = sensor_acc_y;
        this.sensor_acc_z = sensor_acc_z;
        this.sensor_gyr_x = sensor_gyr_x;
        this.sensor_gyr_y = sensor_gyr_y;
        this.sensor_gyr_z = sensor_gyr_z;
        this.car_real_speed = car_real_speed;
        this.car_steering_angle = car_steering_angle;
        this.car_steering_angle_speed = car_steering_angle_speed;
        this.car_vehicle_gear = car_vehicle_gear;
        this.vdr_to_car_speed = vdr_to_car_speed;
        this.vdr_to_car_angle = vdr_to_car_angle;
        this.vdr_to_car_angle_speed = vdr_to_car_angle_speed;
        this.perception_lanes_zip = perception_lanes_zip;
        this.perception_lanes_bytes = perception_lanes_bytes;
        this.lane_num = lane_num;
        this.lane_no = lane_no;
        this.lane_loc_confidence = lane_loc_confidence;
        this.lane_group_id = lane_group_id;
        this.lane_on_route = lane_on_route;
        this.lane_group_type = lane_group_type;
        this.virtual_group = virtual_group;
        this.original_lane_group_id = original_lane_group_id;
        this.hd_diff_pb = hd_diff_pb;
        this.fusion_status = fusion_status;
        this.wifi_src = wifi_src;
        this.wifi_re_type = wifi_re_type;
        this.wifi_ts = wifi_ts;
        this.wifi_longitude = wifi_longitude;
        this.wifi_latitude = wifi_latitude;
        this.wifi_speed = wifi_speed;
        this.wifi_bearing = wifi_bearing;
        this.wifi_accuracy = wifi_accuracy;
        this.wifi_confidence = wifi_confidence;
        this.gnss_ts_ms = gnss_ts_ms;
        this.gnss_lon = gnss_lon;
        this.gnss_lat = gnss_lat;
        this.gnss_acc = gnss_acc;
        this.orientation_x = orientation_x;
        this.smooth_strategy = smooth_strategy;
        this.smooth_src_lon = smooth_src_lon;
        this.smooth_src_lat = smooth_src_lat;
        this.smooth_src_acc = smooth_src_acc;
        this.crossroad_strategy = crossroad_strategy;
        this.crossroad_result = crossroad_result;
        this.crossroad_src_lng = crossroad_src_lng;
        this.crossroad_src_lat = crossroad_src_lat;
        this.eskf_slope_status = eskf_slope_status;
        this.gnss_measurement_status = gnss_measurement_status;
        this.gnss_sol_status = gnss_sol_status;
        this.gnss_error_code = gnss_error_code;
        this.gnss_sol_timestamp_ms = gnss_sol_timestamp_ms;
        this.gnss_sol_lon = gnss_sol_lon;
        this.gnss_sol_lat = gnss_sol_lat;
        this.gnss_sol_acc = gnss_sol_acc;
        this.sub_extra_info = sub_extra_info;
        this.gnss_sat_cnt = gnss_sat_cnt;
        this.gnss_obs_cnt = gnss_obs_cnt;
        this.gnss_obs_cn0_mean = gnss_obs_cn0_mean;
        this.loc_permission_status = loc_permission_status;
        this.vdr_bearing_src = vdr_bearing_src;
        this.order_id = order_id;
        this.travel_id = travel_id;
        this.rtd_rtcm_status = rtd_rtcm_status;
    }

    /**
     * Two messages are equal when all 107 declared fields match; unknown fields carried over from
     * decoding are not compared.
     */
    public boolean equals(Object other) {
        // Identity shortcut: a message always equals itself without walking 107 fields.
        if(other == this) {
            return true;
        } else if(!(other instanceof ExtendInfo)) {
            return false;
        } else {
            ExtendInfo info = (ExtendInfo)other;
            // The nested conditional compares fields in tag order and stops at the first mismatch,
            // each through the inherited two-argument equals, under which two nulls match and null
            // against a value does not. Boxed floats and doubles compare by bit pattern, so NaN
            // equals NaN while 0.0F and -0.0F differ, and a field set to its DEFAULT_ value still
            // differs from one left null.
            return !this.equals(this.gps_ts, info.gps_ts)?false:(!this.equals(this.longitude, info.longitude)?false:(!this.equals(this.latitude, info.latitude)?false:(!this.equals(this.altitude, info.altitude)?false:(!this.equals(this.speed, info.speed)?false:(!this.equals(this.bearing, info.bearing)?false:(!this.equals(this.accuracy, info.accuracy)?false:(!this.equals(this.is_fused, info.is_fused)?false:(!this.equals(this.vdr_or_bad, info.vdr_or_bad)?false:(!this.equals(this.vdr_bearing, info.vdr_bearing)?false:(!this.equals(this.vdr_bearing_confidence, info.vdr_bearing_confidence)?false:(!this.equals(this.is_static, info.is_static)?false:(!this.equals(this.vdr_angle_change, info.vdr_angle_change)?false:(!this.equals(this.vdr_angle_change3, info.vdr_angle_change3)?false:(!this.equals(this.nav_slope_status, info.nav_slope_status)?false:(!this.equals(this.vdr_elevated_stauts, info.vdr_elevated_stauts)?false:(!this.equals(this.vdr_elevated_confidence, info.vdr_elevated_confidence)?false:(!this.equals(this.vdr_relative_altitude, info.vdr_relative_altitude)?false:(!this.equals(this.extra_vdr, info.extra_vdr)?false:(!this.equals(this.confidence_4use, info.confidence_4use)?false:(!this.equals(this.source_4_statistics, info.source_4_statistics)?false:(!this.equals(this.vdr_source_4_statistics, info.vdr_source_4_statistics)?false:(!this.equals(this.flp_source_4_statistics, info.flp_source_4_statistics)?false:(!this.equals(this.scene_source_4_statistics, info.scene_source_4_statistics)?false:(!this.equals(this.tunnel_flag, info.tunnel_flag)?false:(!this.equals(this.bluetooth_longitude, info.bluetooth_longitude)?false:(!this.equals(this.bluetooth_latitude, info.bluetooth_latitude)?false:(!this.equals(this.bluetooth_speed, info.bluetooth_speed)?false:(!this.equals(this.bluetooth_bearing, info.bluetooth_bearing)?false:(!this.equals(this.bluetooth_accuracy, info.bluetooth_accuracy)?false:(!this.equals(this.bluetooth_source, info.bluetooth_source)?false:(!this.equals(this.bluetooth_time_2_mobile, info.bluetooth_time_2_mobile)?false:(!this.equals(this.ekf_longitude, info.ekf_longitude)?false:(!this.equals(this.ekf_latitude, info.ekf_latitude)?false:(!this.equals(this.ekf_gps_accuracy, info.ekf_gps_accuracy)?false:(!this.equals(this.hdop, info.hdop)?false:(!this.equals(this.fix_satellite_number, info.fix_satellite_number)?false:(!this.equals(this.gnss_identify_base_direnction, info.gnss_identify_base_direnction)?false:(!this.equals(this.gnss_identify_clockwise_shade_tag, info.gnss_identify_clockwise_shade_tag)?false:(!this.equals(this.gnss_identify_anticlockwise_shade_tag, info.gnss_identify_anticlockwise_shade_tag)?false:(!this.equals(this.gnss_identify_clockwise_snr_avg, info.gnss_identify_clockwise_snr_avg)?false:(!this.equals(this.gnss_identify_anticlockwise_snr_avg, info.gnss_identify_anticlockwise_snr_avg)?false:(!this.equals(this.img_recognition_result_tag, info.img_recognition_result_tag)?false:(!this.equals(this.sensor_acc_x, info.sensor_acc_x)?false:(!this.equals(this.sensor_acc_y, info.sensor_acc_y)?false:(!this.equals(this.sensor_acc_z, info.sensor_acc_z)?false:(!this.equals(this.sensor_gyr_x, info.sensor_gyr_x)?false:(!this.equals(this.sensor_gyr_y, info.sensor_gyr_y)?false:(!this.equals(this.sensor_gyr_z, info.sensor_gyr_z)?false:(!this.equals(this.car_real_speed, info.car_real_speed)?false:(!this.equals(this.car_steering_angle, info.car_steering_angle)?false:(!this.equals(this.car_steering_angle_speed, info.car_steering_angle_speed)?false:(!this.equals(this.car_vehicle_gear, info.car_vehicle_gear)?false:(!this.equals(this.vdr_to_car_speed, info.vdr_to_car_speed)?false:(!this.equals(this.vdr_to_car_angle, info.vdr_to_car_angle)?false:(!this.equals(this.vdr_to_car_angle_speed, info.vdr_to_car_angle_speed)?false:(!this.equals(this.perception_lanes_zip, info.perception_lanes_zip)?false:(!this.equals(this.perception_lanes_bytes, info.perception_lanes_bytes)?false:(!this.equals(this.lane_num, info.lane_num)?false:(!this.equals(this.lane_no, info.lane_no)?false:(!this.equals(this.lane_loc_confidence, info.lane_loc_confidence)?false:(!this.equals(this.lane_group_id, info.lane_group_id)?false:(!this.equals(this.lane_on_route, info.lane_on_route)?false:(!this.equals(this.lane_group_type, info.lane_group_type)?false:(!this.equals(this.virtual_group, info.virtual_group)?false:(!this.equals(this.original_lane_group_id, info.original_lane_group_id)?false:(!this.equals(this.hd_diff_pb, info.hd_diff_pb)?false:(!this.equals(this.fusion_status, info.fusion_status)?false:(!this.equals(this.wifi_src, info.wifi_src)?false:(!this.equals(this.wifi_re_type, info.wifi_re_type)?false:(!this.equals(this.wifi_ts, info.wifi_ts)?false:(!this.equals(this.wifi_longitude, info.wifi_longitude)?false:(!this.equals(this.wifi_latitude, info.wifi_latitude)?false:(!this.equals(this.wifi_speed, info.wifi_speed)?false:(!this.equals(this.wifi_bearing, info.wifi_bearing)?false:(!this.equals(this.wifi_accuracy, info.wifi_accuracy)?false:(!this.equals(this.wifi_confidence, info.wifi_confidence)?false:(!this.equals(this.gnss_ts_ms, info.gnss_ts_ms)?false:(!this.equals(this.gnss_lon, info.gnss_lon)?false:(!this.equals(this.gnss_lat, info.gnss_lat)?false:(!this.equals(this.gnss_acc, info.gnss_acc)?false:(!this.equals(this.orientation_x, info.orientation_x)?false:(!this.equals(this.smooth_strategy, info.smooth_strategy)?false:(!this.equals(this.smooth_src_lon, info.smooth_src_lon)?false:(!this.equals(this.smooth_src_lat, info.smooth_src_lat)?false:(!this.equals(this.smooth_src_acc, info.smooth_src_acc)?false:(!this.equals(this.crossroad_strategy, info.crossroad_strategy)?false:(!this.equals(this.crossroad_result, info.crossroad_result)?false:(!this.equals(this.crossroad_src_lng, info.crossroad_src_lng)?false:(!this.equals(this.crossroad_src_lat, info.crossroad_src_lat)?false:(!this.equals(this.eskf_slope_status, info.eskf_slope_status)?false:(!this.equals(this.gnss_measurement_status, info.gnss_measurement_status)?false:(!this.equals(this.gnss_sol_status, info.gnss_sol_status)?false:(!this.equals(this.gnss_error_code, info.gnss_error_code)?false:(!this.equals(this.gnss_sol_timestamp_ms, info.gnss_sol_timestamp_ms)?false:(!this.equals(this.gnss_sol_lon, info.gnss_sol_lon)?false:(!this.equals(this.gnss_sol_lat, info.gnss_sol_lat)?false:(!this.equals(this.gnss_sol_acc, info.gnss_sol_acc)?false:(!this.equals(this.sub_extra_info, info.sub_extra_info)?false:(!this.equals(this.gnss_sat_cnt, info.gnss_sat_cnt)?false:(!this.equals(this.gnss_obs_cnt, info.gnss_obs_cnt)?false:(!this.equals(this.gnss_obs_cn0_mean, info.gnss_obs_cn0_mean)?false:(!this.equals(this.loc_permission_status, info.loc_permission_status)?false:(!this.equals(this.vdr_bearing_src, info.vdr_bearing_src)?false:(!this.equals(this.order_id, info.order_id)?false:(!this.equals(this.travel_id, info.travel_id)?false:this.equals(this.rtd_rtcm_status, info.rtd_rtcm_status))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
        }
    }

    /**
     * Consistent with equals because both read the same 107 fields through each value's own equals
     * and hashCode; unknown fields are left out here too.
     */
    public int hashCode() {
        // The inherited hashCode field is the cache, 0 meaning not yet computed. A message whose
        // fields happen to fold to exactly 0 is recomputed on every call; the result is the same
        // each time because the fields cannot be reassigned.
        int cached = this.hashCode;
        if(cached == 0) {
            // Each field folds in as result * 37 + field hash, nulls count as 0.
            int result = this.gps_ts != null?this.gps_ts.hashCode():0;
            // Worked start: gps_ts = 1L hashes to 1; a null longitude then gives 1 * 37 + 0 = 37,
            // and a null latitude 37 * 37 = 1369. Later terms overflow int and wrap around, which
            // Java defines, so the result stays deterministic.
            result = result * 37 + (this.longitude != null?this.longitude.hashCode():0);
            result = result * 37 + (this.latitude != null?this.latitude.hashCode():0);
            result = result * 37 + (this.altitude != null?this.altitude.hashCode():0);
            result = result * 37 + (this.speed != null?this.speed.hashCode():0);
            result = result * 37 + (this.bearing != null?this.bearing.hashCode():0);
            result = result * 37 + (this.accuracy != null?this.accuracy.hashCode():0);
            // Boolean hashes are 1231 for true and 1237 for false, so is_fused contributes a
            // non-zero term whenever it is set, unlike null.
            result = result * 37 + (this.is_fused != null?this.is_fused.hashCode():0);
            result = result * 37 + (this.vdr_or_bad != null?this.vdr_or_bad.hashCode():0);
            result = result * 37 + (this.vdr_bearing != null?this.vdr_bearing.hashCode():0);
            result = result * 37 + (this.vdr_bearing_confidence != null?this.vdr_bearing_confidence.hashCode():0);
            result = result * 37 + (this.is_static != null?this.is_static.hashCode():0);
            result = result * 37 + (this.vdr_angle_change != null?this.vdr_angle_change.hashCode():0);
            result = result * 37 + (this.vdr_angle_change3 != null?this.vdr_angle_change3.hashCode():0);
            result = result * 37 + (this.nav_slope_status != null?this.nav_slope_status.hashCode():0);
            result = result * 37 + (this.vdr_elevated_stauts != null?this.vdr_elevated_stauts.hashCode():0);
            result = result * 37 + (this.vdr_elevated_confidence != null?this.vdr_elevated_confidence.hashCode():0);
            result = result * 37 + (this.vdr_relative_altitude != null?this.vdr_relative_altitude.hashCode():0);
            result = result * 37 + (this.extra_vdr != null?this.extra_vdr.hashCode():0);
            result = result * 37 + (this.confidence_4use != null?this.confidence_4use.hashCode():0);
            result = result * 37 + (this.source_4_statistics != null?this.source_4_statistics.hashCode():0);
            result = result * 37 + (this.vdr_source_4_statistics != null?this.vdr_source_4_statistics.hashCode():0);
            result = result * 37 + (this.flp_source_4_statistics != null?this.flp_source_4_statistics.hashCode():0);
            result = result * 37 + (this.scene_source_4_statistics != null?this.scene_source_4_statistics.hashCode():0);
            result = result * 37 + (this.tunnel_flag != null?this.tunnel_flag.hashCode():0);
            result = result * 37 + (this.bluetooth_longitude != null?this.bluetooth_longitude.hashCode():0);
            result = result * 37 + (this.bluetooth_latitude != null?this.bluetooth_latitude.hashCode():0);
            result = result * 37 + (this.bluetooth_speed != null?this.bluetooth_speed.hashCode():0);
            result = result * 37 + (this.bluetooth_bearing != null?this.bluetooth_bearing.hashCode():0);
            result = result * 37 + (this.bluetooth_accuracy != null?this.bluetooth_accuracy.hashCode():0);
            result = result * 37 + (this.bluetooth_source != null?this.bluetooth_source.hashCode():0);
            result = result * 37 + (this.bluetooth_time_2_mobile != null?this.bluetooth_time_2_mobile.hashCode():0);
            result = result * 37 + (this.ekf_longitude != null?this.ekf_longitude.hashCode():0);
            result = result * 37 + (this.ekf_latitude != null?this.ekf_latitude.hashCode():0);
            result = result * 37 + (this.ekf_gps_accuracy != null?this.ekf_gps_accuracy.hashCode():0);
            result = result * 37 + (this.hdop != null?this.hdop.hashCode():0);
            result = result * 37 + (this.fix_satellite_number != null?this.fix_satellite_number.hashCode():0);
            result = result * 37 + (this.gnss_identify_base_direnction != null?this.gnss_identify_base_direnction.hashCode():0);
            result = result * 37 + (this.gnss_identify_clockwise_shade_tag != null?this.gnss_identify_clockwise_shade_tag.hashCode():0);
            result = result * 37 + (this.gnss_identify_anticlockwise_shade_tag != null?this.gnss_identify_anticlockwise_shade_tag.hashCode():0);
            result = result * 37 + (this.gnss_identify_clockwise_snr_avg != null?this.gnss_identify_clockwise_snr_avg.hashCode():0);
            result = result * 37 + (this.gnss_identify_anticlockwise_snr_avg != null?this.gnss_identify_anticlockwise_snr_avg.hashCode():0);
            result = result * 37 + (this.img_recognition_result_tag != null?this.img_recognition_result_tag.hashCode():0);
            result = result * 37 + (this.sensor_acc_x != null?this.sensor_acc_x.hashCode():0);
            result = result * 37 + (this.sensor_acc_y != null?this.sensor_acc_y.hashCode():0);
            result = result * 37 + (this.sensor_acc_z != null?this.sensor_acc_z.hashCode():0);
            result = result * 37 + (this.sensor_gyr_x != null?this.sensor_gyr_x.hashCode():0);
            result = result * 37 + (this.sensor_gyr_y != null?this.sensor_gyr_y.hashCode():0);
            result = result * 37 + (this.sensor_gyr_z != null?this.sensor_gyr_z.hashCode():0);
            result = result * 37 + (this.car_real_speed != null?this.car_real_speed.hashCode():0);
            result = result * 37 + (this.car_steering_angle != null?this.car_steering_angle.hashCode():0);
            result = result * 37 + (this.car_steering_angle_speed != null?this.car_steering_angle_speed.hashCode():0);
            result = result * 37 + (this.car_vehicle_gear != null?this.car_vehicle_gear.hashCode():0);
            result = result * 37 + (this.vdr_to_car_speed != null?this.vdr_to_car_speed.hashCode():0);
            result = result * 37 + (this.vdr_to_car_angle != null?this.vdr_to_car_angle.hashCode():0);
            result = result * 37 + (this.vdr_to_car_angle_speed != null?this.vdr_to_car_angle_speed.hashCode():0);
            result = result * 37 + (this.perception_lanes_zip != null?this.perception_lanes_zip.hashCode():0);
            result = result * 37 + (this.perception_lanes_bytes != null?this.perception_lanes_bytes.hashCode():0);
            result = result * 37 + (this.lane_num != null?this.lane_num.hashCode():0);
            result = result * 37 + (this.lane_no != null?this.lane_no.hashCode():0);
            result = result * 37 + (this.lane_loc_confidence != null?this.lane_loc_confidence.hashCode():0);
            // Long.hashCode(-1L) is (int)(-1L ^ (-1L >>> 32)) = 0, so a lane_group_id of -1
            // contributes exactly what null does; such messages share a hash but equals still
            // separates them. The same holds for original_lane_group_id a few lines below.
            result = result * 37 + (this.lane_group_id != null?this.lane_group_id.hashCode():0);
            result = result * 37 + (this.lane_on_route != null?this.lane_on_route.hashCode():0);
            result = result * 37 + (this.lane_group_type != null?this.lane_group_type.hashCode():0);
            result = result * 37 + (this.virtual_group != null?this.virtual_group.hashCode():0);
            result = result * 37 + (this.original_lane_group_id != null?this.original_lane_group_id.hashCode():0);
            result = result * 37 + (this.hd_diff_pb != null?this.hd_diff_pb.hashCode():0);
            result = result * 37 + (this.fusion_status != null?this.fusion_status.hashCode():0);
            result = result * 37 + (this.wifi_src != null?this.wifi_src.hashCode():0);
            result = result * 37 + (this.wifi_re_type != null?this.wifi_re_type.hashCode():0);
            result = result * 37 + (this.wifi_ts != null?this.wifi_ts.hashCode():0);
            result = result * 37 + (this.wifi_longitude != null?this.wifi_longitude.hashCode():0);
            result = result * 37 + (this.wifi_latitude != null?this.wifi_latitude.hashCode():0);
            result = result * 37 + (this.wifi_speed != null?this.wifi_speed.hashCode():0);
            result = result * 37 + (this.wifi_bearing != null?this.wifi_bearing.hashCode():0);
            result = result * 37 + (this.wifi_accuracy != null?this.wifi_accuracy.hashCode():0);
            result = result * 37 + (this.wifi_confidence != null?this.wifi_confidence.hashCode():0);
            result = result * 37 + (this.gnss_ts_ms != null?this.gnss_ts_ms.hashCode():0);
            result = result * 37 + (this.gnss_lon != null?this.gnss_lon.hashCode():0);
            result = result * 37 + (this.gnss_lat != null?this.gnss_lat.hashCode():0);
            result = result * 37 + (this.gnss_acc != null?this.gnss_acc.hashCode():0);
            result = result * 37 + (this.orientation_x != null?this.orientation_x.hashCode():0);
            result = result * 37 + (this.smooth_strategy != null?this.smooth_strategy.hashCode():0);
            result = result * 37 + (this.smooth_src_lon != null?this.smooth_src_lon.hashCode():0);
            result = result * 37 + (this.smooth_src_lat != null?this.smooth_src_lat.hashCode():0);
            result = result * 37 + (this.smooth_src_acc != null?this.smooth_src_acc.hashCode():0);
            result = result * 37 + (this.crossroad_strategy != null?this.crossroad_strategy.hashCode():0);
            result = result * 37 + (this.crossroad_result != null?this.crossroad_result.hashCode():0);
            result = result * 37 + (this.crossroad_src_lng != null?this.crossroad_src_lng.hashCode():0);
            result = result * 37 + (this.crossroad_src_lat != null?this.crossroad_src_lat.hashCode():0);
            result = result * 37 + (this.eskf_slope_status != null?this.eskf_slope_status.hashCode():0);
            result = result * 37 + (this.gnss_measurement_status != null?this.gnss_measurement_status.hashCode():0);
            result = result * 37 + (this.gnss_sol_status != null?this.gnss_sol_status.hashCode():0);
            result = result * 37 + (this.gnss_error_code != null?this.gnss_error_code.hashCode():0);
            result = result * 37 + (this.gnss_sol_timestamp_ms != null?this.gnss_sol_timestamp_ms.hashCode():0);
            result = result * 37 + (this.gnss_sol_lon != null?this.gnss_sol_lon.hashCode():0);
            result = result * 37 + (this.gnss_sol_lat != null?this.gnss_sol_lat.hashCode():0);
            result = result * 37 + (this.gnss_sol_acc != null?this.gnss_sol_acc.hashCode():0);
            result = result * 37 + (this.sub_extra_info != null?this.sub_extra_info.hashCode():0);
            result = result * 37 + (this.gnss_sat_cnt != null?this.gnss_sat_cnt.hashCode():0);
            result = result * 37 + (this.gnss_obs_cnt != null?this.gnss_obs_cnt.hashCode():0);
            result = result * 37 + (this.gnss_obs_cn0_mean != null?this.gnss_obs_cn0_mean.hashCode():0);
            result = result * 37 + (this.loc_permission_status != null?this.loc_permission_status.hashCode():0);
            result = result * 37 + (this.vdr_bearing_src != null?this.vdr_bearing_src.hashCode():0);
            result = result * 37 + (this.order_id != null?this.order_id.hashCode():0);
            result = result * 37 + (this.travel_id != null?this.travel_id.hashCode():0);
            // rtd_rtcm_status, tag 107, is the last term. A field left out of this fold would make
            // messages differing only in it share a hash, which stays legal but spreads them less
            // well.
            result = result * 37 + (this.rtd_rtcm_status != null?this.rtd_rtcm_status.hashCode():0);
            // Stored only after every term is folded in. If two threads reach this point together,
            // both compute and store the same value.
            cached = result;
            this.hashCode = cached;
        }

        // Returns either the cached or the fresh value; equal messages get equal results because
        // both go through the same fold over the same fields.
        return cached;
    }

    /**
     * Mutable staging area for one message: its fields are public and can also be set through the
     * chained setters below, then build() snapshots them into a new ExtendInfo. Fields here are
     * declared alphabetically, unlike the tag order used by the message, so a new field's position
     * in this list has no effect on encoding.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<ExtendInfo> {
        /**
         * All 107 fields start null in a new Builder, so a message built without setting anything
         * has every field null and encodes as an empty message.
         */
        public Float accuracy;
        public Double altitude;
        public Float bearing;
        public Float bluetooth_accuracy;
        public Float bluetooth_bearing;
        public Double bluetooth_latitude;
        public Double bluetooth_longitude;
        public Integer bluetooth_source;
        public Float bluetooth_speed;
        public Long bluetooth_time_2_mobile;
        public Float car_real_speed;
        public Float car_steering_angle;
        public Integer car_steering_angle_speed;
        public Integer car_vehicle_gear;
        public Integer confidence_4use;
        public Integer crossroad_result;
        public Double crossroad_src_lat;
        public Double crossroad_src_lng;
        public Integer crossroad_strategy;
        public Float ekf_gps_accuracy;
        public Double ekf_latitude;
        public Double ekf_longitude;
        public Integer eskf_slope_status;
        public ExtraVdrPos extra_vdr;
        public Integer fix_satellite_number;
        public Integer flp_source_4_statistics;
        public Integer fusion_status;
        public Double gnss_acc;
        public Integer gnss_error_code;
        public Integer gnss_identify_anticlockwise_shade_tag;
        public Float gnss_identify_anticlockwise_snr_avg;
        public Float gnss_identify_base_direnction;
        public Integer gnss_identify_clockwise_shade_tag;
        public Float gnss_identify_clockwise_snr_avg;
        public Double gnss_lat;
        public Double gnss_lon;
        public Integer gnss_measurement_status;
        public Double gnss_obs_cn0_mean;
        public Integer gnss_obs_cnt;
        public Integer gnss_sat_cnt;
        public Double gnss_sol_acc;
        public Double gnss_sol_lat;
        public Double gnss_sol_lon;
        public Integer gnss_sol_status;
        public Long gnss_sol_timestamp_ms;
        public Long gnss_ts_ms;
        public Long gps_ts;
        public String hd_diff_pb;
        public Float hdop;
        public Integer img_recognition_result_tag;
        public Boolean is_fused;
        public Boolean is_static;
        public Long lane_group_id;
        public Integer lane_group_type;
        public Double lane_loc_confidence;
        public Integer lane_no;
        public Integer lane_num;
        public Integer lane_on_route;
        public Double latitude;
        public Integer loc_permission_status;
        public Double longitude;
        public Integer nav_slope_status;
        public String order_id;
        public Float orientation_x;
        public Long original_lane_group_id;
        public ByteString perception_lanes_bytes;
        public String perception_lanes_zip;
        public Integer rtd_rtcm_status;
        public Integer scene_source_4_statistics;
        public Float sensor_acc_x;
        public Float sensor_acc_y;
        public Float sensor_acc_z;
        public Float sensor_gyr_x;
        public Float sensor_gyr_y;
        public Float sensor_gyr_z;
        public Float smooth_src_acc;
        public Double smooth_src_lat;
        public Double smooth_src_lon;
        public Integer smooth_strategy;
        public Integer source_4_statistics;
        public Float speed;
        public String sub_extra_info;
        public String travel_id;
        public Integer tunnel_flag;
        public Float vdr_angle_change;
        public Float vdr_angle_change3;
        public Float vdr_bearing;
        public Float vdr_bearing_confidence;
        public Integer vdr_bearing_src;
        public Float vdr_elevated_confidence;
        public Integer vdr_elevated_stauts;
        public Integer vdr_or_bad;
        public Float vdr_relative_altitude;
        public Integer vdr_source_4_statistics;
        public Float vdr_to_car_angle;
        public Float vdr_to_car_angle_speed;
        public Float vdr_to_car_speed;
        public Integer virtual_group;
        public Double wifi_accuracy;
        public Double wifi_bearing;
        public Double wifi_confidence;
        public Double wifi_latitude;
        public Double wifi_longitude;
        public Integer wifi_re_type;
        public Double wifi_speed;
        public String wifi_src;
        public Long wifi_ts;

        public Builder() {
        }

        /**
         * Copy constructor: pre-fills a builder from an existing message so a changed version can
         * be built while the original stays as it was.
         */
        public Builder(ExtendInfo message) {
            // Must come first as the super call; in Wire it also takes over the message's unknown
            // fields, so a rebuilt message keeps them.
            super(message);
            // A null message yields an empty builder, the same state as new Builder(), instead of
            // a NullPointerException from the field reads below.
            if(message == null) {
                return;
            }
            // Values are copied reference by reference in tag order. Every type here except
            // ExtraVdrPos is an immutable boxed value, String or ByteString, so later setter calls
            // on the builder replace references without affecting the source message.
            this.gps_ts = message.gps_ts;
            this.longitude = message.longitude;
            this.latitude = message.latitude;
            this.altitude = message.altitude;
            this.speed = message.speed;
            this.bearing = message.bearing;
            this.accuracy = message.accuracy;
            this.is_fused = message.is_fused;
            this.vdr_or_bad = message.vdr_or_bad;
            this.vdr_bearing = message.vdr_bearing;
            this.vdr_bearing_confidence = message.vdr_bearing_confidence;
            this.is_static = message.is_static;
            this.vdr_angle_change = message.vdr_angle_change;
            this.vdr_angle_change3 = message.vdr_angle_change3;
            this.nav_slope_status = message.nav_slope_status;
            this.vdr_elevated_stauts = message.vdr_elevated_stauts;
            this.vdr_elevated_confidence = message.vdr_elevated_confidence;
            this.vdr_relative_altitude = message.vdr_relative_altitude;
            this.extra_vdr = message.extra_vdr;
            this.confidence_4use = message.confidence_4use;
            this.source_4_statistics = message.source_4_statistics;
            this.vdr_source_4_statistics = message.vdr_source_4_statistics;
            this.flp_source_4_statistics = message.flp_source_4_statistics;
            this.scene_source_4_statistics = message.scene_source_4_statistics;
            this.tunnel_flag = message.tunnel_flag;
            this.bluetooth_longitude = message.bluetooth_longitude;
            this.bluetooth_latitude = message.bluetooth_latitude;
            this.bluetooth_speed = message.bluetooth_speed;
            this.bluetooth_bearing = message.bluetooth_bearing;
            this.bluetooth_accuracy = message.bluetooth_accuracy;
            this.bluetooth_source = message.bluetooth_source;
            this.bluetooth_time_2_mobile = message.bluetooth_time_2_mobile;
            this.ekf_longitude = message.ekf_longitude;
            this.ekf_latitude = message.ekf_latitude;
            this.ekf_gps_accuracy = message.ekf_gps_accuracy;
            this.hdop = message.hdop;
            this.fix_satellite_number = message.fix_satellite_number;
            this.gnss_identify_base_direnction = message.gnss_identify_base_direnction;
            this.gnss_identify_clockwise_shade_tag = message.gnss_identify_clockwise_shade_tag;
            this.gnss_identify_anticlockwise_shade_tag = message.gnss_identify_anticlockwise_shade_tag;
            this.gnss_identify_clockwise_snr_avg = message.gnss_identify_clockwise_snr_avg;
            this.gnss_identify_anticlockwise_snr_avg = message.gnss_identify_anticlockwise_snr_avg;
            this.img_recognition_result_tag = message.img_recognition_result_tag;
            this.sensor_acc_x = message.sensor_acc_x;
            this.sensor_acc_y = message.sensor_acc_y;
            this.sensor_acc_z = message.sensor_acc_z;
            this.sensor_gyr_x = message.sensor_gyr_x;
            this.sensor_gyr_y = message.sensor_gyr_y;
            this.sensor_gyr_z = message.sensor_gyr_z;
            this.car_real_speed = message.car_real_speed;
            this.car_steering_angle = message.car_steering_angle;
            this.car_steering_angle_speed = message.car_steering_angle_speed;
            this.car_vehicle_gear = message.car_vehicle_gear;
            this.vdr_to_car_speed = message.vdr_to_car_speed;
            this.vdr_to_car_angle = message.vdr_to_car_angle;
            this.vdr_to_car_angle_speed = message.vdr_to_car_angle_speed;
            this.perception_lanes_zip = message.perception_lanes_zip;
            this.perception_lanes_bytes = message.perception_lanes_bytes;
            this.lane_num = message.lane_num;
            this.lane_no = message.lane_no;
            this.lane_loc_confidence = message.lane_loc_confidence;
            this.lane_group_id = message.lane_group_id;
            this.lane_on_route = message.lane_on_route;
            this.lane_group_type = message.lane_group_type;
            this.virtual_group = message.virtual_group;
            this.original_lane_group_id = message.original_lane_group_id;
            this.hd_diff_pb = message.hd_diff_pb;
            this.fusion_status = message.fusion_status;
            this.wifi_src = message.wifi_src;
            this.wifi_re_type = message.wifi_re_type;
            this.wifi_ts = message.wifi_ts;
            this.wifi_longitude = message.wifi_longitude;
            this.wifi_latitude = message.wifi_latitude;
            this.wifi_speed = message.wifi_speed;
            this.wifi_bearing = message.wifi_bearing;
            this.wifi_accuracy = message.wifi_accuracy;
            this.wifi_confidence = message.wifi_confidence;
            this.gnss_ts_ms = message.gnss_ts_ms;
            this.gnss_lon = message.gnss_lon;
            this.gnss_lat = message.gnss_lat;
            this.gnss_acc = message.gnss_acc;
            this.orientation_x = message.orientation_x;
            this.smooth_strategy = message.smooth_strategy;
            this.smooth_src_lon = message.smooth_src_lon;
            this.smooth_src_lat = message.smooth_src_lat;
            this.smooth_src_acc = message.smooth_src_acc;
            this.crossroad_strategy = message.crossroad_strategy;
            this.crossroad_result = message.crossroad_result;
            this.crossroad_src_lng = message.crossroad_src_lng;
            this.crossroad_src_lat = message.crossroad_src_lat;
            this.eskf_slope_status = message.eskf_slope_status;
            this.gnss_measurement_status = message.gnss_measurement_status;
            this.gnss_sol_status = message.gnss_sol_status;
            this.gnss_error_code = message.gnss_error_code;
            this.gnss_sol_timestamp_ms = message.gnss_sol_timestamp_ms;
            this.gnss_sol_lon = message.gnss_sol_lon;
            this.gnss_sol_lat = message.gnss_sol_lat;
            this.gnss_sol_acc = message.gnss_sol_acc;
            this.sub_extra_info = message.sub_extra_info;
            this.gnss_sat_cnt = message.gnss_sat_cnt;
            this.gnss_obs_cnt = message.gnss_obs_cnt;
            this.gnss_obs_cn0_mean = message.gnss_obs_cn0_mean;
            this.loc_permission_status = message.loc_permission_status;
            this.vdr_bearing_src = message.vdr_bearing_src;
            this.order_id = message.order_id;
            this.travel_id = message.travel_id;
            // A field added to the message but not copied here would reset to null whenever a
            // message is rebuilt through this constructor.
            this.rtd_rtcm_status = message.rtd_rtcm_status;
        }

        /**
         * Each setter stores its argument unchecked and returns this for chaining, as in new
         * Builder().accuracy(5.0F).speed(1.2F).build(). Passing null clears the field back to
         * unset, so it is then left out of the encoding rather than written as its default.
         */
        public ExtendInfo.Builder accuracy(Float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public ExtendInfo.Builder altitude(Double altitude) {
            this.altitude = altitude;
            return this;
        }

        /**
         * Each call creates a new ExtendInfo from the current builder state, so the builder can be
         * reused and later setter calls affect only later builds. No field is marked required, so
         * this never fails for missing values, and two builds with no change in between give
         * distinct objects that are equal.
         */
        public ExtendInfo build() {
            return new ExtendInfo(this);
        }

        public ExtendInfo.Builder bearing(Float bearing) {
            this.bearing = bearing;
            return this;
        }

        public ExtendInfo.Builder bluetooth_accuracy(Float bluetooth_accuracy) {
            this.bluetooth_accuracy = bluetooth_accuracy;
            return this;
        }

        public ExtendInfo.Builder bluetooth_bearing(Float bluetooth_bearing) {
            this.bluetooth_bearing = bluetooth_bearing;
            return this;
        }

        public ExtendInfo.Builder bluetooth_latitude(Double bluetooth_latitude) {
            this.bluetooth_latitude = bluetooth_latitude;
            return this;
        }

        public ExtendInfo.Builder bluetooth_longitude(Double bluetooth_longitude) {
            this.bluetooth_longitude = bluetooth_longitude;
            return this;
        }

        public ExtendInfo.Builder bluetooth_source(Integer bluetooth_source) {
            this.bluetooth_source = bluetooth_source;
            return this;
        }

        public ExtendInfo.Builder bluetooth_speed(Float bluetooth_speed) {
            this.bluetooth_speed = bluetooth_speed;
            return this;
        }

        /**
         * Takes a Long; Java will not box an int argument into Long, so a literal needs the L
         * suffix, as in bluetooth_time_2_mobile(5L).
         */
        public ExtendInfo.Builder bluetooth_time_2_mobile(Long bluetooth_time_2_mobile) {
            this.bluetooth_time_2_mobile = bluetooth_time_2_mobile;
            return this;
        }

        public ExtendInfo.Builder car_real_speed(Float car_real_speed) {
            this.car_real_speed = car_real_speed;
            return this;
        }

        public ExtendInfo.Builder car_steering_angle(Float car_steering_angle) {
            this.car_steering_angle = car_steering_angle;
            return this;
        }

        public ExtendInfo.Builder car_steering_angle_speed(Integer car_steering_angle_speed) {
            this.car_steering_angle_speed = car_steering_angle_speed;
            return this;
        }

        public ExtendInfo.Builder car_vehicle_gear(Integer car_vehicle_gear) {
            this.car_vehicle_gear = car_vehicle_gear;
            return this;
        }

        public ExtendInfo.Builder confidence_4use(Integer confidence_4use) {
            this.confidence_4use = confidence_4use;
            return this;
        }

        public ExtendInfo.Builder crossroad_result(Integer crossroad_result) {
            this.crossroad_result = crossroad_result;
            return this;
        }

        public ExtendInfo.Builder crossroad_src_lat(Double crossroad_src_lat) {
            this.crossroad_src_lat = crossroad_src_lat;
            return this;
        }

        public ExtendInfo.Builder crossroad_src_lng(Double crossroad_src_lng) {
            this.crossroad_src_lng = crossroad_src_lng;
            return this;
        }

        public ExtendInfo.Builder crossroad_strategy(Integer crossroad_strategy) {
            this.crossroad_strategy = crossroad_strategy;
            return this;
        }

        public ExtendInfo.Builder ekf_gps_accuracy(Float ekf_gps_accuracy) {
            this.ekf_gps_accuracy = ekf_gps_accuracy;
            return this;
        }

        public ExtendInfo.Builder ekf_latitude(Double ekf_latitude) {
            this.ekf_latitude = ekf_latitude;
            return this;
        }

        public ExtendInfo.Builder ekf_longitude(Double ekf_longitude) {
            this.ekf_longitude = ekf_longitude;
            return this;
        }

        public ExtendInfo.Builder eskf_slope_status(Integer eskf_slope_status) {
            this.eskf_slope_status = eskf_slope_status;
            return this;
        }

        /**
         * Stores the nested message by reference; if the same ExtraVdrPos is given to several
         * builders, every message built from them shares that one object.
         */
        public ExtendInfo.Builder extra_vdr(ExtraVdrPos extra_vdr) {
            this.extra_vdr = extra_vdr;
            return this;
        }

        public ExtendInfo.Builder fix_satellite_number(Integer fix_satellite_number) {
            this.fix_satellite_number = fix_satellite_number;
            return this;
        }

        public ExtendInfo.Builder flp_source_4_statistics(Integer flp_source_4_statistics) {
            this.flp_source_4_statistics = flp_source_4_statistics;
            return this;
        }

        public ExtendInfo.Builder fusion_status(Integer fusion_status) {
            this.fusion_status = fusion_status;
            return this;
        }

        public ExtendInfo.Builder gnss_acc(Double gnss_acc) {
            this.gnss_acc = gnss_acc;
            return this;
        }

        public ExtendInfo.Builder gnss_error_code(Integer gnss_error_code) {
            this.gnss_error_code = gnss_error_code;
            return this;
        }

        public ExtendInfo.Builder gnss_identify_anticlockwise_shade_tag(Integer gnss_identify_anticlockwise_shade_tag) {
            this.gnss_identify_anticlockwise_shade_tag = gnss_identify_anticlockwise_shade_tag;
            return this;
        }

        public ExtendInfo.Builder gnss_identify_anticlockwise_snr_avg(Float gnss_identify_anticlockwise_snr_avg) {
            this.gnss_identify_anticlockwise_snr_avg = gnss_identify_anticlockwise_snr_avg;
            return this;
        }

        public ExtendInfo.Builder gnss_identify_base_direnction(Float gnss_identify_base_direnction) {
            this.gnss_identify_base_direnction = gnss_identify_base_direnction;
            return this;
        }

        public ExtendInfo.Builder gnss_identify_clockwise_shade_tag(Integer gnss_identify_clockwise_shade_tag) {
            this.gnss_identify_clockwise_shade_tag = gnss_identify_clockwise_shade_tag;
            return this;
        }

        public ExtendInfo.Builder gnss_identify_clockwise_snr_avg(Float gnss_identify_clockwise_snr_avg) {
            this.gnss_identify_clockwise_snr_avg = gnss_identify_clockwise_snr_avg;
            return this;
        }

        public ExtendInfo.Builder gnss_lat(Double gnss_lat) {
            this.gnss_lat = gnss_lat;
            return this;
        }

        public ExtendInfo.Builder gnss_lon(Double gnss_lon) {
            this.gnss_lon = gnss_lon;
            return this;
        }

        public ExtendInfo.Builder gnss_measurement_status(Integer gnss_measurement_status) {
            this.gnss_measurement_status = gnss_measurement_status;
            return this;
        }

        public ExtendInfo.Builder gnss_obs_cn0_mean(Double gnss_obs_cn0_mean) {
            this.gnss_obs_cn0_mean = gnss_obs_cn0_mean;
            return this;
        }

        public ExtendInfo.Builder gnss_obs_cnt(Integer gnss_obs_cnt) {
            this.gnss_obs_cnt = gnss_obs_cnt;
            return this;
        }

        public ExtendInfo.Builder gnss_sat_cnt(Integer gnss_sat_cnt) {
            this.gnss_sat_cnt = gnss_sat_cnt;
            return this;
        }

        public ExtendInfo.Builder gnss_sol_acc(Double gnss_sol_acc) {
            this.gnss_sol_acc = gnss_sol_acc;
            return this;
        }

        public ExtendInfo.Builder gnss_sol_lat(Double gnss_sol_lat) {
            this.gnss_sol_lat = gnss_sol_lat;
            return this;
        }

        public ExtendInfo.Builder gnss_sol_lon(Double gnss_sol_lon) {
            this.gnss_sol_lon = gnss_sol_lon;
            return this;
        }

        public ExtendInfo.Builder gnss_sol_status(Integer gnss_sol_status) {
            this.gnss_sol_status = gnss_sol_status;
            return this;
        }

        public ExtendInfo.Builder gnss_sol_timestamp_ms(Long gnss_sol_timestamp_ms) {
            this.gnss_sol_timestamp_ms = gnss_sol_timestamp_ms;
            return this;
        }

        public ExtendInfo.Builder gnss_ts_ms(Long gnss_ts_ms) {
            this.gnss_ts_ms = gnss_ts_ms;
            return this;
        }

        public ExtendInfo.Builder gps_ts(Long gps_ts) {
            this.gps_ts = gps_ts;
            return this;
        }

        public ExtendInfo.Builder hd_diff_pb(String hd_diff_pb) {
            this.hd_diff_pb = hd_diff_pb;
            return this;
        }

        public ExtendInfo.Builder hdop(Float hdop) {
            this.hdop = hdop;
            return this;
        }

        public ExtendInfo.Builder img_recognition_result_tag(Integer img_recognition_result_tag) {
            this.img_recognition_result_tag = img_recognition_result_tag;
            return this;
        }

        /**
         * Boolean setters accept null as well as true and false. Only null leaves the field unset;
         * Boolean.FALSE is written as a present field even though it matches the listed default.
         */
        public ExtendInfo.Builder is_fused(Boolean is_fused) {
            this.is_fused = is_fused;
            return this;
        }

        public ExtendInfo.Builder is_static(Boolean is_static) {
            this.is_static = is_static;
            return this;
        }

        public ExtendInfo.Builder lane_group_id(Long lane_group_id) {
            this.lane_group_id = lane_group_id;
            return this;
        }

        public ExtendInfo.Builder lane_group_type(Integer lane_group_type) {
            this.lane_group_type = lane_group_type;
            return this;
        }

        public ExtendInfo.Builder lane_loc_confidence(Double lane_loc_confidence) {
            this.lane_loc_confidence = lane_loc_confidence;
            return this;
        }

        public ExtendInfo.Builder lane_no(Integer lane_no) {
            this.lane_no = lane_no;
            return this;
        }

        public ExtendInfo.Builder lane_num(Integer lane_num) {
            this.lane_num = lane_num;
            return this;
        }

        public ExtendInfo.Builder lane_on_route(Integer lane_on_route) {
            this.lane_on_route = lane_on_route;
            return this;
        }

        public ExtendInfo.Builder latitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public ExtendInfo.Builder loc_permission_status(Integer loc_permission_status) {
            this.loc_permission_status = loc_permission_status;
            return this;
        }

        public ExtendInfo.Builder longitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public ExtendInfo.Builder nav_slope_status(Integer nav_slope_status) {
            this.nav_slope_status = nav_slope_status;
            return this;
        }

        public ExtendInfo.Builder order_id(String order_id) {
            this.order_id = order_id;
            return this;
        }

        public ExtendInfo.Builder orientation_x(Float orientation_x) {
            this.orientation_x = orientation_x;
            return this;
        }

        public ExtendInfo.Builder original_lane_group_id(Long original_lane_group_id) {
            this.original_lane_group_id = original_lane_group_id;
            return this;
        }

        /**
         * Takes an Okio ByteString rather than byte[]. Wrapping an array with ByteString.of(bytes)
         * copies it, so later changes to the array do not reach the message.
         */
        public ExtendInfo.Builder perception_lanes_bytes(ByteString perception_lanes_bytes) {
            this.perception_lanes_bytes = perception_lanes_bytes;
            return this;
        }

        /**
         * This field is a String encoded as UTF-8, so arbitrary binary data forced into a String
         * may not come back byte for byte, whereas perception_lanes_bytes at tag 58 carries raw
         * octets unchanged.
         */
        public ExtendInfo.Builder perception_lanes_zip(String perception_lanes_zip) {
            this.perception_lanes_zip = perception_lanes_zip;
            return this;
        }

        public ExtendInfo.Builder rtd_rtcm_status(Integer rtd_rtcm_status) {
            this.rtd_rtcm_status = rtd_rtcm_status;
            return this;
        }

        public ExtendInfo.Builder scene_source_4_statistics(Integer scene_source_4_statistics) {
            this.scene_source_4_statistics = scene_source_4_statistics;
            return this;
        }

        public ExtendInfo.Builder sensor_acc_x(Float sensor_acc_x) {
            this.sensor_acc_x = sensor_acc_x;
            return this;
        }

        public ExtendInfo.Builder sensor_acc_y(Float sensor_acc_y) {
            this.sensor_acc_y = sensor_acc_y;
            return this;
        }

        public ExtendInfo.Builder sensor_acc_z(Float sensor_acc_z) {
            this.sensor_acc_z = sensor_acc_z;
            return this;
        }

        public ExtendInfo.Builder sensor_gyr_x(Float sensor_gyr_x) {
            this.sensor_gyr_x = sensor_gyr_x;
            return this;
        }

        public ExtendInfo.Builder sensor_gyr_y(Float sensor_gyr_y) {
            this.sensor_gyr_y = sensor_gyr_y;
            return this;
        }

        public ExtendInfo.Builder sensor_gyr_z(Float sensor_gyr_z) {
            this.sensor_gyr_z = sensor_gyr_z;
            return this;
        }

        public ExtendInfo.Builder smooth_src_acc(Float smooth_src_acc) {
            this.smooth_src_acc = smooth_src_acc;
            return this;
        }

        public ExtendInfo.Builder smooth_src_lat(Double smooth_src_lat) {
            this.smooth_src_lat = smooth_src_lat;
            return this;
        }

        public ExtendInfo.Builder smooth_src_lon(Double smooth_src_lon) {
            this.smooth_src_lon = smooth_src_lon;
            return this;
        }

        public ExtendInfo.Builder smooth_strategy(Integer smooth_strategy) {
            this.smooth_strategy = smooth_strategy;
            return this;
        }

        public ExtendInfo.Builder source_4_statistics(Integer source_4_statistics) {
            this.source_4_statistics = source_4_statistics;
            return this;
        }

        public ExtendInfo.Builder speed(Float speed) {
            this.speed = speed;
            return this;
        }

        /**
         * Strings are stored as given; nothing limits their length, and the encoded size is the
         * UTF-8 byte count plus a varint length prefix and two key bytes.
         */
        public ExtendInfo.Builder sub_extra_info(String sub_extra_info) {
            this.sub_extra_info = sub_extra_info;
            return this;
        }

        public ExtendInfo.Builder travel_id(String travel_id) {
            this.travel_id = travel_id;
            return this;
        }

        public ExtendInfo.Builder tunnel_flag(Integer tunnel_flag) {
            this.tunnel_flag = tunnel_flag;
            return this;
        }

        public ExtendInfo.Builder vdr_angle_change(Float vdr_angle_change) {
            this.vdr_angle_change = vdr_angle_change;
            return this;
        }

        public ExtendInfo.Builder vdr_angle_change3(Float vdr_angle_change3) {
            this.vdr_angle_change3 = vdr_angle_change3;
            return this;
        }

        public ExtendInfo.Builder vdr_bearing(Float vdr_bearing) {
            this.vdr_bearing = vdr_bearing;
            return this;
        }

        public ExtendInfo.Builder vdr_bearing_confidence(Float vdr_bearing_confidence) {
            this.vdr_bearing_confidence = vdr_bearing_confidence;
            return this;
        }

        public ExtendInfo.Builder vdr_bearing_src(Integer vdr_bearing_src) {
            this.vdr_bearing_src = vdr_bearing_src;
            return this;
        }

        public ExtendInfo.Builder vdr_elevated_confidence(Float vdr_elevated_confidence) {
            this.vdr_elevated_confidence = vdr_elevated_confidence;
            return this;
        }

        /**
         * Setter names match field names exactly, so renaming a field means renaming its setter,
         * its builder field, its message field and every caller together.
         */
        public ExtendInfo.Builder vdr_elevated_stauts(Integer vdr_elevated_stauts) {
            this.vdr_elevated_stauts = vdr_elevated_stauts;
            return this;
        }

        public ExtendInfo.Builder vdr_or_bad(Integer vdr_or_bad) {
            this.vdr_or_bad = vdr_or_bad;
            return this;
        }

        public ExtendInfo.Builder vdr_relative_altitude(Float vdr_relative_altitude) {
            this.vdr_relative_altitude = vdr_relative_altitude;
            return this;
        }

        public ExtendInfo.Builder vdr_source_4_statistics(Integer vdr_source_4_statistics) {
            this.vdr_source_4_statistics = vdr_source_4_statistics;
            return this;
        }

        public ExtendInfo.Builder vdr_to_car_angle(Float vdr_to_car_angle) {
            this.vdr_to_car_angle = vdr_to_car_angle;
            return this;
        }

        public ExtendInfo.Builder vdr_to_car_angle_speed(Float vdr_to_car_angle_speed) {
            this.vdr_to_car_angle_speed = vdr_to_car_angle_speed;
            return this;
        }

        public ExtendInfo.Builder vdr_to_car_speed(Float vdr_to_car_speed) {
            this.vdr_to_car_speed = vdr_to_car_speed;
            return this;
        }

        public ExtendInfo.Builder virtual_group(Integer virtual_group) {
            this.virtual_group = virtual_group;
            return this;
        }

        public ExtendInfo.Builder wifi_accuracy(Double wifi_accuracy) {
            this.wifi_accuracy = wifi_accuracy;
            return this;
        }

        public ExtendInfo.Builder wifi_bearing(Double wifi_bearing) {
            this.wifi_bearing = wifi_bearing;
            return this;
        }

        public ExtendInfo.Builder wifi_confidence(Double wifi_confidence) {
            this.wifi_confidence = wifi_confidence;
            return this;
        }

        public ExtendInfo.Builder wifi_latitude(Double wifi_latitude) {
            this.wifi_latitude = wifi_latitude;
            return this;
        }

        public ExtendInfo.Builder wifi_longitude(Double wifi_longitude) {
            this.wifi_longitude = wifi_longitude;
            return this;
        }

        public ExtendInfo.Builder wifi_re_type(Integer wifi_re_type) {
            this.wifi_re_type = wifi_re_type;
            return this;
        }

        /**
         * wifi_speed takes a Double while speed takes a Float; Java will not box a float argument
         * into Double or a double into Float, so a value moved between these setters needs an
         * explicit conversion such as (double) f.
         */
        public ExtendInfo.Builder wifi_speed(Double wifi_speed) {
            this.wifi_speed = wifi_speed;
            return this;
        }

        public ExtendInfo.Builder wifi_src(String wifi_src) {
            this.wifi_src = wifi_src;
            return this;
        }

        /**
         * wifi_ts takes a Long whose listed default is 0L. Passing 0L makes it a present field
         * that equals distinguishes from an unset one; to leave it unset, pass null or never call
         * this.
         */
        public ExtendInfo.Builder wifi_ts(Long wifi_ts) {
            this.wifi_ts = wifi_ts;
            return this;
        }
    }
}
