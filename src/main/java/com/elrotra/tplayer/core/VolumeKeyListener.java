package com.elrotra.tplayer.core;

/**
 * A player that reacts to the remote's volume keys.
 */
public interface VolumeKeyListener {
	void volumeUp();

	void volumeDown();
}
