package com.didi.safety.onesdk.business;

/** The alive plan as the bury points record it. */
public class BuryPointAlivePlanHelper {

    /** The plan of a card; -1 when the card has none (plans start at 0). */
    public static int getAlivePlan(int alivePlan) {
        return alivePlan >= 0 ? alivePlan : -1;
    }

    /** The capture switch value of a card's plan. */
    public static int getAlivePlanValue(int alivePlan) {
        return getAlivePlan(alivePlan);
    }
}
