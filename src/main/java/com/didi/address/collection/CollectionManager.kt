/*
 * Keeps one shared cache of the user's saved places, held by a single CollectionManager from
 * getInstance. The cache covers the list of common places, home and company places, guessed home
 * and company places, and two values from the server. init must run first: it stores the
 * CollectionParams and builds the Dolphin API, and every request goes through dolphinApi?., so
 * before init requests are quietly skipped and no listener is called. The two fetch methods
 * replace the cached list. Add and delete change it only after the server answers errno 0, then
 * notify the registered ICollectEventListeners. Callbacks write through getInstance(), which
 * returns this same object.
 */
package com.didi.address.collection

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.didi.address.collection.interfaces.ICollectEventListener
import com.didi.address.util.PoiSelectorCommonUtil
import com.sdk.poibase.IDolphinPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.HttpResultBase
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.collection.AddCollection
import com.sdk.poibase.model.recsug.RpcRecSug
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

class CollectionManager private constructor() {

    val objectLiveData = MutableLiveData<Any>()

    /**
     * Failures left for getCollectionPoiAndRetry. init loads it from CollectionParams, and it is
     * never restored, so retries used by one call are gone for later calls.
     */
    var retryCount = 0

    private var dolphinApi: IDolphinPoiBaseApi? = null

    private var collectionParams: CollectionParams? = null

    var guessHomePoi: RpcPoi? = null
        private set
    var guessCompanyPoi: RpcPoi? = null
        private set

    /**
     * 添加常用点的家Poi
     */
    var homePoi: RpcPoi? = null
        private set

    /**
     * 添加常用点的公司Poi
     */
    var companyPoi: RpcPoi? = null
        private set

    /**
     * Copied from each fetch response, in both getCollectionData and getCollectionPoiAndRetry.
     */
    var homeCompanySwitch: Int = 0

    /**
     * getCollectionData sets it to 0 and then to upto_common_maxcnt; the retrying fetch leaves it
     * unchanged.
     */
    var uptoCommonMaxCount: Int = 0
        private set

    /**
     * Notification goes over a copy-on-write snapshot, so a listener can add or remove itself
     * inside onCollectEvent without breaking the loop; registering the same listener twice keeps
     * one entry.
     */
    private val collectEventListeners = CopyOnWriteArraySet<ICollectEventListener>()


    /**
     * An empty cache gives STATUS_UNKNOWN, because a list that was never loaded looks the same as
     * one with no entries. Otherwise it scans by base_info.poi_id: with cached ids [A, B], "B"
     * gives 1 and "C" gives 0.
     */
    fun getCollectStatusById(poiId: String): Int {
        val instance = getInstance()
        val list = instance.collectionList
        //未知
        if (list.isEmpty()) {
            return STATUS_UNKNOWN
        }
        list.forEach { poi ->
            if (poi.base_info?.poi_id == poiId) {
                return STATUS_COLLECTED
            }
        }
        return STATUS_NOT_COLLECTED
    }

    /**
     * 获取收藏的点的状态
     */
    fun getCollectStatus(poi: RpcPoi?): Int {
        // A null poi or a null base_info gives STATUS_UNKNOWN without a scan.
        return if (null != poi && poi.base_info != null) {
            getCollectStatusById(poi.base_info.poi_id)
        } else {
            CollectionManager.STATUS_UNKNOWN
        }
    }

    //常用地址列表
    private val collectionList: ArrayList<RpcPoi> by lazy { arrayListOf() }

    /**
     * Sent as selectTime on every fetch request; nothing in this class changes it.
     */
    var selectTime = 0

    companion object {

        @JvmField
        val CALLER_ID = "dolphin"

        //未收藏
        @JvmField
        val STATUS_NOT_COLLECTED = 0

        //已收藏
        @JvmField
        val STATUS_COLLECTED = 1

        //未知
        @JvmField
        val STATUS_UNKNOWN = 2

        /**
         * 我的地址最大数目
         */
        @JvmField
        val MAX_COLLECTION_COUNT = 15


        @JvmField
        val DEFAULT_RETRY_COUNT = 14

        /**
         * MANAGER is built once, when the holder's companion is initialised on the first
         * getInstance call. JVM class initialisation makes that creation happen a single time,
         * even across threads.
         */
        private class CollectionManagerHolder {
            companion object {
                @JvmField
                val HOLDER_INSTANCE = CollectionManagerHolder()

                @JvmField
                val MANAGER = CollectionManager()
            }

            fun getManager(): CollectionManager {
                return MANAGER
            }
        }

        @JvmStatic
        fun getInstance() = CollectionManagerHolder.HOLDER_INSTANCE.getManager()

    }

    private var appContext: Context? = null

    /**
     * 变化通知
     */
    fun notifyCollectionChanged() {

        // The iterator walks a snapshot, so listeners added or removed during the loop do not
        // affect this pass.
        val set = collectEventListeners.iterator()
        while (set.hasNext()) {
            set.next().onCollectEvent()
        }
    }

