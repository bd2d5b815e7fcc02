/*
 * Sends HTTP requests and reports the outcome through HttpCallBackInterface. executeGetRequest
 * runs on the caller's thread against a full URL. executePostRequest starts a new thread. That
 * thread adds a timestamp and the public location fields to the caller's map, then form-encodes
 * the map. It joins the path to a base URL stored in shared preferences, signs the body with
 * generateMD5 and posts it. POST callbacks are invoked directly on that background thread. The
 * location fields are read when the thread runs, so values must be set before then to be included.
 */
package com.valretor.toponsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class HttpRequestSingleton {
    private static HttpRequestSingleton instance;
    // 主线程的 Handler
    private Handler handler;
    public String userLoaction;

    public double userLongitude;
    public double userLatitude;

    /**
     * Hex-encodes the MD5 digest of the input's bytes in the platform default charset as 32
     * lowercase characters; returns null only if MD5 is unavailable.
     */
    public static String generateMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // %02x keeps leading zeros (0x0f gives "0f") and prints negative bytes as their
                // unsigned value (-1 gives "ff").
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 私有构造函数
    private HttpRequestSingleton() {
        // 初始化Handler到主线程
        handler = new Handler(Looper.getMainLooper());
    }

    // 获取实例的方法
    public static synchronized HttpRequestSingleton getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new HttpRequestSingleton();
        }
        return instance;
    }

    // GET 请求方法
    public void executeGetRequest(String urlString, HttpCallBackInterface callBack) {
        // Blocks the calling thread for the whole request; Android throws
        // NetworkOnMainThreadException if this runs on the main thread.
        HttpURLConnection conn = null;
        try {
            Log.i(GameUtils.logTag,"Begin http request:" + urlString);
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            // Only status 200 counts as success; any other code, including other 2xx codes, goes
            // to onFailure with that code.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String inputLine;
                StringBuilder content = new StringBuilder();
                // readLine strips line terminators, so a multi-line body arrives joined without
                // newlines; the POST response is read the same way.
                while ((inputLine = in.readLine()) != null) {
                    content.append(inputLine);
                }
                in.close();
                Log.i(GameUtils.logTag,"Response: " + content.toString());
                callBack.onSuccess(content.toString());
            } else {
                Log.i(GameUtils.logTag,"GET request failed. Response Code: " + responseCode);
                callBack.onFailure(responseCode, "HTTP Error: " + responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
            String errorMessage = "Network Error: " + e.getMessage();
            Log.e(GameUtils.logTag,errorMessage);
            callBack.onFailure(-1, errorMessage);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // POST 请求方法
    public void executePostRequest(String urlString, HashMap<String,String> params,HttpCallBackInterface callBack, Context context) {
        Log.i(GameUtils.logTag,"发送Post请求:" + urlString);
        // 在后台线程中进行网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The same timestamp goes into the form body, which is signed, and into the
                    // timestamp header.
                    final long timeStamp = System.currentTimeMillis();
                    // params is the caller's map and is changed in place; these four keys
                    // overwrite any entries with the same names.
                    params.put("timestamp",Long.toString(timeStamp));

                    params.put("userLongitude",Double.toString(userLongitude));
                    params.put("userLatitude",Double.toString(userLatitude));
                    // Uses an empty string rather than null because URLEncoder.encode below throws
                    // on a null value.
                    params.put("userLoaction",(userLoaction != null && userLoaction.length() > 0) ? userLoaction : "");

                    Log.i(GameUtils.logTag,params.toString());

                    StringBuilder postData = new StringBuilder();
                    // HashMap iteration order is unspecified, so field order in the body may vary;
                    // the signature is computed over this exact string and must be sent unchanged.
                    for (String param : params.keySet()) {
                        String value = params.get(param);
                        if (postData.length() != 0) postData.append('&');
                        postData.append(URLEncoder.encode(param, "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(value, "UTF-8"));
                    }

                    // 创建URL对象
                    String serverUrl = context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE)
                            .getString("server_url", "https://www.game-server.example/api/v1/");
                    // The base URL and path are joined by plain concatenation, so one of them must
                    // supply the slash, as in ".../api/v1/" + "login".
                    URL url = new URL(String.format("%s%s", serverUrl,urlString));
                    // 打开一个HttpURLConnection连接
                    conn = (HttpURLConnection) url.openConnection();

                    // 设置请求方法为POST
                    conn.setRequestMethod("POST");
                    // When either five-second timeout expires, a SocketTimeoutException is thrown
                    // and reported as a network error with code -1.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    conn.setRequestProperty("apptoken", "YOUR_APP_TOKEN");
                    // The signature header is the MD5 hex of the encoded body placed between fixed
                    // prefix and suffix text.
                    conn.setRequestProperty("signature", HttpRequestSingleton.generateMD5(String.format("SIGN_PREFIX%sSIGN_SUFFIX", postData.toString())));
                    conn.setRequestProperty("timestamp", Long.toString(timeStamp));
                    // appVersion is filled by ToponMainActivity.onCreate; before that it is null.
                    conn.setRequestProperty("appversion", GameInstance.getInstance().appVersion);
                    conn.setRequestProperty("devicesinfo", DeviceStatusUtils.getDevicesInfo(context));

                    Log.i(GameUtils.logTag,"加密参数:" + postData.toString());

                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    // writeBytes sends only the low byte of each char; the body is already
                    // URL-encoded ASCII, so nothing is lost.
                    wr.writeBytes(postData.toString());
                    wr.flush();
                    wr.close();

                    // 获取HTTP响应状态码
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) { // 当响应码为200（成功）时
                        // 获取输入流以读取服务器返回的数据
                        InputStream inputStream = conn.getInputStream();
                        // 将输入流转换为字符串
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            response.append(line);
                        }
                        bufferedReader.close();
                        inputStream.close();
                        // 返回响应数据
                        callBack.onSuccess(response.toString());
                    } else {
                        // 构建错误信息
                        String errorMessage = "HTTP Error: " + responseCode;
                        callBack.onFailure(responseCode, errorMessage);
                    }
                } catch (IOException e) {
                    String errorMessage = "Network Error: " + e.getMessage();

                    // -1 marks a transport failure, which keeps it apart from real HTTP status
                    // codes.
                    callBack.onFailure(-1, errorMessage);
                } finally {
                    // 关闭连接
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
