/*
 * Callbacks for item actions in a list: generic item clicks, poi clicks, removal with a result
 * callback, switch toggles, favorite changes, and selection of recommended or ordinary items with
 * tracking data. The nested DefaultImpls lets a caller invoke onItemSelected with a bit mask. The
 * mask resets chosen trailing arguments to defaults before the call reaches the listener.
 */
package com.sdk.address.address.bottom;

import com.sdk.address.address.bottom.listener.IRemoveItemCallback;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnItemActionListener {

    void onItemClick(@NotNull Object selectedItem);

    void onItemRemove(@Nullable RpcPoi poi, @Nullable IRemoveItemCallback callback);

    void onPoiClick(@NotNull RpcPoi poi);

    void onSwitchChanged(@NotNull SearchRecordSwitchView view);

    void onFavoriteChanged(@NotNull RpcPoi poi, boolean isCheck);

    /**
     * Recommended-item selection passes a position, a new-page flag, the poi, tracking data, a
     * page type and a source code.
     */
    void onRecItemSelected(int position, boolean newPage, @Nullable RpcPoi poi, @Nullable RpcRecSug.TrackParameterForChild trackParameter, int recPageType, int recSource);

    /**
     * Ten positional values; the int arguments carry codes, and relatedPoi may be null.
     */
    void onItemSelected(boolean isRec,
                        @Nullable RpcPoi poi,
                        @Nullable RpcRecSug.TrackParameterForChild trackParameter,
                        int isOnline,
                        int itemType,
                        int recPageType,
                        int recSourceType,
                        int itemSubType,
                        int requestId,
                        @Nullable RpcPoi relatedPoi);

    /**
     * Static helper so callers can supply only some arguments of onItemSelected.
     */
    final class DefaultImpls {
        /**
         * Calls onItemSelected, replacing each trailing argument whose bit is set in the mask
         * with its default (-1, or null for the related poi).
         */
        public static void onItemSelected(
                OnItemActionListener listener,
                boolean isRec,
                @Nullable RpcPoi poi,
                @Nullable RpcRecSug.TrackParameterForChild trackParameter,
                int pageType,
                int recPageType,
                int recSourceType,
                int subPosition,
                int itemType,
                int ignoreMockDest,
                int relateRequestId,
                @Nullable RpcPoi commonPoiOfRelation,
                int mask,
                Object superMarker) {
            // Any non-null marker throws UnsupportedOperationException, so callers must pass null.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onItemSelected");
            } else {
                // Only bits 32 through 512 are tested; lower bits have no effect. For example,
                // mask 96 (32+64) sets subPosition and itemType to -1 and keeps the rest.
                if ((mask & 32) != 0) {
                    subPosition = -1;
                }

                if ((mask & 64) != 0) {
                    itemType = -1;
                }

                if ((mask & 128) != 0) {
                    ignoreMockDest = -1;
                }

                if ((mask & 256) != 0) {
                    relateRequestId = -1;
                }

                if ((mask & 512) != 0) {
                    commonPoiOfRelation = null;
                }

                // Forwards values by position into the listener's ten-parameter onItemSelected.
                listener.onItemSelected(isRec, poi, trackParameter, pageType, recPageType, recSourceType, subPosition, itemType, relateRequestId, commonPoiOfRelation);
            }
        }
    }
}
