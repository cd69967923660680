// Stand-in for the Honor ROM class com.hihonor.android.location.CountryDetectorEx, which the app loads by name
// (CountryDetectorUtils): the country the phone is in, from the network its telephony is registered on
// (TelephonyManager's network country).
package com.hihonor.android.location;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CountryDetectorEx {
    private final Context context;

    public CountryDetectorEx(Context context) {
        this.context = context;
    }

    public String getCountryIso() {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        return telephony == null ? "" : telephony.getNetworkCountryIso();
    }
}
