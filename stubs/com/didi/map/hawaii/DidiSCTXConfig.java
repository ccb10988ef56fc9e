package com.didi.map.hawaii;

/**
 * Stand-in for the trip-sharing engine's switches (the engine is outside code).
 */
public class DidiSCTXConfig {
    /** Erase the part of the route the car has passed (only the route ahead stays drawn). */
    public static boolean BEST_BOUND_SWITCH = false;

    /** System property naming the trip-sharing server (for example http://127.0.0.1:8080). */
    public static final String SERVER_PROPERTY = "didi.sctx.server";

    /** Time between two route requests while the route is shown. */
    public static long POLL_INTERVAL_MS = 3000;

    /** Speed the remaining time is worked out with, in meters per second (30 km/h). */
    public static double CAR_SPEED_MPS = 30 / 3.6;

    private DidiSCTXConfig() {
    }
}
