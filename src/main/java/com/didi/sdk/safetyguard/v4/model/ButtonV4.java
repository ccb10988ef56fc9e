package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * A button of the v4 dashboard. clickAction is a URL or one of the actions ClickActionUtil knows
 * ("alarm", "trip_share", "passenger_report", "contact_customer", "add_contact",
 * "add_order_contact", "normal"); buttonValue and reportKey go with the button report.
 */
public class ButtonV4 implements Serializable {
    public int templateId;
    public String text;
    public String textColor;
    public String bgColor;
    public String icon;
    public String clickAction;
    public int buttonValue;
    public String reportKey;
}
