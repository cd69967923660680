/*
 * Runs place (POI) keyword searches and drive-distance lookups through the AMap services SDK and
 * turns them into blocking calls. It also converts profile home and company addresses, builds
 * spoken route-query text and reads POI lists passed in a shared map. getPoiList first checks a
 * small insertion-ordered cache keyed by keyword plus address type, then checks location
 * permission and service state, then starts searchPoi and waits up to QUERY_TIMEOUT on a latch
 * that the search callback releases. searchPoi builds the query and optional bound with getQuery
 * and getPoiSearch, converts hits with analysisAddressList, caches results of searches that are
 * not nearby, and retries once without the address type when a typed search finds nothing.
 * getDistanceByDrive uses the same latch-and-timeout pattern, and the one shared instance holds
 * the cache and the last map handler.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceSearch;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiResultBean;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.ProfileAddress;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 通用包名交互管理器
 *
 */
public class MapCommManager {
    private static final String TAG = "MapCommManager";

    /**
     * Caps cachedAddresses at four keys; putting a fifth distinct key makes removeEldestEntry drop
     * the oldest one.
     */
    private static final int CACHE_ADDRESS_SIZE = 4;

    private static final int INITIAL_CAPACITY = 4;

    /**
     * Milliseconds that both latch waits allow; after it expires getPoiList reports code 3 and
     * getDistanceByDrive returns an empty Optional.
     */
    private static final int QUERY_TIMEOUT = 3000;

    private static final int INDEX_OF_NO_STRING = -1;

    /**
     * Map key under which getPoiListFromSharedData expects the POI list.
     */
    private static final String POI_LIST_KEY = "poikey";

    /**
     * Return code that both the POI listener and the distance listener treat as success; any other
     * code counts as a failure.
     */
    private static final int POI_SEARCH_SUCESS = 1000;

    /**
     * Divisor that turns the metre distance from calculateLineDistance into kilometres in
     * analysisAddressList.
     */
    private static final float ONE_THOUSAND_METRES = 1000;

    /**
     * Handler from the latest getMapHandler call; both getMapHandler and destroy are synchronized
     * on the instance, so they never run at the same time.
     */
    private MapHandleInterface mapHandle;

