/*
 * A plain name and phone pair. It is Serializable so it can travel in bundles, and either field
 * may be null.
 */
package com.didi.ph.foundation.service.contact;

import java.io.Serializable;

/**
 * One contact: its name and phone number.
 */
public class ContactData implements Serializable {
    public String name;
    public String phone;

    public ContactData(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "ContactData{name=" + name + ", phone=" + phone + "}";
    }
}
