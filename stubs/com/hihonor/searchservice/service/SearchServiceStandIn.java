/*
 * Stand-in for the Honor search service app (package com.hihonor.searchservice, action
 * com.hihonor.nb.searchmanager.service.SearchService.START_APP) that the search SDK binds through
 * ISearchService. It indexes what clients insert and answers their searches with
 * SearchIndexEngine, over the synchronous (JSON, shared memory) and asynchronous (serialized
 * objects through ISearchResultCallback) calls alike, tells registered listeners which documents
 * changed, keeps files sent to it until they are rolled back, and records click and exposure
 * events in receivedEvents. The home screen's index (LAUNCHER_INDEX) holds the phone's apps with a
 * launcher entry, each with its name ("title", "app_name"), package ("pkgname") and launch intent ("url",
 * an intent URI), as the home screen keeps it: each search first adds the launcher apps not indexed yet. The
 * Settings app's index (SETTINGS_INDEX) holds its pages ("title", the intent that opens each as "url"), as
 * that app indexes them from its data file (SettingsPages) when it is on the phone.
 */
package com.hihonor.searchservice.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.hihonor.searchservice.IIndexChangeCallback;
import com.hihonor.searchservice.ISearchService;
import com.hihonor.searchservice.common.errorcode.ServerErrorCode;
import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.searchservice.tools.SharedMemoryTool;
import com.hihonor.settings.SettingsPages;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.response.Response;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchServiceStandIn extends Service {
    public static final String ACTION = "com.hihonor.nb.searchmanager.service.SearchService.START_APP";

    public static final String PACKAGE = "com.hihonor.searchservice";

    /** the home screen's index of the phone's apps */
    public static final String LAUNCHER_INDEX = "com.hihonor.android.launcher";

    /** the Settings app's index of its pages */
    public static final String SETTINGS_INDEX = SettingsPages.PACKAGE;

    /** the version the stand-in reports (new enough for the asynchronous calls) */
    public static final long VERSION = 1500000000L;

    /** click and exposure events received, as "event args" */
    public static final List<String> receivedEvents = new CopyOnWriteArrayList<>();

    private final SearchIndexEngine engine = new SearchIndexEngine();

    private final Map<String, List<IIndexChangeCallback>> listeners = new ConcurrentHashMap<>();

    private final Map<String, Integer> receivedFiles = new ConcurrentHashMap<>();

    private final Map<Integer, Boolean> switches = new ConcurrentHashMap<>();

    private final List<String> cloudCrawler = new CopyOnWriteArrayList<>();

    private final ISearchService.Stub binder = new ISearchService.Stub() {
        @Override
        public boolean setSearchSwitch(String token, int type, boolean enable) {
            switches.put(type, enable);
            return true;
        }

        @Override
        public boolean isSupportSearchService(String token) {
            return true;
        }

        @Override
        public boolean isSupportAbility(String token, int ability) {
            return Boolean.TRUE.equals(switches.getOrDefault(ability, Boolean.TRUE));
        }

        @Override
        public boolean initSearch(String token, String[] types) {
            return types != null && types.length > 0;
        }

        @Override
        public long getServerVersion(String token) {
            return VERSION;
        }

        @Override
        public boolean isIndexCompatible(String token) {
            return true;
        }

        @Override
        public List<String> getAccessDomains(String token) {
            return engine.indexNames();
        }

        @Override
        public void setCloudCrawler(String token, List<String> crawler) {
            cloudCrawler.clear();
            cloudCrawler.addAll(crawler);
        }

        @Override
        public List<String> getCloudCrawler(String token) {
            return new ArrayList<>(cloudCrawler);
        }

        @Override
        public SharedMemory search(String token, String request) throws RemoteException {
            indexLauncherApps();
            indexSettingsPages();
            String json = GsonEx.getGson().toJson(engine.search(request));
            try {
                SharedMemory memory = SharedMemory.create("search", SharedMemoryTool.LARGE_THRESHOLD);
                SharedMemoryTool.writeIndexDataList(json, memory);
                return memory;
            } catch (Exception e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void searchAsync(String token, String request, ISearchResultCallback callback) throws RemoteException {
            indexLauncherApps();
            indexSettingsPages();
            answer(callback, engine.search(request));
        }

        @Override
        public String getIndexForm(String token, String type) {
            return engine.getForm(type).toJson();
        }

        @Override
        public String setIndexForm(String token, String type, String formJson, int formVersion) {
            return engine.setForm(type, formJson, formVersion).toJson();
        }

        @Override
        public void setIndexFormAsync(String token, String type, String formJson, int formVersion,
                ISearchResultCallback callback) throws RemoteException {
            answer(callback, engine.setForm(type, formJson, formVersion));
        }

        @Override
        public String clearIndexForm(String token, String type) {
            return engine.clearForm(type).toJson();
        }

        @Override
        public void clearIndexFormAsync(String token, String type, ISearchResultCallback callback) throws RemoteException {
            answer(callback, engine.clearForm(type));
        }

        @Override
        public String clearIndexData(String token, String type) {
            return engine.clearData(type).toJson();
        }

        @Override
        public void clearIndexDataAsync(String token, String type, ISearchResultCallback callback) throws RemoteException {
            answer(callback, engine.clearData(type));
        }

        @Override
        public String insert(String token, String type, String request, SharedMemory data) throws RemoteException {
            List<String> changed = new ArrayList<>();
            String json = engine.insert(type, docs(request, data), changed).toJson();
            notifyChange(type, changed);
            return json;
        }

        @Override
        public void insertAsync(String token, String type, SharedMemory data, ISearchResultCallback callback)
                throws RemoteException {
            List<String> changed = new ArrayList<>();
            answer(callback, engine.insert(type, objects(data), changed));
            notifyChange(type, changed);
        }

        @Override
        public String update(String token, String type, String request, SharedMemory data) throws RemoteException {
            List<String> changed = new ArrayList<>();
            String json = engine.update(type, docs(request, data), false, changed).toJson();
            notifyChange(type, changed);
            return json;
        }

        @Override
        public void updateAsync(String token, String type, SharedMemory data, ISearchResultCallback callback)
                throws RemoteException {
            List<String> changed = new ArrayList<>();
            answer(callback, engine.update(type, objects(data), false, changed));
            notifyChange(type, changed);
        }

        @Override
        public String updatePart(String token, String type, String request, SharedMemory data) throws RemoteException {
            List<String> changed = new ArrayList<>();
            String json = engine.update(type, docs(request, data), true, changed).toJson();
            notifyChange(type, changed);
            return json;
        }

        @Override
        public void updatePartAsync(String token, String type, SharedMemory data, ISearchResultCallback callback)
                throws RemoteException {
            List<String> changed = new ArrayList<>();
            answer(callback, engine.update(type, objects(data), true, changed));
            notifyChange(type, changed);
        }

        @Override
        public String delete(String token, String type, String request, SharedMemory data) throws RemoteException {
            List<String> changed = new ArrayList<>();
            String json = engine.delete(type, docs(request, data), changed).toJson();
            notifyChange(type, changed);
            return json;
        }

        @Override
        public void deleteAsync(String token, String type, SharedMemory data, ISearchResultCallback callback)
                throws RemoteException {
            List<String> changed = new ArrayList<>();
            answer(callback, engine.delete(type, objects(data), changed));
            notifyChange(type, changed);
        }

        @Override
        public String deleteByQuery(String token, String type, String query) {
            List<String> changed = new ArrayList<>();
            String json = engine.deleteByQuery(type, query, changed).toJson();
            notifyChange(type, changed);
            return json;
        }

        @Override
        public void deleteByQueryAsync(String token, String type, String query, ISearchResultCallback callback)
                throws RemoteException {
            List<String> changed = new ArrayList<>();
            answer(callback, engine.deleteByQuery(type, query, changed));
            notifyChange(type, changed);
        }

        @Override
        public void registerIndexChangeListener(String type, IIndexChangeCallback callback) {
            listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>()).add(callback);
        }

        @Override
        public void unRegisterIndexChangeListener(String type, IIndexChangeCallback callback) {
            List<IIndexChangeCallback> list = listeners.get(type);
            if (list != null) {
                list.remove(callback);
            }
        }

        @Override
        public int transfersFileDescriptor(String callingPkg, ParcelFileDescriptor fd, String uniqueFileName,
                String clientId) {
            try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
                int size = 0;
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    size += read;
                }
                receivedFiles.put(clientId + "/" + uniqueFileName, size);
                return ServerErrorCode.SUCCESS.getCode();
            } catch (IOException e) {
                return ServerErrorCode.PARAM_CODE_0.getCode();
            }
        }

        @Override
        public void rollbackTransfersFiles(String callingPkg, String clientId, List<String> files) {
            for (String file : files) {
                receivedFiles.remove(clientId + "/" + file);
            }
        }

        @Override
        public void floorOperation(String sceneEx, String floorId, String params) {
            receivedEvents.add("floorOperation " + sceneEx + " " + floorId + " " + params);
        }

        @Override
        public void floorExposure(String sceneEx, String floorId) {
            receivedEvents.add("floorExposure " + sceneEx + " " + floorId);
        }

        @Override
        public void pageExposure() {
            receivedEvents.add("pageExposure");
        }

        @Override
        public void itemClick(String sceneEx, String floorId, String itemId, String params) {
            receivedEvents.add("itemClick " + sceneEx + " " + floorId + " " + itemId + " " + params);
        }

        @Override
        public void docClick(String sceneEx, String docId, int num, String params) {
            receivedEvents.add("docClick " + sceneEx + " " + docId + " " + num + " " + params);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void indexLauncherApps() {
        if (getBaseContext() == null) {
            return;
        }
        PackageManager pm = getPackageManager();
        List<IndexData> apps = new ArrayList<>();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo launcher : pm.queryIntentActivities(main, 0)) {
            ActivityInfo activity = launcher.activityInfo;
            Intent open = new Intent(main).setClassName(activity.packageName, activity.name);
            String name = String.valueOf(launcher.loadLabel(pm));
            apps.add(new IndexData().put("identifier", activity.packageName + "/" + activity.name)
                    .put("title", name).put("app_name", name).put("pkgname", activity.packageName)
                    .put("url", open.toUri(Intent.URI_INTENT_SCHEME)));
        }
        engine.insert(LAUNCHER_INDEX, apps, new ArrayList<>());
    }

    private void indexSettingsPages() {
        if (getBaseContext() == null) {
            return;
        }
        try {
            getPackageManager().getPackageInfo(SettingsPages.PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        List<IndexData> pages = new ArrayList<>();
        for (Map.Entry<String, String> page : SettingsPages.load().entrySet()) {
            pages.add(new IndexData().put("identifier", page.getKey()).put("title", page.getKey())
                    .put("url", page.getValue()));
        }
        engine.insert(SETTINGS_INDEX, pages, new ArrayList<>());
    }

    private static List<IndexData> docs(String request, SharedMemory data) throws RemoteException {
        try {
            String json = request == null || request.isEmpty() ? SharedMemoryTool.readIndexDataList(data) : request;
            return SearchIndexEngine.parseDocs(json);
        } catch (Exception e) {
            throw new RemoteException("bad documents: " + e.getMessage());
        }
    }

    private static List<IndexData> objects(SharedMemory data) throws RemoteException {
        try {
            return SharedMemoryTool.readObject(data);
        } catch (Exception e) {
            throw new RemoteException("bad documents: " + e.getMessage());
        }
    }

    private static void answer(ISearchResultCallback callback, Response response) throws RemoteException {
        try {
            callback.onResult(SharedMemoryTool.writeObject(response, "result"));
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
    }

    private void notifyChange(String type, List<String> ids) {
        List<IIndexChangeCallback> list = listeners.get(type);
        if (list == null || ids.isEmpty()) {
            return;
        }
        for (IIndexChangeCallback callback : list) {
            try {
                callback.onChange(type, new ArrayList<>(ids));
            } catch (RemoteException e) {
                list.remove(callback);
            }
        }
    }
}
