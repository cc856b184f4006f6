/*
 * Runs an Android service that keeps one websocket client and bridges it to app broadcasts. An
 * inner receiver takes connect, send and stop commands on "com.app.websocketReceive", and incoming
 * messages go out as "com.app.websocketBroadcast" broadcasts restricted to this package. When the
 * socket closes while the service is active, scheduleReconnect builds a new client, and a handler
 * task connects it five seconds later, for up to five tries; the last login message is replayed
 * after a reconnect. The active, connected and reconnecting flags and the retry count are shared
 * between the client callbacks and the receiver.
 */
package com.elrotra.websocket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.obdera.framework.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.NotYetConnectedException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketServer extends Service {
	private Runnable reconnectTask;
	private WebSocketClient client;
	private String socketUri;
	/**
	 * Set while a retry is underway so that onOpen knows to replay the login message.
	 */
	private boolean reconnecting = false;
	/**
	 * True only from onOpen until the next close; it gates sendMessage.
	 */
	private boolean connected = false;
	private Handler handler;
	private int reconnectDelay = 0;
	/**
	 * Counts reconnect attempts since the last successful open; onOpen and startConnection reset
	 * it to 0.
	 */
	private int retryCount;
	private final int maxRetries = 5;
	/**
	 * Cleared by onDestroy and by the kicksign command; while it is false, closes schedule no
	 * retry and the delayed task does not connect.
	 */
	private boolean active = true;
	private WebSocketBroadcast receiver;
	/**
	 * Holds the latest sent message containing "login_act|:|", which is resent once a reconnect
	 * opens.
	 */
	private String loginMessage;

	public WebSocketServer() {
		System.out.println("WebSocketServer()....");
		// The handler binds to the looper of the thread that constructs the service, so the
		// delayed reconnect task runs on that thread.
		this.handler = new Handler();
		this.reconnectTask = new Runnable() {
			public void run() {
				try {
					// Removing its own pending postings first means only this run connects, even
					// if the task was posted more than once.
					WebSocketServer.this.handler
							.removeCallbacks(WebSocketServer.this.reconnectTask);
					if (WebSocketServer.this.active) {
						// Connects the client that connectSocket built most recently.
						WebSocketServer.this.client.connect();
					}
				} catch (Exception localException) {
					// A failed connect is only printed; nothing schedules another attempt from
					// here.
					System.out.println("连接websocket异常。。。。");
				}
			}
		};
	}

	/**
	 * Builds a new client for socketUri but does not connect it; callers call connect themselves.
	 */
	private void connectSocket() {
		try {
			this.client = new WebSocketClient(new URI(this.socketUri),
					new Draft_10()) {

				// Every close, whether local or remote, goes to scheduleReconnect, which checks
				// active before retrying.
				public void onClose(int code, String reason, boolean remote) {
					WebSocketServer.this.scheduleReconnect();
				}

				public void onError(Exception ex) {
					// Closing the client on error routes recovery through onClose and
					// scheduleReconnect.
					WebSocketServer.this.client.close();
				}

				public void send(String message) {
					super.send(message);
					System.out.println("发送消息成功。。。。");
				}

				public void onOpen(ServerHandshake serverHandshake) {
					// connected is set before the replay because sendMessage drops messages while
					// it is false.
					WebSocketServer.this.connected = true;
					// Resetting the count gives a later drop a fresh set of five tries.
					WebSocketServer.this.retryCount = 0;
					System.out.println("连接成功。。。。");
					if (WebSocketServer.this.reconnecting) {
						if (WebSocketServer.this.loginMessage != null) {
							WebSocketServer.this
									.sendMessage(WebSocketServer.this.loginMessage);
						}
						WebSocketServer.this.reconnecting = false;
					}
					// The success broadcast is scoped to this package through setPackage.
					Intent intent = new Intent("socket_connect_succ");
					intent.setPackage(WebSocketServer.this.getPackageName());
					WebSocketServer.this.sendBroadcast(intent);
				}

				// Each incoming text message is rebroadcast under the bundle key "messageContent".
				public void onMessage(String msg) {
					Bundle bundle = new Bundle();
					bundle.putString("messageContent", msg);
					Intent localIntent = new Intent(
							"com.app.websocketBroadcast");
					localIntent.putExtra("websocketBroadcast", bundle);
					localIntent.setPackage(WebSocketServer.this.getPackageName());
					WebSocketServer.this.sendBroadcast(localIntent);
					System.out.println("接收消息成功。。。。："+msg);
				}
			};
		} catch (URISyntaxException localURISyntaxException) {
			System.out.println("URI异常。。。。");
			this.client.close();
		} catch (NotYetConnectedException localNotYetConnectedException) {
			this.client.close();
		}
	}

	/**
	 * Each call raises retryCount. Starting from 0, the first five closes each rebuild the client
	 * and post a connect; the sixth makes the count 6, which is above maxRetries, so
	 * "socket_connect_outTimes" is broadcast instead, and no further tries happen until
	 * startConnection resets the count.
	 */
	private void scheduleReconnect() {
		this.connected = false;
		System.out.println("连接异常。。。。");
		if (this.active) {
			this.retryCount = (1 + this.retryCount);
			if (this.retryCount <= maxRetries) {
				this.reconnecting = true;
				this.connectSocket();
				this.handler.postDelayed(this.reconnectTask, 5000L);
				System.out.println("执行重新连接");
			} else {
				Intent intent = new Intent("socket_connect_outTimes");
				intent.setPackage(this.getPackageName());
				this.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Resets active and the retry count, so a connect after kicksign or after exhausted retries
	 * starts fresh. connect returns before the handshake completes, and onOpen reports success;
	 * exceptions here are printed and swallowed.
	 */
	public void startConnection(String uri) {
		this.active = true;
		this.retryCount = 0;
		try {
			this.socketUri = uri;
			this.connectSocket();
			this.client.connect();
		} catch (Exception e) {
			System.out.println("连接websocket异常。。。。");
		}
	}

	/**
	 * Messages are dropped, not queued, while there is no client or no open connection, and the
	 * caller gets no signal.
	 */
	public void sendMessage(String s) {
		if (client == null || !this.connected) {
			return;
		}
		client.send(s);
		System.out.println("发送的消息内容是："+s);
	}

	/**
	 * Returns no binder, so the service is driven only through starts and broadcasts.
	 */
	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		System.out.println("服务启动....");
		// This registers the inner WebSocketBroadcast class, not the top-level class of the same
		// name in this package.
		this.receiver = new WebSocketBroadcast();
		IntentFilter localIntentFilter = new IntentFilter(
				"com.app.websocketReceive");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(this.receiver, localIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// 旧系统没有 RECEIVER_NOT_EXPORTED：只收持有本应用签名级权限的广播
			registerReceiver(this.receiver, localIntentFilter, getPackageName() + ".permission.WEBSOCKET", null);
		}
	}

	public void onDestroy() {
		// Unregistering first stops commands from arriving during teardown. Clearing active before
		// close means onClose schedules no retry and a still-pending reconnect task does nothing.
		unregisterReceiver(this.receiver);
		super.onDestroy();
		this.active = false;
		if (this.client != null) {
			this.client.close();
		}
	}

	public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2) {
		super.onStartCommand(paramIntent, paramInt1, paramInt2);
		// START_NOT_STICKY tells the system not to recreate the service after killing it.
		return START_NOT_STICKY;
	}

	public class WebSocketBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			if (action.equals("com.app.websocketReceive")) {
				Bundle paramBundle = paramIntent
						.getBundleExtra("websocketReceive");
				if (paramBundle != null) {
					String str = paramBundle.getString("receiveType");
					Logger.log("WebSocketServer", str);
					if (str.equals("connectCMD")) {
						String url = paramBundle.getString("socketUri");
						System.out.println("执行连接前。。。。uri："+url);
						WebSocketServer.this.startConnection(url);
						System.out.println("执行连接。。。。uri："+url);
					} else if (str.equals("sendMSGCMD")) {
						String msg = paramBundle.getString("messageContent");
						WebSocketServer.this.sendMessage(msg);
						// Only messages containing this marker are kept for replay, and the latest
						// one overwrites the earlier one; it is stored even if sendMessage dropped
						// it.
						if (msg.indexOf("login_act|:|") != -1) {
							WebSocketServer.this.loginMessage = msg;
						}
					} else if (str.equals("kicksign")) { // 停止websocket的操作
						// Clearing active and removing the pending task before close keeps onClose
						// from scheduling a retry; a new connect command is needed to start again.
						WebSocketServer.this.active = false;
						WebSocketServer.this.handler
								.removeCallbacks(WebSocketServer.this.reconnectTask);
						WebSocketServer.this.client.close();
					}
				}
			}
		}
	}
}
