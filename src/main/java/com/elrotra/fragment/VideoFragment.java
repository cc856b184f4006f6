/*
 * Hosts an IjkVideoView that plays one stream URL, given to the constructor along with a live
 * flag, and reloads the stream when errors arrive. onCreateView loads the ijk native libraries and
 * builds a main-thread Handler that is attached to the video view. It then starts loading the URL
 * and shows the rest notice when AppConstants.classRest equals playerState. Load messages show or
 * hide the progress bar. Open errors and player exceptions count toward a network warning and
 * restart playback, unless state is 1. The playback control methods and loadVideo all synchronise
 * on one static lock shared by every instance.
 */
package com.elrotra.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotra.AppSettingsKeys.LayoutResIds;
import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.config.AppConstants;
import com.elrotra.media.AndroidMediaController;
import com.elrotra.media.IjkVideoView;
import com.elrotra.tplayer.core.SDLActivity;
import com.elrotra.tplayer.core.SDLSurface;
import com.elrotra.tplayer.core.VolumeKeyListener;

import java.util.Date;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@SuppressLint("ValidFragment")
public class VideoFragment  extends Fragment 
implements GestureOverlayView.OnGestureListener,SensorEventListener,VolumeKeyListener{
	/**
	 * Static and set in onCreateView, so volumeUp and volumeDown need a view to have been created
	 * first.
	 */
	private static AudioManager audioManager;
	/**
	 * When AppConstants.classRest equals this value, onCreateView shows the rest view and
	 * showLoading leaves the bar hidden.
	 */
	private static int playerState = 0;
	
	/**
	 * Public flag; when it is 1 the handler skips the reload on errors.
	 */
	public int state = 0;

	private boolean liveMode;

	/**
	 * Message codes the handler switches on. MSG_OPEN_ERROR and MSG_PLAYER_EXCEPTION both lead to
	 * a reload.
	 */
	public final int MSG_LOAD_FINISHED=10;


	public final int MSG_LOAD_UNFINISHED=11;


	public final int MSG_OPEN_ERROR=12;
	public final int MSG_OPEN_OK=13;
	
	public final int MSG_PLAYER_EXCEPTION=15;
	public final int MSG_SEEK_UPDATE=30;
	/**
	 * A single static monitor, so playback calls from any VideoFragment instance run one at a
	 * time.
	 */
	public static Object lock = new Object();
	private static SDLActivity sdlActivity = null;
	private static SDLSurface sdlSurface = null;
	private SeekTask seekTask = null;
	
	private static long lastUpdate = 0;
	private int zeroField = 0;
	private int errorCount = 0;
	private long firstErrorTime = 0;
	private Boolean flagBoxed = false;
	private Context context;
	private boolean opened = false;
	private String url;

	private View rootView;
	private ProgressBar loadingBar;
	private TextView onlineTextView,restTextView;
	private Handler handler;
	private AndroidMediaController mediaController;
	private IjkVideoView videoView;
	private TableLayout hudView;

	/**
	 * The URL and mode arrive only through this constructor, not through fragment arguments.
	 */
	public VideoFragment(String url,boolean liveMode){
		this.url=url;
		this.liveMode=liveMode;
	}
	private void showLoading() {
			if (AppConstants.classRest != playerState) 
				loadingBar.setVisibility(View.VISIBLE);  	
  }
	
	private Toast toast = null;
	private long now() {
		return new java.util.Date().getTime();
	}
	private void init() {

	}

	public void startPlayback() {	
	    synchronized(lock) {
	    	loadVideo(url);
	    }
	}
	
	public void stopPlayback() {
		synchronized(lock) {
			if(null != videoView) {
				videoView.stopPlayback();
			}
		}
	}
	
	public void showRest() {
		// Hides the loading bar, shows the rest notice, drops pending seek updates and hides the
		// video view.
		loadingBar.setVisibility(View.GONE);
		restTextView.setVisibility(View.VISIBLE);
		if(seekTask !=null) seekTask.cancelSeek();
		setVideoVisible(0);
	}
	
	public void onPlayStarted() {
		restTextView.setVisibility(View.GONE);
		setVideoVisible(1);
	}

	
	public void pausePlayback() {
		synchronized(lock) {
			// Needs videoView to be bound, so it depends on onCreateView having run.
			videoView.pause();
		}
	}

	public void resumePlayback() {
		synchronized(lock) {
			videoView.start();
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int sensorAccuracy) {
		
	}
	@Override
	public void onGesture(GestureOverlayView gestureOverlay,
			MotionEvent event) {
		
	}
	@Override
	public void onGestureCancelled(GestureOverlayView overlay,
			MotionEvent event) {
	
	}
	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		
	}
	@Override
	public void onGestureStarted(GestureOverlayView overlay,
			MotionEvent event) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}
	
	
	@Override
	public void volumeUp() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}
	@Override
	public void volumeDown() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	@SuppressLint("ShowToast")
	@Override
	public View onCreateView(final LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutResIds.video_layout, container,false);
		mediaController = new AndroidMediaController(getActivity(),false);
		// The native libraries are loaded before the video view is used to play.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		videoView = (IjkVideoView)rootView.findViewById(ViewResIds.video_view);
		init();
		context = getActivity();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		handler = new Handler()
		 {
					@Override
					public void handleMessage(Message msg)
					{
						// Messages are handled only while the main thread is not interrupted.
						if (Thread
								.currentThread()
								.isInterrupted() == false) 
						{
							switch (msg.what) {

							case MSG_LOAD_FINISHED:
								
								Log.i("videoframgment",
										"MSG_LOAD_FINISHED");
									loadingBar.setVisibility(View.GONE);
								break;

							case MSG_LOAD_UNFINISHED:
								Log.i("videoframgment",
										"MSG_LOAD_UNFINISHED");
								showLoading();

								break;

							case MSG_OPEN_OK:
								Log
										.i("videoframgment",
												"MSG_OPEN_OK");
								opened = true;
								break;
							// This case falls through into the exception case, which calls
							// onNetworkError again. Each open error therefore counts twice: after
							// a first open error the count is 2, and the next error in the same
							// minute reaches 3 and shows the warning.
							case MSG_OPEN_ERROR:
								Log
										.i("videoframgment",
												"MSG_OPEN_ERROR");
								
								onNetworkError();
								// 不 break，继续按播放异常处理并重新加载
							case MSG_PLAYER_EXCEPTION:

								Log.i("videoframgment",
										"MSG_PLAYER_EXCEPTION");
								synchronized(lock) {
									// Returning here also skips super.handleMessage.
									if(state == 1) return;
									showLoading();
                                    onNetworkError();
                                    // The current playback is stopped before the same URL is
                                    // loaded again.
                                    videoView.stopPlayback();
                                    loadVideo(url);
								}
								break;
							case MSG_SEEK_UPDATE:

								Log
										.i("videoframgment",
												"MSG_SEEK_UPDATE");
								
								break;

							}
						}
						super.handleMessage(msg);
					}
				};
		// loadVideo sets the media controller, hud view, path and handler before its own start
		// call.
		loadVideo(url);

		loadingBar = (ProgressBar) rootView.findViewById(ViewResIds.videoloading);
		restTextView = (TextView) rootView.findViewById(ViewResIds.id_classRestTxt);
		videoView.setHandler(handler);
		videoView.setMode(liveMode);
		videoView.start();
		// In the rest state, the rest notice replaces the video right after start.
		if(com.elrotra.config.AppConstants.classRest == playerState) {
			showRest();
		}
		
		return rootView;
	}
	
	private class SeekTask 
	{
		boolean running;
	    VideoFragment owner;
		/**
		 * Clears running and removes any pending seek-update messages from the owner's handler.
		 */
		public void cancelSeek() {
			running = false;
			owner.handler.removeMessages(MSG_SEEK_UPDATE);
		}
	}


	@Override
	public void onResume() {
		
		super.onResume();
		
	}

	/**
	 * Counts errors within a window that opens at the first error. Inside 60 seconds, the third
	 * error shows a toast, resets the count to 0 and restarts the window. An error arriving after
	 * 60 seconds resets the count to 0 without counting itself and restarts the window. For
	 * example, errors at 0s, 10s and 20s show the toast on the third.
	 */
	public void onNetworkError() {
		errorCount++;
		long current = now();
		if (firstErrorTime == 0) firstErrorTime = current;
		else if (current - firstErrorTime < 60 * 1000){
           if (errorCount >= 3) {
        	   showToast("当前网络线路不好，请切换其他线路！", Toast.LENGTH_LONG);
        	  errorCount = 0;
        	  firstErrorTime = current;
           }
        }
		else {
			errorCount = 0;
			firstErrorTime = current;
		}
	}


	
	
	@Override
	public void onPause() {
		super.onPause();
		setScreen(1,false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setScreen(int state,boolean manual)
	{
		
	}
	/**
	 * Any value other than 1 hides the view with GONE.
	 */
	public void setVideoVisible(int show) { 
		synchronized(lock) {
			if (null != videoView){
				if (show == 1)
					videoView.setVisibility(View.VISIBLE);
				else
					videoView.setVisibility(View.GONE);;
			} 
			
		}
  	}

	/**
	 * One Toast is reused, so repeated warnings replace the text instead of stacking. The duration
	 * from the first call stays for later ones.
	 */
	protected void showToast(String s,int duration) {	
   	    if (toast == null)  
  	    	toast = Toast.makeText(context,s,duration);
  	    else
      		toast.setText(s);
  	    toast.show();
    }
	
	public void updateOnlineCount() {
		// Does nothing while onlineTextView is null.
		if(null != onlineTextView)
			onlineTextView.setText("在线(" + com.elrotra.config.AppConstants.onlineCount + ")");
	}
	
	
	/**
	 * Nothing happens when getActivity() is null. The handler is attached again before start.
	 */
	protected void loadVideo(String urlString)
	{
	    Log.i("videofragment", urlString);
		
		synchronized (lock) {
			if(getActivity() != null) {
				videoView.setMediaController(mediaController);
				videoView.setHudView(hudView);
				if(url != null) {
					// The path given to the player is the url field with a pageUrl option
					// appended. The urlString argument is only logged.
					videoView.setVideoPath(url + " pageUrl=media.example");
					videoView.setHandler(handler);

					videoView.start();
				}
			}
		}
		
		
	}


}
