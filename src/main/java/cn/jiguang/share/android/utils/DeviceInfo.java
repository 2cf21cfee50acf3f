/*
 * Collects facts about the device and the host app into one shared instance. init reads or creates
 * persisted values in SharedPreferences, then queries the package manager, telephony, Wi-Fi or a
 * shell command, system settings, the locale and display metrics, and stores each result in a
 * field exposed by getters and setters. Keys, permission and service names, and log tags come from
 * the STRINGS table, which the static initializer builds once by XORing each character with a key
 * that repeats every five positions. Getters return collected values only after init has run, and
 * soleId is derived last from fields init has already filled.
 */
package cn.jiguang.share.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.share.android.net.ReflectUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static DeviceInfo instance = null;

	/** 解码后的常量字符串 */
	private static final String[] STRINGS;

	static {
		// Each entry is decoded position by position into the matching slot of decoded, so STRINGS
		// indexes line up with these entries.
		String[] encoded = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			// 按位置循环异或解码, 至少处理第一个字符
			do {
				int key;
				// The key depends on position mod 5: positions 0 and 2 use 72, 1 uses 31, 3 uses
				// 127, and 4 uses 60. For example, position 7 gives 7 % 5 = 2, so the key is 72.
				switch (position % 5) {
				case 0:
				case 2:
					key = 72;
					break;
				case 1:
					key = 31;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 60;
					break;
				}
				// XOR is its own inverse, so running the same key cycle over a decoded string
				// would give back the encoded one.
				chars[position] = (char) (chars[position] ^ key);
				position++;
			} while (position < chars.length);
			// Interning makes equal decoded strings share one instance.
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	/** 应用名 */
	private String appName;
	/** 包名 */
	private String pkgName;
	/** 签名 */
	private String signature;
	/** 版本号 */
	private String osRelease;
	/** 手机型号 */
	private String model;
	/** 基带版本 */
	private String baseband;
	/** 硬件名 */
	private String device;
	/** 屏幕宽 */
	private int width;
	/** 屏幕高 */
	private int height;
	/** android_id */
	private String androidId;
	/** imei */
	private String imei;
	/** mac地址 */
	private String macAddress;
	/** 网络类型 */
	private String netType;
	/** 版本号 */
	private int versionCode;
	/** 版本名 */
	private String versionName;
	/** 唯一设置 */
	private String uuid;
	/** 设置标识符 */
	private String soleId;
	/** 系统类型 */
	private String os;
	/** 系统版本 */
	private String osVersion;
	/** 时区 */
	private String timezone;
	/** 语言环境 */
	private String language;
	/** 安装时间 */
	private String installTime;
	/** 首次启动时间 */
	private String firstStartTime;

	private Context context;

	private SharedPreferences preferences;

	/**
	 * Set only as the last step of init. If init throws partway, the flag stays false and a later
	 * init call collects everything again.
	 */
	private transient AtomicBoolean initialized = new AtomicBoolean(false);

	private DeviceInfo() {}

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}

		return instance;
	}

	/**
	 * Returns null after logging when the package manager cannot find this package. init checks
	 * for null before reading the label.
	 */
	private static ApplicationInfo queryApplicationInfo(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			return pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(STRINGS[3], STRINGS[39], e);
		}
		return null;
	}

	/**
	 * The first non-empty value wins, in the order MAC, IMEI, Android ID, then uuid. For example,
	 * with an empty MAC and IMEI but a set Android ID, the Android ID is returned. After init,
	 * uuid is never empty, because init generates one when none is stored.
	 */
	private String chooseSoleId() {
		if (!TextUtils.isEmpty(macAddress)) {
			return macAddress;
		}

		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}

		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}

		return uuid;
	}

	/**
	 * Loads the class named STRINGS[1] through the context's class loader and calls its method
	 * STRINGS[0] with (method, defaultValue). The Class object is passed as the invoke target,
	 * which works for a static method. IllegalArgumentException is rethrown; any other failure
	 * returns defaultValue.
	 */
	private static String invokeStringMethod(Context context, String method, String defaultValue) {

		try {
			ClassLoader loader = context.getClassLoader();
			Class klass = loader.loadClass(STRINGS[1]);
			Class[] parameterTypes =
					new Class[] { java.lang.String.class, java.lang.String.class };
			Method m = klass.getMethod(STRINGS[0], parameterTypes);
			return (String) m.invoke(klass, new Object[] { new String(method), new String(defaultValue) });
		} catch (IllegalArgumentException ex) {
			throw ex;
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * Hashes with the digest algorithm named STRINGS[34] and returns lowercase hex. If the
	 * algorithm lookup or digest fails, it returns "".
	 */
	private static String md5(String strSrc) {
		String strDes = "";

		try {

			MessageDigest md = MessageDigest.getInstance(STRINGS[34]);

			char[] array = strSrc.toCharArray();
			byte[] byteArray = new byte[array.length];

			// Casting to byte keeps only the low 8 bits of each char. For example, 'A' (65) stays
			// 65, but a char above 255 loses its high bits.
			for (int i = 0; i < array.length; i++) {
				byteArray[i] = (byte) array[i];
			}
			byte[] md5Bytes = md.digest(byteArray);
			StringBuffer hexValue = new StringBuffer();

			for (int i = 0; i < md5Bytes.length; i++) {

				// The mask turns a signed byte into 0..255. For example, -1 becomes 255, which
				// prints as "ff".
				int val = md5Bytes[i] & 0xff;
				// This branch appends nothing, so a value below 16 adds one hex digit instead of
				// two. For example, 5 gives "5", so the result can be shorter than 32 characters.
				if (val < 16)
					hexValue.append("");
				hexValue.append(Integer.toHexString(val));
			}

			strDes = hexValue.toString();
		} catch (Exception e) {
			Log.d(STRINGS[3], STRINGS[33]);
		}
		return strDes;
	}

	/**
	 * Checks a permission against this app's own package name through the package manager.
	 */
	private static boolean hasPermission(final Context context, final String permission) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Below Android M, the permission STRINGS[6] is required. The MAC is read from the Wi-Fi
	 * connection info, and defaultValue is returned when the permission is missing, the value is
	 * empty, or the call throws. On M and above, it runs the command STRINGS[7] and keeps the
	 * first trimmed output line; if that fails or is empty, it returns "" rather than
	 * defaultValue.
	 */
	private static String readMacAddress(Context context, String defaultValue) {
		String mac = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (hasPermission(context, STRINGS[6])) {
				try {
					WifiManager wifiMan =
							(WifiManager) context.getSystemService(STRINGS[8]);
					WifiInfo wifiInfo = wifiMan.getConnectionInfo();
					mac = wifiInfo.getMacAddress();

					if (TextUtils.isEmpty(mac))
						mac = defaultValue;

					return mac;
				} catch (Exception e) {
					mac = defaultValue;
				}
				return mac;
			}

			return defaultValue;
		}

		InputStreamReader isr = null;
		LineNumberReader lnr = null;

		try {
			String str = null;
			// Only the first line of the process output is read, and the code does not wait for
			// the process to exit.
			Process pp = Runtime.getRuntime().exec(STRINGS[7]);

			isr = new InputStreamReader(pp.getInputStream());
			lnr = new LineNumberReader(isr);

			str = lnr.readLine();

			if (!TextUtils.isEmpty(str)) {
				str = str.trim();
				mac = str;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Each reader is closed separately, so a failure closing one still lets the other be
			// attempted.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (lnr != null) {
				try {
					lnr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return mac;
	}

	/**
	 * Fills versionCode, versionName and installTime (first install time as epoch milliseconds in
	 * a string). Any exception is only logged, and fields assigned before the failure keep their
	 * new values.
	 */
	private void loadPackageInfo(Context ctx) {
		try {
			String packageName = ctx.getPackageName();
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;
			installTime = "" + pInfo.firstInstallTime;

			// Caps the name at 30 characters. For example, a 35-character name keeps characters 0
			// to 29.
			if (versionName.length() > 30) {
				versionName = versionName.substring(0, 30);
			}
		} catch (Exception ex) {
			Logger.d(STRINGS[3], STRINGS[35]);
		}
	}

	/**
	 * Scans every installed package, with signatures requested, for this app's package name. It
	 * returns the first signature's character form, or null when no entry matches.
	 */
	private String readSignature(Context ctx) {
		PackageManager pm = ctx.getPackageManager();

		List<PackageInfo> lsPackages =
				pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo packageInfo : lsPackages) {
			if (packageInfo.packageName.equals(ctx.getPackageName())) {
				Signature[] signatures = packageInfo.signatures;
				return signatures[0].toCharsString();
			}
		}

		return null;
	}

	private static boolean hasPhoneStatePermission(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.checkPermission(STRINGS[9], context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Removes every match of the pattern STRINGS[41]. Null or empty input returns "".
	 */
	public static String filterSpecialCharacter(String str) {
		String destStr = "";
		if (TextUtils.isEmpty(str)) {
			return destStr;
		} else {
			String regEx = STRINGS[41];

			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(str);
			return m.replaceAll("");
		}
	}

	/**
	 * Requires the permission STRINGS[9]. A null device ID, a SecurityException or a missing
	 * permission all produce "", never null.
	 */
	public static String getImei(Context context) {
		if (hasPhoneStatePermission(context)) {
			try {
				String imei = ((TelephonyManager) context.getSystemService(
						STRINGS[40])).getDeviceId();
				if (imei != null) {
					return imei;
				} else {
					return "";
				}
			} catch (SecurityException ex) {}
		}

		return "";
	}

	/**
	 * On M and above, calls the method named STRINGS[2] on the stored context through
	 * ReflectUtils. A thrown error or a null result leaves the answer as denied. Below M, it asks
	 * the package manager using pkgName. Both paths read state set by init, so init must run
	 * first.
	 */
	public boolean checkPermission(String permission) {
		int result = PackageManager.PERMISSION_DENIED;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				ReflectUtils.logCall("" + STRINGS[5]);
				Integer value = (Integer) ReflectUtils.invokeMethod(this.context,
						"" + STRINGS[2], new Object[] { permission });
				if (value != null) {
					result = value;
				}

			} catch (Throwable e) {
				Logger.d(STRINGS[3],
						STRINGS[4]  + e.getMessage());
			}
		} else {
			result = context.getPackageManager().checkPermission(permission, getPkgname());
		}

		return result == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * apply writes in the background. Before init sets preferences, this does nothing.
	 */
	public void commitString(String key, String value) {
		if (preferences != null) {
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(key, value);
			edit.apply();
		}
	}

	public String getAndroid_id() {
		return androidId;
	}

	public String getAppname() {
		return appName;
	}

	public String getBaseband() {
		return baseband;
	}

	public String getDevice() {
		return device;
	}

	public String getFirstStartTime() {
		return firstStartTime;
	}

	public int getHeight() {
		return height;
	}

	public String getImei() {
		return imei;
	}

	public String getInstallTime() {
		return installTime;
	}

	public String getLanguage() {
		return language;
	}

	public String getMac_address() {
		return macAddress;
	}

	public String getModel() {
		return model;
	}

	public String getNetType() {
		return netType;
	}

	public String getOs() {
		return os;
	}

	public String getOsRelease() {
		return osRelease;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPkgname() {
		return pkgName;
	}

	public String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Returns true only when the permission STRINGS[38] is granted and the storage state equals
	 * STRINGS[36]. Any throwable is logged and gives false.
	 */
	public boolean getSdcardState() {
		boolean mExternalStorageAvailable = false;
		try {
			if (checkPermission(STRINGS[38])) {
				String state = Environment.getExternalStorageState();

				if (STRINGS[36].equals(state)) {
					mExternalStorageAvailable = true;
				} else {
					mExternalStorageAvailable = false;
				}
			}
		} catch (Throwable e) {
			Logger.w(STRINGS[3], STRINGS[37] + e.getMessage());
		}
		return mExternalStorageAvailable;
	}

	public String getSignature() {
		return signature;
	}

	public String getSoleId() {
		return soleId;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getUuid() {
		return uuid;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getWidth() {
		return width;
	}

	public SharedPreferences getmSharedPreferences() {
		return preferences;
	}

	/**
	 * A second call does nothing once initialized, and a null context also does nothing. The order
	 * matters: preferences must exist before uuid and firstStartTime are read, and soleId must
	 * come last because it reads macAddress, imei, androidId and uuid.
	 */
	public void init(Context context) {

		if (initialized.get()) {
			return;
		}

		if (context == null) {
			return;
		}

		this.context = context;
		preferences = context.getSharedPreferences(STRINGS[3], 0);
		// A uuid is generated only when none is stored, and it is persisted so the same value
		// comes back on later starts.
		uuid = preferences.getString(STRINGS[47], "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			commitString(STRINGS[47], uuid);
		}
		// Stored once as epoch milliseconds in string form. Later starts reuse the saved value.
		firstStartTime = preferences.getString(STRINGS[43], "");
		if (TextUtils.isEmpty(firstStartTime)) {
			firstStartTime = "" + System.currentTimeMillis();
			commitString(STRINGS[43], firstStartTime);
		}
		ApplicationInfo ai = queryApplicationInfo(context);
		if (ai != null) {
			PackageManager pm = context.getPackageManager();
			appName = pm.getApplicationLabel(ai).toString();
		}
		loadPackageInfo(context);
		imei = getImei(context);
		macAddress = readMacAddress(context, "");
		String signatureChars = readSignature(context);
		// signature stays null when readSignature finds no matching package.
		if (!TextUtils.isEmpty(signatureChars)) {
			signature = md5(signatureChars);
		}
		pkgName = context.getPackageName();
		osRelease = android.os.Build.VERSION.RELEASE;
		Configuration conf = context.getResources().getConfiguration();
		Locale loca = conf.locale;
		language = loca.getLanguage();
		// The short zone name ignoring daylight saving, taken from the JVM default time zone.
		timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		osVersion = "" + android.os.Build.VERSION.SDK_INT;
		os = STRINGS[42];
		model = android.os.Build.MODEL;
		device = android.os.Build.DEVICE;
		// Asks the reflected lookup for key STRINGS[46], falling back to STRINGS[45].
		baseband = invokeStringMethod(context, STRINGS[46], STRINGS[45]);
		try {
			androidId =
					Settings.Secure.getString(context.getContentResolver(),
							STRINGS[44]);
		} catch (Exception ex) {}
		// Turns a null or failed lookup into "" so chooseSoleId treats it as missing.
		if (TextUtils.isEmpty(androidId))
			androidId = "";
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// When metrics are unavailable, width and height keep their previous values, which are 0
		// on the first init.
		if (dm != null) {
			width = dm.widthPixels;
			height = dm.heightPixels;
		}
		soleId = chooseSoleId();
		// Set last so isInit reports true only after every field above has been filled.
		initialized.set(true);
	}

	public boolean isInit() {
		return initialized.get();
	}

	public void setAndroid_id(String android_id) {
		androidId = android_id;
	}

	public void setAppname(String appname) {
		appName = appname;
	}

	public void setBaseband(String baseband) {
		this.baseband = baseband;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setFirstStartTime(String firstStartTime) {
		this.firstStartTime = firstStartTime;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Setting false lets the next init call collect everything again.
	 */
	public void setInit(boolean init) {
		initialized.set(init);
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMac_address(String mac_address) {
		macAddress = mac_address;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsRelease(String osRelease) {
		this.osRelease = osRelease;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPkgname(String pkgname) {
		pkgName = pkgname;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setSoleId(String soleId) {
		this.soleId = soleId;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setmSharedPreferences(SharedPreferences mSharedPreferences) {
		preferences = mSharedPreferences;
	}

	public JSONObject toJson() {
		return new JSONObject();
	}

	public Map<String, String> toMap() {
		return new HashMap<String, String>();
	}

	@Override
	public String toString() {
		// Joins a label from STRINGS with each field in turn. Null fields appear as "null", and
		// width, height and versionCode appear as decimal numbers.
		return STRINGS[16] + appName + "" + STRINGS[30]
				+ pkgName + "" + STRINGS[14] + signature + "" + STRINGS[21]
				+ osRelease + "" + STRINGS[15] + model + "" + STRINGS[17]
				+ baseband + "" + STRINGS[10] + device + "" + STRINGS[27]
				+ width + STRINGS[32] + height + STRINGS[25]
				+ androidId + "" + STRINGS[18] + imei + "" + STRINGS[11]
				+ macAddress + "" + STRINGS[19] + netType + "" + STRINGS[26]
				+ versionCode + STRINGS[22] + versionName + "" + STRINGS[24]
				+ uuid + "" + STRINGS[13] + soleId + "" + STRINGS[28]
				+ os + "" + STRINGS[29] + osVersion + "" + STRINGS[23]
				+ timezone + "" + STRINGS[20] + language + "" + STRINGS[12]
				+ installTime + "" + STRINGS[31] + firstStartTime + "";
	}

}
