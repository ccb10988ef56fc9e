package com.didi.beatles.im.picture.observable;

import com.didi.beatles.im.picture.entity.IMLocalMedia;
import com.didi.beatles.im.picture.entity.IMLocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pictures of the album being browsed, so the preview screen can page through them
 * without passing them in the intent, and tells observers when the albums or the selection
 * change.
 */
public class IMMediaObservable implements IMSubjectListener {
    private static final IMMediaObservable INSTANCE = new IMMediaObservable();

    private final List<IMObserverListener> observers = new ArrayList<>();
    private List<IMLocalMedia> medias = new ArrayList<>();

    public static IMMediaObservable getInstance() {
        return INSTANCE;
    }

    @Override
    public void add(IMObserverListener observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void remove(IMObserverListener observer) {
        observers.remove(observer);
    }

    public void saveLocalFolders(List<IMLocalMediaFolder> folders) {
        for (IMObserverListener observer : new ArrayList<>(observers)) {
            observer.observerUpFoldersData(folders);
        }
    }

    public void saveSelectMedias(List<IMLocalMedia> selected) {
        for (IMObserverListener observer : new ArrayList<>(observers)) {
            observer.observerUpSelectsData(selected);
        }
    }

    public void saveLocalMedia(List<IMLocalMedia> list) {
        medias = list != null ? list : new ArrayList<IMLocalMedia>();
    }

    public List<IMLocalMedia> readLocalMedias() {
        return medias;
    }

    public void clearLocalMedia() {
        medias = new ArrayList<>();
    }
}
