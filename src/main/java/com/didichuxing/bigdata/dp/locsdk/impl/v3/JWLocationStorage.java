/*
 * Keeps one shared store of recent locations: the last delivered fix, a bounded history of fused
 * fixes, and three bounded logs of GPS, system network-provider and service-side NLP results.
 * updateLocation is the main entry point. It replaces the last fix, appends non-duplicate fixes to
 * the history and forwards GPS fixes to the GPS log. All four lists share one read-write lock, so
 * a writer blocks every reader while it evicts and inserts. The copy getters take the read lock
 * and return fresh objects, each tagged with its age in seconds, without changing the stored
 * entries.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class JWLocationStorage
{
    /**
     * Ordered oldest to newest: new fixes are appended at the tail, and the head is dropped once
     * the limit is reached.
     */
    public final LinkedList<DIDILocation> locationHistory = new LinkedList<>();
    /**
     * Unlike locationHistory, this log and the other two are newest first: entries go in at index
     * 0 and the tail is evicted.
     */
    public final LinkedList<pre_didi_nlp_t> preNlpHistory = new LinkedList<>();
    public final List<pre_gps_t> gpsHistory = new LinkedList<>();
    public final List<sys_nlp_t> sysNlpHistory = new LinkedList<>();
    /**
     * This one lock guards all four lists. The lastLocation field is outside it and relies on
     * volatile instead.
     */
    public ReadWriteLock historyLock = new ReentrantReadWriteLock();

    public volatile DIDILocation lastLocation = null;
    public Context context = DIDILocationManagerImpl.getAppContext();
    /**
     * Each limit is read once, when the singleton is built, so later changes in LocCacheManager do
     * not reach this instance.
     */
    public final int locationHistoryLimit = LocCacheManager.getInstance().getLocationHistoryLimit();
    public final int sysNlpHistoryLimit = LocCacheManager.getInstance().getSysNlpHistoryLimit();
    public final int preNlpHistoryLimit = LocCacheManager.getInstance().getPreNlpHistoryLimit();
    public final int gpsHistoryLimit = LocCacheManager.getInstance().getGpsHistoryLimit();


    public static JWLocationStorage getInstance()
    {
        return JWLocationStorage.SingletonHolder.INSTANCE;
    }

    private JWLocationStorage()
    {
    }

    public static class SingletonHolder
    {
        /**
         * Created when the holder class is first used, which happens on the first getInstance
         * call.
         */
        public static JWLocationStorage INSTANCE = new JWLocationStorage();
    }

    @Nullable
    public DIDILocation getLastLocation()
    {
        // When location is blocked, null is returned even if a fix is cached.
        if (Utils.isLocationBlocked(context))
        {
            return null;
        }
        // Reads the volatile field once, so the staleness check and the return value work on the
        // same object.
        DIDILocation location = lastLocation;
        return expireIfStale(location);
    }

    /**
     * Returns up to n of the newest fused fixes in chronological order. When n is at or above
     * locationHistoryLimit, the whole snapshot is returned.
     */
    public List<DIDILocation> getRecentLocations(int n)
    {
        // read lock
        Lock rlock = historyLock.readLock();
        List<DIDILocation> locationList;
        try
        {
            rlock.lock();
            // Takes a snapshot under the read lock, so the trimming below works on a private list
            // that writers cannot change.
            locationList = new ArrayList<>(Arrays.asList(locationHistory.toArray(new DIDILocation[0])));
        }
        finally
        {
            rlock.unlock();
        }

        if (n < locationHistoryLimit)
        {
            int size = locationList.size();
            if (size > 0)
            {
                // Takes the tail because the newest entries are last: with 5 stored and n = 3,
                // this is subList(2, 5). The result is a view of the private snapshot, not of the
                // shared history.
                List<DIDILocation> tmpLocationList = locationList.subList(size - Math.min(n, size), size);
                return tmpLocationList;
            }
        }

        return locationList;
    }

    public List<pre_didi_nlp_t> getPreNlpHistoryCopy()
    {
        Lock rlock = historyLock.readLock();
        List<pre_didi_nlp_t> copyPreNlpHistory = null;
        try
        {
            rlock.lock();
            copyPreNlpHistory = new LinkedList<>();
            pre_didi_nlp_t tmpPreNlp = null;
            for (int i = 0; i < preNlpHistory.size(); ++i)
            {
                tmpPreNlp = preNlpHistory.get(i);
                pre_didi_nlp_t preObj = new pre_didi_nlp_t(tmpPreNlp.lon, tmpPreNlp.lat, tmpPreNlp.acy,
                        tmpPreNlp.conf, tmpPreNlp.elapse_time, tmpPreNlp.type, tmpPreNlp.re_type,
                        tmpPreNlp.ts);
                // Age is in whole seconds at copy time and is truncated by integer division, so an
                // entry stored 2,900 ms ago gets dt = 2.
                preObj.dt = (System.currentTimeMillis() - tmpPreNlp.ts) / 1000;
                copyPreNlpHistory.add(preObj);
            }
        }
        finally
        {
            rlock.unlock();
        }

        return copyPreNlpHistory;
    }

    public List<pre_gps_t> getGpsHistoryCopy()
    {
        Lock rlock = historyLock.readLock();
        List<pre_gps_t> copyGpsHistory = null;
        try
        {
            rlock.lock();
            copyGpsHistory = new LinkedList<>();
            pre_gps_t tmpPreNlp = null;
            for (int i = 0; i < gpsHistory.size(); ++i)
            {
                tmpPreNlp = gpsHistory.get(i);
                pre_gps_t preObj = new pre_gps_t();
                // Uses the same age rule as the NLP copy. Each copy carries position, accuracy,
                // bearing, speed and satellite count plus this age.
                preObj.dt = (System.currentTimeMillis() - tmpPreNlp.ts) / 1000;
                preObj.lon = tmpPreNlp.lon;
                preObj.lat = tmpPreNlp.lat;
                preObj.acy = tmpPreNlp.acy;
                preObj.dir = tmpPreNlp.dir;
                preObj.spd = tmpPreNlp.spd;
                preObj.sat_num = tmpPreNlp.sat_num;
                copyGpsHistory.add(preObj);
            }
        }
        finally
        {
            rlock.unlock();
        }

        return copyGpsHistory;
    }

    public List<sys_nlp_t> getSysNlpHistoryCopy()
    {
        Lock rlock = historyLock.readLock();
        List<sys_nlp_t> copySysNlpList = null;
        try
        {
            rlock.lock();
            copySysNlpList = new LinkedList<>();
            sys_nlp_t sysNlp = null;
            for (int i = 0; i < sysNlpHistory.size(); ++i)
            {
                sysNlp = sysNlpHistory.get(i);
                // The clock is read for each entry, so ages within one copy can differ by however
                // long the loop takes.
                long currentTimeMillis = System.currentTimeMillis();
                long dt = (currentTimeMillis - sysNlp.ts) / 1000;
                sys_nlp_t sysNlpObj = new sys_nlp_t();
                sysNlpObj.lon = sysNlp.lon;
                sysNlpObj.lat = sysNlp.lat;
                sysNlpObj.spd = sysNlp.spd;
                sysNlpObj.dir = sysNlp.dir;
                sysNlpObj.ts = sysNlp.ts;
                sysNlpObj.acy = sysNlp.acy;
                sysNlpObj.dt = dt;
                copySysNlpList.add(sysNlpObj);
            }
        }
        finally
        {
            rlock.unlock();
        }

        return copySysNlpList;
    }

    public void setContext(@NonNull Context context)
    {
        // Keeps only the application context, so this long-lived singleton does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();
    }

    public void addGpsHistory(@NonNull DIDILocation location)
    {
        // A limit of zero or less turns off the GPS log, and no entry is built.
        if (gpsHistoryLimit <= 0)
        {
            return;
        }

        pre_gps_t gpsLog = new pre_gps_t();
        gpsLog.ts = System.currentTimeMillis();
        gpsLog.lon = location.getLongitude();
        gpsLog.lat = location.getLatitude();
        gpsLog.acy = location.getAccuracy();
        gpsLog.dir = location.getBearing();
        gpsLog.spd = location.getSpeed();
        // The satellite count is read from the fix's extra bundle under this key.
        gpsLog.sat_num = location.getExtra().getInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM");

        // write lock
        Lock wlock = historyLock.writeLock();
        try
        {
            wlock.lock();
            int size = gpsHistory.size();
            // When full, the oldest entry at the tail is evicted before the new one goes to the
            // front, so the size never exceeds the limit.
            if (size >= gpsHistoryLimit)
            {
                gpsHistory.remove(size - 1);
            }
            gpsHistory.add(0, gpsLog);
        }
        finally
        {
            wlock.unlock();
        }
    }

    /**
     * Marks a fix as not effective when its local time is more than 30 seconds old. For example, a
     * fix from 31,000 ms ago is flagged, while one from exactly 30,000 ms ago is not. The flag is
     * set on the passed object itself, which may be the shared lastLocation.
     */
    public final DIDILocation expireIfStale(DIDILocation loc)
    {
        if (loc != null && System.currentTimeMillis() - loc.getLocalTime() > 30_000)
        {
            loc.setEffective(false);
        }
        return loc;
    }

    public void updateLocation(@NonNull DIDILocation location, String key)
    {

        DIDILocation lastLoc = lastLocation;
        // lastLocation is replaced even when the new fix turns out to be a duplicate, so
        // getLastLocation always sees the newest object.
        lastLocation = location;
        // A fix counts as a duplicate when its longitude, latitude, accuracy and time all equal
        // those of the previous fix. Duplicates are kept out of both the history and the GPS log.
        // Double.compare makes NaN values compare equal to each other.
        if (lastLoc != null && Double.compare(lastLoc.getLongitude(), location.getLongitude()) == 0
                && Double.compare(lastLoc.getLatitude(), location.getLatitude()) == 0
                && Float.compare(lastLoc.getAccuracy(), location.getAccuracy()) == 0
                && lastLoc.getTime() == location.getTime())
        {
            return;
        }

        // 写锁
        Lock wlock = historyLock.writeLock();
        try
        {
            wlock.lock();
            // Drops the oldest fix at the head to make room.
            if (locationHistory.size() >= locationHistoryLimit)
            {
                locationHistory.removeFirst();
            }
            locationHistory.add(location);
        }
        finally
        {
            wlock.unlock();
        }

        // gps 数据缓存起来
        if (Utils.isGpsLocation(location))
        {
            // This runs after the history lock is released, and addGpsHistory takes the write lock
            // itself.
            addGpsHistory(location);
        }
    }

    /**
     * Records one entry per successful service response, using its highest-confidence location and
     * the supplied elapse time.
     */
    public void addNlpHistory(@NonNull LocationServiceResponse response, long elapseTime)
    {
        if (preNlpHistoryLimit <= 0)
        {
            return; // cache disabled
        }

        // Failed responses and responses without locations leave the log unchanged.
        if (response.ret_code != 0 || response.locations == null || response.locations.size() <= 0)
        {
            return;
        }

        location_info_t locInfo = response.locations.get(0);
        for (location_info_t tmpLocInfo : response.locations)
        {
            // The strict comparison keeps the first of several locations with equal confidence.
            if (tmpLocInfo.confidence > locInfo.confidence)
            {
                locInfo = tmpLocInfo;
            }
        }

        // Stores the GCJ coordinates of the chosen location, stamped with the current wall-clock
        // time.
        pre_didi_nlp_t log = new pre_didi_nlp_t(locInfo.lon_gcj, locInfo.lat_gcj,
                locInfo.accuracy, locInfo.confidence, elapseTime, response.getType(), locInfo.re_type,
                System.currentTimeMillis());

        Lock wlock = historyLock.writeLock();
        try
        {
            wlock.lock();
            int size = preNlpHistory.size();
            if (size >= preNlpHistoryLimit)
            {
                preNlpHistory.remove(size - 1);
            }
            preNlpHistory.addFirst(log);
        }
        finally
        {
            wlock.unlock();
        }
    }

    /**
     * Logs a platform Location stamped with its arrival time rather than the fix's own time.
     */
    public void addSysNlpHistory(@NonNull Location location)
    {
        if (sysNlpHistoryLimit <= 0)
        {
            return;
        }

        sys_nlp_t log = new sys_nlp_t();
        log.lon = location.getLongitude();
        log.lat = location.getLatitude();
        log.spd = location.getSpeed();
        log.dir = location.getBearing();
        log.ts = System.currentTimeMillis();
        log.acy = location.getAccuracy();

        // write lock
        Lock wlock = historyLock.writeLock();
        try
        {
            wlock.lock();
            int size = sysNlpHistory.size();
            // Uses the same bound and order as the GPS log: evict the tail, then insert at the
            // front.
            if (size >= sysNlpHistoryLimit)
            {
                sysNlpHistory.remove(size - 1);
            }
            sysNlpHistory.add(0, log);
        }
        finally
        {
            wlock.unlock();
        }
    }
}
