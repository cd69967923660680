/*
 * Runs one round of multi-device wakeup coordination over a Nearby proxy. The local device
 * advertises its own package, scans for packages from peers, and decides whether it is the one
 * that should answer the wakeup. Peer packages arrive through onAwareResult. Two handler timeouts,
 * plus a CountDownLatch sized to the expected peers plus one, decide when the collected list is
 * passed to handleDeviceInfoList for ranking. The decision reaches the IResultListener through
 * onResult at most once per round, and a responding device re-advertises a modified copy of its
 * package to tell the others to stay silent.
 */
package com.hihonor.wakeup.coordination;

import android.os.Handler;
import android.os.Message;

import com.hihonor.wakeup.coordination.data.SequenceDataFilter;
import com.hihonor.wakeup.coordination.data.WakeupContextHolder;
import com.hihonor.wakeup.coordination.data.WakeupCoordinateCarrier;
import com.hihonor.wakeup.coordination.data.WakeupDataParser;
import com.hihonor.wakeup.coordination.entity.DeviceData;
import com.hihonor.wakeup.coordination.entity.SceneInfo;
import com.hihonor.wakeup.coordination.entity.StateMachine;
import com.hihonor.wakeup.coordination.magiclink.DeviceManagerProxy;
import com.hihonor.wakeup.coordination.nearby.NearbyProxy;
import com.hihonor.wakeup.coordination.rule.WakeupResponseManager;
import com.hihonor.wakeup.coordination.utils.CommonUtil;
import com.hihonor.wakeup.coordination.utils.CoordinationUtil;
import com.hihonor.wakeup.coordination.utils.DataFormatter;
import com.hihonor.wakeup.coordination.utils.Logger;
import com.hihonor.wakeup.coordination.utils.ReportUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Callback side of the coordination: the proxy is built with this object as its listener, so it
 * calls back onInit, onBinderDied, onAwareResult and the advertise and scan notices.
 */
public class CoordinatorListenerImp implements CoordinatorListener {

    private static final String TAG = "CoordinatorListenerImp";

    private static final String TAG_DETECTED = "CoordinatorListenerImpDetacted";

    private static final long NEARBY_CHANGE_TIME_GAP = 200L; // min(ms) time gap between 2 Nearby operations

    private static final int NOT_ROOT_STATUS = 0;

    private static final int HIGHT_PRIORITY = 62;

    private static final int INDEX_TOP = 0; // index of the top of a list

    private static final String STOP_NEARBY_TAG = "stopNearby::%s";

    /**
     * Set to 1 in the constructor and not changed anywhere here; it is read only through
     * getIsOsRooted.
     */
    private int isOsRooted;

    private IResultListener mResultListener;

    private NearbyProxy mNearbyProxy;

    private long mTimestampToSendDeviceInfo;        // 发送开始的时间戳

    /**
     * Reset to 0 by doStartScanAdvertise and set by doStart; onAwareResult subtracts it to get
     * each package's scan time, so a package arriving before doStart gets an absolute time
     * instead.
     */
    private long mTimestampToStartCoordination;     // 协商阶段开始的时间戳

    /**
     * Holds the local package added by doStart plus every message-0 peer package; a peer that
     * later sends a failure package stays here, and only the detected list shrinks.
     */
    private List<DeviceData> mDeviceDataList;

    /**
     * Holds the message-0 peer packages still counted as live; awareResultFailed removes a peer's
     * entries when it reports failure.
     */
    private List<DeviceData> mDeviceDataListDetected;

    /**
     * Static, so every instance shares it; setDevices and onInit each replace it with a fresh
     * latch of deviceNum + 1.
     */
    private static CountDownLatch latch;

    private Handler mHandler;

    private static final String NO_OTHER_DEVICE_RESPONSE = "No data in DeviceDataList, response now.";
    /**
     * These are the handler message codes: 0 is the second (long) timeout and 1 the first timeout,
     * while 2, used as a literal, re-sends the silence advertisement.
     */
    private static final int HandlerExt_MSG_ID_DEVICE_STATUS=0;
    private static final int HandlerExt_MSG_ID_DEVICE_DETECTED=1;

