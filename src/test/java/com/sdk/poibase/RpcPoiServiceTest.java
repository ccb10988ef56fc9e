/*
 * Calls RpcPoiService, which BaseModel builds as a proxy on the local POI server's /mapapi path,
 * and checks what the server's place data sends back. Each answer is collected by Result, which
 * polls for up to ten seconds while running queued main-looper work and rethrows a reported
 * IOException. The first test runs text search, reverse geocoding, recommendation and the save,
 * read and delete of common addresses in one sequence, and each step depends on the stored state
 * that the step before it leaves. The second test drives AbsServiceProxy.enqueueConcurrent with
 * two held calls and answers them in a chosen order.
 */
package com.sdk.poibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.address.AddressTestSupport;
import com.sdk.poibase.carrot.AbsServiceProxy;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import localpoi.LocalPoiServer;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The POI rpc service, built by BaseModel, against the local POI server. */
@RunWith(RobolectricTestRunner.class)
public class RpcPoiServiceTest {
    private LocalPoiServer server;
    private RpcPoiService service;
    private Application app;

    /**
     * Callback for one rpc answer: either method marks it done, keeping the value or the error.
     */
    private static final class Result<T> implements RpcService.Callback<T> {
        T value;
        IOException error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailure(IOException e) {
            error = e;
            done = true;
        }

        T await() throws Exception {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // A call that never answers fails the test here rather than returning null.
            assertTrue("no answer", done);
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Every request of the service goes under the server's /mapapi prefix.
        service = new BaseModel(app).newRpcProxyService(RpcPoiService.class, server.url() + "/mapapi");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RpcPoiBaseInfo point(double lat, double lng) {
        RpcPoiBaseInfo p = new RpcPoiBaseInfo();
        p.lat = lat;
        p.lng = lng;
        return p;
    }

    private AddressParam param() {
        AddressParam param = new AddressParam();
        param.currentAddress = point(39.9055, 116.3976); // the user stands at Tiananmen
        // Every param shares the test user callback, so the saves and the later reads are made as
        // the same user.
        param.getUserInfoCallback = new AddressTestSupport.User();
        return param;
    }

    @Test
    public void searchReverseGeocodeRecommendAndCommonAddresses() throws Exception {
        // text search: keyword within the city
        Map<String, Object> q = AddressParam.buildRequestParams(app, param());
        q.put("urbo", 1);
        q.put("query", "airport");
        Result<RpcRecSug> search = new Result<>();
        service.textSearch(q, search);
        RpcRecSug sug = search.await();
        assertEquals(0, sug.errno);
        // Exactly one place in the server's data matches the keyword, p1.
        assertEquals(1, sug.result.size());
        assertEquals("p1", sug.result.get(0).base_info.poi_id);

        // reverse geocoding of a point: the nearest place and its city
        AddressParam rp = param();
        // The target differs from the user's position, and the nearest place expected, p4, is the
        // one at the target.
        rp.targetAddress = point(39.9141, 116.4111);
        Result<ReverseGeoResult> rgeo = new Result<>();
        service.reverseGeo(AddressParam.buildRequestParams(app, rp), rgeo);
        ReverseGeoResult geo = rgeo.await();
        RpcPoi first = geo.getFirstPoi();
        assertEquals("p4", first.base_info.poi_id);
        assertEquals("Beijing", first.base_info.city_name);
        // The result's search id is expected on the returned place's base info as well.
        assertEquals(geo.search_id, first.base_info.searchId);

        // recommendations: the nearest places first
        Map<String, Object> rq = AddressParam.buildRequestParams(app, param());
        rq.put("urbo", 1);
        Result<RpcRecSug> rec = new Result<>();
        // recommend takes a second map, empty here, next to the request parameters.
        service.recommend(rq, new HashMap<String, Object>(), rec);
        RpcRecSug recSug = rec.await();
        // From the user's point at Tiananmen, p3 is expected before p4.
        assertEquals("p3", recSug.rec_poi_list.get(0).base_info.poi_id);
        assertEquals("p4", recSug.rec_poi_list.get(1).base_info.poi_id);

        // home and a favourite are stored for the user and come back
        Map<String, Object> home = AddressParam.buildRequestParams(app, param());
        // common_type 1 is used for the home save and 3 for the favourite below; the read-back
        // finds the first as home_poi and the second in common_poi.
        home.put("common_type", 1);
        home.put("poi_id", "p4");
        home.put("displayname", "Wangfujing Mall");
        home.put("lat", 39.9139);
        home.put("lng", 116.4109);
        home.put("urbo", 1);
        Result<AddCollection> saveHome = new Result<>();
        service.updateCommon(home, saveHome);
        assertEquals(0, saveHome.await().errno);
        Map<String, Object> fav = AddressParam.buildRequestParams(app, param());
        fav.put("common_type", 3);
        fav.put("poi_id", "p6");
        fav.put("displayname", "The Bund");
        fav.put("lat", 31.24);
        fav.put("lng", 121.49);
        fav.put("urbo", 4);
        Result<AddCollection> saveFav = new Result<>();
        service.updateCommon(fav, saveFav);
        assertEquals(0, saveFav.await().errno);

        Result<RpcRecSug> hc = new Result<>();
        service.fetchHomeAndCompany(AddressParam.buildRequestParams(app, param()), hc);
        RpcRecSug mine = hc.await();
        assertNotNull(mine.home_poi);
        assertEquals("Wangfujing Mall", mine.home_poi.base_info.displayname);
        // Only home was saved, so company comes back null.
        assertNull(mine.company_poi);
        assertEquals("p6", mine.common_poi.get(0).base_info.poi_id);

        Map<String, Object> del = AddressParam.buildRequestParams(app, param());
        // The delete is given only the place id.
        del.put("poi_id", "p6");
        Result<HttpResultBase> deleted = new Result<>();
        service.deleteCommon(del, deleted);
        assertEquals(0, deleted.await().errno);
        Result<RpcRecSug> after = new Result<>();
        service.fetchHomeAndCompany(AddressParam.buildRequestParams(app, param()), after);
        // After the delete the favourite list is empty rather than null.
        assertTrue(after.await().common_poi.isEmpty());
    }

    /** A call that only keeps the callback it is enqueued with, so the test answers it. */
    @SuppressWarnings("unchecked")
    private static Call<RpcRecSug> heldCall(Callback<RpcRecSug>[] held) {
        // A dynamic proxy implements Call, and its handler returns null for every method; enqueue
        // only saves its callback, so no request goes out.
        return (Call<RpcRecSug>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("enqueue")) {
                        // The enqueued callback is kept in slot 0 of the caller's array, so the
                        // test can reach it after the proxy returns.
                        held[0] = (Callback<RpcRecSug>) args[0];
                    }
                    return null;
                });
    }

    @Test
    public void concurrentSearchKeepsTheSecondAnswerWhenTheFirstFailsLater() throws Exception {
        Callback<RpcRecSug>[] first = new Callback[1];
        Callback<RpcRecSug>[] second = new Callback[1];
        Result<RpcRecSug> answer = new Result<>();
        // Both held calls are enqueued together with the test's Result as the answer callback, and
        // the four trailing arguments are passed as null.
        new AbsServiceProxy() { }.enqueueConcurrent(heldCall(first), heldCall(second), answer, null, null, null, null);
        RpcRecSug found = new RpcRecSug();
        // The second call succeeds first and then the first fails; the assertion expects that
        // later failure not to replace the answer already given.
        second[0].onResponse(null, Response.success(found));
        first[0].onFailure(null, new IOException("connection reset"));
        assertEquals(found, answer.await());
    }
}
