/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.didi.express.pulsar.person.setting;

public class ClipPermissionResp {
}
