/*
 * Plays one video full screen on a SurfaceView and closes itself when playback ends or the surface
 * is tapped. onCreateView reads the path from the arguments and hands it to playVideo, which
 * creates a VideoPlayer and registers a surface callback. Playback starts in surfaceCreated, or at
 * once when surfaceReady shows the surface already exists. onPlaybackFinished is reached from the
 * player listener or a tap; it releases the player and asks the hosting MainScene to remove the
 * fragment.
 */
package com.elrotra.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.elrotra.AppSettingsKeys.LayoutResIds;
import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;
import com.elrotra.player.VideoPlayer;
import com.elrotra.player.VideoPlayer.PlaybackListener;

public class FullVideoFragment extends Fragment implements PlaybackListener {
	private SurfaceView surfaceView;
	private VideoPlayer player;
	private View rootView;
	private String videoPath;
	private SurfaceHolder holder;
	/**
	 * Kept by the surface callback so that playVideo can start at once on a surface that already
	 * exists, instead of waiting for surfaceCreated.
	 */
	private boolean surfaceReady;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutResIds.fullscreen_video, container, false);
		Bundle bundle = getArguments();
		String path = "";
		if(bundle!=null){
			path = bundle.getString("videoPath");
		}else {
			path = "";
		}
		surfaceView = (SurfaceView) rootView.findViewById(ViewResIds.full_videoView);
		// Both calls place the surface above the window, so the video draws over the host's other
		// views.
		surfaceView.setZOrderMediaOverlay(true);
		surfaceView.setZOrderOnTop(true);
		surfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap ends playback the same way as the player reaching its end.
                onPlaybackFinished();
            }
        });
		playVideo(path);
		return rootView;
	}

	/**
	 * The field is set to null after release, so that surfaceCreated builds a fresh player next
	 * time. If release throws, the exception is only logged and the field keeps its value.
	 */
	public void releasePlayer(){
		if(player!=null){
			try {			
				player.release();
				player = null;
			}catch(Exception e) {
				System.out.println("录制视频播放停止异常");
			}
		}
	}

    @Override
    public void onPlaybackFinished() {
        releasePlayer();
        // getActivity() is null once the fragment is detached, and then removal is skipped.
        if(((MainScene) getActivity())!=null){
        	((MainScene) getActivity()).removeSubjectFragment();
        }
    }

    public void playVideo(String path){
        videoPath = path;
		// Any earlier player is released before the new one replaces it.
		releasePlayer();
        player = new VideoPlayer(this);
        holder = surfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.setKeepScreenOn(true);

		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				System.out.println("开始播放2");
				surfaceReady = true;
				// surfaceDestroyed released the player, so a surface that comes back needs a new
				// one.
				if(player==null){
					player = new VideoPlayer(FullVideoFragment.this);
				}
				// Uses the fragment's holder field, which is the same holder the callback was
				// added to.
				player.setSurfaceHolder(FullVideoFragment.this.holder);
				player.play(videoPath,1);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				System.out.println("surfaceChanged");
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			System.out.println("surfaceDestroyed");
			surfaceReady = false;
			releasePlayer();
			}
		});
		// A surface that already exists will not fire surfaceCreated again, so playback starts
		// here.
		if(surfaceReady){
			player.setSurfaceHolder(holder);
			player.play(videoPath,1);
		}

    }

}
