/*
 * Rearranges overlapping map marker squares by sorting them, grouping the ones that collide, and
 * then either flipping their direction or hiding the lower-ranked ones. sortAndFlip only
 * alternates direction between neighbours that coincide after natural ordering.
 * sortAndFlipWithBorder wraps each square in a CommonRecommendMarkerWrapper and links colliding
 * wrappers into chains through mHitTarget. It hands each chain to subSort, which calls handler on
 * squares until they stay inside 0..borderWidth and stop colliding, or until a pass cap is
 * reached; apply is then called on every square if anything changed. sortAndFlipAndHide runs that
 * flipping first and, for destinations, sortAndHideWithWeight, which keeps the head of each
 * collision group and removes or hides the rest depending on the fence.
 */
package com.didi.sdk.map.common.base.recommend.util;

import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendMarkerWrapper;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.common.base.recommend.entity.ICommonSquare;
import com.sdk.poibase.model.poi.FenceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonSquareHelper {

    /**
     * Passed as the second argument of isCollision by sortAndHideWithWeight; the flipping paths
     * pass 0 there instead.
     */
    private static final double RECTANGEL_WIDTH_PIXEL=10;

    /**
     * True when the x values differ by less than half of bottomSquare's width and the y values by
     * less than half of its height; only bottomSquare's size is used, so swapping the arguments
     * can change the result when the sizes differ.
     */
    private static boolean isCoincide(ICommonSquare bottomSquare, ICommonSquare topSquare) {
        return Math.abs(bottomSquare.getX() - topSquare.getX()) < bottomSquare.getWidth() / 2
                && Math.abs(bottomSquare.getY() - topSquare.getY()) < bottomSquare.getHeight() / 2;
    }


    /**
     * Sorts the list in place by the squares' natural order, then walks it once so that each
     * square coinciding with the one just before it takes the opposite direction. The previous
     * square may itself have been flipped during the same walk, so a run A, B, C starting with A
     * at direction 0 ends as 0, 1, 0. Any previous direction other than 0 maps to 0.
     */
    public static void sortAndFlip(List<ICommonSquare> pathHelpers) {
        if (pathHelpers == null || pathHelpers.isEmpty()) {
            return;
        }
        Collections.sort(pathHelpers);
        ICommonSquare previous = null;
        for (ICommonSquare h : pathHelpers) {
            if (previous != null && isCoincide(previous, h)) {
                int oppoDirection = previous.getDirection() == 0 ? 1 : 0;
                h.setDirection(oppoDirection);
            }
            previous = h;
        }
    }

    public static void sortAndFlipAndHide(List<ICommonSquare> handerPaths, int borderWidth,FenceInfo fenceInfo,boolean isForDestination) {
        // Flipping runs before hiding, so the hide step sees the squares after handler and apply
        // have run; the hide step also sorts the caller's list in place.
        sortAndFlipWithBorder(handerPaths, borderWidth);
        if(isForDestination){
            sortAndHideWithWeight(handerPaths, fenceInfo);
        }
    }

    public static void sortAndFlipWithBorder(List<ICommonSquare> handerPaths, int borderWidth) {
        if (handerPaths == null || handerPaths.isEmpty()) {
            return;
        }
        ArrayList<CommonRecommendMarkerWrapper> wrappers = new ArrayList<>();
        for (ICommonSquare s : handerPaths) {
            wrappers.add(new CommonRecommendMarkerWrapper(s));
        }
        // Only pairs of CommonRecommendPoiMarker are ordered: markers not in the centre come
        // before those in the centre, and otherwise the lower base_info weight comes first. Any
        // other pair compares as 0, and because Collections.sort is stable those squares keep
        // their input order. In-centre and heavier markers therefore come later in each chain
        // built below.
        Collections.sort(wrappers, new Comparator<CommonRecommendMarkerWrapper>() {
            @Override
            public int compare(CommonRecommendMarkerWrapper t0, CommonRecommendMarkerWrapper t1) {
                ICommonSquare t0Target = t0.getTarget();
                ICommonSquare t1Target = t1.getTarget();
                if (t0Target instanceof CommonRecommendPoiMarker && t1Target instanceof CommonRecommendPoiMarker) {
                    if(((CommonRecommendPoiMarker)t1Target).isInCenter()
                            && !((CommonRecommendPoiMarker)t0Target).isInCenter()){
                        return -1;
                    }else if(((CommonRecommendPoiMarker)t0Target).isInCenter()
                            && !((CommonRecommendPoiMarker)t1Target).isInCenter()){
                        return 1;
                    }
                    //权重大者,相对靠后
                    if (((CommonRecommendPoiMarker) t0Target).getAddress().base_info.weight
                            > ((CommonRecommendPoiMarker) t1Target).getAddress().base_info.weight) {
                        return 1;
                    } else if (((CommonRecommendPoiMarker) t0Target).getAddress().base_info.weight
                            < ((CommonRecommendPoiMarker) t1Target).getAddress().base_info.weight) {
                        return -1;
                    }
                }
                return 0;
            }

        });

        // Set once any subSort call reports a change; apply is only called on the targets in that
        // case.
        boolean hanDle = false;
        for (int i = 0; i < wrappers.size(); i++) {
            ArrayList<CommonRecommendMarkerWrapper> collisionHelpers = new ArrayList<>();
            CommonRecommendMarkerWrapper wrapper = wrappers.get(i);
            collisionHelpers.add(wrapper);
            // A wrapper already linked into an earlier chain is skipped. The last member of a
            // chain keeps a null mHitTarget, so it can still head a chain of its own.
            if (wrapper.mHitTarget != null) {
                continue;
            }
            for (int j = i + 1; j < wrappers.size(); j++) {
                CommonRecommendMarkerWrapper toCompare = wrappers.get(j);
                if (toCompare.mHitTarget != null) {
                    continue;
                }
                // Each later unlinked wrapper is tested against the current end of the chain, not
                // its head, and becomes the new end on a hit. A chain is therefore a sequence in
                // which each member collides with the one before it.
                if (toCompare.isCollision(wrapper, 0)) {
                    wrapper.mHitTarget = toCompare;
                    collisionHelpers.add(toCompare);
                    wrapper=toCompare;
                }
            }
            // The right side of |= is always evaluated, so subSort runs for every chain even after
            // hanDle is already true.
            hanDle |= subSort(collisionHelpers,borderWidth);
        }
        if (hanDle) {
            // apply is called on every square in sorted order, including squares in chains that
            // subSort left untouched.
            for (CommonRecommendMarkerWrapper l : wrappers) {
                l.getTarget().apply();
            }
        }

    }


    /**
     * Sorts handerPaths in place. Returns only the markers whose names were hidden; when the fence
     * does not require absorbing, overlapping markers get removeMarker instead and are left out of
     * the result. A null or empty input returns Collections.emptyList(), which cannot be modified.
     */
    public static  List<CommonRecommendPoiMarker>  sortAndHideWithWeight(List<ICommonSquare> handerPaths, FenceInfo fenceInfo) {
        if (handerPaths == null || handerPaths.isEmpty()) {
            return Collections.emptyList();
        }
        // Puts in-centre POI markers first and compares every other pair as 0. The stable sort
        // keeps input order among the rest, so in-centre markers are the first to head a group and
        // stay visible.
        Collections.sort(handerPaths, (t0, t1) -> {
            int k=0;
            if (t0 instanceof CommonRecommendPoiMarker && t1 instanceof CommonRecommendPoiMarker) {
                if(((CommonRecommendPoiMarker)t0).isInCenter()
                        &&((CommonRecommendPoiMarker)t1).isInCenter()){
                    k=0;
                }
                else if(((CommonRecommendPoiMarker)t0).isInCenter()){
                    k=-1;
                }
                else  if(((CommonRecommendPoiMarker)t1).isInCenter()){
                    k=1;
                }
            }
            return k;
        });

        ArrayList<CommonRecommendMarkerWrapper> wrappers = new ArrayList<>();
        for (ICommonSquare s : handerPaths) {
            wrappers.add(new CommonRecommendMarkerWrapper(s));
        }

        List<CommonRecommendPoiMarker> removedMarker=new ArrayList<>();
        for (int i = 0; i < wrappers.size(); i++) {
            ArrayList<CommonRecommendMarkerWrapper> collisionHelpers = new ArrayList<>();
            CommonRecommendMarkerWrapper wrapper = wrappers.get(i);
            collisionHelpers.add(wrapper);
            if (wrapper.mHitTarget != null) {
                continue;
            }
            for (int j = i + 1; j < wrappers.size(); j++) {
                CommonRecommendMarkerWrapper toCompare = wrappers.get(j);
                if (toCompare.mHitTarget != null) {
                    continue;
                }
                // Each later unlinked wrapper is tested against the group head itself. The head's
                // mHitTarget is overwritten on every hit, while the added members keep a null
                // mHitTarget and are still visited as heads later in the outer loop.
                if (wrapper.isCollision(toCompare, RECTANGEL_WIDTH_PIXEL)) {
                    wrapper.mHitTarget = toCompare;
                    collisionHelpers.add(toCompare);
                }
            }

            // Index 0 is the head and is left as it is. Each other POI member either gets
            // removeMarker or, when CommonFenceController.isFenceMustAbsorb(fenceInfo) is true,
            // has its name hidden and is added to the result.
            if(collisionHelpers.size()>1){
                for(int l=1;l<collisionHelpers.size();l++){
                    CommonRecommendMarkerWrapper checkWrapper=collisionHelpers.get(l);
                    ICommonSquare commonSquare=checkWrapper.getTarget();
                    if(commonSquare instanceof CommonRecommendPoiMarker){
                        if(!CommonFenceController.isFenceMustAbsorb(fenceInfo)){
                            ((CommonRecommendPoiMarker) commonSquare).removeMarker();
                        }else {
                            ((CommonRecommendPoiMarker) commonSquare).setAddressNameVisible(false);
                            removedMarker.add((CommonRecommendPoiMarker) commonSquare);
                        }
                    }
                }
            }
        }
        return removedMarker;
    }



    /**
     * check if any collision exists and rotate the square, repeat the process, break until finish validate
     */
    private static boolean subSort(List<CommonRecommendMarkerWrapper> collisionHelpers, int borderWidth) {
        boolean effect = false;
        int overOffset;
        // Pass cap: topState starts one above the group size and drops at the start of each pass.
        // A group of 3 therefore gets at most 4 passes (topState 3, 2, 1, 0) even if collisions
        // never clear.
        int topState = collisionHelpers.size() + 1;
        do {
            topState--;
            CommonRecommendMarkerWrapper last = null;
            overOffset = 0;
            for (CommonRecommendMarkerWrapper l : collisionHelpers) {
                ICommonSquare helper = l.getTarget();
                // A square left of 0, or one whose right edge passes borderWidth, is pushed with
                // handler(1) or handler(0) and marked mIsFixed, so it is not tested against the
                // border again in later passes.
                if (!l.mIsFixed && helper.getX() < 0) {
                    l.getTarget().handler(1);
                    overOffset++;
                    l.mIsFixed = true;
                    effect = true;
                }

                if (!l.mIsFixed && helper.getX() + helper.getWidth() > borderWidth) {
                    l.getTarget().handler(0);
                    overOffset++;
                    l.mIsFixed = true;
                    effect = true;
                }
                if (last != null) {
                    // When the current square is fixed, an unfixed previous square gets the
                    // handler value opposite its direction. When the current square is not fixed,
                    // the previous gets handler(0) and the current handler(1). Every collision
                    // counts toward overOffset, so another pass runs while any remain and the cap
                    // allows.
                    if (last.isCollision(l, 0)) {
                        if(l.mIsFixed){
                            if(!last.mIsFixed){
                                if(last.getTarget().getDirection() == 0){
                                    last.getTarget().handler(1);
                                }else {
                                    last.getTarget().handler(0);
                                }
                            }else{
                                last.mIsFixed = true;
                            }
                        }else{
                            last.getTarget().handler(0);
                            l.getTarget().handler(1);
                        }
                        overOffset++;
                        effect = true;
                    }
                }
                last = l;
            }
        } while (overOffset > 0 && topState > 0);
        // True when any border fix or collision was seen in any pass.
        return effect;
    }
}
