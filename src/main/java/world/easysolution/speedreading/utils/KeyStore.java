/*
 * Decides whether paid features are unlocked. They are unlocked when the package name contains
 * "full", or when a stored key flag in the "keystore" preferences is true. The same file also
 * holds a separate debug flag.
 */
package world.easysolution.speedreading.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyStore {
	
	public static boolean isFullVersion(Context context){
		// This is a substring test, so "full" anywhere in the package name counts.
		return context.getPackageName().contains("full");
	}
	
	public static boolean isKeyUnblocked(Context context){
		if(context.getSharedPreferences("keystore", 0).getBoolean("key", false))
			return true;
		return isFullVersion(context);
	}
	
	public static void setKeyStatus(Context context, boolean value){
		 SharedPreferences.Editor editor = context.getSharedPreferences("keystore", 0).edit();
		   		 
		 editor.putBoolean("key", value);
		 			   		   
		 editor.commit();		 
	}

	public static void setDebugStatus(Context context, boolean value){
		SharedPreferences.Editor editor = context.getSharedPreferences("keystore", 0).edit();

		editor.putBoolean("debug", value);

		editor.commit();
	}

	public static boolean isDebug(Context context) {
		return context.getSharedPreferences("keystore", 0).getBoolean("debug", false);
	}




}
