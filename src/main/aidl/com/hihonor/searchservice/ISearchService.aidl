// Binder of the Honor search service (package com.hihonor.searchservice) as the search SDK calls it.
// token is the caller's ClientInfo as JSON; requests and answers are JSON, large ones in shared memory.
package com.hihonor.searchservice;

import android.os.ParcelFileDescriptor;
import android.os.SharedMemory;
import com.hihonor.searchservice.IIndexChangeCallback;
import com.hihonor.searchservice.listener.ISearchResultCallback;

interface ISearchService {
    boolean setSearchSwitch(String token, int type, boolean enable);
    boolean isSupportSearchService(String token);
    boolean isSupportAbility(String token, int ability);
    boolean initSearch(String token, in String[] types);
    long getServerVersion(String token);
    boolean isIndexCompatible(String token);
    List<String> getAccessDomains(String token);
    void setCloudCrawler(String token, in List<String> crawler);
    List<String> getCloudCrawler(String token);

    SharedMemory search(String token, String request);
    void searchAsync(String token, String request, ISearchResultCallback callback);

    String getIndexForm(String token, String type);
    String setIndexForm(String token, String type, String formJson, int formVersion);
    void setIndexFormAsync(String token, String type, String formJson, int formVersion, ISearchResultCallback callback);
    String clearIndexForm(String token, String type);
    void clearIndexFormAsync(String token, String type, ISearchResultCallback callback);
    String clearIndexData(String token, String type);
    void clearIndexDataAsync(String token, String type, ISearchResultCallback callback);

    String insert(String token, String type, String request, in SharedMemory data);
    void insertAsync(String token, String type, in SharedMemory data, ISearchResultCallback callback);
    String update(String token, String type, String request, in SharedMemory data);
    void updateAsync(String token, String type, in SharedMemory data, ISearchResultCallback callback);
    String updatePart(String token, String type, String request, in SharedMemory data);
    void updatePartAsync(String token, String type, in SharedMemory data, ISearchResultCallback callback);
    String delete(String token, String type, String request, in SharedMemory data);
    void deleteAsync(String token, String type, in SharedMemory data, ISearchResultCallback callback);
    String deleteByQuery(String token, String type, String query);
    void deleteByQueryAsync(String token, String type, String query, ISearchResultCallback callback);

    void registerIndexChangeListener(String type, IIndexChangeCallback callback);
    void unRegisterIndexChangeListener(String type, IIndexChangeCallback callback);

    int transfersFileDescriptor(String callingPkg, in ParcelFileDescriptor fd, String uniqueFileName, String clientId);
    void rollbackTransfersFiles(String callingPkg, String clientId, in List<String> files);

    void floorOperation(String sceneEx, String floorId, String params);
    void floorExposure(String sceneEx, String floorId);
    void pageExposure();
    void itemClick(String sceneEx, String floorId, String itemId, String params);
    void docClick(String sceneEx, String docId, int num, String params);
}
