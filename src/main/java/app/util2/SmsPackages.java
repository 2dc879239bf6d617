/*
 * Decides whether a package name appears in the list of SMS apps, kept as a JSON string array
 * under the remote config key sms_packages.
 */
package app.util2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class SmsPackages {

	public static boolean isSmsPackage(String packageName, FirebaseRemoteConfig mFirebaseRemoteConfig) {
		List<String> smsPackages = getSmsPackages(mFirebaseRemoteConfig);
		return smsPackages != null && smsPackages.contains(packageName);
	}

	private static List<String> getSmsPackages(FirebaseRemoteConfig mFirebaseRemoteConfig) {
		String result = mFirebaseRemoteConfig.getString("sms_packages");
		try {
			Type listType = new TypeToken<List<String>>() {
			}.getType();
			// Malformed JSON yields an empty list. A null result, which Gson can give for blank
			// input, is handled by the null check in isSmsPackage.
			return new Gson().fromJson(result, listType);
		} catch (Exception ex) {
			return new ArrayList<>();
		}
	}

}
