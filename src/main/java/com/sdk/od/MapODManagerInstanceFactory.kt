/*
 * Each invoke returns a new MapODManager; usable wherever a () -> MapODManager is expected.
 */
package com.sdk.od

object MapODManagerInstanceFactory : Function0<MapODManager> {
    override fun invoke(): MapODManager {
        return MapODManager()
    }
}
