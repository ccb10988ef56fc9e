package com.didi.hummerx.comp.numbersecurity;

/**
 * Who calls from where: the user's token and number, the caller role (0 passenger, 1 driver) and
 * the position.
 */
public class NumInitParam {
    public String token;
    public String tel;
    public int role;
    public double lat;
    public double lng;
}
