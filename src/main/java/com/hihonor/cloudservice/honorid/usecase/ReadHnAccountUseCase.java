/*
 * Reads the saved account list and passes it back through the use-case callback. executeUseCase
 * calls ServiceBindingManager.readAccounts with the file name accounts.xml, the context and the
 * caller's enabled flag. It puts the result in a Bundle under the key account and calls onSuccess
 * in the same call, so no failure callback is raised here. RequestValues carries the enabled flag
 * across a Parcel.
 */
package com.hihonor.cloudservice.honorid.usecase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.honorid.UseCase;
import com.hihonor.honorid.core.data.HonorAccount;
import com.hihonor.honorid.data.xml.ServiceBindingManager;

import java.util.ArrayList;

import honor.account.sdk.common.log.Logger2;

/**
 * 读取本地保存的帐号列表，通过回调返回
 */
public class ReadHnAccountUseCase extends UseCase<ReadHnAccountUseCase.RequestValues> {
    private Context context;

    public ReadHnAccountUseCase(Context context) {
        this.context = context;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        Logger2.info("ReadHnAccountUseCase", "readHnAccount", true);
        ArrayList<HonorAccount> list =
                ServiceBindingManager.readAccounts("accounts.xml",
                        context, requestValues.enabled);
        Bundle bd = new Bundle();
        bd.putParcelableArrayList("account", list);
        getUseCaseCallback().onSuccess(bd);
    }

    /**
     * A Parcelable carrying one boolean. Its CREATOR rebuilds it through the Parcel constructor.
     */
    public static final class RequestValues extends UseCase.RequestValues {
        public static final Parcelable.Creator<RequestValues> CREATOR =
                new Parcelable.Creator<RequestValues>() {
                    @Override
                    public RequestValues createFromParcel(Parcel source) {
                        return new RequestValues(source);
                    }

                    @Override
                    public RequestValues[] newArray(int size) {
                        return new RequestValues[size];
                    }
                };

        boolean enabled;

        public RequestValues(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Encodes the flag as one byte, 1 for true and 0 for false. This must match the read
            // in the Parcel constructor.
            dest.writeByte((byte) (enabled ? 1 : 0));
        }

        protected RequestValues(Parcel in) {
            // Only a byte equal to 1 reads as true. Any other value, such as 0 or 2, gives false.
            this.enabled = in.readByte() == 1;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only a byte and no file descriptors.
            return 0;
        }
    }
}
