package com.velvatro.musicmodule;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import com.velvatro.logger.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

public class MusicModule implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener
{
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private MusicModuleErrorsListener mMusicModuleErrorsListener;
    private Vector<String> mFiles;
    private boolean mLoop;
    private int mPreparationErrorsCount=0;
    private int mPlayCurrent;
    private int[] mPlayOrder;
    private PreparedListener mPreparedListener;
    private float mVolumeMultiplier=1f;
    private int mBufferingZeroCount = 0;
    private final int BUFFERING_ZERO_MAX=10;
    /**
     * Starts at -1 so the first real percentage always counts as a change.
     */
    private int mBufferingLastStatus = -1;

    public static enum MusicModuleError
    {
        UNKNOWN,
        FILE_DOESNT_EXITS,
        FILE_CORRUPTED,
        FILE_NO_READ_PERM,
        SDCARD_UNMOUNTED,
        INTERNET_PROBLEM
    }

    public interface MusicModuleErrorsListener
    {
        /**
         * This is called when the player is completly broken
         *
         * @param e Optional, but if you get one then it means something weird, probably bug in this code (@link #MusicModule)
         * @param error What type of error occurred
         * @param info Info about the player & file causing it
         */
        public void onFatalError(Exception e, MusicModuleError error, String info, boolean playingStarted);

        /**
         * This is called every time the (@link #MusicModule) encounters an error but recovers (e.g. by playing next file)
         *
         * @param e Optional, but if you get one then it means something weird, probably bug in this code (@link #MusicModule)
         * @param error What type of error occurred
         * @param info Info about the player & file causing it
         */
        public void onHandledError(Exception e, MusicModuleError error, String info);
    }

    public static interface PreparedListener
    {
        /**
         * This is called every time file is being prepared (@link #MusicModule#playNextOne())
         */
        public void onPreparing();

        /**
         * This is called every time file being prepared is prepared
         * Make sure also not to call any heavy code here (@link #MusicModule#playNextOne())
         */
        public void onPrepared();
    }


    /**
     *
     * @param ctx context
     * @param musicModuleErrorsListener Listener for all errors
     * @param audioStream Stream for audio manager
     * @param files Path to files to play (each as a single string)
     * @param endless Is playing to proceed endlessly (or to play once)
     * @param randomOrder Is playing order to be random (or normal)
     */
    public MusicModule(Context ctx, MusicModuleErrorsListener musicModuleErrorsListener, int audioStream, Vector<String> files, boolean endless, boolean randomOrder)
    {
        mContext = ctx;
        mMusicModuleErrorsListener = musicModuleErrorsListener;
        mFiles = files;
        mLoop = endless;

        mPlayCurrent = -1;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(audioStream);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);

