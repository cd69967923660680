/*
 * Client side of a remote search service: most public methods forward a request to searchService,
 * usually tagged with the token from getToken, through the inherited safeInvokeRemoteMethod or
 * safeInvokeRemoteResponse helpers. Each helper call gets the operation name, the remote call and
 * a fallback lambda that builds the result used on failure. Response-returning operations pass
 * both an asynchronous form, which hands over a callback, and a synchronous form, which parses the
 * returned JSON. Index writes serialize IndexData lists, and the synchronous path moves large
 * payloads through SharedMemory. Argument checks run before any remote call, and failing ones
 * return a SEARCH_CODE_1 failure response, an empty list or nothing.
 */
package com.hihonor.searchservice.kit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SharedMemory;

import com.hihonor.searchservice.basic.kit.listener.IIndexChangeListener;
import com.hihonor.searchservice.common.errorcode.ClientErrorCode;
import com.hihonor.searchservice.common.model.SwitchType;
import com.hihonor.searchservice.common.transport.SearchResponse;
import com.hihonor.searchservice.common.util.ConsumerEx;
import com.hihonor.searchservice.common.util.HashUtil;
import com.hihonor.searchservice.kit.callback.IndexChangeCallback;
import com.hihonor.searchservice.listener.OnConnectListener;
import com.hihonor.searchservice.logger.DSLog;
import com.hihonor.searchservice.tools.SharedMemoryTool;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.querydsl.Query;
import com.hihonor.smartsearch.dev.querydsl.SearchRequest;
import com.hihonor.smartsearch.dev.response.CreateResponse;
import com.hihonor.smartsearch.dev.response.DeleteFormResponse;
import com.hihonor.smartsearch.dev.response.DeleteResponse;
import com.hihonor.smartsearch.dev.response.GetFormResponse;
import com.hihonor.smartsearch.dev.response.SetFormResponse;
import com.hihonor.smartsearch.dev.response.UpdateResponse;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SearchServiceClient
 *
 */
public class SearchServiceClient extends SearchServiceConnection {

    /**
     * Maps each index type to a map from caller listener to the IndexChangeCallback wrapper given
     * to the service. Both levels are ConcurrentHashMaps, so computeIfAbsent during registration
     * and remove during unregistration are atomic per key.
     */
    private final Map<String, Map<IIndexChangeListener, IndexChangeCallback>> indexChangeCallbacks =
        new ConcurrentHashMap<>();

    /**
     * construct function
     */
    public SearchServiceClient(Context context) {
        // Binds by default: same as the two-argument constructor with bindService set to true.
        this(context, true);
    }

    /**
     * construct function
     */
    public SearchServiceClient(Context context, OnConnectListener onConnectListener) {
        // Keeps the default of bindService true and also passes the connection listener to the
        // superclass.
        this(context, onConnectListener, true);
    }

    /**
     * construct function
     */
    public SearchServiceClient(Context context, boolean bindService) {
        // The bindService flag is passed unchanged to SearchServiceConnection, which decides what
        // binding means.
        super(context, bindService);
    }

    /**
     * construct function
     */
    public SearchServiceClient(Context context, OnConnectListener onConnectListener,
                               boolean bindService) {
        super(context, onConnectListener, bindService);
    }

    /**
     * construct function
     */
    public SearchServiceClient(Context context, Integer clientVersion) {
        // Always passes bindService true, together with the given clientVersion, to the superclass
        // constructor.
        super(context, true, clientVersion);
    }

    /**
     * setSearchSwitch
     *
     * @param switchType switchType
     * @param enable enable
     * @return success or not
     */
    @Override
    public boolean setSearchSwitch(SwitchType switchType, boolean enable) {
        // The SwitchType is sent as its getType() value, not as the enum itself. The err lambda
        // supplies false as the result when the call fails.
        return safeInvokeRemoteMethod("setSearchSwitch",
            () -> searchService.setSearchSwitch(getToken(), switchType.getType(), enable),
            err -> false);
    }

