/*
 * Starts the safety screens from any Context. Most entries load a SafetyDataGenerator through
 * ServiceLoader. When one exists, the entry either opens a web page through its openURL or copies
 * its token, location, map and language values into an intent. Without one, the contact and
 * share-travel entries fall back to native activities, while the new alarm and third-party entries
 * return without starting anything. The one-alarm entries choose between a new activity and an
 * older entrance by the toggle "onecar_alarm_control_share".
 */
package com.didi.sdk.safety;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.safety.contacter.EmergencyContacterAddActivity;
import com.didi.sdk.safety.onealarm.SafetyOneAlarmActivity;
import com.didi.sdk.safety.share.SafetyAutoShareTravelActivity;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.didichuxing.security.safecollector.WsgSecInfo;

public class SafetyJumper {
    public static String sid = "";
    public static int bid = 0;

    public static void jumpToAddContact(Context context){
        // When a generator is loaded the web contact page is used and the native screen is never
        // started.
        if (jumpToH5AddContact(context)) {
            return;
        }
        Intent intent = new Intent(context, EmergencyContacterAddActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context; setPackage
        // limits the intent to the package name WsgSecInfo reports.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("toShareTravel", true);
        intent.setPackage(WsgSecInfo.packageName(context));
        context.startActivity(intent);
    }


    /**
     * Returns true as soon as a generator is found, whatever openURL then does; the page gets an
     * empty title and module.
     */
    public static boolean jumpToH5AddContact(Context context) {
        SafetyDataGenerator generator = ServiceLoader.load(SafetyDataGenerator.class).get();
        if (generator != null) {
            generator.openURL(context, "https://page.safety.example/public-biz/emergencyContact/index.html", "","");
            return true;
        }
        return false;
    }



    public static void jumpToOneAlarm(Context context, String orderId, int productId) {
        // When the toggle is allowed the older entrance is used; otherwise the new activity
        // receives the order and product.
        if (!Apollo.getToggle("onecar_alarm_control_share").allow()){
            jumpToOneAlarmNew(context, orderId, productId);
        } else {
            jumpToOneAlarmOld(context, orderId, productId);
        }
    }

    public static void jumpToOneAlarmNew(Context context,String orderId,int productId){
        SafetyDataGenerator generator = ServiceLoader.load(SafetyDataGenerator.class).get();
        if (generator == null) {
            return;
        }
        Intent intent = new Intent(context, SafetyOneAlarmActivity.class);
        intent.putExtra("token",generator.getToken());
        intent.putExtra("oid",orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("product",productId);
        // dataType is always 1 here; the daijia fields and channel are sent empty, while the
        // six-argument overload fills them.
        intent.putExtra("dataType",1);
        intent.putExtra("maptype",generator.getMapVender());
        intent.putExtra("lng",generator.getLng(context));
        intent.putExtra("lat",generator.getLat(context));
        intent.putExtra("daijiaToken","");
        intent.putExtra("daijiaPid","");
        intent.putExtra("channel", "");
        intent.putExtra("lang",generator.getLang(context));
        context.startActivity(intent);
    }

    public static void jumpToOneAlarmOld(Context context,String orderId,int productId){
        Intent intent = new Intent();
        // The entrance is named by class string within the caller's package. resolveActivity skips
        // the start when nothing matches, so no ActivityNotFoundException is raised. Its intent
        // carries no extras.
        intent.setComponent(new ComponentName(context, "com.didi.sdk.onealarm.AlarmEntranceActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }

    }

    public static void jumpToShareTravel(Context context){
        // With a generator present, this opens the emergency contact page rather than the
        // share-travel screen.
        if (jumpToH5AddContact(context)) {
            return;
        }
        Intent intent = new Intent(context, SafetyAutoShareTravelActivity.class);
        intent.setPackage(WsgSecInfo.packageName(context));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToThirdPartyAlarm(Context context, String url) {
        SafetyDataGenerator generator = ServiceLoader.load(SafetyDataGenerator.class).get();
        if (generator == null) {
            return;
        }
        // The URL is passed through unchanged with an empty title.
        generator.openURL(context, url, "", SafetyDataGenerator.MODULE_THIRD_PART);
    }


    public static void jumpToOneAlarm(Context context, String orderId, int productId, String daijiaToken, String daijiaPid, String channel) {
        if (!Apollo.getToggle("onecar_alarm_control_share").allow()){
            jumpToOneAlarmNew(context, orderId, productId, daijiaToken, daijiaPid, channel);
        } else {
            // This path uses neither the daijia values nor the channel.
            jumpToOneAlarmOld(context, orderId, productId);
        }
    }

    public static void jumpToOneAlarmNew(Context context,String orderId,int productId,String daijiaToken,String daijiaPid,String channel){
        SafetyDataGenerator generator = ServiceLoader.load(SafetyDataGenerator.class).get();
        if (generator == null) {
            return;
        }

        Intent intent = new Intent(context, SafetyOneAlarmActivity.class);
        intent.putExtra("token",generator.getToken());
        intent.putExtra("oid",orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("product",productId);
        intent.putExtra("dataType",1);
        intent.putExtra("maptype",generator.getMapVender());
        intent.putExtra("lng",generator.getLng(context));
        intent.putExtra("lat",generator.getLat(context));
        intent.putExtra("daijiaToken",daijiaToken);
        intent.putExtra("daijiaPid",daijiaPid);
        intent.putExtra("channel", channel);
        intent.putExtra("lang",generator.getLang(context));
        context.startActivity(intent);
    }


}
