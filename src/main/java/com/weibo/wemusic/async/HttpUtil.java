/*
 * Opens HttpURLConnections routed for the active network, writes url-encoded or multipart POST
 * bodies onto them, reads replies into strings, and reports on the active network. A caller takes
 * a configured but unconnected connection from openConnection2, may write a body with
 * writeFormBody or writeMultipartBody, and then reads the reply with readStream. Helpers without a
 * Context parameter query the MusicApplication instance.
 */
package com.weibo.wemusic.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;

public final class HttpUtil {
    /**
     * As returned by getNetworkType: NOTHING without an available active network, MOBILE only for
     * network type 0, and WIFI for every other available type.
     */
    public enum NetworkType {
        NOTHING,
        MOBILE,
        WIFI
    }

    /**
     * Drains the stream in 128-byte reads, closes it, and decodes the bytes with the platform
     * default charset; a null stream yields an empty string.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        String str = "";
        if (inputStream != null) {
            byte[] buf = new byte[128];
            int size;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while ((size = inputStream.read(buf)) >= 0) {
                output.write(buf, 0, size);
            }
            output.flush();
            inputStream.close();
            output.close();
            str = output.toString();
        }
        return str;
    }

    /**
     * Chooses the route: a wap APN with an http URL goes through the carrier gateway; any network
     * that getNetworkType does not report as WIFI, including none, tries the system default proxy;
     * everything else, https on a wap APN included, connects directly.
     */
    public static HttpURLConnection openConnection2(URL url, Context context) throws IOException {
        // 判断是否是wap方式
        boolean isWap = false;

        ConnectivityManager conn = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        // No network still yields a connection; getNetworkType will then report NOTHING, so the
        // default-proxy lookup below runs.
        if (netInfo == null || !netInfo.isAvailable()) {
            // 当前无网络，就默认当成wifi处理，因为不会去联网，所以无所谓
            isWap = false;
        }
        else {
            // Only non-Wi-Fi networks are checked; the APN name must equal one of the three names
            // exactly, case included.
            if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                String apnType = netInfo.getExtraInfo();

                // if can not get the apn, treat it as non-wap
                if (apnType == null || apnType.equals("")) {
                }
                else if (apnType.equals("cmwap") || apnType.equals("uniwap") || apnType.equals("3gwap")) {
                    isWap = true;
                }
            }
        }

        HttpURLConnection httpConn;