    /**
     * isSupportSearchService
     *
     * @return isSupport or not
     */
    @Override
    public boolean isSupportSearchService() {
        // False comes from the err fallback whenever the remote query fails, so a false result can
        // mean either unsupported or a failed call.
        return safeInvokeRemoteMethod("isSupportSearchService",
            () -> searchService.isSupportSearchService(getToken()), err -> false);
    }

    /**
     * isSupportAbility
     *
     * @return isSupport or not
     */
    @Override
    public boolean isSupportAbility(int ability) {
        // ability is forwarded without a local range check, and it has the same false-on-error
        // fallback as isSupportSearchService.
        return safeInvokeRemoteMethod("isSupportAbility",
            () -> searchService.isSupportAbility(getToken(), ability), err -> false);
    }

    /**
     * initSearch
     *
     * @return success or not
     */
    @Override
    public boolean initSearch(String[] types) {
        // types goes to the service as given, because no local null or empty check is made here.
        return safeInvokeRemoteMethod("initSearch",
            () -> searchService.initSearch(getToken(), types), err -> false);
    }

    /**
     * search
     *
     * @return search response
     */
    @Override
    public SearchResponse search(SearchRequest searchRequest) {
        // The trace id is set before the remote call and cleared in finally, so the id does not
        // stay on this thread after the search returns or throws.
        try {
            DSLog.setThreadTraceId(searchRequest.getRequestId());
            // First lambda: the asynchronous form, handing the callback to searchAsync. Second:
            // the synchronous form, which reads the JSON result from SharedMemory. Third: turns an
            // error code into an unsuccessful SearchResponse that carries that code and its
            // message.
            return safeInvokeRemoteResponse("search", callback -> searchService
                .searchAsync(getToken(), searchRequest.toJson(), callback), () -> {
                    SharedMemory sharedMemory = searchService.search(getToken(),
                        searchRequest.toJson());
                    try {
                        // A null region is turned into an exception instead of returning a null
                        // response, so the failure reaches the helper like any other remote error.
                        if (null != sharedMemory) {
                            String response = SharedMemoryTool.readIndexDataList(sharedMemory);
                            return GsonEx.getGson().fromJson(response, SearchResponse.class);
                        }
                        throw new RuntimeException("share memory is null");
                    } finally {
                        // Runs both after a successful read and in the null case, so releaseMemory
                        // is also called with null.
                        SharedMemoryTool.releaseMemory(sharedMemory);
                    }
                }, code -> SearchResponse.of(builder -> builder.message(code.getMessage())
                    .successful(false).code(code.getCode())));
        } finally {
            DSLog.clearThreadTraceId();
        }
    }

    /**
     * getIndexForm
     *
     * @return index form response
     */
    @Override
    public GetFormResponse getIndexForm(String type) {
        // Only a synchronous form is given here, and type is not checked locally, unlike
        // setIndexForm and clearIndexForm.
        return safeInvokeRemoteResponse("getIndexForm", () -> {
            String response = searchService.getIndexForm(getToken(), type);
            return GsonEx.getGson().fromJson(response, GetFormResponse.class);
        }, code -> GetFormResponse.of(builder -> builder.message(code.getMessage()).successful(false)
            .code(code.getCode())));
    }

    /**
     * -1L is the value returned when the remote call fails.
     */
    @Override
    public long getServerVersion() {
        return safeInvokeRemoteMethod("getServerVersion",
            () -> searchService.getServerVersion(getToken()),
            err -> -1L);
    }

    /**
     * Answered locally with the constant 0, without any remote call.
     */
    @Override
    public long getClientVersion() {
        return 0;
    }

