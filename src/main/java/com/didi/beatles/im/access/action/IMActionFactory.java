/*
 * Builds the chat's function panel entries from plugin ids. The server's two allowed id lists are
 * merged, then filtered by the business's registered plugins and the user's disabled ids. Each
 * remaining plugin service is asked for its entry, and plugins with no service or no entry are
 * dropped.
 */
package com.didi.beatles.im.access.action;

import android.app.Activity;

import com.didi.beatles.im.protocol.model.IMExtendActionItem;
import com.didi.beatles.im.protocol.plugin.IMPluginService;
import com.didi.beatles.im.protocol.service.IMSpiServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the function panel's entries from the registered plugins.
 */
public class IMActionFactory {

    /**
     * One entry for each plugin the server allows (actionIds or openActionIds) that the business
     * registered and that is not disabled for the user.
     */
    public static List<IMActionItem> generateItems(Activity activity, List<Integer> actionIds, List<Integer> openActionIds,
                                                   List<Integer> pluginList, List<Integer> disableIds) {
        List<IMActionItem> items = new ArrayList<>();
        // actionIds come first in their own order, duplicates included; openActionIds only add ids
        // not yet present, so [3,5] and [5,7] give [3,5,7].
        List<Integer> allowed = new ArrayList<>();
        if (actionIds != null) {
            allowed.addAll(actionIds);
        }
        if (openActionIds != null) {
            for (Integer id : openActionIds) {
                if (!allowed.contains(id)) {
                    allowed.add(id);
                }
            }
        }
        for (Integer id : allowed) {
            // A null pluginList limits nothing and a null disableIds disables nothing; null ids
            // are skipped.
            if (id == null || (pluginList != null && !pluginList.contains(id)) || (disableIds != null && disableIds.contains(id))) {
                continue;
            }
            // The service is looked up under the id's decimal text, so id 7 is found under "7".
            IMPluginService service = IMSpiServiceProvider.getService(IMPluginService.class, String.valueOf(id));
            IMExtendActionItem extend = service == null ? null : service.getExtendActionItem(activity);
            if (extend != null) {
                items.add(new IMActionItem(extend, id));
            }
        }
        return items;
    }
}
