/*
 * Event carrying the updated pass-through waypoint list, which may be null.
 */
package com.didi.nav.driving.sdk.base.event

import com.didi.navi.outer.navigation.NavigationNodeDescriptor

data class PassWayPointChangeEvent(val list: List<NavigationNodeDescriptor>?)