    /**
     * setIndexForm
     *
     * @return success or not
     */
    @Override
    public SetFormResponse setIndexForm(String type, List<IndexForm> forms, int showCount) {
        // A null type, null forms or an empty list is rejected locally with SEARCH_CODE_1, so the
        // service never receives an empty form set.
        if (type == null || null == forms || forms.isEmpty()) {
            return SetFormResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        // forms is serialized separately inside each lambda, so only the path that actually runs
        // pays for the JSON conversion.
        return safeInvokeRemoteResponse("setIndexForm", callback -> {
            String formJson = GsonEx.getGson().toJson(forms);
            searchService.setIndexFormAsync(getToken(), type, formJson, showCount, callback);
        }, () -> {
            String formJson = GsonEx.getGson().toJson(forms);
            String response = searchService.setIndexForm(getToken(), type, formJson, showCount);
            return GsonEx.getGson().fromJson(response, SetFormResponse.class);
        }, code -> SetFormResponse.of(builder -> builder.successful(false).code(code.getCode())
            .message(code.getMessage())));
    }

    /**
     * clearIndexForm
     *
     * @return success or not
     */
    @Override
    public DeleteFormResponse clearIndexForm(String type) {
        // A null type is rejected before any token is fetched or remote call made.
        if (type == null) {
            return DeleteFormResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        return safeInvokeRemoteResponse("clearIndexForm",
            callback -> searchService.clearIndexFormAsync(getToken(), type, callback),
            () -> {
                String response = searchService.clearIndexForm(getToken(), type);
                return GsonEx.getGson().fromJson(response, DeleteFormResponse.class);
            }, code -> DeleteFormResponse.of(builder -> builder.successful(false)
                .code(code.getCode()).message(code.getMessage())));
    }

    /**
     * clearIndexData
     *
     * @return success or not
     */
    @Override
    public DeleteFormResponse clearIndexData(String type) {
        // Same local rejection as clearIndexForm. Only the remote method differs: it clears data
        // instead of the form.
        if (type == null) {
            return DeleteFormResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        return safeInvokeRemoteResponse("clearIndexData",
            callback -> searchService.clearIndexDataAsync(getToken(), type, callback),
            () -> {
                String response = searchService.clearIndexData(getToken(), type);
                return GsonEx.getGson().fromJson(response, DeleteFormResponse.class);
            }, code -> DeleteFormResponse.of(builder -> builder.successful(false)
                .code(code.getCode()).message(code.getMessage())));
    }

    /**
     * getAccessDomains
     *
     * @return list
     */
    @Override
    public List<String> getAccessDomains() {
        // Failure yields an empty list, so callers cannot tell a failed call from a service that
        // reports no domains.
        return safeInvokeRemoteMethod("getAccessDomains",
            () -> searchService.getAccessDomains(getToken()),
            err -> Collections.emptyList());
    }

    /**
     * insert index data
     *
     * @return success or not
     */
    @Override
    public CreateResponse insert(String type, List<IndexData> data) {
        // A null type, null data or an empty list returns SEARCH_CODE_1 without contacting the
        // service.
        if (type == null || null == data || data.isEmpty()) {
            return CreateResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        // The asynchronous path goes through buildIndexWithFile, so a throw from writeObject or
        // insertAsync triggers the file rollback. The synchronous path below does not call it.
        return safeInvokeRemoteResponse("insert",
            callback -> buildIndexWithFile(type, data, token -> searchService
                .insertAsync(token, type, SharedMemoryTool.writeObject(data, "insert"),
                    callback)), () -> {
                SharedMemory sharedMemory = null;
                try {
                    // A new region is created on every call and released in finally, including
                    // when create itself throws and sharedMemory is still null.
                    sharedMemory = SharedMemory.create("insert", 20971520);
                    String request = GsonEx.getGson().toJson(data);
                    // The JSON is written to the region before its size is known, so it is written
                    // even when the inline path is then taken. Example: a writeSize of 200000
                    // exceeds 153600, so the service gets an empty string plus the region. A
                    // writeSize of 5000 sends the JSON string with a null region.
                    int writeSize = SharedMemoryTool
                        .writeIndexDataList(request,
                            sharedMemory);
                    // large payloads go through shared memory instead of the binder argument
                    if (writeSize > 153600) {
                        String response = searchService
                            .insert(getToken(), type, "",
                                sharedMemory);
                        return GsonEx.getGson().fromJson(response, CreateResponse.class);
                    }
                    String response = searchService.insert(getToken(), type, request, null);
                    return GsonEx.getGson().fromJson(response, CreateResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            }, code -> CreateResponse.of(builder -> builder.code(code.getCode())
                .message(code.getMessage()).successful(false)));
    }

    /**
     * Fetches the token once, so the file transport, the operation and any rollback all use the
     * same value. The same callingPackageNames list goes to transportFile and, if either step
     * throws, to rollbackTransportFile. The exception is then rethrown, so the caller still sees
     * the failure.
     */
    private void buildIndexWithFile(String type, List<IndexData> data,
                                    ConsumerEx<String> operation) throws Exception {
        List<String> callingPackageNames = new ArrayList<>();
        String token = getToken();
        try {
            transportFile(token, type, data, callingPackageNames);
            operation.accept(token);
        } catch (Exception ex) {
            rollbackTransportFile(token, type, callingPackageNames);
            throw ex;
        }
    }

    /**
     * update index data
     *
     * @return success or not
     */
    @Override
    public UpdateResponse update(String type, List<IndexData> data) {
        // Same input rule as insert: null type, null data or an empty list is answered locally
        // with SEARCH_CODE_1.
        if (type == null || null == data || data.isEmpty()) {
            return UpdateResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        // Mirrors insert. The asynchronous path is wrapped in buildIndexWithFile, and the
        // synchronous path picks shared memory or an inline string by the 153600 threshold.
        return safeInvokeRemoteResponse("update",
            callback -> buildIndexWithFile(type, data, token -> searchService
                .updateAsync(token, type, SharedMemoryTool.writeObject(data, "update"),
                    callback)), () -> {
                SharedMemory sharedMemory = null;
                try {
                    // A separate region named for the operation is allocated per call and always
                    // released in the finally below.
                    sharedMemory = SharedMemory.create("update", 20971520);
                    String request = GsonEx.getGson().toJson(data);
                    int writeSize = SharedMemoryTool
                        .writeIndexDataList(request,
                            sharedMemory);
                    if (writeSize > 153600) {
                        String response = searchService
                            .update(getToken(), type, "",
                                sharedMemory);
                        return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                    }
                    String response = searchService.update(getToken(), type, request, null);
                    return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            }, code -> UpdateResponse.of(builder -> builder.successful(false)
                .code(code.getCode()).message(code.getMessage())));
    }

    /**
     * update index data
     *
     * @return success or not
     */
    @Override
    public UpdateResponse updatePart(String type, List<IndexData> data) {
        if (type == null || null == data || data.isEmpty()) {
            return UpdateResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        // Same structure as update, but calls the updatePart remote methods. The shared-memory
        // name passed to writeObject is "updatePart".
        return safeInvokeRemoteResponse("updatePart",
            callback -> buildIndexWithFile(type, data, token -> searchService
                .updatePartAsync(token, type, SharedMemoryTool.writeObject(data, "updatePart"),
                    callback)), () -> {
                SharedMemory sharedMemory = null;
                try {
                    sharedMemory = SharedMemory.create("updatePart", 20971520);
                    String request = GsonEx.getGson().toJson(data);
                    int writeSize = SharedMemoryTool
                        .writeIndexDataList(request,
                            sharedMemory);
                    // Above 153600 the request string is sent empty and the data travels only in
                    // the region. At or below it the region is passed as null.
                    if (writeSize > 153600) {
                        String response = searchService
                            .updatePart(getToken(), type, "",
                                sharedMemory);
                        return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                    }
                    String response = searchService.updatePart(getToken(), type, request, null);
                    return GsonEx.getGson().fromJson(response, UpdateResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            }, code -> UpdateResponse.of(builder -> builder.successful(false)
                .code(code.getCode()).message(code.getMessage())));
    }

    /**
     * delete index data
     *
     * @return success or not
     */
    @Override
    public DeleteResponse delete(String type, List<IndexData> data) {
        if (type == null || null == data || data.isEmpty()) {
            return DeleteResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        // Unlike insert, update and updatePart, the asynchronous path calls deleteAsync directly
        // without buildIndexWithFile, so deletes do no file transport or rollback.
        return safeInvokeRemoteResponse("delete", callback -> searchService
            .deleteAsync(getToken(), type, SharedMemoryTool.writeObject(data, "delete"),
                callback), () -> {
                SharedMemory sharedMemory = null;
                try {
                    sharedMemory = SharedMemory.create("delete", 20971520);
                    String request = GsonEx.getGson().toJson(data);
                    int writeSize = SharedMemoryTool
                        .writeIndexDataList(request,
                            sharedMemory);
                    if (writeSize > 153600) {
                        String response = searchService
                            .delete(getToken(), type, "",
                                sharedMemory);
                        return GsonEx.getGson().fromJson(response, DeleteResponse.class);
                    }
                    String response = searchService.delete(getToken(), type, request, null);
                    return GsonEx.getGson().fromJson(response, DeleteResponse.class);
                } finally {
                    SharedMemoryTool.releaseMemory(sharedMemory);
                }
            }, code -> DeleteResponse.of(builder -> builder.successful(false)
                .code(code.getCode()).message(code.getMessage())));
    }

    /**
     * deleteByQuery index data
     *
     * @return success or not
     */
    @Override
    public DeleteResponse deleteByQuery(String type, Query query) {
        // Only type and query are checked. query is converted with toJson inside whichever path
        // runs.
        if (type == null || null == query) {
            return DeleteResponse.of(builder -> builder.successful(false)
                .code(ClientErrorCode.SEARCH_CODE_1.getCode())
                .message(ClientErrorCode.SEARCH_CODE_1.getMessage()));
        }
        return safeInvokeRemoteResponse("deleteByQuery",
            callback -> searchService.deleteByQueryAsync(getToken(), type, query.toJson(),
                callback), () -> {
                String response = searchService.deleteByQuery(getToken(), type, query.toJson());
                // The synchronous result is built with the response builder's fromJson instead of
                // GsonEx, as used by the other operations.
                return DeleteResponse.of(builder -> builder.fromJson(response));
            }, code -> DeleteResponse.of(builder -> builder.successful(false)
                .code(code.getCode()).message(code.getMessage())));
    }

    /**
     * registerIndexChangeListener
     */
    @Override
    public void registerIndexChangeListener(String type, IIndexChangeListener
        indexChangeListener) {
        // Null arguments are ignored silently, with no remote call and no local entry.
        if (type == null || null == indexChangeListener) {
            return;
        }
        // One IndexChangeCallback wrapper is kept per type and listener, so unregistration passes
        // the same instance that was given at registration.
        IndexChangeCallback changeCallback = indexChangeCallbacks
            .computeIfAbsent(type, key -> new ConcurrentHashMap<>())
            .computeIfAbsent(indexChangeListener, listener -> new IndexChangeCallback(listener));
        // No token is sent for listener registration, unlike the data operations. Registering the
        // same listener twice reuses the stored wrapper and registers it with the service again.
        safeInvokeRemoteMethod("registerIndexChangeListener", () -> {
            searchService.registerIndexChangeListener(type, changeCallback);
        });
    }

    /**
     * unRegisterIndexChangeListener
     */
    @Override
    public void unRegisterIndexChangeListener(String type, IIndexChangeListener
        indexChangeListener) {
        if (type == null || null == indexChangeListener) {
            return;
        }
        // The entry is removed from the local map before the remote call, so the wrapper is
        // forgotten even if unregistration on the service then fails. The per-type inner map is
        // kept even when it becomes empty.
        Map<IIndexChangeListener, IndexChangeCallback> callbacks = indexChangeCallbacks.get(type);
        IndexChangeCallback changeCallback =
            callbacks == null ? null : callbacks.remove(indexChangeListener);
        // A listener that was never registered through this client, or was already removed, causes
        // no remote call.
        if (changeCallback == null) {
            return;
        }
        safeInvokeRemoteMethod("unRegisterIndexChangeListener", () -> {
            searchService.unRegisterIndexChangeListener(type, changeCallback);
        });
    }

    /**
     * set cloud crawler list
     *
     * @param type type
     * @param list package name list
     */
    @Override
    public void setCloudCrawler(String type, List<String> list) {
        // type only gates the call. The service receives the token and the list but not the type.
        if (type == null || list == null || list.isEmpty()) {
            return;
        }
        safeInvokeRemoteMethod("setCloudCrawler",
            () -> searchService.setCloudCrawler(getToken(), list));
    }

    /**
     * get cloud crawler list
     *
     * @param type type
     * @return package name list
     */
    @Override
    public List<String> getCloudCrawler(String type) {
        // A null type returns an empty list without a remote call. Otherwise type is not sent, and
        // failures also give an empty list.
        if (type == null) {
            return Collections.emptyList();
        }
        return safeInvokeRemoteMethod("getCloudCrawler",
            () -> searchService.getCloudCrawler(getToken()),
            err -> Collections.emptyList());
    }

    /**
     * check whether the index is compatible
     *
     * @param type type
     * @return compatible or not
     */
    @Override
    public boolean isIndexCompatible(String type) {
        // type is neither checked nor sent to the service, and failures report false.
        return safeInvokeRemoteMethod("isIndexCompatible",
            () -> searchService.isIndexCompatible(getToken()), err -> false);
    }

    /**
     * Reports floor operation
     *
     * @param sceneEx sceneEx
     * @param floorId floorId
     * @param params params, json format
     */
    @Override
    public void floorOperation(String sceneEx, String floorId, String params) {
        // The reporting calls send no token and return nothing. Their arguments, including the
        // JSON params string, are forwarded unchecked.
        safeInvokeRemoteMethod("floorOperation",
            () -> searchService.floorOperation(sceneEx, floorId, params));
    }

    /**
     * Reports floor exposure
     *
     * @param sceneEx sceneEx
     * @param floorId floorId
     */
    @Override
    public void floorExposure(String sceneEx, String floorId) {
        // Same pattern as floorOperation, without a params argument.
        safeInvokeRemoteMethod("floorExposure",
            () -> searchService.floorExposure(sceneEx, floorId));
    }

    /**
     * Reports page exposure
     */
    @Override
    public void pageExposure() {
        safeInvokeRemoteMethod("pageExposure", () -> searchService.pageExposure());
    }

    /**
     * Reports item click
     *
     * @param sceneEx sceneEx
     * @param floorId floorId
     * @param itemId itemId
     * @param params params, json format
     */
    @Override
    public void itemClick(String sceneEx, String floorId, String itemId, String params) {
        // sceneEx, floorId, itemId and params are forwarded as given, with no local null checks.
        safeInvokeRemoteMethod("itemClick",
            () -> searchService.itemClick(sceneEx, floorId, itemId, params));
    }

    /**
     * Reports document click
     *
     * @param sceneEx sceneEx
     * @param docId docId
     * @param num num
     * @param params params
     */
    @Override
    public void docClick(String sceneEx, String docId, int num, String params) {
        // num is forwarded unchanged, with no range check.
        safeInvokeRemoteMethod("docClick",
            () -> searchService.docClick(sceneEx, docId, num, params));
    }

    /**
     * Calculate hash value for file
     *
     * @param file file
     * @return hash value
     */
    @Override
    public String hashForFile(File file) {
        // A null file, a missing path and a directory all give an empty string instead of a hash,
        // so an empty result means no regular file was hashed.
        if (file == null) {
            return "";
        }
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        // Only an existing regular file reaches HashUtil.getMd5. This runs locally, not through
        // the remote service.
        return HashUtil.getMd5(file);
    }

    /**
     * Check if large file is supported
     */
    public boolean isSupportLargeFile() {
        // A NameNotFoundException from versionCheck is taken as no large-file support, not passed
        // to the caller.
        try {
            return versionCheck();
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * init
     */
    public boolean open() {
        // Delegates to the inherited connect and returns its result.
        return connect();
    }

    /**
     * unInit
     */
    public void close() {
        // Delegates to the inherited released, the counterpart of connect used by open.
        released();
    }
}
