/*
 * Loads a raw 16-bit mono 44.1 kHz PCM resource fully into memory and plays it through a static
 * AudioTrack in an endless loop. The constructor reads the resource in 1 KiB chunks, then sizes
 * the track buffer to exactly that data and writes it once. play resets the loop points and
 * rewinds before starting, so it can be called again after stop. After release, no other method
 * may be used.
 */
package com.velvatro.musicmodule;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.velvatro.alarmclock.lib.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class EmergencyMusic
{
    private final int EMERGENCY_RES_ID = R.raw.emergency;
    private final int EMERGENCY_HZ = 44100;
    private final int EMERGENCY_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private AudioTrack mAudioTrack;
    private int mLoopPoint;

    public EmergencyMusic(Context context) throws Exception
    {
        InputStream ins = context.getResources().openRawResource(EMERGENCY_RES_ID);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int read;
        while(true)
        {
            // read returns a negative count only at the end of the stream.
            read = ins.read(buffer, 0, 1024);

            if(read<0)
            {
                ins.close();

                buffer = baos.toByteArray();
                read = buffer.length;
                // For example, 88200 bytes hold 44100 samples, giving a loop end of 44099.
                mLoopPoint = read/2 - 1;
                // ^ /2 to count samples in 16 bit and 1 as OFFSET (whole is count, so offset + 1 = count)

                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, EMERGENCY_HZ, AudioFormat.CHANNEL_OUT_MONO, EMERGENCY_FORMAT, read, AudioTrack.MODE_STATIC);
                // In static mode the buffer size equals the byte count, so the whole clip fits and
                // must be written before play.
                mAudioTrack.write(buffer, 0, read);

                break;
            }

            // Only the bytes actually read are appended, so a short final chunk adds no stale
            // data.
            baos.write(buffer, 0, read);
        }
    }

    public void setVolume(int progress, int max)
    {
        // MusicUtils turns progress and max into a float, and the same level goes to both
        // channels.
        float vol = MusicUtils.getFloatVolume(progress, max);
        mAudioTrack.setStereoVolume(vol, vol);
    }

    public void play()
    {
        // A loop count of -1 repeats forever.
        mAudioTrack.setLoopPoints(0, mLoopPoint, -1);
        // Rewinds the static data so a replay after stop starts from the beginning.
        mAudioTrack.reloadStaticData();
        mAudioTrack.play();
    }

    public void stop()
    {
        // Calling stop on an already stopped track is skipped.
        if(mAudioTrack.getPlayState()!=AudioTrack.PLAYSTATE_STOPPED)
            mAudioTrack.stop();
    }

    public void release()
    {
        stop();
        mAudioTrack.release();
    }
}
