package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;

/**
 * A phone with one SIM card and a battery, as the telephony, SMS and battery services report them on a phone:
 * the card is the active subscription (id 1, slot 0) and the default for calls and SMS, registered on a network
 * in China (network country cn), TelephonyManager answers for each subscription asked (createForSubscriptionId),
 * the phone can send SMS (the radio reports each one sent), and the battery is at 80%, discharging
 * (BatteryManager's capacity and the sticky ACTION_BATTERY_CHANGED); its mobile data is on (the active
 * network has the internet).
 */
public final class PhoneSim {
    public static final int SUBSCRIPTION_ID = 1;

    public static final String NUMBER = "+14155550100";

    public static final int BATTERY_PERCENT = 80;

    public static final String NETWORK_COUNTRY = "cn";

    private PhoneSim() {
    }

    public static void install(Application app) {
        PackageManager pm = app.getPackageManager();
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        Shadows.shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY_CALLING, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager shadow = Shadows.shadowOf(telephony);
        shadow.setPhoneCount(1);
        shadow.setActiveModemCount(1);
        shadow.setSimState(TelephonyManager.SIM_STATE_READY);
        shadow.setLine1Number(NUMBER);
        // the network the phone is registered on, where it is (the default position is Beijing)
        shadow.setNetworkCountryIso(NETWORK_COUNTRY);
        shadow.setIsSmsCapable(true);
        shadow.setDeviceSmsCapable(true);
        // Android hands a manager for any subscription id; the card's and the no-card id (Integer.MAX_VALUE)
        // both answer with the phone's one manager
        shadow.setTelephonyManagerForSubscriptionId(SUBSCRIPTION_ID, telephony);
        shadow.setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
        Shadows.shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                Collections.singletonList(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(SUBSCRIPTION_ID).setSimSlotIndex(0).setNumber(NUMBER).buildSubscriptionInfo()));
        ShadowSubscriptionManager.setDefaultSubscriptionId(SUBSCRIPTION_ID);
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(SUBSCRIPTION_ID);
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(SUBSCRIPTION_ID);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(SUBSCRIPTION_ID);
        smsService();
        battery(app);
        // mobile data on: the card's network is the active one and reaches the internet
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities data = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(data).addTransportType(android.net.NetworkCapabilities.TRANSPORT_CELLULAR);
        Shadows.shadowOf(data).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), data);
    }

    /**
     * The system's SMS service ("isms"), which SmsManager asks before it splits or sends a message (without it:
     * "Sms is not supported"). It answers each query with the type's default; the sending itself is
     * Robolectric's SmsManager, which keeps what was sent, and the radio reports each text sent (PhoneSmsRadio).
     */
    public static void smsService() {
        PhoneSmsRadio.inService();
        android.os.Binder binder = new android.os.Binder();
        ISms sms = (ISms) java.lang.reflect.Proxy.newProxyInstance(PhoneSim.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == android.os.IBinder.class) {
                        return binder;
                    }
                    if (type == boolean.class) {
                        return false;
                    }
                    if (type == int.class) {
                        return 0;
                    }
                    if (type == long.class) {
                        return 0L;
                    }
                    return null;
                });
        binder.attachInterface(sms, "com.android.internal.telephony.ISms");
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }

    private static void battery(Application app) {
        PhonePower.battery(app, BATTERY_PERCENT, false);
    }
}
