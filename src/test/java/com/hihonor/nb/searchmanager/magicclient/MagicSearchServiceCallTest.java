package com.hihonor.nb.searchmanager.magicclient;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.contentservice.IContentServiceCall;
import com.hihonor.contentservice.StatusMultiMediaEntity;
import com.hihonor.nb.searchmanager.magicclient.item.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Crawl tasks and content entities cross the two binders' proxies and stubs whole.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicSearchServiceCallTest {
    /** a binder that is not local, so asInterface hands out the proxy */
    private static IBinder remote(Binder stub) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void crawlTasksReachTheServiceThroughTheProxy() throws Exception {
        List<TaskItem> received = new ArrayList<>();
        String[] db = new String[1];
        IMagicSearchServiceCall.Stub service = new IMagicSearchServiceCall.Stub() {
            @Override
            public void executeDBCrawl(String clientKey, List<String> paths, int uid, String dbName) {
                received.add(new TaskItem(paths, uid));
                db[0] = dbName;
            }

            @Override
            public void executeDBCrawls(String clientKey, List<TaskItem> taskItems, String dbName) {
                received.addAll(taskItems);
                db[0] = dbName;
            }
        };
        IMagicSearchServiceCall proxy = IMagicSearchServiceCall.Stub.asInterface(remote(service));
        proxy.executeDBCrawls("client", Arrays.asList(new TaskItem(Arrays.asList("/a", "/b"), 10001),
                new TaskItem(Arrays.asList("/c"), 10002)), "notes.db");
        assertEquals(2, received.size());
        assertEquals(Arrays.asList("/a", "/b"), received.get(0).getPaths());
        assertEquals(10002, received.get(1).getUid());
        assertEquals("notes.db", db[0]);
    }

    @Test
    public void contentEntityReachesTheContentService() throws Exception {
        StatusMultiMediaEntity[] received = new StatusMultiMediaEntity[1];
        IContentServiceCall.Stub service = new IContentServiceCall.Stub() {
            @Override
            public String inputFile(List<String> list, StatusMultiMediaEntity entity) {
                received[0] = entity;
                return "accepted " + list.size();
            }

            @Override
            public android.os.SharedMemory inputFileLarge(List<String> list, StatusMultiMediaEntity entity) {
                return null;
            }

            @Override
            public int stopService(String reason) {
                return 0;
            }
        };
        IContentServiceCall proxy = IContentServiceCall.Stub.asInterface(remote(service));
        assertEquals("accepted 2", proxy.inputFile(Arrays.asList("/x.jpg", "/y.jpg"), new StatusMultiMediaEntity("image", 1)));
        assertEquals("image", received[0].getMediaType());
        assertEquals(1, received[0].getStatus());
    }
}
