package com.velvatro.musicmodule;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.velvatro.logger.Logger;
import com.velvatro.vibrator.SingleInstanceVibrator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class MusicPlayer {
	public interface MusicPlayerErrorsListener{
		public void onMusicPlayerError(MusicPlayerError type, String description, boolean fatal);
	}
	public interface MusicPlayerOnPrepraredListener{
		public void onMusicPlayerPrepared();
		public void onMusicPlayerPreparing();
	}
	
	// musicGroups descriptions
	//0	- no sound
	//1	- Default Ringtone
	//2 - File (choosed by User) 
	//3 - Playlist (from Media) 
	//4 - Custom Playlist (.m3u)
	//5	- Shoutcast stream 
	//6 - Loud Noise resource
	
	/** defines type of audio stream which should be used with overrided volume*/
	private final int AUDIOSTREAM = AudioManager.STREAM_MUSIC;
	/**
	 * Applied to Loud Noise playback when field [2] of musicInfo is false.
	 */
	public static final float LOUDNOISE_VOL_MULTIPLIER = 0.7f;
	/** determines if music volume should be overrided (forced to full)*/ 
	boolean overrideVolume = true;
	
	/** Object responsible for playing music*/
	MusicModule mMusicModule;
	MusicPlayerOnPrepraredListener mPreparedListener;
	/** Emergency music player used when MusicPlayer fails to initialize
	 * with selected music or when it gets a fatal failure
	 * Music = {@link #com.velvatro.EmergencyMusic} 
	 * Music is default ringtone - looped and turned on max volume*/
	/** Emergency Variables*/
	EmergencyMusic mEmergencyMusic;
	MediaPlayer mRingtonePlayer;
	
	/** Maximum value of volume (for calculations)*/
	private final int MAX_VOLUME = 10;
	/** Keeps volume of song (defined by user) for future usage */ 
	private int mVolume=8;
	
	MusicPlayerErrorsListener mErrorsListener;
	MusicModule.MusicModuleErrorsListener mMusicModuleErrorsListener;
	
	//variables used by Video Dialog to display title of currently played item
	//if mMusicModule then will be filled with song titles on every playlists
	//if MusicModule == null - will keep the default Ringtone/Emergency music title
	/** Video Dialog will display title of current song in Emergency Mode - e.g. shoutcast or
	 * 	when playing Ringtone or Emergency Music.
	 * 	If output song is a Playlist (local or shoutcast) - will keep titles of songs in the playlist*/
	Vector<String> mTitles;
	/** mark if there's a playlist inside MusicModule (means, mMusicModule.getcurrentId will return id in mTitles)*/
	private boolean mIsPlaylist=false;
	
	
	/** 
	 * Use constructor with informations abou Song to play.
	 * <p><b>IntentName</b> should be either loaded from Intent if edited from ScheduleDialog
	 * or from Default Data if new one is added.*/
	public MusicPlayer(Context context,String musicInfo, boolean overrideVolume,MusicPlayerErrorsListener errorsListener){
		Logger.log("MusicPlayer constr");
		mContext = context;
		mOverrideVolume = overrideVolume;
		mErrorsListener = errorsListener;
		
		createMusicModuleErrorsListener();
		
		//increase maximal volume as early as possible
		if (mOverrideVolume)
			overrideVolume();
		try{
			initializeMusicModule(context,musicInfo);
		}catch (MusicPlayerException ec){
			logException(null, ec.mType, "File info: " + musicInfo, true);
			tryInitializeEmergency();
		}
		catch (Exception e){
			logException(e, MusicPlayerError.UNKNOWN, "Couldn't initialize MusicModule", true);
			tryInitializeEmergency();
		}
		//set loaded volume
		setVolume(mVolume);
	}
	/**
	 * Without an errors listener, failures are only logged.
	 */
	public MusicPlayer(Context context,String musicInfoir, boolean overrideVolume){
		this(context, musicInfoir, overrideVolume,null);
	}
	/** Starts playback of the loaded music (emergency music also starts vibrations)*/
	public void play(){
		// Emergency music is checked first because a ringtone setup that fails in prepare() leaves
		// mRingtonePlayer set while mEmergencyMusic takes over.
		if (mEmergencyMusic!=null){
			mEmergencyMusic.play();
			startVibrations();
		}else if (mRingtonePlayer!=null){
			mRingtonePlayer.start();
		}else if (mMusicModule!=null){
			mMusicModule.playNextOne();
		}
	}
	/** Stops Music in engine. The music still keeps loaded*/
	public void stop(){
		if (mEmergencyMusic!=null){
			mEmergencyMusic.stop();
			stopVibrations();
		}else if (mRingtonePlayer!=null){
			try{
				if (mRingtonePlayer.isPlaying())
					mRingtonePlayer.stop();
			}catch (Exception e){
				logException(e, MusicPlayerError.UNKNOWN, "Error stopping Ringtone", false);
			}
		}else if (mMusicModule!=null){
			try{
				mMusicModule.stop();
			}catch (Exception e){
				// If stop fails, a release of the module is attempted and its own failure ignored.
				// mMusicModule stays set.
				try{
					mMusicModule.release();
				}catch(Exception ee){}
				logException(e, MusicPlayerError.UNKNOWN, "Error stopping MusicModule", false);
			}
		}
	}
	/** Release music player - it's not stopping - music is released*/
	public void release(){
		Logger.log("MusicPlayer release");
		if (mMusicModule!=null){
			mMusicModule.release();
			mMusicModule=null;
		}
		if (mRingtonePlayer!=null){
			try{
				if (mRingtonePlayer.isPlaying())
					mRingtonePlayer.stop();
			}catch (Exception e){
				logException(e, MusicPlayerError.UNKNOWN, "Error stopping Ringtone", false);
			}
			mRingtonePlayer.release();
		}
		if (mEmergencyMusic!=null){
			mEmergencyMusic.release();
			mEmergencyMusic=null;
			// Vibrations are stopped before their instance is released.
			stopVibrations();
			releaseVibrations();
		}
		if (mOverrideVolume)
			restoreOverridenVolume();
	}
	
	/** Set volume of current music. Will not have effets on anything else then already initialized music!
	 * (After change of file by user, new MusicPlayer has to be created)*/
	public void setVolume(int volume){
		mVolume = volume;
		if(mEmergencyMusic!=null)
			mEmergencyMusic.setVolume(mVolume,MAX_VOLUME);
		else if (mRingtonePlayer!=null){
			float rVolume = MusicUtils.getFloatVolume(volume, MAX_VOLUME);
			mRingtonePlayer.setVolume(rVolume,rVolume);
		}
		else if (mMusicModule!=null)
			mMusicModule.setVolume(mVolume, MAX_VOLUME);
		else Logger.log("Can't set volume - everything null");
	}
	/** Returns current volume of music*/
	public int getVolume(){
		return mVolume;
	}
	/**
	 * Variables for AudioManager and override state
	 */
	private AudioManager mAudioManager;
	private int mOverrideOriginalVolume,mOverrideWantedVolume;
	private Handler mVolumeOverrideHandler;
	private VolumeOverrideTask mVolumeOverrideTask;
	/** Override volume of selected Audio Stream to max
	 * Steps: save initial volume, adjust volume, save max volume, set volume to max
	 * Create and post new Handler to constantly set max volume (fights with playing of other sounds)*/
	private void overrideVolume(){
		Logger.log("overrideVolume on");
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		mOverrideOriginalVolume = mAudioManager.getStreamVolume(AUDIOSTREAM);
		
		// A single raise before setting the maximum, the same step the override task takes when
		// the stream is muted.
		mAudioManager.adjustStreamVolume(AUDIOSTREAM, AudioManager.ADJUST_RAISE, 0);
		mOverrideWantedVolume = mAudioManager.getStreamMaxVolume(AUDIOSTREAM);
		mAudioManager.setStreamVolume(AUDIOSTREAM, mOverrideWantedVolume,0);
		
		// The Handler is bound to the looper of the thread running the constructor, so that thread
		// needs a Looper. Since this runs before the try, a failure here propagates out of the
		// constructor.
		mVolumeOverrideHandler = new Handler();
		mVolumeOverrideTask = new VolumeOverrideTask();
		postOverrideVolumeTask();
	}
	/** Restore the volume set by user before MusicPlayer began overriding it
	 * and remove all events posted before by VolumeOverrideHandler*/
	private synchronized void restoreOverridenVolume(){
		Logger.log("overrideVolume off");
		mAudioManager.setStreamVolume(AUDIOSTREAM, mOverrideOriginalVolume, 0);
		if (mVolumeOverrideHandler!=null){
			mVolumeOverrideHandler.removeCallbacks(mVolumeOverrideTask);
		mVolumeOverrideHandler=null;
		}
		
		// Clearing the flag means a second release() does not restore the volume again.
		// mAudioManager is set only when the override ran, and this method is only called while
		// the flag is true.
		mOverrideVolume=false;
	}
	/**
	 * Private class for running {@link #VolumeOverrideTask}
	 * Checks if music volume isn't under max volume, and if it is after allowing it to post task to run another check*/
	private class VolumeOverrideTask implements Runnable{
		@Override
		public void run() {
			int vol=mAudioManager.getStreamVolume(AUDIOSTREAM);
			if (vol!=mOverrideWantedVolume){
				if (vol==0) //raise once from muted before setting the wanted volume
					mAudioManager.adjustStreamVolume(AUDIOSTREAM, AudioManager.ADJUST_RAISE, 0);
				mAudioManager.setStreamVolume(AUDIOSTREAM, mOverrideWantedVolume,0);
			}
			postOverrideVolumeTask();
		}
	}
	protected Context mContext;
	private boolean mOverrideVolume;
	/** Called by MusicModule when it encounters fatal problem with one of the songs.
	 * Video Dialog should get informed about the problem.<p>
	 * Releases {@link #mMusicModule}, switches to emergency music
	 * and continues playback</p> (if playback was ON).*/
	public void fatalErrorOccured(Exception e,MusicPlayerError type,String description, boolean play){
		logException(e, type, description, true);
		//release the music module
		if (mMusicModule!=null){
			try{mMusicModule.release();}catch (Exception ee){
				logException(ee, MusicPlayerError.UNKNOWN, "Couldn't release MusicModule", true);
			}
		}
		mMusicModule=null;
		tryInitializeEmergency();
		// The user volume is reapplied so the fallback player does not start at its own default.
		// Playback resumes only when the module reports that it was playing.
		setVolume(mVolume);
		if (play)
			play();
	}
	/** Called by MusicModule when it encounters a recoverable problem with one or more songs. Just inform Video Dialog
	 * or log for future debug*/
	public void handledErrorOccured(Exception e,MusicPlayerError type,String description){
		logException(e, type, description, false);
	}
	
	/** Initialize the default ringtone player, falling back to {@link #mEmergencyMusic} if that fails*/
	private void tryInitializeEmergency(){
		// The default ringtone is tried first. EmergencyMusic is created only if the ringtone
		// cannot be prepared, and failure of both is reported as fatal.
		try{
			initializeRingtoneMusic(mContext);
			if (mPreparedListener!=null)
				mPreparedListener.onMusicPlayerPrepared();
		}catch (Exception e){
			logException(e, MusicPlayerError.RINGTONE_MUSIC_ERROR, "Couldn't initalize Default Ringtone", false);
			try{
				initializeEmergencyMusic(mContext);
				if (mPreparedListener!=null)
					mPreparedListener.onMusicPlayerPrepared();
			}catch (Exception ee){
				logException(ee, MusicPlayerError.EMERGENCY_MUSIC_ERROR, "Couldn't initialize Emergency music", true);
			}
		}
	}
	/** Get the title of song currently used on output - either the title of {@link #MusicModule} playlist (if there's) or the default music*/
	public String getCurrentTitle(){
		if (mEmergencyMusic!=null)
			return "Emergency default music";
		else if (mRingtonePlayer!=null)
			return "Emergency default Ringtone";
		else{
			String ret="Can't load title";
			try{
				// Single sources hold one title at index 0. For type 0, mTitles is null, so the
				// exception path returns the placeholder.
				ret=mTitles.elementAt(mMusicModule.getCurrentId());
			}catch (Exception e){
				Logger.logExceptionNoBugsense(e);
			}
			return ret;
			
		}
	}
	
	public void setPreparedListener(MusicPlayerOnPrepraredListener listener){
		mPreparedListener = listener;
		// The listener is wrapped only if the module exists at call time. The fallback paths call
		// mPreparedListener directly in tryInitializeEmergency(), and during the constructor it is
		// still null there.
		if (mMusicModule!=null){
			mMusicModule.setPreparedListener(new MusicModule.PreparedListener() {
				@Override
				public void onPrepared() {
					mPreparedListener.onMusicPlayerPrepared();
				}
				
				@Override
				public void onPreparing() {
					mPreparedListener.onMusicPlayerPreparing();
				}
			});
		}
	}
	/****************************************
	 * Private Methods 
	 ***************************************/
	
	/*----------------------------------------
	 * Vibrations ------------------------------
	 * ... ----------------------------------*/
	private void startVibrations(){
		SingleInstanceVibrator.startVibrations(mContext,800,500);
	}
	private void stopVibrations(){
		SingleInstanceVibrator.stopVibrations();
	}
	private void releaseVibrations(){
		SingleInstanceVibrator.release();
	}
	
	/** Initiate Ringtone as Source and loop it as Emergency Music*/
	private void initializeRingtoneMusic(Context context) throws Exception{
		Logger.log("Initializing RingtoneMusic");
		Uri ringtone = RingtoneManager.getValidRingtoneUri(mContext);
		mRingtonePlayer = new MediaPlayer();
		mRingtonePlayer.setAudioStreamType(AUDIOSTREAM);
		MusicUtils.setMediaPlayerDataSource(mContext, mRingtonePlayer, ringtone.toString());
		mRingtonePlayer.setLooping(true);
		mRingtonePlayer.prepare();
		
	}
	/** Create EmergencyMusic as the last-resort player*/
	private void initializeEmergencyMusic(Context context) throws Exception{
		Logger.log("Initializing EmergencyMusic");
		mEmergencyMusic = new EmergencyMusic(context);
	}
	/** Shorcut for deciding music and initialize it with information about music*/
	private void initializeMusicModule(Context context,String musicInfo) throws Exception{
		Logger.log("MusicModule (MM) initialize: " + musicInfo);
		// Only the first character selects the source: its char code minus 48 ('0'), so "3|..."
		// gives 3. Any character other than '0' to '6' reaches the default and throws, and an
		// empty string throws here; the constructor catches both and switches to the ringtone or
		// emergency music.
		int sourceType = Integer.valueOf(musicInfo.charAt(0))-48;
		switch (sourceType){
		// Type 0 leaves every player null, so play() does nothing and setVolume() only logs.
		case 0:	/* nothing couldn't be done since MusicModule is null - meaning volume won't be changed
		 		* without this case it would throw exception and call emergnecy music */
			break;
		case 1:initializeRingtone(context,musicInfo);
			break;
		case 2:initializeSingleFile(context,musicInfo);
			break;
		case 3:initializePlaylist(context,musicInfo);
			break;
		case 4:initializeCustomPlaylist(context, musicInfo);
			break;
		// Type 5 takes the same path as a single file, including the storage mount check.
		case 5:initializeSingleFile(context, musicInfo);
			break;
		case 6:initializeLoudNoise(context, musicInfo);
			break;
		default:throw new Exception("Incorrect sourceId:" + sourceType);
		}
	}
	/**
	 * Shorcuts for initialize {@link #mMusicModule} with different source ids
	 */
	private void initializeRingtone(Context context,String musicInfo){
		// musicInfo fields are separated by '|': [1] the source, [2] a boolean, [3] the volume,
		// [4] the title. A string with fewer fields throws here, and the constructor catches it
		// and falls back.
		String [] vals = musicInfo.split("\\|");
		mVolume = Integer.valueOf(vals[3]);
		mMusicModule = new MusicModule(context,mMusicModuleErrorsListener,AudioManager.STREAM_MUSIC,vals[1]);
		mTitles=new Vector<String>();
		mTitles.add(vals[4]);
	}
	private void initializeSingleFile(Context context,String musicInfo) throws Exception{
		String [] vals = musicInfo.split("\\|");
		mVolume=Integer.valueOf(vals[3]);
		checkIfMounted();
		mMusicModule = new MusicModule(context,mMusicModuleErrorsListener,AudioManager.STREAM_MUSIC,vals[1]);
		mTitles=new Vector<String>();
		mTitles.add(vals[4]);
	}
	private void initializeLoudNoise(Context context, String musicInfo){
		String [] vals = musicInfo.split("\\|"); 
		mVolume = Integer.valueOf(vals[3]);
		// The resource id is LOUDNOISE_FIRST_ID plus the index in field [1]: index 2 gives
		// "resID:" followed by LOUDNOISE_FIRST_ID + 2.
		String file="resID:" + (MusicUtils.LOUDNOISE_FIRST_ID + Integer.valueOf(vals[1]));
		mMusicModule = new MusicModule(context, mMusicModuleErrorsListener,AudioManager.STREAM_MUSIC,file);
		// When field [2] is false, the noise plays at 0.7 of the requested volume.
		if (!Boolean.valueOf(vals[2]))
			mMusicModule.setVolumeMultiplier(LOUDNOISE_VOL_MULTIPLIER);
		mTitles = new Vector<String>();
		mTitles.add(vals[4]);
	}
	private void initializePlaylist(Context context,String musicInfo) throws Exception{
		String [] vals = musicInfo.split("\\|");
		int playlistId = Integer.valueOf(vals[1]);
		mVolume = Integer.valueOf(vals[3]);
		checkIfMounted();
		boolean shuffle = Boolean.valueOf(vals[2]);
		Vector<String> praycis = new Vector<String>();
		mTitles = new Vector<String>();
		String[] projection = {MediaStore.Audio.Playlists.Members.TITLE,MediaStore.Audio.Playlists.Members.DATA};
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
		// Column 0 is TITLE and column 1 is DATA, matching the projection order. An empty result
		// leaves both lists empty, which ends in PLAYLIST_EMPTY.
		Cursor c = contentResolver.query(uri, projection,null, null, null);
		c.moveToFirst();
		c.moveToFirst();
		while (!c.isAfterLast()){
			praycis.add(c.getString(1));
			mTitles.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		int noTitles = mTitles.size();
		int noFiles = praycis.size();
		if (noTitles!=noFiles)
			throw new Exception("noTiles=" + noTitles + " noFiles=" + noFiles);
		if (noFiles==0)
			throw new MusicPlayerException(MusicPlayerError.PLAYLIST_EMPTY);
		// Set only after the list is known to be non-empty. It marks that getCurrentId() indexes
		// into mTitles.
		mIsPlaylist=true;
		mMusicModule=new MusicModule(context, mMusicModuleErrorsListener,AudioManager.STREAM_MUSIC,praycis,false,shuffle);
	}
	private void initializeCustomPlaylist(Context context,String musicInfo)throws Exception{
		String[] vals = musicInfo.split("\\|");
		String pathToList= vals[1];
		mVolume=Integer.valueOf(vals[3]);
		checkIfMounted();
		boolean shuffle = Boolean.valueOf(vals[2]);
		Vector<String> praycis = new Vector<String>();
		mTitles=new Vector<String>();
		loadPlaylist(pathToList,praycis,mTitles);
		if (praycis.size()==0)
			throw new MusicPlayerException(MusicPlayerError.SHOUTCAST_EMPTY);
		mIsPlaylist=true;
		mMusicModule=new MusicModule(context, mMusicModuleErrorsListener,AudioManager.STREAM_MUSIC,praycis,false, shuffle);
	}
	private void loadPlaylist(String playlistPath,Vector<String> praycis,Vector<String>titles) throws Exception{
		File externalStorage = Environment.getExternalStorageDirectory();
		// playlistPath is taken relative to the external storage root.
		File playlistFile = new File(externalStorage,playlistPath);
		if (!playlistFile.exists())
			throw new Exception("Playlist doesn't exist. Path:" + playlistFile.getAbsolutePath());
		FileReader freader = new FileReader(playlistFile);
		BufferedReader reader = new BufferedReader(freader);
		try{
			boolean loadedTitle=false;
			String lineString;
			// A '#' line other than the #EXTM3U header is taken as the title of the next entry,
			// from the text after the first comma: "#EXTINF:215,Artist - Song" gives "Artist -
			// Song". Without a comma a placeholder title is stored.
			while ( (lineString = reader.readLine()) != null){
				if (lineString.startsWith("#")){
					//title
					if (!lineString.startsWith("#EXTM3U")){
						int index = lineString.indexOf(",");
						String title;
						if (index==-1)
							title="Can't load title";
						else title = lineString.substring(index+1,lineString.length());
						titles.add(title);
						loadedTitle=true;
					}
						continue;
				}
				if (lineString.length()>0){
					//praycia
					lineString=lineString.replace('\\', '/');
					if (!lineString.startsWith("http")){
						File dir = playlistFile.getParentFile();
						// Each "../" moves one directory up from the playlist's own folder. For
						// /sdcard/music/lists/a.m3u, "../../x.mp3" resolves to /sdcard/x.mp3.
						// Other relative entries are resolved against the external storage root,
						// not the playlist folder. Absolute and http entries are kept unchanged.
						if (lineString.startsWith("../")){
							while (lineString.startsWith("../")){
								lineString = lineString.substring(3, lineString.length());
								dir = dir.getParentFile();
							}
							lineString = new File(dir,lineString).getPath();
							praycis.add(lineString);
						}
						else if (lineString.startsWith("/")) praycis.add(lineString);
						else praycis.add(externalStorage.getAbsolutePath() + '/' + lineString);
					}else praycis.add(lineString);
					// An entry with no title line before it uses its own path as the title, so
					// every entry adds exactly one title.
					if (!loadedTitle)
						titles.add(lineString);
					loadedTitle=false;
				}
			}
			
		}finally{
			freader.close();
			reader.close();
		}
		
		
	}
	private void checkIfMounted() throws Exception{
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			throw new MusicPlayerException(MusicPlayerError.SDCARD_UNMOUNTED);
	}
	
	/**
	 * Removing pending callbacks before posting keeps at most one check queued. A check runs every
	 * 600 ms until restoreOverridenVolume() nulls the handler.
	 */
	private synchronized void postOverrideVolumeTask(){
		if (mVolumeOverrideHandler!=null){
			mVolumeOverrideHandler.removeCallbacks(mVolumeOverrideTask);
			mVolumeOverrideHandler.postDelayed(mVolumeOverrideTask, 600);
		}
	}
	private void createMusicModuleErrorsListener(){
		mMusicModuleErrorsListener = new MusicModule.MusicModuleErrorsListener() {
			
			@Override
			public void onFatalError(Exception e, MusicModule.MusicModuleError type,
					String description, boolean play) {
				if (mIsPlaylist)
					description = "Playback failed for every item on the playlist.\n" + description;
				// The MusicModule error is mapped onto MusicPlayerError by position, so both enums
				// must keep the same constants in the same order. A module constant with an
				// ordinal past the end of MusicPlayerError throws ArrayIndexOutOfBoundsException
				// here.
				fatalErrorOccured(e, MusicPlayerError.values()[type.ordinal()],description, play);
				
			}
			
			@Override
			public void onHandledError(Exception e, MusicModule.MusicModuleError type,
					String description) {
				handledErrorOccured(e, MusicPlayerError.values()[type.ordinal()], description);
				
			}
		};
	}
	
	private void logException(Exception e, MusicPlayerError type,
			String description,boolean fatal){
			Logger.log("Error " + type.name() + ": " + description);
			Logger.logExceptionNoBugsense(e);
			if (mErrorsListener!=null)
				mErrorsListener.onMusicPlayerError(type, description, fatal);
	}
	/*----------------------------------------
	 * Enums and static methods -------------- 
	 * used for getting info about errors -----
	 * triggered by MusicPlayer --------------
	 * ...-----------------------------------*/
	public enum MusicPlayerError {
		UNKNOWN, FILE_DOESNT_EXITS, FILE_CORRUPTED, FILE_NO_READ_PERM, SDCARD_UNMOUNTED, INTERNET_PROBLEM, RINGTONE_MUSIC_ERROR, EMERGENCY_MUSIC_ERROR, PLAYLIST_EMPTY, SHOUTCAST_EMPTY;
	}
	public static String getTextForError(MusicPlayerError errorType){
		String ret="Unknown error";
		// A null errorType throws NullPointerException at the switch.
		switch (errorType){
		case UNKNOWN: ret="Unknown problem. Please report this";
			break;
		case FILE_DOESNT_EXITS: ret="File doesn't exist! Moved, deleted, renamed?";
			break;
		case FILE_CORRUPTED: ret="Unknown file format or file corrupted";
			break;
		case FILE_NO_READ_PERM: ret="No read permission";
			break;
		case SDCARD_UNMOUNTED: ret="SDcard with the file not mounted!";
			break;
		case INTERNET_PROBLEM: ret="Internet problem";
			break;
		case RINGTONE_MUSIC_ERROR: ret="Phone wasn't able to play Default Ringtone music";
			break;
		case EMERGENCY_MUSIC_ERROR:
			ret="Phone wasn't able to play Emergency music. That's critical error - please report this!";
			break;
		case PLAYLIST_EMPTY: ret="Chosen playlist is empty";
			break;
		case SHOUTCAST_EMPTY:ret="Playlist is empty";
			break;
		}
		return ret;
	}
	public static String getFixForError(MusicPlayerError errorType){
		String ret="Please send a log";
		switch (errorType){
		case UNKNOWN: ret="Please send a log";
			break;
		case FILE_DOESNT_EXITS: ret="Check if music file is in place. Try choosing it again in Music Dialog. Maybe try using other file";
			break;
		case FILE_CORRUPTED: ret="Check if you can play the file in other app or on PC. Maybe try using other file";
			break;
		case FILE_NO_READ_PERM: ret="Looks like app doesn't have permission to read your chosen file. If you don't know cause of that, send report or try using other file"; 
			break;
		case SDCARD_UNMOUNTED: ret="Either mount SDcard or use file from internal memory.";
			break;
		case INTERNET_PROBLEM: ret = "Check your Internet connection";
			break;
		case RINGTONE_MUSIC_ERROR: ret="Emergency music should play instead. If it didn't, please report.";
			break;
		case EMERGENCY_MUSIC_ERROR:ret ="That is fatal. Definitely report this!";			
			break;
		case PLAYLIST_EMPTY: ret="Check your playlist in other program, maybe add files to it";
			break;
		case SHOUTCAST_EMPTY: ret="Shoutcasts' playlist is empty - read info on how to use Shoutcasts (in the Music Dialog where you chose it as music)";
			break;
		}
		return ret;
	}
	/**
	 * Carries the error type so the constructor can report it together with the musicInfo string.
	 */
	private class MusicPlayerException extends Exception{
		private static final long serialVersionUID = 1L;
		MusicPlayerError mType;
		public MusicPlayerException(MusicPlayerError type){
			mType=type;
		}
	}
}
