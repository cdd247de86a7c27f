/*
 * Singleton bridge between Lua scripts and Android. Lua calls OperatorEvent with a command key and
 * a value. Dialogs run on the UI thread, and network requests run on new threads. Replies reach
 * Lua through postResultToLua, which calls a named Lua global function on the GL thread. init must
 * receive the activity first, because nearly every helper reads mContext through Instance(). The
 * class also builds device identifiers and caches raffle award images, with their version stored
 * in SharedPreferences.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.mivivo.mmrun.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MROperator {
	private static MROperator mInstance = null;

	private Cocos2dxActivity mContext = null;

	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static MROperator Instance() {
		if (mInstance == null) {
			mInstance = new MROperator();
		}

		return mInstance;
	}

	/**
	 * Stores the activity that every static helper uses and sets up the network and web-view
	 * managers with it.
	 */
	public void init(Cocos2dxActivity context) {
		mContext = context;

		NetworkManager.Instance().init(context);
		WebViewManager.Instance().init(context);
	}

	public static void LogEvent(String key, String val) {
	}

	/**
	 * Returns "true" for every key except getProvidersName, which returns a carrier name. Keys
	 * that start threads return at once, and their results arrive later at the named Lua global.
	 * Unknown keys, and "isMusic", do nothing.
	 */
	public static String OperatorEvent(String strKey, final String strVal) {
		String strResult = "true";

		if (strKey.equals("isMusic")) {

		} else if (strKey.equals("Exit")) {
			// Dialogs must be built on the UI thread, so the Lua call only schedules the exit
			// prompt.
			Instance().mContext.runOnUiThread(new Runnable() {
		
				@Override
				public void run() {
					Instance().exit();
				}
			});
		} else if (strKey.equals("getProvidersName")) {
			strResult = MROperator.getProvidersName();
		} else if (strKey.equals("EditBox")) {
			Instance().mContext.runOnUiThread(new Runnable() {
		
				@Override
				public void run() {
					Instance().showEditBox(strVal);
				}
			});
		} else if (strKey.equals("Rank")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = NetworkManager.httpGetRank(strVal);
					postResultToLua("rankCallBackLua", result);
				}
			}).start();
		} else if (strKey.equals("postRankScore")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NetworkManager.httpPostRankScore(strVal);
				}
			}).start();
		} else if (strKey.equals("Login")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = NetworkManager.httpPostLogin();
					postResultToLua("loginCallBackLua", result);
				}
			}).start();
		} else if (strKey.equals("Raffle")) {
			// A value of "1" fetches the award list and forwards it to Lua. The award images are
			// then downloaded on the same background thread. Any other value posts a "free"
			// lottery request.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (strVal.equals("1")) {
						String result = NetworkManager.httpGetAwards();
						postResultToLua("raffleInfoCallBackLua", result);
						downImageFromJson(result);
					} else {
						String result = NetworkManager.httpPostLottery("free");
						postResultToLua("raffleResultCallBackLua", result);
					}
				}
			}).start();

		} else if (strKey.equals("StringInfo")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = NetworkManager.httpGetStringInfo();
					postResultToLua("getStringInfoCallBackLua", result);

				}
			}).start();
		} else if (strKey.equals("upDataUserInfo")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = NetworkManager.httpPostUserInfo(strVal);
					postResultToLua("userInfoCallBackLua", result);
				}
			}).start();
		} else if (strKey.equals("activityUrl")) {
			// Unlike the other keys, this one runs on the caller's thread.
			WebViewManager.Instance().openWebView(strVal);
		} else if (strKey.equals("getBulletin")) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = NetworkManager.httpGetBulletin();
					postResultToLua("bulletinCallBackLua", result);
				}
			}).start();
		} else if (strKey.equals("testLog")) {
			Log.e("devTestLog", strVal);
		}

		return strResult;
	}

	/**
	 * Kept in a field so the negative-button listener can dismiss the dialog it belongs to.
	 */
	private static Dialog exitAlertDialog = null;
	private void exit() {
		exitAlertDialog = new AlertDialog.Builder(mContext)
			.setTitle(R.string.quit_game_title)
			.setPositiveButton(R.string.quit_game,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The process is killed, so the System.exit call after it may not be
							// reached.
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
					})
			.setNegativeButton(R.string.back_game,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitAlertDialog.dismiss();
						}
					})
			.create();
		exitAlertDialog.show();
	}

	/**
	 * Downloads images only when the server version differs from the stored one. A null stored
	 * version on first run always differs. The images are saved as Award_1.png, Award_2.png and so
	 * on, in list order. The version is stored only if no download threw, so a partial failure is
	 * retried on the next raffle fetch.
	 */
	private static void downImageFromJson(String result) {
		String ver = gethttpRaffleVer(result);
		if (!ver.equals(getLocalRaffleVer())) {
			String str = jsonToString(result, "free", "image");
			String[] imageArray = str.split(",");
			boolean loaded = true;
			for (int i = 0; i < imageArray.length; i++) {
				try {
					NetworkManager.httpGetImage(imageArray[i],
							"Award_" + (i + 1) + ".png");
				} catch (Exception e) {
					e.printStackTrace();
					loaded = false;
				}
			}
			if (loaded)
				setLocalRaffleVer(ver);
		}
	}

	private static void setLocalRaffleVer(String version) {
		SharedPreferences.Editor sharedata = Instance().mContext
				.getSharedPreferences("data", 0).edit();
		sharedata.putString("version", version);
		// commit writes synchronously and blocks this background thread until the write is done.
		sharedata.commit();
	}

	private static String getLocalRaffleVer() {
		return Instance().mContext.getSharedPreferences("data", 0)
				.getString("version", null);
	}

	/**
	 * Returns "" if the JSON does not parse or has no "version" key.
	 */
	private static String gethttpRaffleVer(String jsonString) {
		String version = "";
		try {
			version = new JSONObject(jsonString).getString("version");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Joins the key2 string of each object in array key1 with commas, with no trailing comma. For
	 * example, {"free":[{"image":"a"},{"image":"b"}]} with keys free and image gives "a,b". On a
	 * JSON error, it returns whatever was joined before the error.
	 */
	private static String jsonToString(String jsonString, String key1,
			String key2) {
		JSONObject json = null;
		JSONArray jsonArray = null;
		String dataLists = "";
		try {
			json = new JSONObject(jsonString);
			jsonArray = json.getJSONArray(key1);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject data = (JSONObject) jsonArray.get(i);
				String dataStr = (String) data.get(key2);
				if (i == jsonArray.length() - 1)
					dataLists += dataStr;
				else
					dataLists += dataStr + ",";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataLists;
	}

	/**
	 * Holds the field of the most recently opened dialog. The OK listener reads this field, not a
	 * local variable.
	 */
	private EditText editText = null;

	/**
	 * The type sets the hint, title and keyboard. The name, telNum, address and postCode types
	 * leave the title empty. Any unmatched type is handled as Q&A.
	 */
	private void showEditBox(final String type) {
		editText = new EditText(Instance().mContext);

		String title = "";
		if (type.equals("name")) {
			editText.setHint("请输入您的姓名：");
		} else if (type.equals("nickname")) {
			editText.setHint("请输入排行榜昵称");
			title = Instance().mContext.getString(R.string.editBoxNickNameTitle);
		} else if (type.equals("key")) {
			editText.setHint("请输入验证码");
			title = Instance().mContext.getString(R.string.editCDKeyTitle);
		} else if (type.equals("telNum")) {
			editText.setHint("请输入您的电话号码");
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type.equals("address")) {
			editText.setHint("请输入您的地址");
		} else if (type.equals("postCode")) {
			editText.setHint("请输入您的地址邮编");
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		} else { // Q&A
			editText.setHint("游戏有任何疑问请在此输入");
			title = Instance().mContext.getString(R.string.QATitle);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(Instance().mContext);
		builder.setTitle(title).setView(editText)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					final String msg = editText.getText().toString();

					// Empty input closes the dialog without any callback.
					if (msg.length() == 0) {
						return;
					}
					if (type.equals("name")) {
						postResultToLua("editBoxNameCallBackLua", msg);
					} else if (type.equals("nickname")) {
						// The nickname goes to the server as form data "nickname=<text>" on a new
						// thread. The server's reply, not the typed text, is sent to Lua.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String msgData = "nickname=" + msg;
								String result = NetworkManager
										.httpPostUserInfo(msgData);
								postResultToLua("editBoxNickNameCallBackLua",
										result);
							}
						}).start();
					} else if (type.equals("key")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								Instance().postToNet(msg);
							}
						}).start();
					} else if (type.equals("telNum")) {
						// The number must be 11 characters long and start with "1". For example,
						// "13800000000" passes and "0213800000" is dropped silently.
						if (!msg.startsWith("1") || msg.length() != 11) {
							return;
						}
						postResultToLua("editBoxTelCallBackLua", msg);
					} else if (type.equals("address")) {
						postResultToLua("editBoxAddressCallBackLua", msg);
					} else if (type.equals("postCode")) {
						postResultToLua("editBoxPostCodeCallBackLua", msg);
					} else { // Q&A
						LogEvent("用户反馈", msg);
					}
				}
			});

		builder.show();
	}
	
	/**
	 * Makes a blocking GET, so it is called only from a new thread. The key is URL-encoded, and
	 * the raw key is used if UTF-8 is reported unsupported. The device UUID is appended so the
	 * server can tie the code to this device.
	 */
	private void postToNet(String key) {
		String uuId = getUUID();
		String code;
		try {
			code = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			code = key;
		}
		String urlPath = NetworkManager.getServerUrl() + "/receex.aspx?code=" + code
				+ "&uuid=" + uuId + "&appid=YOUR_APP_ID";

		String result = NetworkManager.httpGetString(urlPath);
		postResultToLua("exChangeCallBackLua", result);
	}

	/**
	 * Tells Lua the app went to the background. The matching "false" is sent from onRestart, not
	 * from onResume.
	 */
	public void onPause() {
		postResultToLua("appIsBackground", "true");
	}

	public void onResume() {

	}

	public void onStart() {
	}

	public void onRestart() {
		postResultToLua("appIsBackground", "false");
		Log.e("dev", "onRestart");
	}

	public void onDestroy() {
	}

	// 将服务器结果回调到lua层
	public static void postResultToLua(final String key, final String msg) {
		MROperator.Instance().mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(key, msg);
			}
		});
	}

	// 渠道号获得
	public static String getChannelName() {
		// "defult" is returned only when the package lookup throws. If DC_CHANNEL is missing from
		// the metadata, Bundle.getString returns null.
		String channel = "defult";

		try {
			channel = Instance().mContext
					.getPackageManager()
					.getApplicationInfo(
							Instance().mContext.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("DC_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return channel;
	}

	private static String getAndroidId(Context context) {
		String result = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// a well-known Android ID shared by many devices
		if ("9774d56d682e549c".equals(result)) {
			// Maps the shared ID to a fixed 16-character value.
			result = "2222222222222222";
		}
		return result;
	}

	// UUID获得
	public static String getUUID() {
		// Builds IMEI + up to 16 characters of the Android ID + "g". For example, a 15-digit IMEI
		// and a 16-character ID give a 32-character string ending in "g".
		String result = getAndroidId(Instance().mContext);

		String androidId = "";
		if (result.length() > 16) {
			androidId = result.substring(0, 16);
		} else {
			androidId = result;
		}

		String imei = MROperator.getIMEI();
		String userIdentify = imei + androidId + "g";

		return userIdentify;
	}

	public static String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) Instance().mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String result = telephonyManager.getDeviceId();

		// Without a device ID, the first 15 characters of the Android ID are used instead. The
		// shared ID becomes fifteen 1s. An ID shorter than 15 characters, or a null one, throws in
		// substring and also falls back to fifteen 1s.
		if (result == null || result.equals("")) {

			String android_id = Settings.Secure.getString(
					Instance().mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			try {
				if ("9774d56d682e549c".equals(android_id)) {
					android_id = "111111111111111";
				}

				result = android_id.substring(0, 15);
			} catch (Exception e) {
				e.printStackTrace();

				result = "111111111111111";
			}
		}

		return result;
	}
	
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}
	
	// 获得App版本号名
	public static String getAppVersion() {
		String versionName = null;
		PackageInfo info = null;
		PackageManager manager = null;

		try {
			manager = Instance().mContext.getPackageManager();
			info = manager.getPackageInfo(Instance().mContext.getPackageName(),
					0);

			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();

			// Any failure, including a null mContext, yields "error" instead of throwing.
			versionName = "error";
		}

		return versionName;
	}

	// 获得包名
	public static String getpkgName() {
		String pkgName = "error";
		try {
			pkgName = Instance().mContext.getPackageName();
		} catch (Exception e) {

		}
		return pkgName;
	}

	// 获得SIM卡IMSI
	public static String getIMSI() {
		TelephonyManager tm = (TelephonyManager) Instance().mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = tm.getSubscriberId();

		// With no SIM, getSubscriberId can return null, which is reported as "error".
		if (IMSI == null || IMSI.equals("")) {
			IMSI = "error";
		}

		return IMSI;
	}

	// 获得运营商名字
	public static String getProvidersName() {
		// Matches the IMSI's leading MCC 460 plus MNC digits against three carrier groups.
		// Unmatched prefixes, including the "error" IMSI, keep the default, which is the same name
		// as the first group.
		String ProvidersName = "中国移动";
		String IMSI = MROperator.getIMSI();

		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
				|| IMSI.startsWith("46007") || IMSI.startsWith("46020")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")
				|| IMSI.startsWith("46011")) {
			ProvidersName = "中国电信";
		}

		return ProvidersName;
	}
}
