/*
 * Groups overlays so that the group's add, remove, visibility, z-index and alpha reach every
 * member. onAdded gives each member the group's parent and adds it, onRemove removes and detaches
 * each member, and the three setters pass the group's value down.
 */
package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlays added, shown, ordered and removed together: the group's own add and remove add and
 * remove its members with it.
 */
public class GLOverlayGroup extends GLOverlayView {
    public final List<GLOverlayView> members = new ArrayList<>();

    public GLOverlayGroup(@NonNull GLViewManager viewManager, @NonNull Option option) {
        super(viewManager, option);
    }

    public void addMember(@NonNull GLOverlayView member) {
        // Only appends; a member added after the group was added is attached only when the group
        // is added again.
        members.add(member);
    }

    @Override
    public void onAdded() {
        for (GLOverlayView member : members) {
            // The parent is set first so that set() calls made during the member's onAdded have a
            // parent to run on.
            member.mParent = mParent;
            member.performAdd();
        }
    }

    @Override
    public void onRemove() {
        for (GLOverlayView member : members) {
            member.performRemove();
            member.mParent = null;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        for (GLOverlayView member : members) {
            member.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        super.setZIndex(zIndex);
        for (GLOverlayView member : members) {
            member.setZIndex(zIndex);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        for (GLOverlayView member : members) {
            member.setAlpha(alpha);
        }
    }
}
