/*
 * Wraps Flurry event logging and checks whether this device's ANDROID_ID is listed in the
 * testDevices string-array resource. The check result is cached in two static fields, which the
 * forcing overload of LogAndroidId can also set. Event parameters are sent as a map whose keys are
 * their positions as strings.
 */
package world.easysolution.speedreading.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import world.easysolution.speedreading.R;

import static android.provider.Settings.Secure.ANDROID_ID;

public class FlurryUtils {
    private static boolean isTestDevice = false;
    private static boolean alreadyChecked = false;

    /**
     * Only a match is cached through alreadyChecked. A miss reads the resource and the setting
     * again on every call, until a match is found or LogAndroidId(context, true) forces the flag.
     */
    public static boolean isTestDevice(Context context){
        if(alreadyChecked)
            return isTestDevice;
        String testDevices[] = context.getResources().getStringArray(R.array.testDevices);
        String myDevice = Settings.Secure.getString(context.getContentResolver(), ANDROID_ID);
        isTestDevice = false;
        for(int i = 0; i < testDevices.length; i++){
            if(myDevice.equals(testDevices[i])){
                alreadyChecked = true;
                isTestDevice = true;
                break;
            }
        }
        return isTestDevice;
    }

    public static void logEvent(String title){
        FlurryAgent.logEvent(title);
    }

    public static void logEvent(String title, String param){
        // Keys are positional, so in reports the first parameter shows up under "0" and the second
        // under "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("0", param);
        FlurryAgent.logEvent(title, map);
    }

    public static void logEvent(String title, String param1, String param2){
        Map<String, String> map = new HashMap<String, String>();
        map.put("0", param1);
        map.put("1", param2);
        FlurryAgent.logEvent(title, map);
    }

    /**
     * Passing true marks the device as a test device for the rest of the process without
     * consulting the resource. Passing false leaves the cache as it was.
     */
    public static String LogAndroidId(Context context, boolean isTestDevice){
        if(isTestDevice){
            alreadyChecked = true;
            FlurryUtils.isTestDevice = true;
        }
        return LogAndroidId(context);
    }

    public static String LogAndroidId(Context context){
        String value = Settings.Secure.getString(context.getContentResolver(), ANDROID_ID);
        Log.i("flurry", "androidId = " + value);
        return value;

    }
}