    /**
     * Holds results of searches that are not nearby, keyed by keyword plus address type, for
     * example "station" plus "" gives "station". Every read and write locks the map itself,
     * because writes happen in the search listener while reads happen in getPoiList.
     */
    private final LinkedHashMap<String, List<PoiInfoBean>> cachedAddresses
            = new LinkedHashMap<String, List<PoiInfoBean>>(INITIAL_CAPACITY) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<PoiInfoBean>> eldest) {
            // The map was built without access order, so order follows first insertion; putting an
            // existing key again replaces its list but keeps its place.
            return size() > CACHE_ADDRESS_SIZE;
        }
    };
    /**
     * Address types for which getPoiSearch limits the search to a bound around the current
     * location even when isNearby is false. Every entry also appears in
     * ADDRESS_TYPE_DISTANCE_FIRST_SET.
     */
    private static final Set<String> ADDRESS_CATEGORYS = new HashSet<String>() {
        {
            add("nspBA");
            add("nsaBA");
            add("nspCB");
            add("nsaCB");
            add("nspCC");
            add("nsaCC");
            add("nspJG");
            add("nsaJG");
            add("nspKA");
            add("nsaKA");
            add("nspKB");
            add("nsaKB");
            add("nspLA");
            add("nsaLA");
            add("nszLA");
            add("nspZE");
            add("nsaZE");
            add("nszZE");
        }
    };

    /**
     * Address types for which analysisAddressList sorts its results by ascending distance and
     * reports sort type "3".
     */
    private static final Set<String> ADDRESS_TYPE_DISTANCE_FIRST_SET = new HashSet<String>() {
        {
            add("nspCA");
            add("nsaCA");
            add("nspJA");
            add("nsaJA");
            add("nspJE");
            add("nsaJE");
            add("nspJF");
            add("nsaJF");
            add("nszZF");
            add("nsaZF");
            add("nspBA");
            add("nsaBA");
            add("nspCB");
            add("nsaCB");
            add("nspCC");
            add("nsaCC");
            add("nspGA");
            add("nsaGA");
            add("nspJG");
            add("nsaJG");
            add("nspKA");
            add("nsaKA");
            add("nspKB");
            add("nsaKB");
            add("nspZE");
            add("nsaZE");
            add("nszZE");
            add("nspFA");
            add("nsaFA");
            add("nsbFA");
            add("nspDA");
            add("nsaDA");
            add("nszDA");
            add("nspLA");
            add("nsaLA");
            add("nszLA");
            add("nspZH");
            add("nsaZH");
            add("nszZH");
        }
    };

    private MapCommManager() {
    }

    /**
     * 获取单实例
     *
     * @return MapCommManager单实例
     */
    public static synchronized MapCommManager getInstance() {
        // The holder class creates the instance when first accessed, so every call returns the
        // same object.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取地图执行器
     *
     * @param callBack    执行器接口
     * @param packageName 包名
     * @return 地图执行器
     */
    public synchronized MapHandleInterface getMapHandler(ExecuteTtsCallBack callBack,
                                                         String packageName) {
        MvLog.debug(TAG, "execute getMapHandler,packageName:" + packageName);
        // The new handler replaces the stored one, and destroy releases only the stored one.
        mapHandle = MapHandleFactory.getMapHandle(callBack, packageName);
        return mapHandle;
    }

    /**
     * 查询地点
     *
     * @param keyName 检索的关键字
     * @return PoiResultBean
     */
    public PoiResultBean getPoiList(String keyName) {
        return getPoiList(keyName, "", false);
    }

    /**
     * 检索并获取POI列表
     *
     * @param keyName     检索的关键字
     * @param addressType 地址类型
     * @param isNearby    是否附近检索
     * @return PoiResultBean
     */
    public PoiResultBean getPoiList(String keyName, String addressType, boolean isNearby) {
        PoiResultBean poiResultBean = new PoiResultBean();
        if (TextUtils.isEmpty(keyName)) {
            // Code 3 is also the result for a missing location, a failed search and a timeout.
            poiResultBean.setResultCode(3);
            MvLog.info(TAG, "queryAdressList: keyName = null");
            return poiResultBean;
        }
        MvLog.info(TAG, "getPoiList keyName:" + keyName + " type:" + addressType + " nearby:" + isNearby);
        // Nearby searches skip the cache for both reading and writing, because their results
        // depend on where the user is now.
        String cacheKey = keyName + addressType;
        if (!isNearby) {
            Optional<List<PoiInfoBean>> cahedAddress = getAddressInCache(cacheKey, keyName);
            // An empty cached list is not served and falls through to a live search.
            if (cahedAddress.isPresent() && !cahedAddress.get().isEmpty()) {
                MvLog.info(TAG, "getPoiList by cache");
                poiResultBean.setPoiInfoBeanList(cahedAddress.get());
                poiResultBean.setResultCode(0);
                return poiResultBean;
            }
        }

        // Returns 2 when permission is missing and 1 when the location service is off; that value
        // becomes the result code.
        if (getLocationStatus() != 0) {
            MvLog.warn(TAG, "queryAdressList error, code :" + getLocationStatus());
            poiResultBean.setResultCode(getLocationStatus());
            return poiResultBean;
        }

        long queryStartTime = System.currentTimeMillis();
        // The latch count is one; the search callback releases it, whether it comes straight from
        // the listener or from a retry on the thread pool.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        searchPoi(keyName, cacheKey, addressType, isNearby, result -> {
            MvLog.info(TAG, "searchPoi result");
            // Locking the bean and checking the count stops a late callback from overwriting code
            // 3 once the timeout path has counted the latch down to zero.
            synchronized (poiResultBean) {
                if (result != null && countDownLatch.getCount() > 0) {
                    MvLog.info(TAG, "searchPoi result not null");
                    poiResultBean.setResultCode(result.getResultCode());
                    poiResultBean.setPoiInfoBeanList(result.getPoiInfoBeanList());
                }
                countDownLatch.countDown();
            }
        });
        boolean isSuccess;
        try {
            // await returns false when the wait runs out before the callback counts down.
            isSuccess = countDownLatch.await(QUERY_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "InterruptedException");
            isSuccess = false;
        }
        if (!isSuccess) {
            MvLog.info(TAG, "getPoiList time out.");
            // Counting down under the same lock closes the result, so any callback that arrives
            // later skips its update.
            synchronized (poiResultBean) {
                countDownLatch.countDown();
                poiResultBean.setResultCode(3);
            }
            // On a timeout or an interrupt, -1 is recorded in place of a duration.
            NavigationReportUtils.cachePoiSearchDuration(-1);
        } else {
            NavigationReportUtils.cachePoiSearchDuration(System.currentTimeMillis() - queryStartTime);
        }
        return poiResultBean;
    }

    /**
     * Each path ends in exactly one call to the callback, or in a retry that makes that call; a
     * missing location calls back at once, so the await in getPoiList returns straight away.
     */
    private void searchPoi(String keyName, String cacheKey, String addressType,
                           boolean isNearby, QueryAddressCallback callback) {
        PoiResultBean poiResultBean = new PoiResultBean();
        LocationInfoBean locationInfo = PlatformAppMgr.State.LOCATION.getLocationAsync().orElse(null);
        if (locationInfo == null) {
            MvLog.warn(TAG, "searchPoi locationInfo is null");
            poiResultBean.setResultCode(3);
            callback.onQueryAddress(poiResultBean);
            return;
        }
        // Uses the city of the current location to scope the keyword search.
        PoiSearch.Query query = getQuery(keyName, locationInfo.getCity());
        PoiSearch poiSearch = getPoiSearch(query, isNearby, addressType, locationInfo);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                MvLog.info(TAG, "onPoiSearched: " + resultCode);
                if (resultCode == POI_SEARCH_SUCESS) {
                    // Hits are measured against the same location fix that set the search bound.
                    List<PoiInfoBean> addressList = analysisAddressList(poiResult, addressType, locationInfo);
                    poiResultBean.setResultCode(0);

                    MvLog.info(TAG, "addresses size : " + addressList.size());
                    if (addressList.size() > 0) {
                        if (!isNearby) {
                            synchronized (cachedAddresses) {
                                // Only searches that are not nearby are stored; the result is
                                // stored under the original key, even after an untyped retry.
                                cachedAddresses.put(cacheKey, addressList);
                            }
                        }
                        poiResultBean.setPoiInfoBeanList(addressList);
                        callback.onQueryAddress(poiResultBean);
                    } else if (!TextUtils.isEmpty(addressType)) {
                        MvLog.info(TAG, "queryAdressList again");
                        // Retries with an empty address type on the thread pool. This drops both
                        // the ADDRESS_CATEGORYS bound and the distance sort, while keeping
                        // cacheKey unchanged. Because the retry passes an empty type, a second
                        // empty result cannot retry again.
                        PlatformAppMgr.Tools.THREAD_POOL.execute(
                                () -> searchPoi(keyName, cacheKey, "", isNearby, callback), "searchPoi");
                    } else {
                        // Zero hits with no type still count as success: code 0 is returned with
                        // no list set.
                        callback.onQueryAddress(poiResultBean);
                    }
                } else {
                    // Any code other than POI_SEARCH_SUCESS is reported as code 3 with no list.
                    poiResultBean.setResultCode(3);
                    callback.onQueryAddress(poiResultBean);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int resultCode) {
                MvLog.info(TAG, "onPoiItemSearched: " + resultCode);
            }
        });
        // Starts the search and returns; the listener above receives the outcome later.
        poiSearch.searchPOIAsyn();
    }

    private PoiSearch.Query getQuery(String keyword, String city) {
        // When the keyword already contains the city name, the query passes null as the city; for
        // example, city "X" with keyword "X station".
        if (!TextUtils.isEmpty(city) && keyword.contains(city)) {
            return new PoiSearch.Query(keyword, "", null);
        }
        return new PoiSearch.Query(keyword, "", city);
    }

    private PoiSearch getPoiSearch(PoiSearch.Query query, boolean isNearby, String addressType, LocationInfoBean locationInfo) {
        PoiSearch poiSearch = new PoiSearch(IAssistantConfig.getInstance().getAppContext(), query);
        // A bound is set for nearby searches and for types in ADDRESS_CATEGORYS. It is centred on
        // the current location, with 0 and false passed as they stand, and reports sort type "2";
        // otherwise the sort type is "1".
        if (isNearby || (!TextUtils.isEmpty(addressType) && ADDRESS_CATEGORYS.contains(addressType))) {
            MvLog.info(TAG, "search nearBy");
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(strToDouble(locationInfo.getLatitude()),
                    strToDouble(locationInfo.getLongitude())), 0, false));
            NavigationReportUtils.cachePoiSearchSortType("2");
        } else {
            NavigationReportUtils.cachePoiSearchSortType("1");
        }
        return poiSearch;
    }

    private Optional<List<PoiInfoBean>> getAddressInCache(String cacheKey, String keyName) {
        List<PoiInfoBean> cacheaddress;
        synchronized (cachedAddresses) {
            cacheaddress = cachedAddresses.get(cacheKey);
        }
        if (cacheaddress != null) {
            // 仅以第一条缓存记录的定位判断缓存是否可用
            Iterator<PoiInfoBean> iterator = cacheaddress.iterator();
            if (iterator.hasNext()) {
                PoiInfoBean poiInfoBean = iterator.next();
                // The cast truncates toward zero, so a cached coordinate of 0.7 becomes 0 and the
                // entry is treated as unusable.
                int lat = (int) poiInfoBean.getCurrentLatitude();
                int lon = (int) poiInfoBean.getCurrentLongitude();
                if (lat != 0 && lon != 0) {
                    MvLog.debug(TAG, "query from cache. keyName:" + cacheKey);
                    // Reports a cache hit only when a cached list is actually returned.
                    NavigationReportUtils.cachePoiSearchIsHitCache(true);
                    return Optional.ofNullable(cacheaddress);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * 解析PoiResult结果
     *
     * @param poiResult    检索结果
     * @param addressType  地址类型
     * @param locationInfo 当前定位信息
     * @return List<PoiInfoBean>
     */
    private List<PoiInfoBean> analysisAddressList(PoiResult poiResult, String addressType, LocationInfoBean locationInfo) {
        if (poiResult == null) {
            // A null result gives an empty list, which searchPoi treats like zero hits, so a typed
            // search retries.
            return new ArrayList<>(0);
        }

        // 最多取前10条结果
        List<PoiInfoBean> addresses = new ArrayList<>(10);
        List<PoiItem> infoItems = poiResult.getPois();
        int infoLength = infoItems.size();
        // Keeps at most the first ten hits; for example, 25 hits give 10 entries.
        for (int i = 0; i < 10 && i < infoLength; i++) {
            PoiItem itemInfo = infoItems.get(i);
            // Coordinate strings that are empty or cannot be parsed become 0 through strToDouble.
            LatLng currentLatLng = new LatLng(strToDouble(locationInfo.getLatitude()),
                    strToDouble(locationInfo.getLongitude()));
            LatLng searchLatLng = new LatLng(itemInfo.getLatLonPoint().getLatitude(),
                    itemInfo.getLatLonPoint().getLongitude());
            // For example, 2345 metres becomes 2.345, which the format below stores as "2.3".
            float distance = AMapUtils.calculateLineDistance(currentLatLng, searchLatLng) / ONE_THOUSAND_METRES;
            String rating = itemInfo.getPoiExtension() != null ? itemInfo.getPoiExtension().getmRating() : "";
            // Locale.ENGLISH keeps a dot as the decimal separator, so strToDouble can parse the
            // distance back when sorting.
            PoiInfoBean.Builder build = PoiInfoBean.builder().setPlaceName(itemInfo.getTitle())
                    .setDistance(String.format(Locale.ENGLISH, "%.1f", distance))
                    .setPlaceDescription(getAdressDesc(itemInfo))
                    .setLat(String.valueOf(itemInfo.getLatLonPoint().getLatitude()))
                    .setLon(String.valueOf(itemInfo.getLatLonPoint().getLongitude()))
                    .setTypeCode(itemInfo.getTypeCode())
                    .setCurrentLatitude(currentLatLng.latitude)
                    .setCurrentLongitude(currentLatLng.longitude)
                    .setRating(rating);
            addresses.add(build.build());
        }
        // The sort only reorders the ten kept hits, using the one-decimal distance strings;
        // List.sort is stable, so equal distances keep the search order.
        if (!TextUtils.isEmpty(addressType) && ADDRESS_TYPE_DISTANCE_FIRST_SET.contains(addressType)) {
            NavigationReportUtils.cachePoiSearchSortType("3");
            addresses.sort(Comparator.comparingDouble((PoiInfoBean s) -> strToDouble(s.getDistance())));
        }
        return addresses;
    }

    /**
     * Removes the district and city names from the snippet, then puts the city and district in
     * front. For example, city "C", district "D" and snippet "CD Road 1" become "C" + "D" + " Road
     * 1".
     */
    private String getAdressDesc(PoiItem item) {
        String cityName = item.getCityName();
        String adName = item.getAdName();
        String tempAdress = item.getSnippet();
        if (tempAdress == null) {
            tempAdress = "";
        }
        if (tempAdress.contains(adName)) {
            tempAdress = tempAdress.replaceAll((adName), (""));
        }
        if (tempAdress.contains(cityName)) {
            tempAdress = tempAdress.replaceAll((cityName), (""));
        }
        return (cityName + adName + tempAdress);
    }

    /**
     * 路线规划计算距离
     */
    public Optional<DistanceItem> getDistanceByDrive(PoiInfoBean distanceBean) {
        MvLog.info(TAG, "getDistanceByDrive");
        List<LatLonPoint> latLonPoints = new ArrayList<>();
        // The only origin is the current location; without a location fix, the method returns an
        // empty Optional.
        PlatformAppMgr.State.LOCATION.getLocationAsync().ifPresent(locationInfos ->
                latLonPoints.add(new LatLonPoint(strToDouble(locationInfos.getLatitude()),
                        strToDouble(locationInfos.getLongitude()))));
        if (latLonPoints.isEmpty()) {
            return Optional.empty();
        }
        // The destination comes from the bean's latitude and longitude strings, and bad values
        // become 0.
        return getDistanceByDrive(latLonPoints, new LatLonPoint(strToDouble(distanceBean.getLatitude()),
                strToDouble(distanceBean.getLongitude())));
    }

    private Optional<DistanceItem> getDistanceByDrive(List<LatLonPoint> latLonPoints, LatLonPoint destpoint) {
        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
        distanceQuery.setOrigins(latLonPoints);
        distanceQuery.setDestination(destpoint);
        // 默认为驾车路线规划
        distanceQuery.setType(1);
        DistanceSearch distanceSearch = new DistanceSearch(IAssistantConfig.getInstance().getAppContext());
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // A one-element array lets the listener lambda store its result for the waiting thread.
        final DistanceItem[] drivingDistanceItem = {null};
        // Every failure path also counts down, so the wait ends early instead of running into the
        // timeout.
        distanceSearch.setDistanceSearchListener((distanceResult, returnCode) -> {
            if (returnCode != POI_SEARCH_SUCESS) {
                MvLog.info(TAG, "getDistanceByDrive fail, returnCode: " + returnCode);
                countDownLatch.countDown();
                return;
            }
            if (distanceResult == null) {
                MvLog.info(TAG, "getDistanceByDrive distanceResult is null");
                countDownLatch.countDown();
                return;
            }
            List<DistanceItem> distanceResults = distanceResult.getDistanceResults();
            if (distanceResults == null || distanceResults.isEmpty()) {
                MvLog.info(TAG, "getDistanceByDrive: getDistanceResults is empty");
                countDownLatch.countDown();
                return;
            }
            // Takes the first result, which corresponds to the single origin that was passed in.
            drivingDistanceItem[0] = distanceResults.get(0);
            MvLog.debug(TAG, "getDistanceByDrive duration: " + drivingDistanceItem[0].getDuration());
            countDownLatch.countDown();
        });
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery);
        try {
            // The await result is ignored; on a timeout the item is still null, so an empty
            // Optional is returned.
            countDownLatch.await(QUERY_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            MvLog.error(TAG, "getDistanceByDrive InterruptedException");
        }
        return Optional.ofNullable(drivingDistanceItem[0]);
    }

    /**
     * 字符串转double
     */
    public double strToDouble(String str) {
        // A null or empty string gives 0.0, and a string that cannot be parsed, such as "abc",
        // gives 0 after logging; "31.2" gives 31.2.
        if (TextUtils.isEmpty(str)) {
            return 0.0;
        }

        double divide = 0;
        try {
            divide = Double.parseDouble(str);
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "NumberFormatException error");
        }
        return divide;
    }

    /**
     * 获取家或公司地址，0为家，1为公司
     */
    public PoiInfoBean getHomeOrCompanyAddress(int type) {
        MvLog.info(TAG, "getHomeOrCompanyAddress, type :" + type);
        if (type == 0) {
            // profileLocation returns an empty bean when the profile has no such address, the same
            // as an unknown type.
            return profileLocation(ProfileUtil.getHomeAddress());
        } else if (type == 1) {
            return profileLocation(ProfileUtil.getCompanyAddress());
        }

        MvLog.warn(TAG, "getHomeOrCompanyAddress, type error");
        return new PoiInfoBean();
    }

    /**
     * 生成路线距离或耗时查询的播报文本
     */
    public String howFarRoLongQueryVoice(int type, String travelType, PoiInfoBean poiBean) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String travelTypeText;
        int travelstr = -1;
        // Maps "0" to drive text, "1" to walk, "2" to ride, and both "3" and "4" to bus; any other
        // value leaves the text empty. For example, "2" becomes 3, which selects navi_ride_mode.
        switch (travelType) {
            case "0":
                travelstr = 4;
                break;
            case "1":
                travelstr = 2;
                break;
            case "2":
                travelstr = 3;
                break;
            case "3":
                travelstr = 0;
                break;
            case "4":
                travelstr = 1;
                break;
            default:
        }
        switch (travelstr) {
            case 4:
                travelTypeText = context.getString(R.string.navi_drive_mode);
                break;
            case 3:
                travelTypeText = context.getString(R.string.navi_ride_mode);
                break;
            case 2:
                travelTypeText = context.getString(R.string.navi_walk_mode);
                break;
            case 0:
            case 1:
                travelTypeText = context.getString(R.string.navi_bus_mode);
                break;
            default:
                travelTypeText = "";
                MvLog.warn(TAG, "trafficType: " + travelType);
                break;
        }
        // Removes brackets from the name but keeps the spaces, so "Park (East Gate)" becomes "Park
        // East Gate".
        String address = poiBean.getName().replace("(", "").replace(")", "");
        String text = "";
        // 2为查询多远，3为查询多久
        if (type == 2) {
            // The travel mode text and the cleaned name fill the two format arguments; any other
            // type returns an empty string.
            text = context.getString(R.string.navi_route_query_far, travelTypeText, address);
        } else if (type == 3) {
            text = context.getString(R.string.navi_route_query_long, travelTypeText, address);
        } else {
            MvLog.debug(TAG, "routeQuery other");
        }
        MvLog.debug(TAG, "voiceString: " + text);
        return text;
    }

    /**
     * 用户档案地址转为poi对象
     */
    private PoiInfoBean profileLocation(ProfileAddress mAddress) {
        // Copies the profile fields and turns the coordinates into strings, the format that
        // strToDouble later parses.
        PoiInfoBean poiInfoBean = new PoiInfoBean();
        if (mAddress == null) {
            MvLog.info(TAG, "locationAddress is null");
            return poiInfoBean;
        }
        poiInfoBean.setName(mAddress.getName());
        poiInfoBean.setLatitude(String.valueOf(mAddress.getLatitude()));
        poiInfoBean.setLongitude(String.valueOf(mAddress.getLongitude()));
        poiInfoBean.setDistance(mAddress.getDistance());
        poiInfoBean.setDetailAddress(mAddress.getDesc());
        return poiInfoBean;
    }

    /**
     * 获取定位状态：2为无定位权限，1为定位服务未开启，0为正常
     */
    private int getLocationStatus() {
        // Permission is checked before the service state, so a user missing both gets 2.
        if (!PlatformAppMgr.State.LOCATION.hasPermission()) {
            return 2;
        }
        if (!PlatformAppMgr.State.LOCATION.isLocationServiceOn()) {
            return 1;
        }
        return 0;
    }

    /**
     * 销毁
     */
    public synchronized void destroy() {
        if (mapHandle != null) {
            // Clearing the field after destroying the handler makes a second destroy call do
            // nothing.
            mapHandle.destroy();
            mapHandle = null;
        }
    }

    /**
     * 接受宿主返回poi列表
     */
    public List<PoiInfoBean> getPoiListFromSharedData(Map<String, Object> poiResult) {
        List<PoiInfoBean> poiInfoBeanList;
        // A null map, a missing key or a value that is not a List all give an empty list.
        if (poiResult != null && poiResult.get(POI_LIST_KEY) instanceof List) {
            List<?> tempPoiList = (List<?>) poiResult.get(POI_LIST_KEY);
            poiInfoBeanList = new ArrayList<>();
            for (Object tempPoiElement : tempPoiList) {
                if (tempPoiElement instanceof PoiInfoBean) {
                    poiInfoBeanList.add((PoiInfoBean) tempPoiElement);
                } else {
                    // A single element that is not a PoiInfoBean makes the whole result empty
                    // instead of partial.
                    return Collections.emptyList();
                }
            }
        } else {
            MvLog.error(TAG, "getPoiListFromSharedData: poi list is empty");
            return Collections.emptyList();
        }
        return poiInfoBeanList;
    }

    /**
     * The JVM runs the holder's initializer only once, on first access, which gives the single
     * instance.
     */
    private static class SingletonHolder {
        private static final MapCommManager INSTANCE = new MapCommManager();
    }

    /**
     * 执行回调接口
     */
    public interface ExecuteTtsCallBack {
        /**
         * 执行结果接口
         *
         * @param result   结果码
         * @param errorMsg 错误信息
         */
        void executeStatus(int result, String errorMsg);

        /**
         * 移除浮窗
         */
        void removeFloatWindow();
    }

    /**
     * 百度地图鉴权回调
     */
    public interface BaiDuAuthCallback {
        /**
         * 鉴权成功
         *
         * @param value appName
         */
        void onSuccess(String value);

        /**
         * 不支持语音查询
         */
        void onVoiceQueryNotSupport();

        /**
         * 鉴权失败
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onFailure(String errorCode, int errorMsg);
    }

    /**
     * Receives the outcome of searchPoi; the callback in getPoiList ignores it once the request
     * has timed out.
     */
    public interface QueryAddressCallback {
        void onQueryAddress(PoiResultBean resultBean);
    }
}