    /**
     * 填充selectParam相关参数
     */
    private fun fillSelectParam(param: PoiSelectParam<*, *>) {
        // With no params, meaning init was never called, nothing is filled and fillCommonParams is
        // skipped too.
        collectionParams?.also {

            param.productid = it.productid
            param.accKey = it.accKey
            param.getUserInfoCallback = it.userInfoCallback
            param.managerCallback = it.addressManagerCallback

            PoiSelectorCommonUtil.fillCommonParams(param)
        }
    }

    /**
     * 添加收藏，成功后补充poi extend_info的primaryId
     */
    fun addCollectionPoi(poi: RpcPoi?, resultListener: IHttpListener<Int>) {

        // A fresh param is built for each request, so no values carry over from an earlier call.
        val param = PoiSelectParam<Any, Any>()
        param.callerId = CALLER_ID
        fillSelectParam(param)
        dolphinApi?.addCollection(param, poi, object : IHttpListener<AddCollection> {
            override fun onSuccess(collec: AddCollection?) {
                // The cache changes only when errno is 0 and poi is non-null. In every other case
                // the listener still gets errno, which is null if the response was null.
                if (collec != null && collec.errno == 0) {
                    //添加收藏后,如果自己没有 primary 进行补充
                    if (poi != null) {
                        // The server's primaryId is written onto the caller's own poi object,
                        // adding an extend_info first if there is none; delete methods later match
                        // entries on this id.
                        if (poi.extend_info == null) {
                            poi.extend_info = RpcPoiExtendInfo()
                        }
                        poi.extend_info.primaryId = collec.primaryId
                        // Newest entries go to the front. There is no check for an existing entry,
                        // so adding the same poi twice gives two entries.
                        getInstance().collectionList.add(0, poi)
                        getInstance().notifyCollectionChanged()
                    }
                }
                resultListener?.onSuccess(collec?.errno)
            }


            override fun onFail(e: IOException?) {
                resultListener?.onFail(e)
            }
        })
    }

