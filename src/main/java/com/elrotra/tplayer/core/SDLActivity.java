package com.elrotra.tplayer.core;

/**
 * The native (SDL) player screen of the earlier player core. The classroom only keeps a static
 * reference of this type in VideoFragment, which stays null: playback goes through media.IjkVideoView.
 */
public class SDLActivity {
}
