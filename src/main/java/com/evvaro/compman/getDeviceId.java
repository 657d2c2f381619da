/*
 * Wraps a Context to read the device's ANDROID_ID from secure settings. getUniqueId queries it
 * afresh and keeps it in DeviceId on each call.
 */
package com.evvaro.compman;

import android.content.Context;
import android.provider.Settings;

public class getDeviceId {
        String DeviceId;
        Context mcontext;

        public getDeviceId(Context mcontext){
            this.mcontext = mcontext;
        }


        public String getUniqueId() { //Get Device ID
            DeviceId = Settings.Secure.getString(mcontext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return DeviceId;
        }
}