    /**
     * Copy of the local package with extra bits set, built by notifyOthersSilent and kept so the
     * delayed message 2 can advertise it.
     */
    private byte[] wakeupSuccessBytes;
    /**
     * Time of the last advertise change; notifyOthersSilent keeps at least NEARBY_CHANGE_TIME_GAP
     * between two changes.
     */
    private long lastChangeNearbyTime;
    private volatile boolean isNearbyInitialed;
    private boolean isNearbyRuntimeErro;
    /**
     * Results and timeout decisions are skipped while this is false; doStart sets it and
     * initCoordinationStatus clears it.
     */
    private volatile boolean isOnWakeup;
    /**
     * Lets onResult forward only one result per round; initCoordinationStatus clears it again.
     */
    private volatile boolean hasBackCoorResult;
    /**
     * Holds hashes of peer device ids from every received package, whatever its message id; its
     * size is the peer count passed to the listener and the report.
     */
    private CopyOnWriteArraySet<Integer> receivedDeviceIds;
    /**
     * Counts one for each peer package that isDeviceRespond accepts, plus one when this device
     * itself notifies others.
     */
    private AtomicInteger responsePacketCount;
    private final Object resultLock = new Object();
    /**
     * Set once the first timeout has run; after that, onAwareResult may finish coordination by
     * itself.
     */
    private boolean isScanTimeout;
    private boolean isScanLongTimeout;
    private int deviceNum;
    private DeviceData localDeviceData;
    /**
     * Holds the winner of the last ranking, or the local package in the single-device case; the
     * second timeout reads it for the result report.
     */
    private DeviceData coordinateResult;

    private int wakeUpRandomId;         //上报使用的随机数

    /**
     * Binds the Nearby proxy with this object as its callback and creates the handler. Because
     * Handler() takes no looper argument, timer messages run on the looper of the thread that
     * constructs this object.
     */
    CoordinatorListenerImp() {
        mDeviceDataList = new CopyOnWriteArrayList<>();
        mDeviceDataListDetected = new CopyOnWriteArrayList<>();
        receivedDeviceIds = new CopyOnWriteArraySet<>();
        responsePacketCount = new AtomicInteger();

        mTimestampToSendDeviceInfo = 0L;
        mTimestampToStartCoordination = 0L;

        lastChangeNearbyTime = 0L;

        mNearbyProxy = DeviceManagerProxy.getInstance(WakeupContextHolder.getInstance().getContext().get(), this);
        mNearbyProxy.init();

        mHandler = new HandlerExt();

        isOsRooted = 1;
        Logger.info(TAG, "isOSRooted :" + isOsRooted);
    }

    @Override
    public void setResultListener(IResultListener listener) {
        Logger.info(TAG, "setListener");
        mResultListener = listener;
    }

    @Override
    public void onInit() {
        // One count per expected peer plus one for the local package counted down in doStart; the
        // first-timeout worker waits until all are counted or the second timeout releases it.
        latch = new CountDownLatch(deviceNum + 1);
        Logger.info(TAG, "onInit " + latch);
        // Marks Nearby as ready; isNearbyOk and isNearbyInitialed report false until this runs,
        // and again after onBinderDied or releaseNearby.
        isNearbyInitialed = true;
    }

    @Override
    public void onBinderDied() {
        Logger.info(TAG ,"onBinderDied");
        isNearbyInitialed = false;
    }

