/*
 * Singleton registry for three map-flow card types, keyed by the page ids "departure_rec_type",
 * "station_entrance_type" and "departure_live_gallery_type". The usual order is: create a view
 * with get*View(context), then bindConfig, which stores the input config and attaches that view to
 * a per-page output model. Closing goes through dismiss, which defers to the config's callback, or
 * through removeView, which clears the view's animation, drops the page's model and config, and
 * nulls the view field. The view fields and both maps are shared by all of these methods.
 */
package com.didi.map.element.card;

import android.content.Context;

import com.didi.map.element.card.entity.IMapFlowCardDialogListener;
import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.card.gallery.DepartureLiveGalleryView;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.card.station.view.StationCardParentView;

import java.util.HashMap;
import java.util.Map;

public class MapFlowCardManger {
    /**
     * Created lazily on the first getInstance call.
     */
    public static MapFlowCardManger instance;
    public DepartureRecCardView departureRecCardView;
    public StationCardParentView stationCardParentView;
    /**
     * Holds one output model per page id. A model is created on the first bindConfig for that page
     * and reused on later binds, so a view set earlier stays on it.
     */
    public Map<String, MapFlowCardOutPutModel> outputModels = new HashMap<>();
    /**
     * Holds the most recent config for each page id; every bindConfig replaces it.
     */
    public Map<String, MapFlowInputConfig> inputConfigs = new HashMap<>();

    public DepartureLiveGalleryView departureLiveGalleryView;

    public IMapFlowCardDialogListener dialogListener;

    public static MapFlowCardManger getInstance() {
        if (instance == null) {
            instance = new MapFlowCardManger();
        }
        return instance;
    }

    /**
     * Removes all three cards without asking any callback, unlike dismissAll.
     */
    public void removeAll() {
        removeView("departure_rec_type");
        removeView("station_entrance_type");
        removeView("departure_live_gallery_type");
    }
    /**
     * Model and config are dropped only when the view existed. An unknown page id changes nothing.
     */
    public void removeView(String pageId) {
        switch (pageId) {
            case "station_entrance_type":
                if (stationCardParentView != null) {
                    stationCardParentView.clearAnimation();
                    removeModelAndConfig("station_entrance_type");
                }
                stationCardParentView = null;
                break;
            case "departure_rec_type":
                if (departureRecCardView != null) {
                    departureRecCardView.clearAnimation();
                    removeModelAndConfig("departure_rec_type");
                }
                departureRecCardView = null;
                break;
            case "departure_live_gallery_type":
                if (departureLiveGalleryView != null) {
                    departureLiveGalleryView.clearAnimation();
                    removeModelAndConfig("departure_live_gallery_type");
                }
                departureLiveGalleryView = null;
            default:
                break;

        }

    }

    /**
     * Each card goes through dismiss, so any card whose callback intercepts stays shown.
     */
    public void dismissAll() {
        dismiss("station_entrance_type");
        dismiss("departure_rec_type");
        dismiss("departure_live_gallery_type");
    }

    /**
     * If the callback's shouldIntercept returns true, onConfirm runs and the view stays. If there
     * is no config or no callback, the view is removed.
     */
    public void dismiss(String pageId) {
        MapFlowInputConfig mapFlowInputConfig = getInputConfig(pageId);
        if (mapFlowInputConfig != null) {
            MapFlowControllCallback callback = mapFlowInputConfig.getCallback();
            if (callback != null && callback.shouldIntercept()) {
                callback.onConfirm();
            } else {
                removeView(pageId);
            }
        } else {
            removeView(pageId);
        }
    }


    /**
     * The context is used only when the view is first created. Later calls return the same view
     * until removeView nulls it.
     */
    public DepartureLiveGalleryView getDepartureLiveGalleryView(Context context) {
        if (departureLiveGalleryView == null) {
            departureLiveGalleryView = new DepartureLiveGalleryView(context);
        }

        return departureLiveGalleryView;
    }

    public DepartureRecCardView getDepartureRecCardView(Context context) {
        if (departureRecCardView == null) {
            departureRecCardView = new DepartureRecCardView(context);
        }

        return departureRecCardView;
    }

    public MapFlowInputConfig getInputConfig(String pageId) {
        return inputConfigs.get(pageId);
    }

