/*
 * Runs the loading screen that joins a live room through a chain of server calls, each started
 * from the previous one's success callback and each raising the progress bar. The order is:
 * purchase check, room info, socket address lookup and connect broadcast, a login message once the
 * socket reports it is connected, the user-join echo, user info, the online list, optional course
 * info, and finally MainScene. Results land in static AppConstants fields and the CourseManager
 * singleton, which later steps read, so the order of calls matters. Each error listener ends the
 * screen with result 4 through finishWithResult, as does the socket timeout broadcast.
 */
package com.elrotra.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrotra.config.ApiUrls;
import com.elrotra.config.AppConstants;
import com.elrotra.config.CourseManager;
import com.elrotra.config.SocketEvents;
import com.elrotra.util.HashUtil;
import com.elrotra.vo.DetailInfo;
import com.elrotra.vo.NamePair;
import com.elrotra.websocket.SocketIntents;
import com.elrotra.websocket.WebSocketServer;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity {
    private TextView loadingDescView;
    private ProgressBar progressBar;
    /**
     * Login time taken from the launching intent; it is part of both hash inputs and is appended
     * to the request URLs.
     */
    private String loginTime;
    private String extraValue;
    private String domain;
    private String deviceId;
    /**
     * Appended to the end of the hash input in checkCourseBought and fetchRoomInfo, so changing it
     * changes every key sent.
     */
    private String keySuffix = "";

    /**
     * Created once and reused across pause and resume cycles, like the filters below, so
     * registerSocketReceivers does not build new objects each time.
     */
    private SocketEventReceiver socketReceiver;
    private IntentFilter websocketFilter;
    IntentFilter socketConnectFilter;
    IntentFilter socketTimeoutFilter;

    /**
     * The first argument is what Android passes as the request code, and it matches the 1 used in
     * openMainScene. When MainScene returns, the second argument becomes this screen's result and
     * the screen closes, passing MainScene's outcome on to the caller.
     */
    @Override
    protected void onActivityResult(int resultCode, int requestCode, Intent data) {
        if (resultCode == 1) {
            setResult(requestCode);
            finish();
        }
    }

    /**
     * Parse server address from URL, and append default port if needed.
     *
     * @param url URL string to parse
     * @return formated server address
     */
    private String parseServerHost(String url) {
        String host_and_more = url.substring(url.indexOf("//") + 2);
        String host = host_and_more.substring(0, host_and_more.indexOf("/"));
        if (!host.contains(":")) {
            host += ":" + AppConstants.rtmpPort;
        }
        return host;
    }

    /**
     * The shared failure exit used by every error listener, by the socket timeout and by an empty
     * online list; the caller sees result code 4.
     */
    private void finishWithResult() {
        setResult(4);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(com.elrotra.AppSettingsKeys.LayoutResIds.loading_layout);

        // These extras must be read before checkCourseBought runs, because its URL and hash use
        // loginTime.
        loginTime = getIntent().getStringExtra("loginTime");
        extraValue = getIntent().getStringExtra("");
        domain = getIntent().getStringExtra("domain");
        deviceId = getIntent().getStringExtra("deviceId");

        progressBar = (ProgressBar) findViewById(com.elrotra.AppSettingsKeys.ViewResIds.id_loading);
        progressBar.setMax(100);
        loadingDescView = (TextView) findViewById(com.elrotra.AppSettingsKeys.ViewResIds.loadingDesc);

        // Starts the request chain. The call is asynchronous, so the 1% shown next appears before
        // any later step can raise the bar.
        checkCourseBought();
        progressBar.setProgress(1);
        loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "1%");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. While the screen is paused, socket broadcasts
        // are not received, so a step may only advance while it is in the foreground.
        unregisterReceiver(socketReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers on every resume, including the first one after onCreate, so socket broadcasts
        // are only handled once the screen is visible.
        registerSocketReceivers();
    }

    // Handles websocket messages and connection state broadcasts while loading
    class SocketEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println(intent.getAction() + "");
            JSONObject json;
            // Three actions reach this receiver: websocket payloads, the connect-success signal
            // and the connect-timeout signal.
            if (intent.getAction().equals("com.app.websocketBroadcast")) {
                Bundle bundle = intent.getBundleExtra("websocketBroadcast");

                if (bundle != null) {
                    String msg = bundle.getString("messageContent");
                    Log.d("msg-->>", msg);
                    try {
                        // Parses the payload as JSON; getString throws JSONException when "cmd" or
                        // "username" is missing, and the catch below drops that message.
                        json = new JSONObject(msg);
                        if (json != null) {
                            String event = json.getString("cmd");
                            String userName = json.getString("username");
                            if ((event != null) && (userName != null)) {
                                // Only the join echo for this user's own name moves loading on.
                                // Other joins and other commands are ignored, so the login sent on
                                // connect must come back before fetchUserInfo runs.
                                if ((event.equals(SocketEvents.userJoin)) && (userName.equals(AppConstants.userName))) {
                                    AppConstants.userType = json.getString("usertype");
                                    progressBar.setProgress(61);
                                    loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "61%");
                                    fetchUserInfo();
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (intent.getAction().equals("socket_connect_succ")) {
                Log.d("msg-->>", "gotoLogin");
                // Builds the pipe-delimited login message. For user "u1", room "42" and display
                // name "d" it is "login_act|:|u1|:|42|:|d|:|0". roomId must already be set by
                // fetchRoomInfo.
                String str = "login_act|:|" + AppConstants.userName + "|:|" + AppConstants.roomId + "|:|" + AppConstants.displayName + "|:|0";
                Intent intent2 = SocketIntents.createSendMessageIntent(str);
                // Restricting the broadcast to this package keeps the message inside the app.
                intent2.setPackage(getPackageName());
                sendBroadcast(intent2);
                progressBar.setProgress(50);
                loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "50%");
            } else if (intent.getAction().equals("socket_connect_outTimes")) {
                // The connection gave up, so loading ends with the failure result.
                finishWithResult();
            }
        }
    }

    private void registerSocketReceivers() {
        // Lazy creation means the same receiver and filters are registered again on each resume,
        // matching the single unregister in onPause.
        if (socketReceiver == null) {
            socketReceiver = new SocketEventReceiver();
        }
        if (websocketFilter == null) {
            websocketFilter = new IntentFilter("com.app.websocketBroadcast");
        }
        registerAppReceiver(socketReceiver, websocketFilter);
        if (socketConnectFilter == null) {
            socketConnectFilter = new IntentFilter("socket_connect_succ");
        }
        registerAppReceiver(socketReceiver, socketConnectFilter);
        if (socketTimeoutFilter == null) {
            socketTimeoutFilter = new IntentFilter("socket_connect_outTimes");
        }
        registerAppReceiver(socketReceiver, socketTimeoutFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From the TIRAMISU API level on, the receiver is registered as not exported, so only
        // broadcasts from this app reach it. Older levels use the plain two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Either goes straight to fetchRoomInfo or first asks the server whether entry is allowed for
     * this course and user.
     */
    private void checkCourseBought() {
        String str;
        if (AppConstants.courseCode.indexOf("") == 0) {
            fetchRoomInfo();
        } else {
            // The request key is HashUtil.hash of courseCode, loginTime, userId and keySuffix
            // joined in that order, with 16 as the second argument. The server side presumably
            // checks it against the same order, so reordering the inputs would break the check.
            str = HashUtil.hash(AppConstants.courseCode + loginTime + AppConstants.userId + keySuffix, 16);
            String url = ApiUrls.checkEnterUrl + "?coursecode=" + AppConstants.courseCode + "&userID=" + AppConstants.userId + "" + loginTime + "&key=" + str;
            StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            Log.i("checkBuyClass-->>", response.trim());
                            // Only a trimmed reply of exactly "1" moves on to room info. Any other
                            // non-empty reply leaves the screen at its current progress without
                            // finishing.
                            if (response.trim().equals("1")) {
                                fetchRoomInfo();
                                progressBar.setProgress(15);
                                loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "15%");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("checkBuyClass-->>", "onFailure");
                    // A network or HTTP failure ends loading with result 4.
                    finishWithResult();
                }
            });
            BaseApplication.getInstance().addRequest(request);
        }

    }

    private void fetchRoomInfo() {
        // Set to 1 before the request, so classRest has a value even if the room reply never
        // arrives.
        AppConstants.classRest = 1;
        // Same hashing scheme as checkCourseBought, but the order is userId, userName, courseCode,
        // loginTime, keySuffix.
        String str = HashUtil.hash(AppConstants.userId + AppConstants.userName + AppConstants.courseCode + loginTime + keySuffix, 16);
        String url = ApiUrls.roomInitUrl + "?coursecode=" + AppConstants.courseCode + "&userId=" + AppConstants.userId + "&username=" + AppConstants.userName + "" + loginTime + "&key=" + str;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("") == 1) {
                            // The numeric fields arrive as strings and are parsed with
                            // Integer.parseInt. A non-numeric value throws, is caught below, and
                            // leaves loading stalled.
                            AppConstants.classRest = Integer.parseInt(jsonObject.getString("classRest"));
                            AppConstants.roomMode = Integer.parseInt(jsonObject.getString("roommode"));
                            AppConstants.roomId = String.valueOf(jsonObject.getInt("roomid"));
                            AppConstants.studentCanSpeak = jsonObject.getString("stuHasSpeak");
                            AppConstants.shutUpTag = Integer.parseInt(jsonObject.getString("shutuptag"));
                            // roomId must be stored before connecting, because the login message
                            // built on connect success reads it.
                            connectWebSocket();
                            progressBar.setProgress(33);
                            loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "33%");
                        } else {
                            Log.i("getRoomInfo--->>", "error!!");
                            finishWithResult();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("getRoomInfo--->>", "onFailure");
                finishWithResult();
            }

        });
        BaseApplication.getInstance().addRequest(request);
    }

    private void connectWebSocket() {
        String url = "http://api.liveroom.example/api/" + ApiUrls.listenUrlPath;
        // The WebSocketServer service is started before the address request, so it is running by
        // the time the connect broadcast is sent.
        Intent intent = new Intent(this.getApplicationContext(), WebSocketServer.class);
        startService(intent);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        Logger.log("Welcome", "");
                        // The socket address is read from the "errorstring" object: serverroot and
                        // wsport are concatenated into the connect intent.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("errorstring");
                        String host = jsonObject.getString("serverroot");
                        String port = jsonObject.getString("wsport");
                        Intent connectIntent = SocketIntents.createConnectIntent("" + host + "" + port);
                        connectIntent.setPackage(getPackageName());
                        sendBroadcast(connectIntent);
                        progressBar.setProgress(42);
                        loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "42%");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("长连接异常--》》", "", e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows a long toast, then fails the load.
                Toast.makeText(Welcome.this, "", 1).show();
                finishWithResult();
            }
        });
        BaseApplication.getInstance().addRequest(request);
    }

    private void fetchUserInfo() {
        long time = new Date(System.currentTimeMillis()).getTime();
        // The current time in milliseconds is appended to the URL. `new Date(...).getTime()`
        // returns the same value as System.currentTimeMillis().
        String url = ApiUrls.liveApiBase + ApiUrls.addUserPath + "?csid=" + AppConstants.roomId + "" + time;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    jsonObject = new JSONObject(response);
                    // A non-1 code returns without finishing, so the screen stays at 61%.
                    int code = jsonObject.getInt("");
                    Log.d("adduser-->>", response.toString());
                    if (code == 1) {
                        JSONObject data = jsonObject.getJSONObject("errorstring");
                        // An empty documentbookid string becomes 0; otherwise getInt reads it,
                        // which also accepts numeric strings such as "12".
                        AppConstants.docId = data.getString("documentbookid").equals("") ? 0 : data.getInt("documentbookid");
                        // Rewrites every "upload" in the document URL to "mobile", for example
                        // ".../upload/a.pdf" becomes ".../mobile/a.pdf".
                        AppConstants.docUrl = data.getString("documentbookurl").replace("upload", "mobile");
                        AppConstants.initialDocName = data.getString("documentdocname");
                        // Same empty-means-0 rule as docId: "" gives page 0 and "5" gives 5.
                        AppConstants.pageIndex = !data.getString("documentcurnum").equals("") ? data.getInt("documentcurnum") : 0;
                        AppConstants.rtmpServerUrl = data.getString("videofmsres");
                        // Derived from the RTMP URL stored just before, so a default port is added
                        // when the URL has none.
                        AppConstants.rtmpServerHost = parseServerHost(AppConstants.rtmpServerUrl);
                        // The online list is only requested after the document and media fields
                        // are stored.
                        fetchOnlineUsers();
                        progressBar.setProgress(77);
                        loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "77%");
                        return;
                    }
                } catch (Exception e) {
                    // Any parse failure, including one from parseServerHost, is swallowed here and
                    // loading stops without a result.
                    e.printStackTrace();
                    return;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("getUserInitInfo-->>", "onFailure");
                finishWithResult();
            }
        });
        BaseApplication.getInstance().addRequest(request);
    }

    private void fetchOnlineUsers() {
        // Reset before the request so a value left from an earlier load cannot skip the
        // course-info step.
        AppConstants.teacherPresent = false;
        String url = "http://api.liveroom.example/api/onlineUserList.shtm?csid=" + AppConstants.roomId;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("") == 1) {
                        AppConstants.onlineCount = jsonObject.getInt("onlinenum");
                        // An empty room counts as a failure and ends loading with result 4.
                        if (AppConstants.onlineCount == 0) {
                            finishWithResult();
                            return;
                        }
                        ArrayList<NamePair> list = new ArrayList<>();
                        JSONArray data = jsonObject.getJSONArray("errorstring");
                        NamePair namePair = null;
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject name = data.getJSONObject(i);
                            namePair = new NamePair();
                            namePair.userType = name.getString("usertype");
                            namePair.userName = name.getString("username");
                            list.add(namePair);
                            // A usertype of "3" marks the teacher. Every entry still goes into the
                            // list, and a later "3" entry overwrites an earlier teacherId.
                            if (namePair.userType.equals("3")) {
                                AppConstants.teacherPresent = true;
                                if (name.has("")) {
                                    AppConstants.teacherId = name.getString("");
                                }
                            }
                        }
                        CourseManager.getInstance().setOnlineUsers(list);
                        // With a teacher online, MainScene opens straight away. Otherwise the
                        // course details are fetched first, and that call opens MainScene itself.
                        if (!AppConstants.teacherPresent) {
                            fetchCourseInfo();
                        } else {
                            openMainScene();
                        }
                        progressBar.setProgress(89);
                        loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "89%");
                    }
                } catch (Exception e) {
                    fetchCourseInfo();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("getUserList-->>", "onFailure");
                finishWithResult();
            }
        });
        BaseApplication.getInstance().addRequest(request);
    }

    /**
     * This is reached only when no teacher was found or the online list could not be parsed.
     */
    private void fetchCourseInfo() {
        String url = ApiUrls.zbCourseInfoUrl + "?coursecode=" + AppConstants.courseCode;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject data;
                    try {
                        data = new JSONObject(response);
                        // Unlike the other replies, success here is the string "1" under "code";
                        // any other value leaves the screen at its current progress.
                        if (data.getString("code").equals("1")) {
                            DetailInfo info = new DetailInfo();
                            info.teacherName = data.getString("teacherName");
                            info.intro = data.getString("intro");
                            info.roomName = data.getString("roomName");
                            info.teacherImageUrl = data.getString("teacherImgUrl");
                            // Course info is stored before MainScene starts, so the next screen
                            // can read it from CourseManager.
                            CourseManager.getInstance().setCourseInfo(info);
                            openMainScene();
                            progressBar.setProgress(93);
                            loadingDescView.setText(getResources().getString(com.elrotra.AppSettingsKeys.PreferenceKeyNames.loading_desc) + "93%");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("getCourseInfo-->>", "onFailure");
                finishWithResult();
            }

        });
        BaseApplication.getInstance().addRequest(request);
    }

    private void openMainScene() {
        Intent intent = new Intent();
        intent.setClass(this, MainScene.class);
        // Request code 1 is what onActivityResult checks before forwarding MainScene's result and
        // closing this screen.
        startActivityForResult(intent, 1);
    }
}