    @Override
    public void doStart(IResultListener listener, final SceneInfo sceneInfo) {
        // start send device data package here
        mTimestampToStartCoordination = System.currentTimeMillis();
        Logger.info(TAG,System.lineSeparator() + "start send cooditationPackage now");

        final byte[] deviceInfo = CoordinationUtil.genDeviceInfo(sceneInfo);            //准备要发送的内容。
        WakeupDataParser parser = new WakeupDataParser();
        DeviceData self = parser.byteToDeviceData(deviceInfo);
        ReportUtil.doSenderReport(self,sceneInfo);
        mDeviceDataList.add(self);
        localDeviceData = self;
        setOnWakeup(true);

        // Counts down the local package's share of the latch. With deviceNum = 2, the latch of 3
        // drops to 2, leaving one count per peer.
        latch.countDown();
        Logger.info(TAG, "latch2: " + latch);

        Logger.info(TAG, "start::DeviceData to send: sendMsg[offset++]" + Arrays.toString(deviceInfo));
        // Posted with zero delay so that the advertise call runs on the handler's thread rather
        // than on the caller's.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNearbyProxy.startChangeCoordinateAdvertise(deviceInfo, 1);

            }
        }, 0L);
        // Starts the 200 ms gap that notifyOthersSilent waits out before it changes the
        // advertisement again.
        lastChangeNearbyTime = System.currentTimeMillis();
    }

    @Override
    public boolean doStartScanAdvertise(SceneInfo info) {
        StateMachine.setState(-1);
        mDeviceDataListDetected.clear();
        mDeviceDataList.clear();
        mNearbyProxy.setCoodinatorFlag(false);
        mTimestampToStartCoordination = 0L;
        isNearbyRuntimeErro = false;
        Logger.info(TAG_DETECTED,"doStartScanAdvertise");
        StateMachine.setState(3);
        Logger.info(TAG_DETECTED,System.lineSeparator()+"start::startScan now");

        // On scan failure, both timeouts are cancelled and isNearbyRuntimeErro makes isNearbyOk
        // report false until the next call here.
        if(!mNearbyProxy.startCoordinateScan()){
            isNearbyRuntimeErro = true;
            doStopTimer(HandlerExt_MSG_ID_DEVICE_DETECTED);
            doStopTimer(HandlerExt_MSG_ID_DEVICE_STATUS);
            Logger.error(TAG_DETECTED,"startCoordinateScan failed.");
            return false;
        }

        // Builds the message-1 package only so it can be logged; nothing is advertised here.
        Logger.info(TAG_DETECTED, "start::DeviceData to send: "
                + "sendMsg[offset++]" + Arrays.toString(CoordinationUtil.genDeviceInfoDetacted(info, 1)));
        return true;

    }

    @Override
    public boolean doChangeAdvertise(SceneInfo info) {
        Logger.info(TAG_DETECTED,"doChangeAdvertise to failed package.");
        StateMachine.setState(6);
        byte[] failedAdvertise = CoordinationUtil.genDeviceInfoDetacted(info,2);
        mNearbyProxy.startChangeCoordinateAdvertise(failedAdvertise, 1);

        return true;
    }

    @Override
    public void doStopAdvertise() {
        Logger.info(TAG, String.format(Locale.ENGLISH, STOP_NEARBY_TAG, mNearbyProxy));
        if (!isNearbyNull()) {
            mNearbyProxy.stopCoordinateAdvertise();
        }
    }

    @Override
    public void doStopScan() {
        Logger.info(TAG, String.format(Locale.ENGLISH, STOP_NEARBY_TAG, mNearbyProxy));
        if (!isNearbyNull()) {
            mNearbyProxy.stopCoordinateScan();
        }
    }


    void unBindNearby() {
        if (isNearbyInitialed && mNearbyProxy != null) {
            isNearbyInitialed = false;
        }
    }

    @Override
    public void doStartTimer(long duration, int status) {

        if (status == HandlerExt_MSG_ID_DEVICE_STATUS || status == HandlerExt_MSG_ID_DEVICE_DETECTED
                || status == 2) {
            mHandler.sendEmptyMessageDelayed(status, duration);
        } else {
            Logger.warn(TAG,"doStartTimer input error.");
        }
    }

    @Override
    public void doStopTimer(int status) {
        // Removes pending messages only; a first-timeout worker thread that has already started
        // keeps waiting on the latch.
        mHandler.removeMessages(status);
    }

    // 事件及回调
    @Override
    public void doStop() {
        Logger.info(TAG, "doStop");
        StateMachine.setState(-1);
        stopNearby();
    }

    @Override
    public void doRelease() {
        Logger.info(TAG, String.format(Locale.ENGLISH, "doRelease::%s", mNearbyProxy));
        mResultListener = null;
        releaseNearby();
    }

    @Override
    public void onAdvertiseStart() {         // Nearby接口回调
        Logger.info(TAG, "onAdvertiseStart");
        // Marks the start of advertising; onAdvertiseStop logs the time elapsed since this point.
        mTimestampToSendDeviceInfo = System.currentTimeMillis();

    }

    @Override
    public void onAdvertiseStop() {
        Logger.info(TAG, "onAdvertiseStop::send duration: " + (System.currentTimeMillis() - mTimestampToSendDeviceInfo));
    }

    @Override
    public void onScanStart() {
        Logger.info(TAG, "onScanStart");
    }

    @Override
    public void onScanStop() {
        Logger.info(TAG, "onScanStop");
    }

    /**
     * Checks that every detected peer is matched. count starts at the detected size and drops once
     * for each device-list entry that has the same device type and id as some detected entry.
     * Example: the detected list holds peers A and B, and the device list holds self, A and B. A
     * and B match, so count goes from 2 to 0 and the result is true. Any surplus or shortfall of
     * matches gives false.
     */
    private boolean isCoordinateBefore() {
        int count = mDeviceDataListDetected.size();
        Logger.info(TAG,"isCoordinateBefore: detected count = " + count
                + ";copyonwrite size= " + mDeviceDataList.size());
        for (DeviceData item : mDeviceDataList) {
            if (item == null) {
              continue;
            }
            int deviceIdCoord = DataFormatter.byteArray2Int(item.getDeviceId());
            int devicetype = item.getSceneInfo().getDeviceType();
            for (DeviceData index:mDeviceDataListDetected) {
                if (index == null) {
                    continue;
                }
                int deviceIdDetected = DataFormatter.byteArray2Int(index.getDeviceId());
                if ((devicetype == index.getSceneInfo().getDeviceType())&&(deviceIdCoord == deviceIdDetected)) {
                    count--;
                    break;
                }
            }
        }
        if (count == 0) {
            Logger.info(TAG,"isCoordinateBefore: final count = 0");
            return true;
        } else if (count > 0) {
            Logger.info(TAG,"isCoordinateBefore:final count = " + count);
            return false;
        } else {
            Logger.info(TAG,"isCoordinateBefore:final count < 0, final count = " + count);
            return false;
        }
    }

    @Override
    public void onAwareResult(DeviceData blePackage) {

        // Scan time is measured from the timestamp that doStart sets.
        blePackage.setScanTime(System.currentTimeMillis() - mTimestampToStartCoordination);
        Logger.info(TAG, "doCoordination onAwareResult msgID: " + blePackage.getMessageId());
        // Recorded before the switch, so message-1 and unknown packages still count as peers in
        // onResult and in the report.
        receivedDeviceIds.add(Arrays.hashCode(blePackage.getDeviceId()));
        ReportUtil.holdReceivedPackage(blePackage);

        switch (blePackage.getMessageId()) {
            case 0
                    :
                Logger.info(TAG, "onAwareResult 0 ");
                mDeviceDataListDetected.add(blePackage);
                awareResultSuccess(blePackage);
                break;
            case 2
                    :
                Logger.info(TAG, "onAwareResult 2 ");
                awareResultFailed(blePackage);
                break;
            // Message 1 and unknown ids return here, before the latch countdown, so they never
            // release the first-timeout worker.
            case 1
                    :
                Logger.info(TAG, "onAwareResult 1 ");
                return;
            default:
                Logger.info(TAG, "onAwareResult default ");
                return;
        }


        // isScanTimeout is only set after the first timeout, so before then packages just
        // accumulate and count down the latch.
        if (isCoordinateBefore() && isScanTimeout) {
            // State 5 means a decision has been made and state 6 means the local wakeup failed;
            // either one ends coordination.
            if (StateMachine.getState() != 5 && StateMachine.getState() != 6) {
                Logger.info(TAG, "doCoordination preOnReceive " + (mDeviceDataList.size() - 1) + ";StateMachine = " + StateMachine.getState());
                if (!isOnWakeup) {
                    Logger.info(TAG, "case MSG_ID_DEVICE_STATUS,selfWakeup delayed.");
                    // This early return, like the empty-list one below it, skips the latch
                    // countdown at the end.
                    return;
                }
                if (mDeviceDataList.isEmpty()) {
                    Logger.warn(TAG, NO_OTHER_DEVICE_RESPONSE);
                    onResult(true, true);
                    StateMachine.setState(5);
                    return;
                } else {
                    handleDeviceInfoList();
                    StateMachine.setState(5);
                }
            }
        }
        // Each message-0 or message-2 package that reaches this line releases one latch count.
        // With two expected peers, the second such package lets the waiting worker run
        // doWhenFirstTimeOut.
        latch.countDown();
        Logger.info(TAG, "latch3: " +latch);
    }

    /**
     * Adds the peer to the device list. If its raw bytes say it is already responding, this device
     * reports onResult(false, true), which settles the round through hasBackCoorResult before any
     * ranking.
     */
    private void awareResultSuccess(DeviceData blePackage) {

        mDeviceDataList.add(blePackage);
        if (CoordinationUtil.isDeviceRespond(blePackage.getOriginData())) {
            Logger.info(TAG, "awareResultSuccess");
            onResult(false, true);
            responsePacketCount.incrementAndGet();
        }
    }

    /**
     * Removes each detected entry that has the failing peer's device id and type, so
     * isCoordinateBefore no longer expects that peer; the peer stays in mDeviceDataList.
     */
    private void awareResultFailed(DeviceData blePackage) {
        int deviceIdBad = DataFormatter.byteArray2Int(blePackage.getDeviceId());
        int devicetypeBad = blePackage.getSceneInfo().getDeviceType();
        int detectedCount = mDeviceDataListDetected.size();
        // The index advances only past kept entries, because remove shifts later entries down and
        // detectedCount is reduced to match.
        for (int i = 0; i < detectedCount;) {
            if (mDeviceDataListDetected.get(i) == null) {
                continue;
            }
            else {
                int deviceIdDetected = DataFormatter.byteArray2Int(mDeviceDataListDetected.get(i).getDeviceId());
                int detactedType = mDeviceDataListDetected.get(i).getSceneInfo().getDeviceType();
                if ((deviceIdBad == deviceIdDetected) && (devicetypeBad == detactedType)) {
                    mDeviceDataListDetected.remove(i);
                    detectedCount--;
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public void onResult(boolean isNotifyOthers, boolean isMaster) {

        Logger.info(TAG, "onResult::coordination duration: " + (System.currentTimeMillis() - mTimestampToStartCoordination));
        if (mResultListener != null && isOnWakeup) {
            synchronized (resultLock) {
                if(!hasBackCoorResult) {
                    // The peer count is the number of distinct device-id hashes received, not the
                    // size of the device list.
                    int count = receivedDeviceIds.size();
                    Logger.info(TAG, String.format(Locale.ENGLISH,
                            "isShouldResponse::%b, isCoordinator::%b, Other device count: %d", isNotifyOthers, isMaster, count));
                    List<Integer> deviceIdList = CoordinationUtil.getDeviceIdList(mDeviceDataList, localDeviceData);

                    mResultListener.onResult(isNotifyOthers, isMaster, count , deviceIdList, wakeUpRandomId);
                    hasBackCoorResult = true;
                    // A device that responds then tells the others to stay silent and counts its
                    // own response.
                    if (isNotifyOthers) {
                        notifyOthersSilent();
                        responsePacketCount.incrementAndGet();
                    }
                }
            }
        } else {
            Logger.error(TAG, "onResult::mResultListener is null or selfWakeup delayed");
        }
    }

    /**
     * 唤醒成功之后通知其他设备静默
     */
    private void notifyOthersSilent() {
        Logger.info(TAG,"notifyOthersSilent() now to notify others silent.");
        if (localDeviceData == null) {
            Logger.warn(TAG,"notifyOthersSilent() local data is null.");
            return;
        }
        byte[] successBytes = localDeviceData.getOriginData();
        if (successBytes == null || successBytes.length != 15) {
            Logger.warn(TAG,"notifyOthersSilent() local bytes data is invalid.");
            return;
        }
        // The clone leaves localDeviceData's bytes unchanged; only the copy gets the bits of 0x3E
        // set in byte 12.
        wakeupSuccessBytes = successBytes.clone();
        wakeupSuccessBytes[12] |= 0x3E ;

        long changeNearbyTimeGap = System.currentTimeMillis() - lastChangeNearbyTime;
        // A zero or negative gap, as within the same millisecond or after the clock moves back,
        // aborts without advertising.
        if (changeNearbyTimeGap <= 0) {
            Logger.warn(TAG,"changeNearbyTimeGap is invalid.");
            return;
        }

        // Example: a gap of 250 ms advertises at once. A gap of 80 ms schedules message 2 after
        // 200 - 80 = 120 ms, and its handler then advertises wakeupSuccessBytes.
        if (changeNearbyTimeGap >= NEARBY_CHANGE_TIME_GAP) {
            if (mNearbyProxy == null) {
                return;
            }
            Logger.info(TAG,"notifytslient startChangeCoordinateAdvertise");
            mNearbyProxy.startChangeCoordinateAdvertise(wakeupSuccessBytes, 2);
        } else {
            Logger.warn(TAG,"start timer to change nearby content");
            doStartTimer(NEARBY_CHANGE_TIME_GAP - changeNearbyTimeGap, 2);
        }
    }

    /**
    * 根据多设备上报数据进行协商
    * */
    private void handleDeviceInfoList() {

        Logger.info(TAG, System.lineSeparator() + "handleDeviceInfoList::coordination result: " + mDeviceDataList + System.lineSeparator());
        // State -1 means the round was stopped or reset, so the device answers alone as master.
        if (mDeviceDataList.isEmpty() || StateMachine.getState() == -1) {
            Logger.warn(TAG, NO_OTHER_DEVICE_RESPONSE);
            onResult(true, true);
            return;
        }
        mDeviceDataList = SequenceDataFilter.filterDeviceData(mDeviceDataList);
        coordinateResult = new WakeupResponseManager().getCoordinateResult(mDeviceDataList);
        if (coordinateResult == null) {
            onResult(true,false);
        } else {
            boolean shouldResponse = shouldRespond(coordinateResult.getDeviceId());
            Logger.info(TAG, "shouldResponse: " + shouldResponse);
            onResult(shouldResponse, true);
        }
    }


    /**
     * 判断当前设备是否响应唤醒
     */
    private boolean shouldRespond(byte[] topDeviceIdByteArray) {

        Logger.info(TAG, String.format(Locale.ENGLISH, "shouldRespond::topDeviceIdInList:%s", Arrays.toString(topDeviceIdByteArray)));
        byte[] deviceId = DataFormatter.int2ByteArray(CoordinationUtil.getUdid().hashCode());
        Logger.info(TAG, String.format(Locale.ENGLISH, "shouldRespond::currentDevId:%s", Arrays.toString(deviceId)));
        boolean isTargetDevice = Arrays.equals(topDeviceIdByteArray, deviceId);
        Logger.info(TAG,String.format(Locale.ENGLISH,"targetDevice? %s" + "!!!!!!", isTargetDevice));
        return isTargetDevice;
    }

    /**
     * Stops advertising, then scanning; once releaseNearby has nulled the proxy, this does
     * nothing.
     */
    private void stopNearby() {
        Logger.info(TAG+"2", String.format(Locale.ENGLISH, STOP_NEARBY_TAG, mNearbyProxy));
        if (!isNearbyNull()) {
            mNearbyProxy.stopCoordinateAdvertise();
            mNearbyProxy.stopCoordinateScan();
        }
    }

    /**
     * Stops, releases and then nulls the proxy, so that isNearbyNull skips later stop calls.
     */
    private void releaseNearby() {
        Logger.info(TAG, String.format(Locale.ENGLISH, "releaseNearby::%s", mNearbyProxy));
        if (!isNearbyNull()) {
            stopNearby();
            mNearbyProxy.release();
            isNearbyInitialed = false;
            mNearbyProxy = null;
        }
    }

    private boolean isNearbyNull() {

       Logger.info(TAG, String.format(Locale.ENGLISH, "isNearbyNull::%s", mNearbyProxy));
       if (mNearbyProxy == null) {
            Logger.error(TAG, "mNearbyProxy is null!!");
            return true;
        }
        return false;
    }

    @Override
    public boolean isNearbyInitialed() {
        Logger.info(TAG, "isNearbyInitialed:" + isNearbyInitialed);
        if(!isNearbyInitialed){
            Logger.info(TAG,"nearBy is still not initialed!");
            mNearbyProxy.setCoodinatorFlag(true);
            return false;
        }
        return true;
    }

    @Override
    public boolean isNearbyOk() {
        Logger.info(TAG, "isNearbyInitialed:" + isNearbyInitialed);
        if (!isNearbyInitialed || isNearbyRuntimeErro) {
            Logger.error(TAG,"nearBy is not initialed or runtime error.");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setOnWakeup(boolean onWakeup) {
        isOnWakeup = onWakeup;
    }

    @Override
    public boolean isScanLongTimeout() {
        return isScanLongTimeout;
    }

    @Override
    public int getIsOsRooted() {
        return isOsRooted;
    }

    @Override
    public void setCoordinatorToNearby(WakeupCoordinateCarrier wakeupCoordinateCarrier) {
        // A null carrier is ignored.
        if (wakeupCoordinateCarrier != null) {
            mNearbyProxy.setCoordinateCarrier(wakeupCoordinateCarrier);
        }
    }

    @Override
    public void setDevices(int devices) {
        latch = new CountDownLatch(devices + 1);
        deviceNum = devices;
    }

    /**
     * Resets the per-round flags and counters and draws a new random id for reports. Because it
     * clears hasBackCoorResult, the listener can receive one result again.
     */
    public void initCoordinationStatus(){
        isScanTimeout = false;
        isOnWakeup = false;
        hasBackCoorResult = false;
        isScanLongTimeout = false;
        responsePacketCount.set(0);
        receivedDeviceIds.clear();
        ReportUtil.clearReportList();
        // Counting the gap from this moment means a silence notice sent within 200 ms of this call
        // is delayed by the timer.
        lastChangeNearbyTime = System.currentTimeMillis();
        wakeUpRandomId = CommonUtil.getSecureRandomNumber();        //生成本次上报用的随机数
        ReportUtil.setReportintWakeUpRandomId(wakeUpRandomId);
        Logger.debug(TAG,"initCoordinationStatus end");
    }

    /**
     * Runs the two coordination timeouts and the delayed silence advertisement.
     */
    private class HandlerExt extends Handler {
        HandlerExt() {
        }

        /**
         * Runs on a worker thread once the latch is released. A lone device, with no detected
         * peers and only itself in the list, answers as master at once. If every detected peer is
         * matched, the list is ranked. Otherwise it waits for more packages, which onAwareResult
         * handles now that isScanTimeout is set.
         */
        private void doWhenFirstTimeOut() {
            Logger.info(TAG, "case MSG_ID_DEVICE_DETECTED, detectedPackage:" + mDeviceDataListDetected.size());

            if(!isOnWakeup){
                Logger.info(TAG, "case MSG_ID_DEVICE_DETECTED,selfWakeup delayed.");
            } else {
                if (mDeviceDataListDetected.size() <= 0 && mDeviceDataList.size() <= 1) {
                    Logger.info(TAG, "doCoordination 700ms timeout! single");
                    onResult(true, true);
                    coordinateResult = localDeviceData;
                    StateMachine.setState(5);
                } else if(isCoordinateBefore()){
                    Logger.info(TAG, "doCoordination 700ms timeout! StateMachine = " + StateMachine.getState());
                    if (mDeviceDataList.isEmpty()) {
                        Logger.warn(TAG, NO_OTHER_DEVICE_RESPONSE);
                        onResult(true, true);
                        StateMachine.setState(5);
                        // This return skips setting isScanTimeout.
                        return;
                    } else {
                        handleDeviceInfoList();
                        StateMachine.setState(5);
                    }
                }
                else {
                    Logger.warn(TAG,"not before");
                }
                // Set even when nothing was decided, which lets later packages in onAwareResult
                // complete the round.
                isScanTimeout = true;
            }
        }

        /**
         * Final deadline, run on the handler thread: releases the latch, decides if no decision
         * has been made yet, stops Nearby and sends the reports.
         */
        private void doWhenSecondTimeOut() {
            Logger.info(TAG,"case MSG_ID_DEVICE_STATUS, first receive: " + (mDeviceDataList.size() - 1));
            isScanLongTimeout = true;
            // Releases a first-timeout worker still waiting for peers that never sent a package.
            CountDownLatch pendingLatch = latch;
            // Counting down to zero releases a waiting worker. For example, a latch of 3 with one
            // silent peer is still at 1, so one countDown frees it.
            while (pendingLatch.getCount() > 0) {
                pendingLatch.countDown();
            }
            if (!isOnWakeup) {
                Logger.info(TAG, "case MSG_ID_DEVICE_STATUS,selfWakeup delayed.");
            } else if (StateMachine.getState() == 5 || StateMachine.getState() == 6) {
                Logger.info(TAG, "case coordination before or wakeup fail.");
            } else {
                Logger.info(TAG, "doCoordination 900ms timeout! StateMachine = " + StateMachine.getState());
                if (mDeviceDataList.isEmpty()) {
                    Logger.warn(TAG,NO_OTHER_DEVICE_RESPONSE);
                    onResult(true,true);
                    stopNearby(); // 超时，停止nearby
                    // This early return stops Nearby but skips the reports below.
                    return;
                } else {
                    handleDeviceInfoList();
                }
            }
            stopNearby();    //超时，停止nearby
            ReportUtil.doReceiverReport();
            // The result report is sent only when coordinateResult, set by handleDeviceInfoList or
            // the single-device branch, is non-null.
            if(coordinateResult==null){
                Logger.error(TAG,"coordinateResult is null");
            }
            else {
                ReportUtil.fileterUniqueDeviceId(mDeviceDataList);
                ReportUtil.doCoordinatorResultReport(coordinateResult,localDeviceData,receivedDeviceIds.size(),responsePacketCount.get());
            }
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HandlerExt_MSG_ID_DEVICE_STATUS:
                    doWhenSecondTimeOut();
                    break;
                case HandlerExt_MSG_ID_DEVICE_DETECTED: {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Logger.info(TAG,"latch await begin");
                                latch.await();
                                Logger.info(TAG,"latch await end");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            doWhenFirstTimeOut();
                        }
                    }).start();
                    break;
                }

                // Code 2 is the deferred send scheduled by notifyOthersSilent; it does nothing if
                // the bytes were never built or the proxy has been released.
                case 2:
                    Logger.info(TAG, "case MSG_ID_DEVICE_CHANGENEARBY,start advertise wakeupSuccessByte");
                    if (wakeupSuccessBytes != null && mNearbyProxy != null) {
                        mNearbyProxy.startChangeCoordinateAdvertise(wakeupSuccessBytes, 2);
                    }
                    break;
                default:
                    Logger.error(TAG, "Unknown case");
            }
        }
    }

}
