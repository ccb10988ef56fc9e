/*
 * Holds one emergency contact (name, phone, country code and an auto flag) and can be converted
 * with Gson or Java serialization. Two contacts are equal when their names match and their phones
 * match with or without either side's country code prefixed. hashCode uses only the name to stay
 * consistent with that rule.
 */
package com.didi.sdk.safety.alarm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Random;

/**
 * 紧急联系人
 */
public class EmergencyContacter implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;

    //增加国家区号
    @SerializedName("countryCode")
    public String countryCode = "";

    @SerializedName("isAuto")
    public boolean isAuto;
    /**
     * Each new instance gets a random id, and Gson is marked not to write it out.
     */
    @Expose(serialize = false)
    public long cid = new Random().nextLong();

    /**
     * 将当前字段复制到 newOne
     * @param newOne
     */
    public void cloneNew(EmergencyContacter newOne) {
        // The copy also gets cid, so it keeps the same random id.
        newOne.name = this.name;
        newOne.phone = this.phone;
        newOne.isAuto = this.isAuto;
        newOne.cid = this.cid;

        newOne.countryCode = this.countryCode;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EmergencyContacter)) {
            return false;
        } else if (name == null || phone == null || countryCode == null) {
            return false;
        }
        EmergencyContacter contacter = (EmergencyContacter) obj;
        // For example, a phone of "+861234" with an empty country code matches country code "+86"
        // with phone "1234".
        return name.equals(contacter.name)
                && (phone.equals(contacter.phone)
                || phone.equals(contacter.countryCode +contacter.phone)
                || (countryCode + phone).equals(contacter.phone)
                || (countryCode + phone).equals(contacter.countryCode +contacter.phone)
                );
    }

    @Override
    public int hashCode() {
        // Built from name only, since phones may match with or without the country code.
        // Falls back to the identity hash when name is null.
        return name != null ? name.hashCode() :
                super.hashCode();
    }

    @Override
    public String toString() {
        return "EmergencyContacter{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' + ", countryCode='" + countryCode + '\'' +
                ", isAuto='" + isAuto + '\'' +
                '}';
    }
}
