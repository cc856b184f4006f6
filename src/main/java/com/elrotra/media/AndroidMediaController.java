package com.elrotra.media;

import android.content.Context;
import android.widget.MediaController;

/**
 * The play/pause/seek bar shown over an IjkVideoView (ijkplayer's example controller on top of
 * Android's MediaController).
 */
public class AndroidMediaController extends MediaController {

	public AndroidMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}
}
