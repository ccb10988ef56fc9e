/*
 * Lays out on-screen rectangles (Square), such as recommended departure markers: it sorts them,
 * flips or pushes overlapping ones apart, keeps them between 0 and lineX horizontally, and hides
 * or removes markers that still collide. sortAndFlipAndHide runs the border and sibling pass first
 * and the hiding pass second, both on the same list. Each pass wraps every Square in a new
 * RecommendMarkerWrapper. The wrapper's mHitTarget and mIsFixed fields hold the collision links
 * and the "already pushed off a border" state, so that state lasts for one call only. Moves go
 * through Square.handler, and the border pass then calls apply() on the squares.
 */
package com.didi.sdk.map.mappoiselect.recommend.util;

import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendMarkerWrapper;
import com.didi.sdk.map.mappoiselect.recommend.entity.Square;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SquareHelper {

    /**
     * Passed as the second argument of every RecommendMarkerWrapper.isCollision call in this
     * class.
     */
    private final static double RECTANGEL_WIDTH_PIXEL = -2;


    /**
     * 判断矩形A和B是否重叠
     */
    private static boolean isCoincide(Square src, Square target) {
        // Overlap uses only src's size: the centers must be closer than half of src's width and
        // half of src's height. Example: src x=100 with width 40 and target x=115 gives 15 < 20,
        // so the x test passes.
        return Math.abs(src.getX() - target.getX()) < src.getWidth() / 2.0F
                && Math.abs(src.getY() - target.getY()) < src.getHeight() / 2.0F;
    }


    /**
     * 给所有矩形排序，与前一个重叠时翻转方向
     */
    public static void sortAndFlip(List<Square> squareList) {
        if (null == squareList || squareList.isEmpty()) {
            return;
        }
        // Uses Square's natural ordering, so the pairs compared below are neighbours in that
        // order.
        Collections.sort(squareList);
        Square srcs = null;
        for (Square square : squareList) {
            if ((srcs != null) && isCoincide(srcs, square)) {
                // The overlapping square takes the opposite of the previous square's direction: 0
                // gives 1 and any other value gives 0. srcs is updated after the flip, so a run of
                // three overlapping squares starting at 0 becomes 0, 1, 0.
                square.setDirection((srcs.getDirection() == 0) ? 1 : 0);

            }
            srcs = square;
        }
    }


    /**
     * Runs the border and sibling layout first, then the weight-based hiding, which also reorders
     * the list; the list of hidden markers returned by the second step is dropped.
     */
    public static void sortAndFlipAndHide(List<Square> squareList,
                                          int lineX, boolean isForbidByForce) {
        sortAndFlipWithBorder(squareList, lineX);
        sortAndHideWithWeight(squareList, isForbidByForce);
    }

    /**
     * 对排序的处理
     * 先处理与边缘碰撞，后处理兄弟之间的碰撞
     *
     * @param squareList 所有的矩形
     */
    public static void sortAndFlipWithBorder(List<Square> squareList, int lineX) {
        if (null == squareList || squareList.isEmpty()) {
            return;
        }
        // New wrappers on each call, so mHitTarget links and mIsFixed flags start over every time.
        ArrayList<RecommendMarkerWrapper> list = new ArrayList<>();
        for (Square square : squareList) {
            list.add(new RecommendMarkerWrapper(square));
        }
        // Puts markers that are not in the center first, by ascending address weight, and
        // in-center markers after them; ldm holds rhs and rdm holds lhs. Any pair that is not two
        // RecommendDepartureMarkers compares equal, and the stable sort keeps their input order.
        Collections.sort(list, new Comparator<RecommendMarkerWrapper>() {
            @Override
            public int compare(RecommendMarkerWrapper lhs, RecommendMarkerWrapper rhs) {
                Square lSquare = lhs.getTarget();
                Square rSquare = rhs.getTarget();
                if (lSquare instanceof RecommendDepartureMarker && rSquare instanceof RecommendDepartureMarker) {

                    RecommendDepartureMarker ldm = (RecommendDepartureMarker) rSquare;
                    if (ldm.isInCenter()) {
                        return ((RecommendDepartureMarker) lSquare).isInCenter() ? 0 : -1;
                    }
                    RecommendDepartureMarker rdm = (RecommendDepartureMarker) lSquare;
                    if (rdm.isInCenter()) {
                        return 1;
                    }

                    // Example: lhs weight 5 and rhs weight 3 returns 1, so the weight-3 marker
                    // comes first.
                    if (rdm.getAddress().base_info.weight > ldm.getAddress().base_info.weight) {
                        return 1;
                    }
                    if (rdm.getAddress().base_info.weight < ldm.getAddress().base_info.weight) {
                        return -1;
                    }

                }
                return 0;
            }
        });


        boolean hasDrag = false;
        // Builds chains of successive collisions: each new member must hit the last member added,
        // not the first one, and wrappers that already hold a link are skipped.
        for (int i = 0; i < list.size(); i++) {
            RecommendMarkerWrapper srcSquare = list.get(i);
            List<RecommendMarkerWrapper> subSortList = new ArrayList<>();
            subSortList.add(srcSquare);
            // A wrapper that got a link in an earlier chain is not laid out again; a chain's last
            // member has no link, so it can still start its own chain.
            if (srcSquare.mHitTarget != null) {
                continue;
            }
            for (int j = i + 1; j < list.size(); j++) {
                RecommendMarkerWrapper targetSquare = list.get(j);
                if (targetSquare.mHitTarget != null) {
                    continue;
                }
                if (targetSquare.isCollision(srcSquare, RECTANGEL_WIDTH_PIXEL)) {
                    srcSquare.mHitTarget = targetSquare;
                    subSortList.add(targetSquare);
                    // Moves the tail forward so the next candidate is tested against the square
                    // just added.
                    srcSquare = targetSquare;
                }

            }
            // Single-square chains still go through subSort, so every unlinked square gets the
            // border checks.
            hasDrag |= subSort(subSortList, lineX);
        }


        // apply() is called on every square, moved or not, and only when at least one chain
        // reported a move.
        if (hasDrag) {
            for (RecommendMarkerWrapper square : list) {
                square.getTarget().apply();
            }
        }


    }


    /**
     * Hides or removes markers that overlap an earlier one in the sorted order and returns the
     * markers whose address name was hidden; the caller's list is reordered in place.
     */
    public static List<RecommendDepartureMarker> sortAndHideWithWeight(List<Square> squareList,
                                                                       boolean isForbidByForce) {
        if (null == squareList || squareList.isEmpty()) {
            return Collections.emptyList();
        }
        // Moves in-center markers to the front. All other pairs compare equal, so the stable sort
        // keeps their order and the earlier square survives each collision below.
        Collections.sort(squareList, (lhs, rhs) -> {

            if (lhs instanceof RecommendDepartureMarker && rhs instanceof RecommendDepartureMarker) {

                RecommendDepartureMarker ldm = (RecommendDepartureMarker) lhs;
                RecommendDepartureMarker rdm = (RecommendDepartureMarker) rhs;

                if (ldm.isInCenter() && rdm.isInCenter()) {
                    return 0;
                } else if (ldm.isInCenter()) {
                    return -1;
                } else if (rdm.isInCenter()) {
                    return 1;
                }

            }
            return 0;
        });


        ArrayList<RecommendMarkerWrapper> list = new ArrayList<>();
        for (Square square : squareList) {
            list.add(new RecommendMarkerWrapper(square));
        }

        List<RecommendDepartureMarker> pointVector = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            RecommendMarkerWrapper srcSquare = list.get(i);
            List<RecommendMarkerWrapper> subSortList = new ArrayList<>();
            subSortList.add(srcSquare);
            // 已隐藏的推荐点不参与碰撞
            boolean isNeedContinue = DepartureApollo.isFixModifyThreeKnockAgainstTwo() &&
                    srcSquare != null && srcSquare.getTarget() != null &&
                    srcSquare.getTarget() instanceof RecommendDepartureMarker
                    && !((RecommendDepartureMarker) srcSquare.getTarget()).isShowMarker();

            if (isNeedContinue) {
                continue;
            }

            if (srcSquare.mHitTarget != null) {
                continue;
            }
            // Every candidate is tested against the same source, not a moving tail, and both sides
            // get linked, so neither one starts or joins another group.
            for (int j = i + 1; j < list.size(); j++) {
                RecommendMarkerWrapper targetSquare = list.get(j);
                if (targetSquare.mHitTarget != null) {
                    continue;
                }
                if (srcSquare.isCollision(targetSquare, RECTANGEL_WIDTH_PIXEL)) {
                    srcSquare.mHitTarget = targetSquare;
                    targetSquare.mHitTarget = srcSquare;
                    subSortList.add(targetSquare);
                }
            }
            // Index 0 is the source and stays; only the squares that hit it are hidden or removed.
            if (subSortList.size() > 1) {
                for (int k = 1; k < subSortList.size(); k++) {
                    Square target = subSortList.get(k).getTarget();
                    if (target instanceof RecommendDepartureMarker) {

                        // In the fence-absorb or multi-point collision case the marker stays but
                        // loses its name, gets the negated isForbidByForce as the second argument,
                        // and is returned; otherwise it is removed and not returned.
                        if (FenceController.isFenceMustAbsorb()
                                || DepartureLocationStore.getInstance().isMultiPointCollisionScene()) {
                            ((RecommendDepartureMarker) target).
                                    setAddressNameVisible(false, !isForbidByForce);
                            pointVector.add((RecommendDepartureMarker) target);
                        } else {
                            ((RecommendDepartureMarker) target).removeMarker();
                        }
                    }
                }
            }
        }
        return pointVector;
    }

    /**
     * 对list排序
     *
     * @return 是否修改了矩阵
     */
    private static boolean subSort(List<RecommendMarkerWrapper> squareList, int lineX) {

        // Set once any square is moved or any collision is counted; the caller uses it to decide
        // whether to call apply().
        boolean hasDrag = false;
        /**
         * 一共squareList.size()个，因为要处理边缘和兄弟之间的碰撞，所以最多推到中线，最坏情况下，所有的点，都取相反，只要回到中线，一定不碰撞
         * 那么最多移动squareList.size() + 1次
         */
        int maxCount = squareList.size() + 1;


        int collisionCount = 0;

        // Repeats passes while the last pass found something, with at most size()+1 passes. For a
        // chain of 3, maxCount starts at 4, so the loop stops after the fourth pass at the latest.
        do {
            collisionCount = 0;
            RecommendMarkerWrapper srcSquare = null;
            for (RecommendMarkerWrapper square : squareList) {
                Square target = square.getTarget();
                // 处理和边线碰撞
                if (!square.mIsFixed && target.getX() < 0) {
                    // 移动到右边
                    square.getTarget().handler(1);
                    collisionCount++;
                    hasDrag = true;
                    // Fixed squares skip both border checks in later passes.
                    square.mIsFixed = true;
                }

                // Right-edge check: with lineX 1080, x 1060 and width 40, 1100 > 1080, so the
                // square is sent left. A square fixed by the left-edge check above is not tested
                // again.
                if (!square.mIsFixed && target.getX() + target.getWidth() > lineX) {
                    hasDrag = true;
                    // 移动到左边
                    square.getTarget().handler(0);
                    collisionCount++;
                    square.mIsFixed = true;
                }
                // 处理兄弟之间碰撞
                if (srcSquare != null && srcSquare.isCollision(square, RECTANGEL_WIDTH_PIXEL)) {
                    // When the current square is fixed, only the previous one moves, away from its
                    // own direction: 0 gives handler(1) and any other value gives handler(0). If
                    // both are fixed nothing moves, but the collision still counts toward another
                    // pass.
                    if (square.mIsFixed) {
                        if (!srcSquare.mIsFixed) {
                            if (srcSquare.getTarget().getDirection() == 0) {
                                srcSquare.getTarget().handler(1);

                            } else {
                                srcSquare.getTarget().handler(0);

                            }


                        } else {
                            srcSquare.mIsFixed = true;
                        }
                    } else {
                        // Current square not fixed: the previous one gets handler(0) and the
                        // current one gets handler(1), the same codes the border checks use for
                        // left and right.
                        srcSquare.getTarget().handler(0);
                        square.getTarget().handler(1);

                    }
                    collisionCount++;
                    hasDrag = true;
                }
                // Each square is compared only with the square just before it in the chain.
                srcSquare = square;
            }


        } while (collisionCount > 0 && (--maxCount) > 0);

        return hasDrag;
    }

}
