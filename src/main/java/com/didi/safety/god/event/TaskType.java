/*
 * Keeps the current verification task in static state and maps between task letters, card names
 * and numeric card codes. setup stores the task letter and fills descriptions with localized
 * prompts keyed by card code; getDescription looks them up later, and reset clears both.
 * getCardsByType expands a task letter into the Card list to capture, and getCardCode turns each
 * resulting name, such as "X2", back into the code that keys descriptions. All state is static, so
 * every caller shares one task until reset or the next setup.
 */
package com.didi.safety.god.event;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.didi.safety.god.R;
import com.didi.safety.god.http.Card;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 保存任务类型和对应的描述
 *
 */
public class TaskType {

    /**
     * Single-letter task codes; card names append a number, so "X" gives "X1" to "X3".
     */
    public static final String carType = "C";
    public static final String vehicleType = "X";
    public static final String drivingType = "J";
    public static final String idType = "S";

    public static String type;
    /**
     * Keyed by the codes from getCardCode; SparseArray returns null for a code with no entry.
     */
    public static SparseArray<String> descriptions = new SparseArray<>();

    public static void reset() {
        type = "";
        descriptions.clear();
    }

    /**
     * A null cardName throws NullPointerException from the string switch; "X2" maps to 5 and "X3"
     * to 4, matching the keys setup uses for them.
     */
    public static int getCardCode(String cardName) {
        int code = 0;
        switch (cardName) {
            case "J1":
                code = 1;
                break;
            case "J2":
                code = 2;
                break;
            case "X1":
                code = 3;
                break;
            case "X2":
                code = 5;
                break;
            case "X3":
                code = 4;
                break;
            case "S1":
                code = 6;
                break;
            case "S2":
                code = 7;
                break;
            case "C1":
                code = 8;
                break;
            case "C2":
                code = 88;
                break;
            case "WJ1":
                // The two "W" cards get negative codes, matching keys -1 and -2 in setup.
                code = -1;
                break;
            case "WY1":
                code = -2;
                break;
            case "VIN1":
                code = 12;
                break;
            // Any other name, such as "C3", leaves the code at 0.
            default:
                break;
        }

        return code;
    }

    /**
     * A new Random picks index 1 or 2 on each call, so with two or three cards the first two names
     * come in either order; type "S" with size 2 gives S1, S2 or S2, S1, and type "X" with size 3
     * and index 2 gives X2, X1, X3, with card 3 always last.
     */
    public static List<Card> buildCards(String type, int cardSize, int isAutoDect) {
        List<Card> cards = new ArrayList<>(cardSize);

        Random rand = new Random();
        int random = rand.nextInt(2);   // 产生0~1的随机值
        int index = random + 1;         // 1 or 2

        switch (cardSize) {
            case 1:
                Card card1 = new Card();
                card1.setPicAutoDect(isAutoDect);
                card1.setCardName(type + "1");
                cards.add(card1);
                break;
            case 2:
                Card card2 = new Card();
                card2.setPicAutoDect(isAutoDect);
                card2.setCardName(type + index);
                cards.add(card2);
                Card card3 = new Card();
                card3.setPicAutoDect(isAutoDect);
                card3.setCardName(type + ((index == 1) ? 2 : 1));
                cards.add(card3);
                break;
            case 3:
                Card card4 = new Card();
                card4.setPicAutoDect(isAutoDect);
                card4.setCardName(type + index);
                cards.add(card4);
                Card card5 = new Card();
                card5.setPicAutoDect(isAutoDect);
                card5.setCardName(type + ((index == 1) ? 2 : 1));
                cards.add(card5);
                Card card6 = new Card();
                card6.setPicAutoDect(isAutoDect);
                card6.setCardName(type + 3);
                cards.add(card6);
                break;
            // Sizes other than 1, 2 or 3 yield an empty list; isAutoDect is copied unchanged onto
            // every card.
            default:
                break;
        }

        return cards;
    }

    /**
     * "X" yields three cards, "J" and "S" two, "C" one, and "WJ" and "WY" one each with
     * auto-detect set to 0; any other letter gives an empty list, and null throws
     * NullPointerException.
     */
    public static List<Card> getCardsByType(String type) {
        switch (type) {
            // X1、X2、X3，前两个的顺序随机
            case vehicleType:
                return buildCards(vehicleType, 3, 1);
            case drivingType:
                return buildCards("J", 2, 1);
            case carType:
                return buildCards(type, 1, 1);
            case "WJ":
            case "WY":
                return buildCards(type, 1, 0);
            case idType:
                return buildCards(idType, 2, 1);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Returns the localized task name from resources, or "" for an unknown type.
     */
    public static String getTypeName(Context context, String type) {
        switch (type) {
            case vehicleType:
                return context.getString(R.string.safety_god_vehicle);
            case drivingType:
                return context.getString(R.string.safety_god_driving_lis);
            case idType:
                return context.getString(R.string.safety_god_id);
            case carType:
                return context.getString(R.string.safety_god_car);
            case "WJ":
                return context.getString(R.string.safety_god_wycj);
            case "WY":
                return context.getString(R.string.safety_god_wycy);
            default:
                return "";
        }
    }

    public static String getType() {
        return type;
    }

    /**
     * Returns null before setup, after reset, and for codes with no prompt, such as 0, 12 ("VIN1")
     * or 88 ("C2").
     */
    public static String getDescription(int status) {
        return descriptions.get(status);
    }

    public static void setType(String type) {
        TaskType.type = type;
    }

    public static void putDescription(int status, String description) {
        descriptions.put(status, description);
    }

    /**
     * Must run before getDescription is used; it overwrites type and puts prompts under fixed
     * keys, replacing earlier values for those keys without clearing others.
     */
    public static void setup(String type, Activity activity) {

        setType(type);

        // Driving cards 1 and 2 share a prefix and differ by the pre1 or pre2 suffix; vehicle
        // cards 3 and 5 follow the same pattern, while 4 uses a string of its own.
        putDescription(1, activity.getString(R.string.safety_god_driving_lis) + activity.getString(R.string.safety_god_detection_card_pre1));
        putDescription(2, activity.getString(R.string.safety_god_driving_lis) + activity.getString(R.string.safety_god_detection_card_pre2));

        putDescription(3, activity.getString(R.string.safety_god_vehicle_lis) + activity.getString(R.string.safety_god_detection_card_pre1));
        putDescription(5, activity.getString(R.string.safety_god_vehicle_lis) + activity.getString(R.string.safety_god_detection_card_pre2));
        putDescription(4, activity.getString(R.string.safety_god_vehicle_lis_b));

        putDescription(6, activity.getString(R.string.safety_god_id) + activity.getString(R.string.safety_god_detection_id_card_pre1));
        putDescription(7, activity.getString(R.string.safety_god_id) + activity.getString(R.string.safety_god_detection_id_card_pre2));

        putDescription(8, activity.getString(R.string.safety_god_car));
        // Code 9 has a prompt, but no card name in getCardCode maps to it.
        putDescription(9, activity.getString(R.string.safety_god_car_plate));

        putDescription(-1, activity.getString(R.string.safety_god_wycj));
        putDescription(-2, activity.getString(R.string.safety_god_wycy));
    }

}
