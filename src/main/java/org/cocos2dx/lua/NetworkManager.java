/*
 * Blocking HTTP client for the game server. The endpoint wrappers put a path on the static base
 * URL, add the device id from MROperator.getUUID as the uuid parameter, and go through request,
 * which returns the UTF-8 body or an empty string on any I/O error. The base URL starts at the
 * default, so calls made before init reach the default server. httpGetImage instead saves the body
 * to a private file and lets IOException reach its caller.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// 与游戏服务器的HTTP通信；请求失败时返回空串
public class NetworkManager {
	private static final String TAG = "NetworkManager";

	// 服务器地址的设置：系统属性 game.server，默认为游戏服务器
	public static final String SERVER_PROPERTY = "game.server";
	private static final String DEFAULT_SERVER = "http://203.0.113.10:8072";

	private static NetworkManager mInstance = null;
	private static String mServerUrl = DEFAULT_SERVER;

	private Context mContext = null;

	public static NetworkManager Instance() {
		if (mInstance == null) {
			mInstance = new NetworkManager();
		}

		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// The property is read only here, so it must be set before init; setting it later changes
		// nothing until init runs again.
		mServerUrl = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	public static String getServerUrl() {
		return mServerUrl;
	}

	// 排行榜
	public static String httpGetRank(String query) {
		return httpGetString(mServerUrl + "/rank.aspx?uuid=" + uuid()
				+ "&query=" + encode(query));
	}

	public static String httpPostRankScore(String score) {
		return httpPost("/score.aspx", "score=" + encode(score));
	}

	public static String httpPostLogin() {
		return httpPost("/login.aspx", "");
	}

	// 抽奖信息
	public static String httpGetAwards() {
		return httpGetString(mServerUrl + "/awards.aspx?uuid=" + uuid());
	}

	public static String httpPostLottery(String type) {
		return httpPost("/lottery.aspx", "type=" + encode(type));
	}

	public static String httpGetStringInfo() {
		return httpGetString(mServerUrl + "/stringinfo.aspx?uuid=" + uuid());
	}

	// 用户信息，form 为表单数据，如 nickname=xxx
	public static String httpPostUserInfo(String form) {
		// form is appended unencoded after uuid, so its values must already be URL-encoded:
		// nickname=Tom&tel=13800138000 is sent as is.
		return httpPost("/userinfo.aspx", form);
	}

	public static String httpGetBulletin() {
		return httpGetString(mServerUrl + "/bulletin.aspx?uuid=" + uuid());
	}

	public static String httpGetString(String url) {
		return request(url, null);
	}

	// 下载图片并保存到应用的文件目录
	public static void httpGetImage(String url, String fileName) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// The whole body is read before the file is opened, so a failed download does not
			// touch an earlier file; init must have stored the context first.
			byte[] data = readAll(conn.getInputStream());
			FileOutputStream out = Instance().mContext.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String httpPost(String path, String form) {
		String body = "uuid=" + uuid();
		// An empty form gives just uuid=<id>, as for login, while score 1200 gives
		// uuid=<id>&score=1200; a null form throws here.
		if (form.length() > 0) {
			body += "&" + form;
		}
		return request(mServerUrl + path, body);
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			// With a body, setDoOutput makes HttpURLConnection send a POST; without one the
			// request is a GET.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + url, e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read may each wait up to 10 seconds and the calls block, so they must not
		// run on Android's main thread, where network access throws.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String uuid() {
		return encode(MROperator.getUUID());
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
