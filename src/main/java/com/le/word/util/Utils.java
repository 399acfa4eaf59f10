/*
 * Holds stateless helpers used across the app. They cover the app version, copying the bundled
 * SQLite asset to private storage and opening it, and connectivity checks. They also parse date
 * strings and keep login and word-update flags in SharedPreferences. The rest scales bitmaps down,
 * rewrites relative src attributes in HTML and builds a device identifier JSON. The preference
 * helpers come in writer and reader pairs that share a file name and key. For example,
 * setUpdateWordStatus writes "WordUpdateStatus"/"isupdate" and getUpdateWordStatus reads it with a
 * default of false.
 */
package com.le.word.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Utils {
	private static final String TAG = Utils.class.getSimpleName();
	
	public static String getPackageVersion(Context context) {
		// Returned unchanged for a null context or an unknown package name.
		String versionName = "";
		if (context == null) {
            return versionName;
        }
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	         e.printStackTrace();
	    }
		return versionName;
    }
	/**
	 * 打开存在sqlite数据库
	 * @param context
	 * @return
	 */
    public static SQLiteDatabase openDatabase(Context context){
    	// The database lives directly under the app's data directory, so the asset copy and the
    	// open call must use the same path.
    	File file = new File("/data/data/" + context.getPackageName() + "/musicdict.sqlite");
    	// The asset is copied only on the first call; an existing file is reused as it is, even if
    	// it is older than the bundled asset.
    	if(file.exists() == false){
	    try (FileOutputStream os = new FileOutputStream(file);
		    InputStream is = context.getAssets().open("musicdict.sqlite")) {
		    // Copies in 1024-byte chunks until read returns -1 at end of stream;
		    // try-with-resources closes both streams.
		    byte buffer[] = new byte[1024];
		    while(true){
				int count = is.read(buffer);
				if(count == -1)
				    break;
				os.write(buffer, 0, count);
		    }
	    } catch (IOException e) {
	    }
    	}
		// openOrCreateDatabase creates an empty database at this path if the copy did not produce
		// a file.
		SQLiteDatabase sqlite = SQLiteDatabase.openOrCreateDatabase("/data/data/" + context.getPackageName() + "/musicdict.sqlite", null);
		return sqlite;
    }
    
    public static boolean isCanConnected(Context mContext)
	{
	    ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A null NetworkInfo means there is no active network, which counts as not connected.
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null && ni.isConnected())
	    {
	    	return true;
	    } else {
	    	return false;
	    }
	}
    
    public static void enterWebview(Context context, String url) {
    	Debug.Log(TAG, "url"+url);
		Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Pins the intent to the stock browser activity by class name, so startActivity only
		// succeeds where that activity exists.
		intent.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
		context.startActivity(intent);
    }
    
    public static long getStringToDate(String dateString) {
    	SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
    	// Starts as the current time; if parsing fails the date is left unchanged, so the current
    	// epoch milliseconds are returned instead of an error.
    	Date date = new Date();
    	try { 
			// Parses with the device's default time zone, for example "2020-01-02 03:04:05"
			// becomes that local time in milliseconds.
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return date.getTime();
    }
    
    /**
     * Set the login information
     * @param isLogin
     * @param context
     */
    public static void setLoginInformation(boolean isLogin, String user, String password, Context context) {
		// Shares the "LoginStatus" preferences file with the three getters below.
		SharedPreferences mySharedPreferences = context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("login", isLogin);
		// On logout only the login flag becomes false; the stored user name is kept, so
		// getLastedLoginUser still returns it.
		if (isLogin) {
			editor.putString("user", user);
			// the password is not kept on the device
			editor.remove("password");
		}
		// commit writes synchronously, so the caller blocks until the preferences are on disk.
		editor.commit();
	} 
    
    /**
     * Get the lasted login status
     * @param context
     * @return
     */
    public static boolean getLoginStatus(Context context){
		SharedPreferences sharedPreferences= context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
		// Defaults to false when nothing has been saved yet.
		boolean isLogin = sharedPreferences.getBoolean("login", false);
		return isLogin;
	}
    
    /**
     * Get the lasted login user
     * @param context
     * @return
     */
    public static String getLastedLoginUser(Context context){
		SharedPreferences sharedPreferences= context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
		// Returns an empty string when no user has been saved.
		String user = sharedPreferences.getString("user", "");
		return user;
	}
    
    public static String getLastedLoginPassword(Context context){
		SharedPreferences sharedPreferences= context.getSharedPreferences("LoginStatus", Context.MODE_PRIVATE);
		// setLoginInformation removes this key on login, so this normally returns the empty
		// default.
		String password = sharedPreferences.getString("password", "");
		return password;
	}
	
	/**
	 * Returns true if any char lies above 0x7F; an empty string returns false.
	 */
	public static boolean isUnicodeString(String character) {
		boolean isUnicode = false;
		char[] chars = character.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			// The byte cast keeps the low 8 bits sign-extended, so only values 0x00–0x7F survive
			// the round trip; for example 'é' (0xE9) becomes byte -23 and then char 0xFFE9, which
			// differs.
			byte b = (byte) chars[i];
			if ((char) b != chars[i]) {
				isUnicode = true;
				break;
			}
		}
		return isUnicode;
	}
	
	/**
	 * fileSize is not used; the whole stream is copied until read returns -1.
	 */
	public static void writeFileToDataData(Context context, String fileName, InputStream is, int fileSize){
		try {
			Debug.Log(TAG, "writeFileToDataData begin file fileName = "+fileName);
			if (context != null) {
				//Context.MODE_PRIVATE = 0
				try (InputStream in = is; FileOutputStream fout = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
					byte[] buffer = new byte[1024];
					
					int len;
					while((len = in.read(buffer)) != -1) {
						fout.write(buffer, 0, len);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A value of -1 for either limit means that limit is not applied.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// The smallest factor that keeps w*h/factor² within maxNumOfPixels; for 4000x3000 with a
		// 1,000,000 limit, sqrt(12) ≈ 3.46 gives 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// The largest factor that keeps both sides at least minSideLength; for 4000x3000 with 500
		// it is min(8, 6) = 6, and 128 caps it when unset.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the pixel limit needs more shrinking than the side limit allows, the pixel limit
		// wins; a minSideLength bigger than the image gives 0 here and also lands in this branch.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			// With both limits set and compatible the side limit is used, so 4000x3000 with 500
			// and 1,000,000 returns 6.
			return upperBound;
		}
	}
	
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Sizes up to 8 are rounded up to a power of two, for example 6 becomes 8 and 3 becomes 4;
		// 0 or 1 gives 1.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Larger sizes are rounded up to a multiple of 8, for example 10 becomes (17 / 8) * 8
			// = 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}
	
	public static void setUpdateWordStatus(boolean isUpdateWord,Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences("WordUpdateStatus", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Sets the flag that getUpdateWordStatus reads.
		editor.putBoolean("isupdate", isUpdateWord);
		
		editor.commit();
	}
	
	public static boolean getUpdateWordStatus(Context context){
		SharedPreferences sharedPreferences= context.getSharedPreferences("WordUpdateStatus", Context.MODE_PRIVATE);
		// Defaults to false until a word has been stored by an update.
		boolean isupdate = sharedPreferences.getBoolean("isupdate", false);
		return isupdate;
	}
	
	/**
	 * Walks each src=" attribute; a value that does not contain "http" gets a fixed host prefix,
	 * while any other value is copied unchanged. For example, <img src="a.png"> becomes <img src="
	 * + host + a.png">.
	 */
	public static String insertHostUrl(String mContent) {
		String content = mContent;
		String newContent = "";
		int indexSrc = content.indexOf("src=\"");
		while (indexSrc != -1) {
			// The value runs from just after src=" up to the next double quote.
			String temp = content.substring(indexSrc + 5);
			int indexTemp = temp.indexOf("\"");
			temp = temp.substring(0, indexTemp);
			if (!temp.contains("http")) {
				String head = content.substring(0, indexSrc + 5);
				// tail always starts at offset 0 of content, so indexOf finds it at 0 and the cut
				// below drops exactly the prefix and the path already emitted.
				String tail = content.substring(0, indexSrc + 5) + temp;
				int index = content.indexOf(tail);
				newContent += head + "http://host.example" + temp;
				// The remainder keeps the closing quote, so it is copied back later either by the
				// next match or by finalString.
				content = content.substring(index + tail.length());
			} else {
				newContent += content.substring(0, indexSrc + 5);
				// Only the text up to the opening quote is moved across here; the absolute URL
				// stays in content and is emitted on a later pass or at the end.
				content = content.substring(indexSrc + 5);
			}
			indexSrc = content.indexOf("src=\"");
		}
		String finalString = newContent + content;
		Debug.Log(TAG, "final content="+finalString);
		return finalString;
	}
	
	/**
	 * Scans every installed package for one exact package name and stops at the first match.
	 */
	private boolean checkinstallornotadobeflashapk(Context context) {
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(
				PackageManager.GET_SERVICES);
		boolean hasFlashInstalled = false;
		for (PackageInfo info : list) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				hasFlashInstalled = true;
				break;
			}
		}
		return hasFlashInstalled;
	}
	
	/**
	 * IMEI_number
	 * AndroID_ID
	 * WLan的MAC地址
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
	     // Returns a JSON string with "mac" and "device_id"; any exception from the system
	     // services or JSON is printed and the method returns null.
	     try{
	       JSONObject json = new JSONObject();
	       TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	       String device_id = tm.getDeviceId();
	       WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	       String mac = wifi.getConnectionInfo().getMacAddress();
	       json.put("mac", mac);
	       // The telephony device id is preferred, with the Wi-Fi MAC address used when it is
	       // empty.
	       if( TextUtils.isEmpty(device_id) ){
	           device_id = mac;
	       }
	       // Falls back to the secure ANDROID_ID setting only when both the device id and the MAC
	       // are empty.
	       if( TextUtils.isEmpty(device_id) ){
	           device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	       }
	       json.put("device_id", device_id);
	       Debug.Log(TAG,"getDeviceInfo content=" + json.toString());
	       return json.toString();
	     }catch(Exception e){
	       e.printStackTrace();
	     }

	     return null;
	}
}