    /**
     * primaryIds is sent as one string to the server. The local cache is then pruned by matching
     * the primaryId of each poi in poiIdList.
     */
    fun batchDeleteCollectionPoi(primaryIds: String?, poiIdList: List<RpcPoi>, resultListener: IHttpListener<Int>) {
        val param: PoiSelectParam<Any, Any> = PoiSelectParam<Any, Any>()
        param.callerId = CALLER_ID
        fillSelectParam(param)
        param.primaryId = primaryIds
        fillSelectParam(param)
        dolphinApi?.reportPoiSelect(param, object : IHttpListener<HttpResultBase> {

            override fun onSuccess(httpResultBase: HttpResultBase?) {
                if (null != httpResultBase && httpResultBase.errno == 0) {
                    val instance = getInstance()
                    val collection = instance.collectionList
                    if (collection.isNotEmpty()) {
                        // For each cached entry, the first poi in poiIdList with an equal
                        // primaryId removes it, and break ends only the inner loop. Listeners are
                        // notified once per removed entry, so removing two entries sends two
                        // notifications. Two null primaryIds count as equal.
                        val iterator = getInstance().collectionList.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()

                            for (poi in poiIdList) {
                                if (next.extend_info?.primaryId == poi.extend_info?.primaryId) {
                                    iterator.remove()
                                    getInstance().notifyCollectionChanged()
                                    break
                                }
                            }
                        }

                    }
                }
                // Called whether or not anything was removed; a non-zero errno leaves the cache
                // unchanged.
                resultListener.onSuccess(httpResultBase?.errno)

            }

            override fun onFail(e: IOException?) {
                resultListener.onFail(e)
            }
        })
    }

    /**
     * If poi or its base_info is null, nothing is sent and resultListener is never called.
     */
    fun deleteCollectionPoi(poi: RpcPoi?, resultListener: IHttpListener<Int>) {
        poi?.base_info?.let {
            deleteCollectionPoiById(it.poi_id, resultListener)
        }
    }

    fun deleteCollectionPoiById(poiId: String, resultListener: IHttpListener<Int>) {
        val param = PoiSelectParam<Any, Any>()
        param.callerId = CALLER_ID

        val instance = getInstance()
        // Gets the primaryId from the cache by poi id. If several entries match, the last one
        // wins; entries with no primaryId are skipped.
        val list = instance.collectionList
        var primary = ""
        for (poi in list) {
            if (poiId == poi.base_info?.poi_id) {
                if (poi.extend_info?.primaryId != null)
                    primary = poi.extend_info.primaryId
            }
        }
        param.primaryId = primary
        fillSelectParam(param)
        dolphinApi?.setPoiSelected(param, true, object : IHttpListener<HttpResultBase> {

            override fun onSuccess(httpResultBase: HttpResultBase?) {
                if (null != httpResultBase && httpResultBase.errno == 0) {

                    val collection = getInstance().collectionList
                    if (collection.isNotEmpty()) {
                        val iterator = getInstance().collectionList.iterator()
                        // Removes every cached entry whose primaryId equals the one sent,
                        // notifying listeners once for each removal.
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            if (next.extend_info?.primaryId == param.primaryId) {
                                iterator.remove()

                                //收藏列表变动
                                getInstance().notifyCollectionChanged()

                            }
                        }
                    }
                }

                resultListener?.onSuccess(httpResultBase?.errno)
            }

            override fun onFail(e: IOException?) {
                resultListener?.onFail(e)

            }
        })
    }

    /**
     * 获取我的收藏
     */
    fun getCollectionData(resultListener: IHttpListener<List<RpcPoi>>) {


        // On a non-null response, all cached fields are reset before filling, so values missing
        // from this response do not stay behind. A null response calls neither listener method and
        // leaves the cache as it was. There is no retry here.
        val dataApi = object : IHttpListener<RpcRecSug?> {

            override fun onSuccess(recSug: RpcRecSug?) {
                if (null != recSug) {

                    getInstance().run {
                        //注意清空集合
                        collectionList.clear()
                        homePoi = null
                        companyPoi = null
                        guessHomePoi = null
                        guessCompanyPoi = null
                        uptoCommonMaxCount = 0

                        if (null != recSug.home_poi)
                            homePoi = recSug.home_poi

                        if (recSug.company_poi != null)
                            companyPoi = recSug.company_poi

                        this.homeCompanySwitch = recSug.homeCompanySwitch

                        if (null != recSug.guess_home_poi)
                            guessHomePoi = recSug.guess_home_poi

                        if (recSug.guess_company_poi != null)
                            guessCompanyPoi = recSug.guess_company_poi

                        this.uptoCommonMaxCount = recSug.upto_common_maxcnt

                        val commonPoiList = recSug.common_poi
                        // Null items are left out of the cache, but resultListener gets
                        // recSug.common_poi as received, nulls included.
                        commonPoiList?.forEach {
                            if (it != null)
                                collectionList.add(it)
                        }
                    }
                    resultListener.onSuccess(recSug.common_poi)
                }
            }

            override fun onFail(e: IOException?) {
                resultListener?.onFail(e)
            }

        }

        val param = PoiSelectParam<Any, Any>()
        param.callerId = CALLER_ID
        param.isNeedCommon = 1//加上这个参数代表获取常用地址
        param.selectTime = selectTime
        fillSelectParam(param)

        dolphinApi?.fetchRecSug(param, dataApi)
    }


    /**
     * Returns the backing list itself, so callers see later changes, and any change they make
     * alters the cache.
     */
    fun getCollectionPois(): List<RpcPoi> {
        return collectionList
    }

    /**
     * 添加收藏监听者
     */
    fun addCollectEventListener(collectEventListener: ICollectEventListener) {
        collectEventListeners.add(collectEventListener)
    }

    /**
     * 移除收藏监听者
     */
    fun removeCollectEventListener(collectEventListener: ICollectEventListener) {
        collectEventListeners.remove(collectEventListener)
    }

    /**
     * Drops listeners and the params' responseListener, but keeps the cache, the API and the
     * params; the singleton lives on.
     */
    fun release() {
        collectionParams?.responseListener=null
        collectEventListeners.clear()
    }

    /**
     * 加载我的地址，失败时按retryCount重试
     */
    fun getCollectionPoiAndRetry(listener: IHttpListener<List<RpcPoi>>?) {

        // On success this updates only homeCompanySwitch and the list; home, company, guessed
        // places and uptoCommonMaxCount keep their old values.
        val poisApi = object : IHttpListener<RpcRecSug?> {

            override fun onSuccess(recSug: RpcRecSug?) {
                if (null != recSug) {
                    // 收藏同步
                    getInstance().run {

                        this.homeCompanySwitch = recSug.homeCompanySwitch
                        this.collectionList.clear()
                        val commonPoi = recSug.common_poi
                        commonPoi?.forEach {
                            if (null != it)
                                this.collectionList.add(it)
                        }
                    }

                    listener?.onSuccess(recSug.common_poi)

                }
            }

            override fun onFail(e: IOException?) {

                // With retryCount 2, failures take it to 1 and 0, each followed by a new request,
                // and then to -1, which reports failure. That makes three requests and one onFail.
                // A later call starting at -1 goes to -2 and fails after a single attempt.
                retryCount--

                if (retryCount >= 0) {
                    getCollectionPoiAndRetry(listener)

                } else {
                    listener?.onFail(e)
                }
            }
        }


        val param = PoiSelectParam<Any, Any>()
        param.callerId = CALLER_ID
        param.isNeedCommon = 1
        param.selectTime = selectTime
        fillSelectParam(param)

        dolphinApi?.fetchRecSug(param, poisApi)
    }

    /**
     * 初始化
     */

    fun init(context: Context, collectionParams: CollectionParams) {
        // Calling init again replaces the params, the API and retryCount, but keeps the cached
        // data.
        this.collectionParams = collectionParams

        // Only the application context is kept, so the singleton holds no Activity.
        this@CollectionManager.appContext = context.applicationContext

        this@CollectionManager.dolphinApi =
            PoiBaseApiFactory.createDolphin(context.applicationContext)

        this.collectionParams?.let {
            retryCount = it.retryCount
            // With requestNow set, loading starts at once, and the outcome goes to the params'
            // responseListener after retries.
            if (it.requestNow) {
                getCollectionPoiAndRetry(it.responseListener)
            }
        }
    }


}
