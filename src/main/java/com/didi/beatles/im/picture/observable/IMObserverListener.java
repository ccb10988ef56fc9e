/*
 * Callback for observers that receive refreshed media folder lists and the current list of
 * selected media items.
 */
package com.didi.beatles.im.picture.observable;

import com.didi.beatles.im.picture.entity.IMLocalMedia;
import com.didi.beatles.im.picture.entity.IMLocalMediaFolder;

import java.util.List;

public interface IMObserverListener {
    void observerUpFoldersData(List<IMLocalMediaFolder> folders);
    void observerUpSelectsData(List<IMLocalMedia> selectedMedias);
}
