/*
 * Exercises the POI api and the local recent-place store against a LocalPoiServer that is loaded
 * from places.json before each test. setUp points the api's static base URL at that server and
 * builds an api through the factory, and tearDown stops the server. Asynchronous answers come back
 * through Result, and both its await and the shared waitFor poll for at most ten seconds while
 * running queued main-looper work. The first test drives home, company and favourites through the
 * api. The other two use the PoiBaseLibDataManger singleton, with its unencrypted database chosen
 * in shared preferences before init.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sdk.address.AddressTestSupport;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.data.storage.auto.PoiBaseLibDataBaseEntityForRecNewDao;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.recsug.RpcRecSug;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import localpoi.LocalPoiServer;

/** Home/company, favourites and local recent places through the POI api, against the local POI server. */
@RunWith(RobolectricTestRunner.class)
public class PoiBaseApiImplTest {
    private LocalPoiServer server;
    private Application app;
    private IPoiBaseApi api;

    /**
     * Listener that records a single answer, success or failure, so the test thread can wait for
     * it; done turns true on either path.
     */
    private static final class Result<T> implements IHttpListener<T> {
        T value;
        IOException error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFail(IOException e) {
            error = e;
            done = true;
        }

        /**
         * Returns the value only after a callback has run; a recorded IOException is rethrown, so
         * a failed request fails the test with its own cause rather than with a null value.
         */
        T await() throws Exception {
            waitFor(() -> done);
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    /**
     * Polls the condition every 10 ms for up to 10000 ms, running whatever the main looper has
     * queued on each pass so callbacks posted to the main thread can land.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turns true right at the
        // deadline still passes; otherwise the test fails with timed out.
        assertTrue("timed out", condition.call());
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh server loaded with the same place data.
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The static URL is set and the static instance cleared before the factory call, so the
        // api made here is built once both are in place.
        PoiBaseApiImpl.baseUrl = server.url();
        PoiBaseApiImpl.instance = null;
        api = PoiBaseApiFactory.create(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RpcPoi poi(String id, String name, double lat, double lng, int cityId) {
        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.poi_id = id;
        poi.base_info.displayname = name;
        poi.base_info.lat = lat;
        poi.base_info.lng = lng;
        poi.base_info.city_id = cityId;
        // All POIs built here carry the same coordinate type string.
        poi.base_info.coordinate_type = "gcj02";
        return poi;
    }

    private static PoiSelectParam select(int addressType, String poiId) {
        PoiSelectParam param = new PoiSelectParam();
        param.addressType = addressType;
        param.poiId = poiId;
        // Each request carries the shared test user from AddressTestSupport; poiId stays null for
        // reads and adds, and names the place for deletes.
        param.getUserInfoCallback = new AddressTestSupport.User();
        return param;
    }

    @Test
    public void homeCompanyAndFavouritesAreSetReadBackAndDeleted() throws Exception {
        // home and company go up in one batch, with sync switched on
        BatchUpdateParam batch = new BatchUpdateParam();
        batch.userId = "u1";
        batch.requestScene = BatchUpdateParam.homeCompanyScene;
        batch.switchStatus = AddressRepository.SWITCH_ON;
        // This update time is the value checked later against the device's stored copy.
        batch.updateTime = 100;
        batch.homeInfo = poi("p4", "Wangfujing Mall", 39.9139, 116.4109, 1);
        batch.companyInfo = poi("p2", "Beijing South Railway Station", 39.8652, 116.3786, 1);
        Result<HttpResultBase> saved = new Result<>();
        api.requestBatchUpdate(batch, saved);
        // Every step of this test takes an errno of 0 as success.
        assertEquals(0, saved.await().errno);

        // a favourite is added
        Result<AddCollection> fav = new Result<>();
        api.addPoiCollection(select(1, null), poi("p6", "The Bund", 31.24, 121.49, 4), fav);
        assertEquals(0, fav.await().errno);

        // read back; the newer server copy of home and company is stored on the device too
        Result<RpcRecSug> mine = new Result<>();
        api.fetchRecSugForPoi(select(1, null), mine);
        RpcRecSug sug = mine.await();
        assertEquals("p4", sug.home_poi.base_info.poi_id);
        assertEquals("p2", sug.company_poi.base_info.poi_id);
        assertEquals("p6", sug.common_poi.get(0).base_info.poi_id);
        assertEquals(AddressRepository.SWITCH_ON, sug.homeCompanySwitch);
        // The local copy is read back under u1, the batch's userId, straight from the repository
        // and not through the api.
        RpcPoi localHome = AddressRepository.getInstance(app).getHomePoi("u1");
        assertEquals("Wangfujing Mall", localHome.base_info.displayname);
        assertEquals(100, AddressRepository.getInstance(app).getUpdateTime("u1"));

        // the favourite and the company are deleted
        Result<HttpResultBase> delFav = new Result<>();
        api.setPoiSelectFlag(select(1, "p6"), true, delFav);
        assertEquals(0, delFav.await().errno);
        Result<HttpResultBase> delCompany = new Result<>();
        // The favourite and the company are removed through the same call, with different address
        // types and opposite flag values.
        api.setPoiSelectFlag(select(4, "p2"), false, delCompany);
        assertEquals(0, delCompany.await().errno);

        Result<RpcRecSug> after = new Result<>();
        api.fetchRecSugForPoi(select(1, null), after);
        RpcRecSug left = after.await();
        assertEquals("p4", left.home_poi.base_info.poi_id);
        // Home was not deleted and stays, while the company and the favourite list come back
        // empty.
        assertNull(left.company_poi);
        assertTrue(left.common_poi.isEmpty());
    }

    @Test
    public void recentPlaceIsStoredLocallyReadBackAndDeleted() throws Exception {
        // The encrypted database needs SQLCipher's native library, which the host lacks; the
        // manager's own flag selects its unencrypted database.
        app.getSharedPreferences(PoiBaseLibDataManger.class.getName(), Context.MODE_PRIVATE).edit()
                .putBoolean(PoiBaseLibDataManger.KEY_USED_NO_ENCRYPT_DATABASE, true).commit();
        final PoiBaseLibDataManger store = PoiBaseLibDataManger.getInstance();
        store.initRecManager(app, "");
        // Fails here if init did not open a database, before any insert is tried.
        assertTrue(store.dbInitialized);

        RpcPoi mall = poi("p4", "Wangfujing Mall", 39.9139, 116.4109, 1);
        store.insertSinglePoiForRec(mall, 1, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS);
        // The insert is not visible at once, so the query is polled until it returns a list
        // instead of null.
        waitFor(() -> store.queryLocalPoiForRec(1, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS) != null);
        ArrayList<RpcPoi> recent = store.queryLocalPoiForRec(1, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS);
        assertEquals(1, recent.size());
        assertEquals("Wangfujing Mall", recent.get(0).base_info.displayname);
        // another user and another city see nothing
        assertNull(store.queryLocalPoiForRec(1, 2, "u2", PoiBaseLibDataManger.CAR_HAILING_BUSINESS));
        assertNull(store.queryLocalPoiForRec(4, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS));

        store.deletePoiListForRecByKey(mall.base_info, "u1", 2, PoiBaseLibDataManger.CAR_HAILING_BUSINESS);
        // Deletion is waited for in the same way, until the query for the same key returns null
        // again.
        waitFor(() -> store.queryLocalPoiForRec(1, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS) == null);
    }

    @Test
    public void recentPlaceSavedWhileAnUploadIsUnderwayIsStillToBeSent() throws Exception {
        app.getSharedPreferences(PoiBaseLibDataManger.class.getName(), Context.MODE_PRIVATE).edit()
                .putBoolean(PoiBaseLibDataManger.KEY_USED_NO_ENCRYPT_DATABASE, true).commit();
        final PoiBaseLibDataManger store = PoiBaseLibDataManger.getInstance();
        store.initRecManager(app, "");
        // The first place is saved in city 3 and waited for, so it is in the store before the sync
        // starts.
        store.insertSinglePoiForRec(poi("p7", "Yu Garden", 31.227, 121.492, 3), 3, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS);
        waitFor(() -> store.queryLocalPoiForRec(3, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS) != null);

        // the unsent place goes up; a second place is saved before the server answers
        Result<HttpResultBase> synced = new Result<>();
        // The answer is left in synced and not awaited yet, so the second insert below happens
        // while the upload is still open.
        store.syncPoiListForRec(select(2, null), true, synced);
        store.insertSinglePoiForRec(poi("p8", "Jing'an Temple", 31.223, 121.445, 3), 3, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS);
        // Unlike waitFor, this loop only sleeps and does not idle the main looper, so it runs no
        // task posted there; after 1000 passes, about 10 s, it ends without an assertion and
        // leaves the count check below to catch a missing row.
        for (int i = 0; i < 1000 && store.queryLocalPoiForRec(3, 2, "u1", PoiBaseLibDataManger.CAR_HAILING_BUSINESS).size() < 2; i++) {
            Thread.sleep(10);
        }
        // The sync answer is collected only after the second place is stored; the DAO count that
        // follows expects exactly one p8 row with status 0.
        assertEquals(0, synced.await().errno);

        // the second place was not in that upload, so it is still waiting to be sent
        assertEquals(1, store.recNewDao.queryBuilder().where(PoiBaseLibDataBaseEntityForRecNewDao.Properties.Poi_id.eq("p8"),
                PoiBaseLibDataBaseEntityForRecNewDao.Properties.Status.eq(0)).count());
    }
}
