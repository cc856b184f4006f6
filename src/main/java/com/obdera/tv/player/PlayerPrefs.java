/*
 * Lazily created singleton that reads and writes player settings through the SharedPreferences
 * held by its parent class. Each setter writes one key and commits it at once, and each getter
 * falls back to 0, or "0" for the video type, when the key is absent.
 */
package com.obdera.tv.player;

import android.content.SharedPreferences;

import com.obdera.startup.prefs.DeviceIdStore;

public class PlayerPrefs extends DeviceIdStore{
	
	private static PlayerPrefs instance;
	
	public static PlayerPrefs getInstance(){
		if(instance == null){
			instance = new PlayerPrefs();
		}
		return instance;
	}

	public void setPlayHint(int key){
		// commit() writes synchronously, so the value is stored before the setter returns.
		SharedPreferences.Editor ed = preferences.edit();
        ed.putInt("play_hint", key);
        ed.commit();
	}
	
	public void setPlayVideoType(String key){
		SharedPreferences.Editor ed = preferences.edit();
        ed.putString("play_video_type", key);
        ed.commit();
	}
	
	public int getMediaCheck(){
		return preferences.getInt("mediacheck", 0);
	}
	
	public String getPlayVideoType(){
		return preferences.getString("play_video_type", "0");
	}
	
	public void setDecodeMode(int mode){
		SharedPreferences.Editor ed = preferences.edit();
        ed.putInt("decode_mode", mode);
        ed.commit();
	}

	public int getDecodeMode(){
		return preferences.getInt("decode_mode", 0);
	}

	public int getPlayHint(){
		return preferences.getInt("play_hint", 0);
	}
}
