/*
 * Loads sound resources into a SoundPool and plays them by caller-chosen index. initSounds must
 * run first, because it creates the pool, the map from index to sample id and the audio manager.
 * addSound loads a resource under an index, and playSound plays it. cleanup releases the pool and
 * resets the initialized flag, so the next initSounds builds everything again.
 */
package com.galdenex.wordgameslib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

public class SoundHelper {

    private final String LOGTAG = "SoundHelper";
    private boolean initialized = false;

    /**
     * All three are null until initSounds, and the pool is null again after cleanup.
     */
    private SoundPool mSoundPool;
    private AudioManager  mAudioManager;
    private Context mContext;

    /**
     * Maps each caller index to the sample id that SoundPool.load returned; adding the same index
     * twice keeps the later id.
     */
    private SparseIntArray mSoundPoolMap;

    public SoundHelper() {
    }

    /**
     * Only the first call after construction or cleanup takes effect. Later calls keep its context.
     */
    public void initSounds(Context c) {

        Logger.d(LOGTAG, "initSounds");

        // Set up sound effects
        if (!initialized) {

            Logger.d(LOGTAG, "not initialized!");

            mContext = c;

            // At most four streams play at once, on the music stream.
            mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

            mSoundPoolMap = new SparseIntArray();
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

            initialized = true;

        } else {
            Logger.d(LOGTAG, "already initialized");
        }
    }


    /**
     * Needs initSounds first, because it uses mSoundPool and mContext; SoundPool loads the sample
     * in the background.
     */
    public void addSound(int index, int soundID) {
        Log.d(LOGTAG, "addSound");
        int id = mSoundPool.load(mContext, soundID, 1);
        Log.d(LOGTAG, "id = " + id);
        mSoundPoolMap.put(index, id);

    }

    /**
     * Both channels use the music stream's maximum volume. The index must have been added, or the
     * lookup finds no loaded sample.
     */
    public void playSound(int index) {
        Log.d(LOGTAG, "playSound " + index);
        int streamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Integer id = mSoundPoolMap.get(index);
        mSoundPool.play(id, streamVolume, streamVolume, 1, 0, 1f);
    }

    public void cleanup() {

        Log.d(LOGTAG, "cleanup");

        // Releases the pool and clears the index map; a later initSounds builds them again.
        initialized = false;
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        if (mSoundPoolMap != null) {
            mSoundPoolMap.clear();
        }
        if (mAudioManager != null) {
            mAudioManager.unloadSoundEffects();
        }
    }
}