        if(randomOrder)
        {
            mPlayOrder = randomOrder();
        }
        else
        {
            mPlayOrder = normalOrder();
        }
    }

    public MusicModule(Context ctx, MusicModuleErrorsListener musicModuleErrorsListener, int audioStream, String filePath)
    {
        // A single file always loops and plays in normal order.
        this(ctx, musicModuleErrorsListener, audioStream, new Vector<String>(Arrays.asList(new String[]{filePath})), true, false);
    }

    /**
     * Set media player volume
     * @param volume Current volume, below max
     * @param max Max volume
     */
    public void setVolume(int volume, int max)
    {
        float vol = MusicUtils.getFloatVolume(volume, max);
        // For example, volume 0.8 after conversion and a multiplier of 0.5 give 0.4. A new
        // multiplier applies only at the next setVolume.
        vol *= mVolumeMultiplier;
        mMediaPlayer.setVolume(vol, vol);
    }

    /**
     * Multiply by volume passed to (@link #setVolume(int, int))
     * @param volume
     */
    public void setVolumeMultiplier(float volume)
    {
        mVolumeMultiplier = volume;
    }

    public void playNextOne()
    {
        String path = "file info not loaded";
        try
        {
            moveToNext();

            if(mPreparedListener!=null)
                mPreparedListener.onPreparing();


            path = mFiles.elementAt(mPlayOrder[mPlayCurrent]);
            MusicUtils.setMediaPlayerDataSource(mContext, mMediaPlayer, path);
            mMediaPlayer.setLooping(mLoop && mFiles.size()==1);
            mMediaPlayer.prepareAsync();

        }
        catch (Exception e)
        {
            //this should not happen
            fatalErrorOccured(e, MusicModuleError.UNKNOWN, "File path: " + path, true);
        }
    }

    private void moveToNext()
    {
        // Wraps to the first file after the last one. mPlayCurrent starts at -1, so the first call
        // gives 0. With an empty list the modulo throws, and the catch below reports it as a fatal
        // UNKNOWN error.
        mPlayCurrent = (mPlayCurrent+1) % mFiles.size();
    }

    /**
     * Shuffled play order
     * @return order int array
     */
    private int[] randomOrder()
    {
        int[] order = normalOrder();
        Random rnd = new Random(System.currentTimeMillis());

        int n = order.length;
        // Each position from the end is swapped with a random index at or before it. The result
        // holds every index exactly once.
        while (--n >= 0)
        {
            int k = rnd.nextInt(n + 1);
            int tmp = order[k];
            order[k] = order[n];
            order[n] = tmp;
        }

        return order;
    }

    private int[] normalOrder()
    {
        int[] order = new int[mFiles.size()];

        for(int i=0; i<order.length; i++)
            order[i]=i;

        return order;
    }

    //MediaPlayer start and stop throw IllegalStateException in some states, so exceptions are caught and logged

    /**
     * This will call start of mMediaPlayer safely
     */
    public void start()
    {
        try
        {
            mMediaPlayer.start();
        }
        catch(Exception e)
        {
            Logger.logExceptionNoBugsense(e);
        }
    }

    public void stop()
    {
        try
        {
            mMediaPlayer.stop();
        }
        catch(Exception e)
        {
            Logger.logExceptionNoBugsense(e);
        }
    }

    public void release()
    {
        if(mMediaPlayer!=null)
        {
            stop();
            mMediaPlayer.release();
        }
        // Nulled so a second release does nothing. Any other call after release throws.
        mMediaPlayer = null;
    }

    private void loadingErrorOccured(MusicModuleError error)
    {
        loadingErrorOccured(error, null);
    }

    private void loadingErrorOccured(MusicModuleError error, String supplement)
    {
        //try to extract current file information to give more detailed error message
        String path = null;
        // mPlayCurrent is -1 before the first playNextOne, so the lookup can throw; the message
        // then shows a null path.
        try
        {
            path = mFiles.elementAt(mPlayOrder[mPlayCurrent]);
        }
        catch (Exception e)
        {
            Logger.logExceptionNoBugsense(e);
        }

        String finalInfo = (supplement==null?"":supplement+"\n") + "File path: "+path;

        mPreparationErrorsCount++;

        //check how many times error occured, if all files couldn't be loaded, then it means there is no hope
        //(otherwise #mFiles > #mPreparationErrorsCount)
        if(mPreparationErrorsCount==mFiles.size())
        {
            fatalErrorOccured(null, error, finalInfo, true);
        }
        else
        {
            //notify user that there is problem with this file (for some reason), but still playing
            handledErrorOccured(error, finalInfo);
            playNextOne();
        }
    }

    /**
     * See (@link #MusicModule#playNextOne())
     */
    public int getCurrentId()
    {
        // Returns the file's index in mFiles, not its playback position. Before the first
        // playNextOne, mPlayCurrent is -1 and this throws.
        return mPlayOrder[mPlayCurrent];
    }

    private void fatalErrorOccured(Exception e, MusicModuleError error, String info, boolean playingStarted)
    {
        if(mMusicModuleErrorsListener!=null)
            mMusicModuleErrorsListener.onFatalError(e, error, info, playingStarted);
    }

    private void handledErrorOccured(MusicModuleError error, String info)
    {
        if(mMusicModuleErrorsListener!=null)
            mMusicModuleErrorsListener.onHandledError(null, error, info);
    }

    public void setPreparedListener(PreparedListener prepListener)
    {
        mPreparedListener = prepListener;
    }

    @Override
    public void onPrepared(MediaPlayer player)
    {
        mPreparationErrorsCount=0;

        if(mPreparedListener!=null)
            mPreparedListener.onPrepared();

        start();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        // A report of 100 means the stream is fully buffered, so it and any out-of-range value are
        // not watched for stalls.
        if(percent<0 || percent>99)
            return;

        if(percent==mBufferingLastStatus)
        {
            mBufferingZeroCount++;
            // The error fires once, on exactly the tenth repeat of the same percentage. The
            // counter keeps rising after that, so it fires again only after the percentage
            // changes.
            if(mBufferingZeroCount==BUFFERING_ZERO_MAX) //internet problem
                loadingErrorOccured(MusicModuleError.INTERNET_PROBLEM);
        }
        else
        {
            mBufferingZeroCount = 0;
            mBufferingLastStatus=percent;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        String path = null;
        try
        {
            path = mFiles.elementAt(mPlayOrder[mPlayCurrent]);
        }
        catch (Exception e)
        {
            Logger.logExceptionNoBugsense(e);
        }

        if(what==MediaPlayer.MEDIA_ERROR_UNKNOWN)
        {
            switch(extra)
            {
                case Integer.MIN_VALUE:        //File corruption?, server problem?
                    loadingErrorOccured(getFileCheckErrorString(path));
                    break;
                case -1002:    //most likely internet connection problem (but just in case this will be both handled)
                case -1:       //same
                    loadingErrorOccured(MusicModuleError.INTERNET_PROBLEM);
                    break;
                default:
                    loadingErrorOccured(getFileCheckErrorString(path), "Unknown - what:"+what+" extra:"+extra);
                    break;
            }
        }
        else    //  here is major management of SDcard / unavailable file
        {
            String info = "Unknown - what:"+what+" extra:"+extra+"\nFile path: "+path;
            loadingErrorOccured(getFileCheckErrorString(path), info);
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and start another file.
        return true;
    }

    private MusicModuleError getFileCheckErrorString(String filePath)
    {
        MusicModuleError ret;
        if(filePath!=null)
        {
            File f = new File(filePath);
            if(!f.exists())
            {
                String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
                //if contains sdcard and sdcard is unavailable, then it means user removed it
                if(f.getAbsolutePath().startsWith(sdCard) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    ret = MusicModuleError.SDCARD_UNMOUNTED;
                }
                else    //file doesn't exists or sdcard is mounted, still exception occured
                {
                    ret = MusicModuleError.FILE_DOESNT_EXITS;
                }
            }
            else    //file exists
            {
                if(!f.canRead())
                {
                    ret = MusicModuleError.FILE_NO_READ_PERM;
                }
                else
                {
                    // The file exists and is readable, so by elimination its content is blamed.
                    ret = MusicModuleError.FILE_CORRUPTED;
                }
            }
        }
        else   //this is weird, this should NOT happen
        {
            ret = MusicModuleError.UNKNOWN;
        }

        return ret;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        playNextOne();
    }
}
