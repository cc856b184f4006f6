package com.elrotra.tplayer.core;

/**
 * The drawing surface of the earlier native (SDL) player core. VideoFragment keeps a static
 * reference of this type that stays null: playback goes through media.IjkVideoView.
 */
public class SDLSurface {
}