    /**
     * The view is attached only if it already exists. For example, binding "station_entrance_type"
     * with cardType 2 calls showCard(2, false) and attaches the station view. A cardType other
     * than 2 or 3 still returns the model but attaches nothing.
     */
    public MapFlowCardOutPutModel bindConfig(MapFlowInputConfig config) {
        inputConfigs.put(config.getPageId(), config);
        if (!outputModels.containsKey(config.getPageId())) {
            MapFlowCardOutPutModel mapFlowCardModel = new MapFlowCardOutPutModel(config.getPageId());
            outputModels.put(config.getPageId(), mapFlowCardModel);
        }
        MapFlowCardOutPutModel outputModel = outputModels.get(config.getPageId());
        if ("departure_rec_type".equals(config.getPageId()) && departureRecCardView != null) {
            departureRecCardView.setMapFlowInputConfig(config);
            outputModel.setView(departureRecCardView);
            return outputModel;
        }

        if ("station_entrance_type".equals(config.getPageId())) {
            if (stationCardParentView != null) {
                if (2 == config.getCardType()) {
                    stationCardParentView.showCard(2, false);
                    stationCardParentView.setMapFlowInputConfig(config);
                    outputModel.setView(stationCardParentView);
                } else if (3 == config.getCardType()) {
                    stationCardParentView.showCard(3, false);
                    stationCardParentView.setMapFlowInputConfig(config);
                    outputModel.setView(stationCardParentView);
                }

                return outputModel;
            }
        } else if ("departure_live_gallery_type".equals(config.getPageId())) {
            if (departureLiveGalleryView != null) {
                departureLiveGalleryView.setMapFlowInputConfig(config);
                outputModel.setView(departureLiveGalleryView);
                return outputModel;
            }
        }
        return outputModel;

    }

    /**
     * Returns an empty string while no station view exists.
     */
    public String getBubbleText() {
        return stationCardParentView !=null ? stationCardParentView.getBubbleText() :"";
    }

    public StationCardParentView getStationCardParentView(Context context) {
        if (this.stationCardParentView == null) {
            stationCardParentView = new StationCardParentView(context);
        }
        return this.stationCardParentView;
    }

    /**
     * Returns the callback's shouldIntercept result, or false when the page has no config or no
     * callback.
     */
    public boolean canDismiss(String pageId) {
        boolean interceptTap = false;
        MapFlowInputConfig inputConfig = getInputConfig(pageId);
        if (inputConfig != null && inputConfig.getCallback() != null) {
             MapFlowControllCallback mapFlowCallback = inputConfig.getCallback();
            return mapFlowCallback.shouldIntercept();
        }
        return interceptTap;
    }

    /**
     * Uses the canDismiss result only while a station view exists and its compose part is visible;
     * otherwise returns false.
     */
    public boolean canDismissStation() {
        boolean interceptTap = canDismiss("station_entrance_type");
        if (stationCardParentView != null && stationCardParentView.isComposeVisible()) {
            interceptTap = interceptTap;
        } else {
            interceptTap = false;
        }
        return interceptTap;
    }

    /**
     * For the departure card, both branches need dialogListener: hiding calls onCardDismiss and
     * then reportExposure, and showing calls onCardClick and then resetClickable. The view passed
     * to onCardClick may be null. Unknown card types are ignored.
     */
    public void setCardVisibility(String cardType, boolean visible) {
        switch (cardType) {
            case "station_entrance_type":
                if (visible && stationCardParentView != null) {
                    stationCardParentView.onSceneEnter();
                }
                break;
            case "departure_rec_type":
                if (!visible) {
                    if (dialogListener != null) {
                        dialogListener.onCardDismiss();
                        if (departureRecCardView != null) {
                            departureRecCardView.reportExposure();
                        }
                    }
                } else {
                    if (dialogListener != null) {
                        dialogListener.onCardClick(departureRecCardView);
                        if (departureRecCardView != null) {
                            departureRecCardView.resetClickable();
                        }
                    }
                }
                break;
            case "departure_live_gallery_type":
                if (visible && departureLiveGalleryView != null) {
                    departureLiveGalleryView.trackInitPos();
                }
                break;
        }
    }

    /**
     * Breaking right after remove keeps the iteration from advancing over a modified map, which
     * would throw ConcurrentModificationException. The result is the same as removing pageId
     * directly.
     */
    public final void removeModelAndConfig(String pageId) {
        if (outputModels != null) {
           for (String key : outputModels.keySet()) {
               if (pageId.equals(key)) {
                   outputModels.remove(key);
                   break;
               }
           }
        }

        if (inputConfigs !=null) {
            for (String key : inputConfigs.keySet()) {
                if (pageId.equals(key)) {
                    inputConfigs.remove(key);
                    break;
                }
            }
        }
    }

    public void setDialogListener(IMapFlowCardDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }


}
