/*
 * Plays sound effects through a SoundPool. The constructor's type selects which raw resources are
 * loaded, and each one is mapped from its resource id to the pool's sample id. play looks up that
 * sample id and plays it at a volume taken from the current music stream level. The stream id of
 * the last play is stored in sid, so stop() can end it. close releases everything, after which
 * isRecycle is true and play returns -1.
 */
package com.drarolix.flashlightlib.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.drarolix.flashlightlib.R;

import java.util.HashMap;

/**
 * 管理音效
 *
 */
public class FLSoundsMgr {

    /**
     * Maximum number of streams the pool plays at once.
     */
    private static final int MAX_STREAM = 10;

    private Context mContext;

    /**
     * 0 ，闪烁默认声音
     */
    private int type = 0;
    public SoundPool soundPool;
    public float streamVolume;
    public AudioManager mgr;
    /**
     * Maps raw resource ids to the sample ids returned by SoundPool.load; play must be given a key
     * loaded for this type.
     */
    private HashMap<Integer, Integer> soundPoolMap;

    public FLSoundsMgr(Context context, int soundType) {
        mContext = context;
        type = soundType;
        initSounds();
    }

    private void initSounds() {
        initSoundPool();
        soundPoolMap = new HashMap<Integer, Integer>();
        mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The volume is the music stream ratio plus 0.2; for example, 7 of 15 gives about 0.467 +
        // 0.2 = 0.667, and at maximum it gives 1.2.
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
                * 1.0f / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 0.2f;
        loadSfx();
    }

    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(MAX_STREAM);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(MAX_STREAM,
                    AudioManager.STREAM_MUSIC, 10);
        }

    }

    private void loadSfx() {
        // Type 0 loads fl_ding, 1 fl_sign, 2 fl_police, and 3 both SOS clips; any other type loads
        // nothing, so every play lookup misses.
        if (type == 0) {
            // load returns a sample id at once while decoding continues in the background; a play
            // issued before decoding finishes may produce no sound.
            soundPoolMap.put(R.raw.fl_ding, soundPool.load(
                    mContext, R.raw.fl_ding, 2));
        } else if (type == 1) {
            soundPoolMap.put(R.raw.fl_sign, soundPool.load(
                    mContext, R.raw.fl_sign, 2));
        } else if (type == 2) {
            soundPoolMap.put(R.raw.fl_police, soundPool.load(
                    mContext, R.raw.fl_police, 2));
        } else if (type == 3) {
            soundPoolMap.put(R.raw.fl_sos_long1, soundPool.load(
                    mContext, R.raw.fl_sos_long1, 2));

            soundPoolMap.put(R.raw.fl_sos_short1, soundPool.load(
                    mContext, R.raw.fl_sos_short1, 2));
        }


    }

    public boolean isRecycle() {
        if (soundPoolMap == null || soundPool == null)
            return true;

        return false;
    }


    /**
     * Clears the map first, so play returns -1 from then on.
     */
    public void close() {
        if (soundPoolMap != null) {
            soundPoolMap.clear();
            soundPoolMap = null;
        }

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    public boolean isLowSound() {
        // Compares the raw stream index, not a ratio, so "low" means level 0 or 1 whatever the
        // device's maximum is.
        return mgr.getStreamVolume(AudioManager.STREAM_MUSIC) < 2;
    }

    public int play(int sound) {
        // A loop value of -1 makes SoundPool repeat the sound until it is stopped.
        return play(sound, -1);
    }

    public int play(int sound, int loop) {
        int soundId;
        if (soundPoolMap == null)
            return -1;

        // Volume is recomputed on each play, so changes to the music volume since construction are
        // picked up.
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
                * 1.0f / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 0.2f;
        soundId = soundPoolMap.get(sound);

        if (soundPool == null) {
            initSoundPool();
        }
        // Plays at priority 1 and normal rate (1f); the stream id is kept in sid so stop() can end
        // this most recent stream.
        sid = soundPool.play(soundId, streamVolume, streamVolume, 1, loop, 1f);
        return sid;
    }

    /**
     * Stream id of the last play call; an earlier stream started by this object can only be
     * stopped through stop(int).
     */
    int sid;

    public void stop() {
        soundPool.stop(sid);
    }

    public void stop(int sid) {
        soundPool.stop(sid);
    }
}