        if (isWap) {
            // set proxy用到的字符串
            String spec = url.toString();

            // 处理ip
            StringBuffer sb = new StringBuffer();

            // http:// 前缀长度为 7，https:// 为 8
            int cacheIndex = spec.startsWith("https") ? 8 : 7;
            if (cacheIndex == 7) {
                // 跳过前缀 http://，找到路径开始的 /
                int startIndexOfServer = spec.indexOf('/', cacheIndex);

                sb.append("http://10.0.0.172");
                sb.append(spec.substring(startIndexOfServer));

                URL httpUrl = new URL(sb.toString());
                httpConn = (HttpURLConnection) httpUrl.openConnection();
                // 必须的
                httpConn.setRequestProperty("X-Online-Host", spec.substring(7, startIndexOfServer));
            }
            else {
                httpConn = (HttpURLConnection) url.openConnection();
            }
        }
        else {
            // The Wi-Fi pair (empty host, port -1) makes the check below fail, giving a direct
            // connection; the system default proxy has a null host and port -1 when none is set,
            // which also gives a direct connection.
            String[] arr = getNetworkType(context) == NetworkType.WIFI ? new String[] {
                "", "-1"
            } : new String[] {
                Proxy.getDefaultHost(), "" + Proxy.getDefaultPort()
            };
            String host = arr[0];
            int port = Integer.parseInt(arr[1]);
            if (host != null && host.length() != 0 && port != -1) {
                InetSocketAddress sa = new InetSocketAddress(host, port);
                httpConn = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, sa));
            }
            else {
                httpConn = (HttpURLConnection) url.openConnection();
            }
        }

        // Applied on every route: 30-second connect and read timeouts and UTF-8 accept headers.
        httpConn.setDoInput(true);
        httpConn.setConnectTimeout(30000);
        httpConn.setReadTimeout(30000);
        httpConn.setRequestProperty("Accept", "*, */*");
        httpConn.setRequestProperty("accept-charset", "utf-8");
        return httpConn;
    }

    /**
     * Makes the request a url-encoded POST and writes the body at once, so call it before reading
     * the response. Values are UTF-8 URL-encoded, keys written as given: pairs (q, "a b") and (n,
     * "1") give q=a+b&n=1. If FormatUtil.isNotEmpty rejects the list, only headers are set.
     */
    public static void writeFormBody(HttpURLConnection connection, List<NameValuePair> postData) throws IOException {
        // 需要post
        connection.setDoOutput(true);
        // 设置请求类型
        String typeStr = URL_ENCODED_TYPE
                .replaceAll("\\s", "");
        connection.setRequestProperty("Content-Type", typeStr);
        // 查找是否有参数
        if (FormatUtil.isNotEmpty((Collection) postData)) {

            StringBuilder outStr = new StringBuilder();

            for (NameValuePair entry : postData) {

                // 取出key-value
                String key = entry.getName();
                String value = entry.getValue();

                // 拼接格式为 key=value&
                outStr.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                outStr.append("&");
            }
            // 去掉末尾的 &
            if (outStr.length() > 0) {
                outStr.deleteCharAt(outStr.length() - 1);
            }
            String content = outStr.toString();
            // Length and body come from the same default-charset getBytes(), so the header matches
            // the bytes written.
            connection.setRequestProperty("Content-Length", String.valueOf((content).getBytes().length));
            connection.getOutputStream().write(content.getBytes());
        }
    }

    private static final String URL_ENCODED_TYPE = "application/x-www-form-urlencoded";

    /**
     * This boundary must match the literal --7cd4a6d158c delimiters in writeMultipartBody; change
     * all of them together.
     */
    private static final String MULTIPART_TYPE = "multipart/form-data; boundary=7cd4a6d158c";

    private static final String CONTENT_TYPE_IMAGE = "image/jpeg";

    /**
     * Buffers the whole body in memory so Content-Length is known before sending: one text part
     * per pair (none if postData is null), one part named key holding the bitmap as quality-100
     * JPEG with filename uploadfile, then the closing delimiter. The bitmap must not be null.
     */
    public static void writeMultipartBody(HttpURLConnection connection,
            List<NameValuePair> postData, Bitmap bitmap, String key) throws IOException {
        // 需要post
        connection.setDoOutput(true);
        // 设置请求类型
        connection.setRequestProperty("Content-Type", MULTIPART_TYPE);

        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream(1024 * 1024);

        if (postData != null) {
            for (int i = 0; i < postData.size(); i++) {
                NameValuePair entry = postData.get(i);
                String name = entry.getName();
                String value = entry.getValue();

                StringBuilder out = new StringBuilder(10);
                out.setLength(0);
                out.append("--7cd4a6d158c\r\n");
                // Part layout: delimiter, disposition with the quoted name, a text content type,
                // blank line, raw value, CRLF; names and values are not escaped.
                out.append("content-disposition: form-data; name=").append("\"")
                        .append(name).append("\"").append("\r\n");
                out.append("Content-Type: text").append("\r\n\r\n");
                out.append(value).append("\r\n");
                byteOutput.write(out.toString().getBytes());
            }
        }


        try {
            StringBuilder imageStr = new StringBuilder();
            imageStr.append("--7cd4a6d158c\r\n");
            imageStr.append("Content-Disposition: form-data; name=\"").append(key).append("\"; filename=\"");
            imageStr.append("uploadfile").append("\"").append("\r\n");
            imageStr.append("Content-Type: ").append(CONTENT_TYPE_IMAGE).append("\r\n\r\n");
            // 文件前
            byteOutput.write(imageStr.toString().getBytes());
            // 文件
            try {
                // compress streams the JPEG bytes straight into the buffer; an IOException from
                // the CRLF write is only logged and the body is still sent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutput);

                byteOutput.write("\r\n".getBytes());

            } catch (IOException e) {
                AppLogger.error("HttpUtil", "upload fail:" + e.toString());
            }

        } catch (FileNotFoundException e) {
            AppLogger.error("HttpUtil", "upload fail:" + e.toString());
        }

        byteOutput.write("\r\n--7cd4a6d158c--".getBytes());
        byte[] b = byteOutput.toByteArray();
        byteOutput.close();
        byteOutput = null;

        // Set before getOutputStream, because request properties cannot change once the connection
        // has started.
        connection.setRequestProperty("Content-Length", String.valueOf(b.length));
        connection.getOutputStream().write(b);
    }

    /**
     * 检测网络是否连接
     * 
     * @param context the application Context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        // isNetworkAvailable relies on this null fallback to the application instance.
        if (context == null) {
            context = MusicApplication.getInstance();
        }
        NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            mobile = networkInfo.getState();
        }

        final NetworkInfo.State connected = NetworkInfo.State.CONNECTED;

        // State stays UNKNOWN without an active network, so only a CONNECTED one gives true;
        // CONNECTING gives false.
        return connected.equals(mobile);
    }

    /**
     * 检测网络是否连接，使用应用的Context
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected(null);
    }

    public static boolean isWifiConnected() {
        return getNetworkType(MusicApplication.getInstance()) == NetworkType.WIFI;
    }

    public static boolean isMobileNetwork() {
        return getNetworkType(MusicApplication.getInstance()) == NetworkType.MOBILE;
    }

    /**
     * False when the system blocks this app's data on the active network (or there is none).
     */
    public static boolean isNetworkAllowed() {
        ConnectivityManager manager = (ConnectivityManager) MusicApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Any detailed state other than BLOCKED counts as allowed, even a disconnected one.
        return networkInfo != null && networkInfo.getDetailedState() != NetworkInfo.DetailedState.BLOCKED;
    }

    /**
     * 系统的默认代理（移动网络下使用）
     */
    public static final class ProxyConfig {
        public String host;
        public int port;
    }

    /**
     * Reads the system-wide default proxy regardless of the Context; the host may be null and the
     * port -1 when none is set.
     */
    public static ProxyConfig getProxyConfig(Context context) {
        ProxyConfig config = new ProxyConfig();
        config.host = Proxy.getDefaultHost();
        config.port = Proxy.getDefaultPort();
        return config;
    }

    /**
     * The active network as the system names it, e.g. "MOBILE/LTE"; "none" without one.
     */
    public static final class NetInfo {
        public String description;
    }

    public static NetInfo getNetworkInfo(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        NetInfo info = new NetInfo();
        info.description = netInfo == null ? "none" : netInfo.getTypeName() + "/" + netInfo.getSubtypeName();
        return info;
    }

    /**
     * openConnection2 relies on this to pick a direct connection for WIFI and the default proxy
     * otherwise.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == 0) {
                return NetworkType.MOBILE;
            }
            else {
                return NetworkType.WIFI;
            }
        }
        return NetworkType.NOTHING;
    }
}
