/*
 * Runs a request/response remote-object bus over sessions from SessionService, with one CtrlBus
 * per service name kept in a static registry. A caller's transact frames a string behind a 32-byte
 * text header of "length,sequence,isResponse". For two-way calls it then blocks on a
 * ResponseWaiter until a reply with the same sequence is matched in processResponse. Incoming
 * requests are parsed as JSON and run on a thread pool to create objects, call methods or static
 * methods, or release stubs, and each result is sent back under the request's sequence. Local
 * objects that are neither basic nor RSerializable cross the bus as RObjectStub handles, and
 * remote ones come back as RObject proxies. Static per-service API whitelists, guarded by one
 * read-write lock, limit what checkApi accepts once enabled for a service.
 */
package com.hihonor.hwddmp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.servicebus.SessionAttribute;
import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;
import com.hihonor.hwddmp.utils.CommonUtils;
import com.hihonor.hwddmp.utils.SystemUtils;

import java.lang.reflect.Executable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public class CtrlBus implements ISessionListener {
    private static final String TAG = "CtrlBus";
    /**
     * Permission the binder caller must hold in checkPermission, unless the call comes from this
     * process or a whitelisted package.
     */
    private static final String BUS_SVC_BIND_PERMISSION = "com.hihonor.hwddmp.servicebus.BIND_SERVICE";
    /**
     * Bus version read from each session; it picks the framing in sendPacket.
     */
    private static final int NEW_BUS_VERSION = 2;
    /**
     * On this version sendPacketByOldBus encrypts locally and sends with send(). It is also the
     * only version that accepts an empty peer session name in isValidSessionName.
     */
    private static final int OLD_BUS_VERSION = 1;
    /**
     * Upper bound on one packet's payload, not counting the header. Stream caches are sized to
     * this plus the header, 65536 + 32 = 65568 bytes.
     */
    private static final int MAX_DATA_LEN = 1024 * 64; // 64kb
    /**
     * Every packet starts with a fixed 32-byte header, so the payload always begins at this
     * offset.
     */
    private static final int PACKET_HEADER_LEN = 32;
    /**
     * With a SynchronousQueue nothing waits in a queue. Once 128 threads are busy, execute throws
     * RejectedExecutionException, which every caller catches and logs.
     */
    private static final int MAX_THREAD_NUM = 128;
    /**
     * A header needs at least length, sequence and response flag; extra comma-separated fields are
     * ignored.
     */
    private static final int PACKET_HEADER_FIELD = 3;
    /**
     * Service name to bus instance. All access synchronizes on this map itself.
     */
    private static final Map<String, CtrlBus> BUS_MAP = new HashMap<>();
    /**
     * Service name, then registered class, then the constructors and methods allowed for that
     * class. It is read and written only under API_MAP_LOCK.
     */
    private static final Map<String, Map<Class<?>, Set<Executable>>> API_MAP = new HashMap<>();
    /**
     * Services whose calls checkApi must match against API_MAP; other services pass every call. It
     * shares API_MAP_LOCK with API_MAP.
     */
    private static final Set<String> SECURE_SET = new HashSet<>();
    private static final ReadWriteLock API_MAP_LOCK = new ReentrantReadWriteLock();

    /**
     * True once createSessionServer returned 0, and false again after clean removes the server.
     */
    private final AtomicBoolean registeredToBus = new AtomicBoolean(false);
    /**
     * Makes the client-side package suffix on myBusName get added at most once, even when init is
     * retried after a failed registration or after clean.
     */
    private final AtomicBoolean isMyBusNameUpdated = new AtomicBoolean(false);
    private final boolean asServer;
    private final Context context;
    /**
     * openLock serializes openSession calls. initLock guards creating and tearing down the
     * managers and the pool.
     */
    private final Object openLock;
    private final Object initLock;
    private final String pkgName;
    /**
     * Peer-facing name. openSession uses it as the peer name, isValidSessionName uses it as the
     * required peer prefix, and checkApi uses it as the key into SECURE_SET and API_MAP.
     */
    private final String busName;

    /**
     * Holds waiters of pending two-way calls so replies can be matched by session and sequence.
     */
    private ResponseWaiterMgr taskMgr;

    /**
     * objectMgr holds stubs for local objects exported to peers; proxyMgr tracks proxies for
     * peers' objects. Both are nulled by clean, so users read them into locals and check for null.
     */
    private RObjectStubMgr objectMgr;
    private RObjectMgr proxyMgr;

    private ExecutorService threadPool;

    /**
     * Local session server name. It equals busName for a server. For a client init changes it to
     * busName + "." + pkgName, for example "svc" with package "a.b" becomes "svc.a.b".
     */
    private String myBusName;

    /**
     * Only stores state and registers nothing; getInstance must call init before the bus can be
     * used.
     */
    private CtrlBus(Context context, String busName, boolean asServer) {
        this.pkgName = context.getPackageName();
        this.myBusName = busName;
        this.busName = busName;
        this.asServer = asServer;

        this.objectMgr = null;
        this.proxyMgr = null;
        this.taskMgr = null;
        this.threadPool = null;

        this.initLock = new Object();
        this.openLock = new Object();
        this.context = context;
        this.registeredToBus.set(false);
        Log.i(TAG, "Build CtrlBus: PkgName:" + this.pkgName + ", SessionName:" + this.myBusName + ", Server:"
            + this.asServer);
    }

    /**
     * Lazily builds each missing manager and the pool, so repeated calls and calls after clean are
     * both handled. It then registers the session server if that has not yet succeeded. Returns
     * true only when registration holds, either from before or from this call.
     */
    private boolean init() {
        synchronized (initLock) {
            if (objectMgr == null) {
                Log.v(TAG, "new RObjectStubMgr");
                objectMgr = new RObjectStubMgr();
            }
            if (proxyMgr == null) {
                Log.v(TAG, "new RObjectMgr");
                proxyMgr = new RObjectMgr();
            }
            if (taskMgr == null) {
                Log.v(TAG, "new ResponseWaiterMgr");
                taskMgr = new ResponseWaiterMgr();
            }

            if (threadPool == null) {
                Log.v(TAG, "new ThreadPoolExecutor");
                // Two core threads, up to 128, and idle non-core threads end after 60 seconds.
                threadPool = new ThreadPoolExecutor(2, MAX_THREAD_NUM,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<>());
            }
            boolean isSuccInit = registeredToBus.get();
            Log.v(TAG, "init, registeredToBus=" + isSuccInit);
            if (!isSuccInit) {
                if (!this.asServer && !this.isMyBusNameUpdated.get()) {
                    this.myBusName = this.myBusName + "." + this.pkgName;
                    this.isMyBusNameUpdated.set(true);
                }
                // Passes this object as the listener, so session callbacks such as onSessionOpened
                // and onBytesReceived arrive on this instance.
                int rc = SessionService.createSessionServer(pkgName, myBusName, this);
                if (rc == 0) {
                    Log.i(TAG, "init, createSessionService SUCC, mySessionName: " + this.myBusName);
                    registeredToBus.set(true);
                    isSuccInit = true;
                } else {
                    Log.e(TAG, "init, createSessionService FAILED, mySessionName: " + this.myBusName);
                }
            }
            return isSuccInit;
        }
    }

    /**
     * Drops the managers and stops the pool with shutdownNow, which interrupts running tasks, then
     * removes the session server. A later init can rebuild everything. myBusName keeps its suffix
     * because isMyBusNameUpdated stays set.
     */
    private void clean() {
        Log.i(TAG, "clean, pkgName=" + pkgName + ", mySessionName=" + myBusName);
        synchronized (initLock) {
            objectMgr = null;
            proxyMgr = null;
            taskMgr = null;
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }

            if (myBusName != null) {
                SessionService.removeSessionServer(pkgName, myBusName);
                Log.i(TAG, "clean, removeSessionServer, mySessionName: " + this.myBusName);
                registeredToBus.set(false);
            }
        }
    }

    /**
     * BUS_MAP's monitor is reentrant, so getInstance and removeInstance can call this while
     * already holding it.
     */
    static CtrlBus findInstance(String serviceName) {
        synchronized (BUS_MAP) {
            return BUS_MAP.get(serviceName);
        }
    }

    /**
     * The first call for a name fixes its context and asServer; later calls reuse that instance
     * whatever flag they pass. If init fails, null is returned but the instance stays in BUS_MAP,
     * so the next call retries registration.
     */
    public static CtrlBus getInstance(Context context, String serviceName, boolean asServer) {
        synchronized (BUS_MAP) {
            CtrlBus ins = findInstance(serviceName);
            if (ins == null) {
                ins = new CtrlBus(context, serviceName, asServer);
                BUS_MAP.put(serviceName, ins);
            }
            boolean isInitSucc = ins.init();
            if (!isInitSucc) {
                Log.e(TAG, "CtrlBus.init fail");
                return null;
            }
            return ins;
        }
    }

    /**
     * Cleans the instance before removing it, so its session server is gone by the time the name
     * can be reused.
     */
    static void removeInstance(String serviceName) {
        synchronized (BUS_MAP) {
            CtrlBus ins;
            if (!BUS_MAP.containsKey(serviceName)) {
                Log.w(TAG, "service not exist: " + serviceName);
                return;
            }
            ins = findInstance(serviceName);
            if (ins != null) {
                ins.clean();
                BUS_MAP.remove(serviceName);
            }
        }
    }

    /**
     * Removes stubs, proxies and pending waiters tied to the device from every bus while holding
     * the registry lock, so no bus can be added or removed during the sweep.
     */
    static void clearCtrlBusByDeviceId(String deviceId) {
        synchronized (BUS_MAP) {
            Log.i(TAG, "clearCtrlBusByDeviceId BUS_MAP size=" + BUS_MAP.size());
            for (CtrlBus bus : BUS_MAP.values()) {
                bus.clearByDeviceId(deviceId);
            }
        }
    }

    /**
     * Opens a session from this bus's local name to busName, passing a fixed session attribute
     * set. Returns null when SessionService gives no session.
     */
    Session openSession(String destSessionName, String groupId) {
        synchronized (openLock) {
            Log.i(TAG, "openSession, mySessionName:" + this.myBusName + ", peerSessionName:" + this.busName);
            SessionAttribute sessionAttr = new SessionAttribute(2);
            sessionAttr.setAttribute(1, new int[]{1, 2, 4});
            Session spSession;
            spSession = SessionService.openSession(this.myBusName, this.busName, destSessionName, groupId, sessionAttr);
            if (spSession == null) {
                Log.e(TAG, "open session failed");
                return null;
            }
            Log.i(TAG, "openSession SUCC, session:" + spSession.toString());
            return spSession;
        }
    }

    /**
     * A negative timeout makes the call one-way: no waiter is registered and SUCC is returned as
     * soon as the packet is sent. Otherwise the status comes from the reply that processResponse
     * hands to the waiter.
     */
    RStatus transact(Session spSession, String inputdata, long timeoutMs) {
        boolean oneway;
        if (inputdata == null) {
            return new RStatus(RStatus.Status.INTERNALERR);
        }
        ResponseWaiter task = new ResponseWaiter(spSession, timeoutMs);
        final long seq = task.getSequence();
        oneway = (timeoutMs < 0);
        if (!oneway) {
            // The waiter is registered before sending, so a reply that arrives straight after the
            // send can already find it by sequence.
            taskMgr.addTask(task);
        }
        // Sending and blocking both happen while holding the waiter's lock, so they form one
        // critical section with respect to any other code that synchronizes on that lock.
        synchronized (task.getLock()) {
            if (sendPacket(seq, spSession, inputdata, false)) {
                if (!oneway) {
                    task.block();
                    RStatus rStatus = task.getStatus();
                    Log.v(TAG, "received reply");
                    return rStatus;
                } else {
                    Log.v(TAG, "one-way transact succ");
                    return new RStatus(RStatus.Status.SUCC);
                }
            }
        }

        // Failed to send packet
        Log.e(TAG, "send packet fail");
        // Removes the waiter registered above so it does not linger when nothing was sent.
        if (!oneway) {
            taskMgr.removeTask(seq);
        }
        return new RStatus(RStatus.Status.TRANSFERERR);
    }

    void addProxy(RObject proxy) {
        // Copies the field to a local first, because clean may null it between the check and the
        // call.
        RObjectMgr mgr = proxyMgr;
        if (mgr == null) {
            return;
        }
        mgr.add(proxy);
    }

    void deleteProxy(RObject proxy) {
        RObjectMgr mgr = proxyMgr;
        if (mgr == null) {
            return;
        }
        mgr.delete(proxy);
    }

    /**
     * Tears down everything tied to one session (its exported stubs, its proxies, its pending
     * waiters), then closes it. It runs directly on receive errors and through the pool on close
     * or on send failure.
     */
    private void clear(Session spSession) {
        if (spSession == null) {
            Log.e(TAG, "clear, invalid session");
            return;
        }
        Log.i(TAG, "ready to clear, session=" + spSession.getMySessionName());

        RObjectStubMgr stubMgr = objectMgr;
        if (stubMgr != null) {
            stubMgr.delete(spSession);
        }

        RObjectMgr rObjectMgr = proxyMgr;
        if (rObjectMgr != null) {
            rObjectMgr.delete(spSession);
        }

        ResponseWaiterMgr waiterMgr = taskMgr;
        if (waiterMgr != null) {
            waiterMgr.killTasks(spSession);
        }
        Log.i(TAG, "clear leave");
        SessionService.closeSession(spSession);
    }

    /**
     * Same teardown as clear but keyed by device, and the sessions themselves are not closed.
     */
    private void clearByDeviceId(String deviceId) {
        if (deviceId == null) {
            Log.e(TAG, "deviceId is null");
            return;
        }
        Log.i(TAG, "clear CtrlBus, myBusName=" + myBusName);

        RObjectStubMgr stubMgr = objectMgr;
        if (stubMgr != null) {
            stubMgr.deleteByDeviceId(deviceId);
        }

        RObjectMgr rObjectMgr = proxyMgr;
        if (rObjectMgr != null) {
            rObjectMgr.deleteByDeviceId(deviceId);
        }

        ResponseWaiterMgr waiterMgr = taskMgr;
        if (waiterMgr != null) {
            waiterMgr.killTasksByDeviceId(deviceId);
        }
    }

    /**
     * Converts element by element; the result has the same length and order as the input.
     */
    TypedObject[] objectArray2Serializable(Session spSession, TypedObject[] objects) {
        TypedObject[] sObjects = new TypedObject[objects.length];
        for (int i = 0; i < objects.length; i++) {
            sObjects[i] = object2Serializable(spSession, objects[i]);
        }
        return sObjects;
    }

    /**
     * Void values, or a bus whose managers are gone, give a null value. Basic and RSerializable
     * values pass through unchanged. Any other object is exported as a stub, reusing the existing
     * stub for the same object, so one object keeps one handle.
     */
    TypedObject object2Serializable(Session spSession, TypedObject in) {
        RObjectStub objectStub;
        TypedObject out;

        if (isVoid(in.type) || objectMgr == null) {
            out = TypedObject.nullValue();
            return out;
        }

        if (isBasicType(in.type) || isSerializable(in.type)) {
            return in;
        }

        objectStub = objectMgr.get(in.obj);
        if (objectStub == null) {
            objectStub = new RObjectStub(context, this, spSession, in);
            objectMgr.add(objectStub);
        }
        return new TypedObject(objectStub, objectStub.getClass());
    }

    private TypedObject[] serializable2ObjectArray(Session spSession, TypedObject[] sObjects) {
        TypedObject[] objects = new TypedObject[sObjects.length];
        for (int i = 0; i < sObjects.length; i++) {
            objects[i] = serializable2Object(spSession, sObjects[i]);
        }
        return objects;
    }

    /**
     * Reverses object2Serializable for incoming arguments. An RObject names one of this side's
     * stubs and is unwrapped to the local object. An RObjectStub is the peer's export and becomes
     * a proxy bound to this session. Other values are returned unchanged.
     */
    TypedObject serializable2Object(Session spSession, TypedObject sTypedObject) {
        TypedObject out;

        if (sTypedObject == null || objectMgr == null) {
            out = TypedObject.nullValue();
            return out;
        }

        if (sTypedObject.obj instanceof RObject) {
            RObject rObject = (RObject) sTypedObject.obj;
            // If no stub has this handle, for example after it was released, the result stays the
            // null value.
            RObjectStub objectStub = objectMgr.get(rObject.getHandle());
            out = TypedObject.nullValue();
            if (objectStub != null) {
                // convert to Object
                String className = rObject.getType();
                out.obj = objectStub.getObject();
                try {
                    // The type is rebuilt from the class name the peer sent. If that class cannot
                    // be loaded, both object and type are nulled rather than returning a mistyped
                    // value.
                    out.type = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "ClassNotFoundException " + className);
                    out.type = null;
                    out.obj = null;
                }
            }
            Log.v(TAG, "convert RObject to Object: type " +
                (out.type != null ? out.type.getName() : "null"));
        } else if (sTypedObject.obj instanceof RObjectStub) {
            // convert to RObject
            RObjectStub objectStub = (RObjectStub) sTypedObject.obj;
            String className = objectStub.getType();
            out = TypedObject.nullValue();
            // The proxy is created for this session, so calls on it go back to the peer that sent
            // the stub.
            Optional<RObject> rObject = objectStub.createProxy(spSession);
            if (rObject.isPresent()) {
                try {
                    out.obj =  rObject.get();
                    out.type = Class.forName(className);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, "ClassNotFoundException " + className);
                    out.type = null;
                    out.obj = null;
                }
            }
            Log.v(TAG, "convert RObjectStub to RObject: type " +
                (out.type != null ? out.type.getName() : "null"));
        } else {
            out = sTypedObject;
        }
        return out;
    }

    /**
     * The cache lives on the session, so one stream keeps its partial bytes across onDataAvailable
     * calls. dataLen only sizes a new cache; an existing cache is returned as it is.
     */
    private DataCache getSessionCache(Session spSession, int dataLen) {
        Session.IDataCache dataCache;
        dataCache = spSession.getDataCache();
        if (dataCache instanceof DataCache) {
            return (DataCache) dataCache;
        } else {
            DataCache cache = new DataCache(dataLen);
            spSession.setDataCache(cache);
            return cache;
        }
    }

    /**
     * Returns 0 to accept the session and -1 to reject it. Rejection happens when the session is
     * null or its names do not match this bus.
     */
    @Override
    public int onSessionOpened(Session spSession) {
        if (spSession == null) {
            Log.e(TAG, "onSessionOpened null session");
            return -1;
        }

        Log.i(TAG, "onSessionOpened " + spSession.toString());
        if (!isValidSessionName(spSession)) {
            Log.e(TAG, "invalid session name myBusName=" + myBusName + " mySessionName="
                + spSession.getMySessionName() + " busName=" + busName + " peerSessionName="
                + spSession.getPeerSessionName());
            return -1;
        }
        return 0;
    }

    /**
     * The local name must equal myBusName. The peer name must start with busName, so with busName
     * "svc" a peer named "svc.x.y" is accepted. An empty peer name is accepted only on the old bus
     * version.
     */
    private boolean isValidSessionName(Session spSession) {
        if (!this.myBusName.equals(spSession.getMySessionName())) {
            return false;
        } else if (TextUtils.isEmpty(spSession.getPeerSessionName())) {
            return spSession.getBusVersion() == OLD_BUS_VERSION;
        } else {
            return spSession.getPeerSessionName().startsWith(this.busName);
        }
    }

    /**
     * Cleanup is run on the pool rather than in the callback. If the pool is missing or shut down,
     * the session's stubs and waiters are not cleared here.
     */
    @Override
    public void onSessionClosed(Session spSession) {
        Log.i(TAG, "onSessionClosed, session: " + spSession.toString());
        ExecutorService pool = threadPool;
        if (pool == null || pool.isShutdown()) {
            Log.e(TAG, "onSessionClosed, threadPool is not available");
            return;
        }
        try {
            pool.execute(() -> clear(spSession));
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "onSessionClosed failed");
        }
    }

    /**
     * Message payloads are only logged; no request or response is taken from this path.
     */
    @Override
    public void onMessageReceived(Session spSession, byte[] data) {
        Log.i(TAG, "onMessageReceived, sessionName: " + spSession.getMySessionName() + " MsgLen: " + data.length);
    }

    /**
     * Whole-packet path: each call carries one complete packet, parsed without decryption. An
     * empty payload is treated as a broken session and clears it.
     */
    @Override
    public void onBytesReceived(Session spSession, byte[] data) {
        Log.i(TAG, "onBytesReceived, session:" + spSession.toString());
        if (data.length == 0) {
            Log.e(TAG, "onBytesReceived failed, dataLen: " + data.length);
            clear(spSession);
            return;
        }

        processData(spSession, data);
    }

    /**
     * Stream path: bytes are appended to the session's cache, then every complete packet is
     * handled and the rest is kept. Returns false on a receive failure or a malformed header.
     */
    @Override
    public boolean onDataAvailable(Session spSession, int dataLen) {
        int received;
        DataCache cache;
        int processed;
        Log.v(TAG, "onDataAvailable, session:" + spSession.toString());
        cache = getSessionCache(spSession, MAX_DATA_LEN + PACKET_HEADER_LEN);

        // Reads only into the free space after the bytes already buffered, so a partial packet
        // from an earlier call is extended rather than overwritten.
        received = spSession.recv(cache.buffer, cache.offset, cache.buffer.length - cache.offset);
        if (received <= 0) {
            Log.e(TAG, "recv failed, rc=" + received);
            clear(spSession);
            return false;
        }
        cache.offset += received;
        Log.v(TAG, "received=" + received + ", used=" + cache.offset);
        processed = processData(spSession, cache);
        if (processed < 0) { // format error
            return false;
        }
        // Shifts the unprocessed tail to the front. For example, with offset 100 and processed 80,
        // offset becomes 20 and bytes 80..99 move to 0..19.
        if (processed > 0) {
            cache.offset -= processed;
            if (cache.offset != 0) {
                System.arraycopy(cache.buffer, processed, cache.buffer, 0, cache.offset);
            }
        }
        return true;
    }

    /**
     * Handles one packet from the start of data; bytes after the first packet are ignored.
     */
    private void processData(Session spSession, byte[] data) {
        boolean isResponse;
        int packetLen;
        String strHead;
        long seq;
        String[] dissectHead;
        byte[] dataContent;

        if (data.length < PACKET_HEADER_LEN) {
            Log.e(TAG, "recv data too short: " + data.length);
            return;
        }
        // Senders right-align the header in 32 characters with leading spaces, so fields are
        // trimmed before parsing. For example, "   ...   120,7,false" gives length 120, sequence
        // 7, and a request.
        strHead = new String(data, 0, PACKET_HEADER_LEN, StandardCharsets.UTF_8);
        dissectHead = strHead.split(",");
        if (dissectHead.length < PACKET_HEADER_FIELD) {
            Log.e(TAG, "recv header wrong format " + Arrays.toString(dissectHead));
            return;
        }

        try {
            // parseUnsignedInt accepts values above Integer.MAX_VALUE and returns them as negative
            // ints, which the length check below rejects.
            packetLen = Integer.parseUnsignedInt(dissectHead[0].trim());
            seq = Long.parseUnsignedLong(dissectHead[1].trim());
            // parseBoolean gives false for anything but "true" in any case, so an unrecognised
            // flag is handled as a request.
            isResponse = Boolean.parseBoolean(dissectHead[2].trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "processData, parse header failed");
            return;
        }

        // The declared payload must lie entirely inside the received bytes.
        if (packetLen < 0 || packetLen + PACKET_HEADER_LEN > data.length) {
            Log.e(TAG, "big packet:" + (packetLen + PACKET_HEADER_LEN) + " bytes");
            return;
        }
        dataContent = new byte[packetLen];
        System.arraycopy(data, PACKET_HEADER_LEN, dataContent, 0, dataContent.length);

        if (isResponse) {
            processResponse(dataContent, seq, spSession);
        } else {
            processRequest(dataContent, seq, spSession);
        }

        Log.v(TAG, "processed=" + (PACKET_HEADER_LEN + packetLen));
    }

    /**
     * Returns how many bytes from the start of the cache were fully consumed, or -1 for a
     * malformed header. Packets are handled in the order they appear.
     */
    private int processData(Session spSession, DataCache cache) {
        boolean isResponse;
        int packetLen;
        long seq;
        String strHead;
        String[] dissectHead;
        byte[] dataContent;
        int processed = 0;

        // The loop continues only while the cache holds at least one byte beyond a complete header
        // at the current position.
        while (processed + PACKET_HEADER_LEN < cache.offset) {
            strHead = new String(cache.buffer, processed, PACKET_HEADER_LEN,
                        StandardCharsets.UTF_8);
            dissectHead = strHead.split(",");

            if (dissectHead.length < PACKET_HEADER_FIELD) {
                Log.e(TAG, "recv header wrong format " + Arrays.toString(dissectHead));
                return -1;
            }

            try {
                packetLen = Integer.parseUnsignedInt(dissectHead[0].trim());
                seq = Long.parseUnsignedLong(dissectHead[1].trim());
                isResponse = Boolean.parseBoolean(dissectHead[2].trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "processData, parse header failed");
                return -1;
            }

            // A packet larger than the whole cache could never be completed, so the stream is
            // treated as malformed.
            if (packetLen < 0 || packetLen + PACKET_HEADER_LEN > cache.buffer.length) {
                Log.e(TAG, "big packet:" + (packetLen + PACKET_HEADER_LEN) + " bytes");
                return -1;
            }
            // Partial packet: the caller keeps it for the next read. For example, with offset 100,
            // processed 0 and a declared length of 200, another 132 bytes are needed.
            if (processed + PACKET_HEADER_LEN + packetLen > cache.offset) {
                Log.e(TAG, "wait data, need " +
                    (processed + PACKET_HEADER_LEN + packetLen - cache.offset) + " bytes");
                return processed;
            }

            // Unlike the whole-packet path, the stream payload is decrypted by the session before
            // use.
            dataContent = spSession.decrypt(cache.buffer, processed + PACKET_HEADER_LEN, packetLen);
            if (dataContent == null) {
                Log.e(TAG, "decrypt data failed");
                // A packet that fails to decrypt is still counted as consumed, so the next header
                // is read at the right position.
                return processed + PACKET_HEADER_LEN + packetLen;
            }
            if (isResponse) {
                processResponse(dataContent, seq, spSession);
            } else {
                processRequest(dataContent, seq, spSession);
            }
            processed += PACKET_HEADER_LEN + packetLen;
            Log.v(TAG, "processed=" + processed);
        }
        return processed;
    }

    /**
     * The reply body becomes the status text. The waiter is found by session and sequence, so a
     * reply from another session cannot complete it.
     */
    private void processResponse(byte[] dataContent, long seq, Session spSession) {
        if (taskMgr == null) {
            return;
        }
        RStatus status = new RStatus(RStatus.Status.SUCC,
                new String(dataContent, StandardCharsets.UTF_8));
        Log.i(TAG, "handle response seq=" + seq);
        taskMgr.unlockTask(spSession, seq, status);
    }

    /**
     * Decodes the payload to text on the receiving thread, then handles the request on the pool.
     * The reply is always sent under the request's sequence with the response flag set, except
     * when the pool rejects the task or the command is missing, in which case no reply is sent.
     */
    private void processRequest(final byte[] dataContent, final long seq, final Session spSession) {
        ExecutorService pool = threadPool;
        if (pool == null || pool.isShutdown()) {
            Log.e(TAG, "threadPool is not available");
            return;
        }
        final String data = new String(dataContent, StandardCharsets.UTF_8);
        try {
            pool.execute(new Runnable() {
                public void run() {
                    TypedObject outData;
                    JSONObject root;
                    RSerializer<JSONObject> parser;
                    Log.i(TAG, "handle request seq=" + seq);

                    parser = new JsonParser(context);
                    root = parser.parse(data);
                    String cmd = parser.get(root, "cmd");
                    if (cmd == null) {
                        Log.e(TAG, "get parser data failed");
                        return;
                    }

                    switch (cmd) {
                        case "CREATE":
                            outData = handleCreateRequest(spSession, root);
                            break;
                        case "RCALL":
                            outData = handleRCallRequest(spSession, root);
                            break;
                        case "RCALLSTATIC":
                            outData = handleRCallStaticRequest(spSession, root);
                            break;
                        case "RELEASE":
                            boolean value = handleReleaseRequest(root, spSession);
                            Log.v(TAG, "delete return: " + value);
                            outData = new TypedObject(value, boolean.class);
                            break;
                        default:
                            Log.e(TAG, "unknown cmd");
                            outData = TypedObject.nullValue();
                            break;
                    }

                    // Every handled command, including an unknown one, produces a serialized
                    // result, so a two-way caller always gets a reply here.
                    String result = parser.serializeObject(outData);
                    sendPacket(seq, spSession, result, true);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "schedule failed:" + e.getMessage());
        }
    }

    /**
     * Arguments are converted to local objects first, so their runtime types can be used to pick
     * the constructor for the named class.
     */
    private TypedObject handleCreateRequest(Session spSession, JSONObject root) {
        RSerializer<JSONObject> parser = new JsonParser(context);
        String className = parser.get(root, "name");
        String ctorName = parser.get(root, "params");
        RObjectStub objectStub = new RObjectStub(context, this, spSession, null);
        TypedObject[] sParams = parser.parseObjectArray(ctorName);
        TypedObject[] params = serializable2ObjectArray(spSession, sParams);
        Class<?>[] paramsType = TypedObject.typedObjectArray2Type(params);
        Object[] paramsObj = TypedObject.typedObjectArray2Object(params);
        Log.v(TAG, "calling ctor: " + className + "(" + Arrays.toString(paramsType) + ")");
        return objectStub.onCreate(className, paramsType, paramsObj);
    }

    /**
     * The "robject" string is resolved to a handle, and only stubs this bus already exported can
     * be called. An unknown handle yields a null result.
     */
    private TypedObject handleRCallRequest(Session spSession, JSONObject root) {
        if (objectMgr == null) {
            return TypedObject.nullValue();
        }

        RSerializer<JSONObject> parser = new JsonParser(context);
        String robjStr = parser.get(root, "robject");
        String proto = parser.get(root, "method");
        String ctorName = parser.get(root, "params");

        long handle = RObject.getHandle(robjStr);
        RObjectStub objectStub = objectMgr.get(handle);
        if (objectStub == null) {
            Log.e(TAG, "object stub not found " + handle);
            return TypedObject.nullValue();
        }

        TypedObject[] sParams = parser.parseObjectArray(ctorName);
        TypedObject[] params = serializable2ObjectArray(spSession, sParams);
        Class<?>[] paramsType = TypedObject.typedObjectArray2Type(params);
        Object[] paramsObj = TypedObject.typedObjectArray2Object(params);
        Log.v(TAG, "calling method: " + proto + "(" + Arrays.toString(paramsType) + ")");
        return objectStub.onRCall(proto, paramsType, paramsObj);
    }

    /**
     * Checks in order: calls from this process, then whitelisted packages by calling uid, then the
     * bind permission. Without a context only the first check can pass.
     */
    boolean checkPermission() {
        // access from itself is allowed without permission check.
        if (SystemUtils.isSelfProcess()) {
            Log.e(TAG, "myself process");
            return true;
        }

        if (context == null) {
            Log.e(TAG, "context required for permission check");
            return false;
        }

        // if from white list, it is allowed.
        if (CommonUtils.isPackageInWhiteList(context, Binder.getCallingUid())) {
            Log.i(TAG, "granted white list");
            return true;
        }

        if (context.checkCallingPermission(BUS_SVC_BIND_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "permission denied BUS_SVC_BIND_PERMISSION");
            return false;
        }
        return true;
    }

    /**
     * Permission is checked before any class is loaded or any argument is converted; a denied call
     * returns a null value.
     */
    private TypedObject handleRCallStaticRequest(Session spSession, JSONObject root) {
        if (!checkPermission()) {
            return TypedObject.nullValue();
        }

        RSerializer<JSONObject> parser = new JsonParser(context);
        String className = parser.get(root, "name");
        String proto = parser.get(root, "method");
        String ctorName = parser.get(root, "params");
        RObjectStub objectStub = new RObjectStub(context, this, spSession, null);

        TypedObject[] sParams = parser.parseObjectArray(ctorName);
        TypedObject[] params = serializable2ObjectArray(spSession, sParams);
        Class<?>[] paramsType = TypedObject.typedObjectArray2Type(params);
        Object[] paramsObj = TypedObject.typedObjectArray2Object(params);
        Log.v(TAG, "calling method: " + className + ":" + proto +
            "(" + Arrays.toString(paramsType) + ")");
        return objectStub.onRCallStatic(className, proto, paramsType, paramsObj);
    }

    /**
     * "device,group" drops every stub exported on this session, and "object" drops one stub by
     * handle. Any other or missing range returns false. When the managers are gone it reports
     * true.
     */
    private boolean handleReleaseRequest(JSONObject root, Session spSession) {
        if (objectMgr == null) {
            return true;
        }

        RSerializer<JSONObject> parser = new JsonParser(context);
        String scope = parser.get(root, "range");
        boolean value = false;
        switch (scope == null ? "" : scope) {
            case "device,group":
                value = objectMgr.delete(spSession);
                break;
            case "object":
                String robjStr = parser.get(root, "robject");
                value = objectMgr.delete(RObject.getHandle(robjStr));
                break;
            default:
                Log.e(TAG, "unknown delete range: " + scope);
                break;
        }
        return value;
    }

    /**
     * Sends the payload unencrypted to sendBytes, but the size check adds the session's encryption
     * overhead to the payload length before comparing with MAX_DATA_LEN.
     */
    private boolean sendPacketByNewBus(long seq, Session spSession,
                                       String inputdata, boolean isResponse) {
        Log.v(TAG, "sendPacketByNewBus, session: " + spSession.toString());
        byte[] buffOri = inputdata.getBytes(StandardCharsets.UTF_8);
        if (buffOri.length + spSession.getEncryptOverhead() > MAX_DATA_LEN) {
            Log.e(TAG, "dataLen=" + buffOri.length + ", MAX_DATA_LEN reached, send fail");
            return false;
        }

        // Header text is right-aligned in 32 characters. A 100-byte request with sequence 7 gives
        // "100,7,false" padded with 21 leading spaces, in a 132-byte frame.
        String header = String.format(Locale.ROOT, "%" + PACKET_HEADER_LEN + "s",
            buffOri.length + "," + seq + "," + isResponse);
        final byte[] buffHead = Arrays.copyOf(header.getBytes(StandardCharsets.UTF_8),
                buffOri.length + PACKET_HEADER_LEN);
        System.arraycopy(buffOri, 0, buffHead, PACKET_HEADER_LEN, buffOri.length);
        int rc = spSession.sendBytes(buffHead);
        if (rc != 0) {
            Log.e(TAG, "sendPacketByNewBus failed, sendLen=" + buffHead.length + " sequence=" + seq +
                " sessionName: " + spSession.getMySessionName() + ", isResponse=" + isResponse);
            // A server-side session with no channel returns failure without cleanup; in every
            // other failure case the session is cleared on the pool.
            if (spSession.getChannelId() == -1L
                    && spSession.isServerSide()) {
                return false;
            }
            Log.i(TAG, "client side clear");
            ExecutorService pool = threadPool;
            if (pool == null || pool.isShutdown()) {
                Log.e(TAG, "sendPacketByNewBus, threadPool is not available");
                return false;
            }
            try {
                pool.execute(() -> clear(spSession));
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "sendPacketByNewBus, threadPool error");
            }
            return false;
        } else {
            Log.i(TAG, "sendPacketByNewBus SUCC, sendLen=" + buffHead.length + " sequence=" + seq +
                    " sessionName: " + spSession.getMySessionName() + ", isResponse=" + isResponse);
            return true;
        }
    }

    /**
     * The header's length is the ciphertext length, so the receiver can skip exactly one encrypted
     * packet. Success requires send to report the whole frame written.
     */
    private boolean sendPacketByOldBus(long seq, Session spSession,
                                    String inputdata, boolean isResponse) {
        Log.i(TAG, "sendPacketByOldBus, session: " + spSession.toString());
        byte[] buff = inputdata.getBytes(StandardCharsets.UTF_8);
        int dataLen = buff.length;
        byte[] buffEn = spSession.encrypt(buff, 0, dataLen);
        if (buffEn == null) {
            Log.e(TAG, "sendPacket, encrypt failed");
            return false;
        }

        int cipherLen = buffEn.length;
        if (cipherLen > MAX_DATA_LEN || cipherLen <= 0) {
            Log.e(TAG, "cipherLen=" + cipherLen + ", MAX_DATA_LEN reached, send fail");
            return false;
        }

        String header = String.format(Locale.ROOT, "%" + PACKET_HEADER_LEN + "s",
                cipherLen + "," + seq + "," + isResponse);
        final byte[] buffSend = Arrays.copyOf(header.getBytes(StandardCharsets.UTF_8),
                cipherLen + PACKET_HEADER_LEN);
        System.arraycopy(buffEn, 0, buffSend, PACKET_HEADER_LEN, cipherLen);

        long rc = spSession.send(buffSend, 0, buffSend.length);
        Log.v(TAG, "sent sentLen=" + rc + " buffLen=" + buffSend.length + " sequence=" + seq);
        return rc == buffSend.length;
    }

    /**
     * Null arguments or a channel id of -1 fail at once. Otherwise the session's bus version picks
     * the framing, and an unknown version fails.
     */
    private boolean sendPacket(long seq, Session spSession,
                               String inputdata, boolean isResponse) {
        if (spSession == null || inputdata == null) {
            Log.e(TAG, "sendPacket, invalid params" + seq);
            return false;
        }
        Log.i(TAG, "sendPacket, BusVersion: " + spSession.getBusVersion() +
                ", sessionName: " + spSession.getMySessionName() + ", seq=" + seq +
                ", isResponse=" + isResponse);
        if (spSession.getChannelId() == -1L) {
            Log.e(TAG, "session is unable, seq=" + seq);
            return false;
        }
        if (spSession.getBusVersion() == NEW_BUS_VERSION) {
            return sendPacketByNewBus(seq, spSession, inputdata, isResponse);
        } else if (spSession.getBusVersion() == OLD_BUS_VERSION) {
            return sendPacketByOldBus(seq, spSession, inputdata, isResponse);
        } else {
            Log.e(TAG, "BusVersion is undefined, seq=" + seq + ", session:" + spSession.toString());
        }
        return false;
    }

    static boolean isVoid(Class<?> classType) {
        if (Void.class.equals(classType) || void.class.equals(classType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Values of these types, including String and every enum, are sent by value and never wrapped
     * in stubs.
     */
    static boolean isBasicType(Class<?> className) {
        if (className == null) {
            return false;
        }
        if (className.equals(Byte.class) || className.equals(byte.class) ||
            className.equals(Short.class) || className.equals(short.class) ||
            className.equals(Integer.class) || className.equals(int.class) ||
            className.equals(Long.class) || className.equals(long.class) ||
            className.equals(Float.class) || className.equals(float.class) ||
            className.equals(Double.class) || className.equals(double.class) ||
            className.equals(Character.class) || className.equals(char.class) ||
            className.equals(Boolean.class) || className.equals(boolean.class) ||
            className.equals(String.class) || className.isEnum()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * RSerializable types are passed by value, like basic types.
     */
    static boolean isSerializable(Class<?> className) {
        if (className == null) {
            return false;
        }
        return RSerializable.class.isAssignableFrom(className);
    }

    /**
     * Only toggles enforcement for a service; its registered APIs stay in API_MAP.
     */
    static void enableCheckApi(String service, boolean isEnabled) {
        Log.d(TAG, "enable check api " + service + " " + isEnabled);
        API_MAP_LOCK.writeLock().lock();
        try {
            if (isEnabled) {
                SECURE_SET.add(service);
            } else {
                SECURE_SET.remove(service);
            }
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
    }

    /**
     * An empty proto registers a constructor, and otherwise a method with that name. Lookup uses
     * getConstructor and getMethod, which find only public members. If the class or member is not
     * found, api stays null and addApi discards the entry.
     */
    static void registerApi(String service, String className, String proto, Class<?>[] params) {
        Class<?> clazz = null;
        Executable api = null;

        Log.d(TAG, "register api " + service + ":" + className + "." + proto +
            "(" + Arrays.toString(params) + ")");
        if (TextUtils.isEmpty(service) || className == null || proto == null || params == null) {
            Log.e(TAG, "register api null input parameter");
            return;
        }

        try {
            clazz = Class.forName(className);
            if (proto.isEmpty()) {
                api = clazz.getConstructor(params);
            } else {
                api = clazz.getMethod(proto, params);
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + e.getMessage());
        }
        addApi(service, clazz, api);
    }

    /**
     * Builds the nested maps on demand. The set ignores a second registration of the same member.
     */
    private static void addApi(String service, Class<?> clazz, Executable api) {
        if (clazz == null || api == null) {
            Log.e(TAG, "add api fail null input");
            return;
        }
        API_MAP_LOCK.writeLock().lock();
        try {
            Map<Class<?>, Set<Executable>> classMap = API_MAP.get(service);
            if (classMap == null) {
                classMap = new HashMap<>();
                API_MAP.put(service, classMap);
            }
            Set<Executable> apis = classMap.get(clazz);
            if (apis == null) {
                apis = new HashSet<>();
                classMap.put(clazz, apis);
            }
            apis.add(api);
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
        Log.d(TAG, "added api " + clazz + "." + api);
    }

    /**
     * With enforcement off for busName every call passes. With it on, the call must match a member
     * registered for a class that clazz is or extends/implements, with the same name and parameter
     * types. Registering foo(int) on an interface thus covers every implementing class. Return
     * types are not compared.
     */
    boolean checkApi(Class<?> clazz, Executable method) {
        Log.d(TAG, "check api " + busName + ":" + clazz + "." + method);
        if (method == null || clazz == null) {
            Log.e(TAG, "check api null input parameter");
            return false;
        }
        API_MAP_LOCK.readLock().lock();
        try {
            if (!SECURE_SET.contains(busName)) {
                Log.i(TAG, "check api not enabled");
                return true;
            }
            Map<Class<?>, Set<Executable>> classMap = API_MAP.get(busName);
            if (classMap == null) {
                Log.w(TAG, "check api service not exist " + busName);
                return false;
            }
            for (Map.Entry<Class<?>, Set<Executable>> entry : classMap.entrySet()) {
                if (!entry.getKey().isAssignableFrom(clazz)) {
                    continue;
                }
                for (Executable api : entry.getValue()) {
                    if (api.getName().equals(method.getName())
                            && Arrays.equals(api.getParameterTypes(), method.getParameterTypes())) {
                        Log.i(TAG, "check api succ " + busName + ":" + clazz + "." + method);
                        return true;
                    }
                }
            }
        } finally {
            API_MAP_LOCK.readLock().unlock();
        }
        Log.e(TAG, "check api fail " + busName + ":" + clazz + "." + method);
        return false;
    }

    /**
     * Per-session receive buffer. offset counts the valid bytes held from index 0, so the free
     * space is buffer.length - offset.
     */
    private static class DataCache implements Session.IDataCache {
        byte[] buffer;
        int offset;

        DataCache(int size) {
            buffer = new byte[size];
            offset = 0;
        }
    }
}
