/*
 * Turns raw accelerometer readings into per-axis squared changes between consecutive samples and
 * pushes them to registered listeners. startReceivingAccelerometer registers this object with the
 * system SensorManager. From then on, onSensorChanged keeps the previous x, y and z values,
 * squares each axis difference, zeroes those below the noise threshold, and passes the three
 * results to informListenersAboutChange, which subclasses may override. stopReceivingAccelerometer
 * unregisters and clears the enabled flag, so readings already queued are dropped.
 */
package com.velvatro.accelerometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velvatro.logger.Logger;

import java.util.List;
import java.util.Vector;

public class Accelerometer implements SensorEventListener{
	
	public Accelerometer(Context context){
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mListeners=new Vector<Accelerometer.AccelerometerForceChangeListener>();
	}
	
	public void startReceivingAccelerometer(){
		mIsEnabled=true;
		// The registration flag keeps repeated start calls from registering this listener more
		// than once.
		if (!mIsRegisteredAsListener && mSensorManager != null) {
			Logger.log("registering Accelerometer");
			mIsRegisteredAsListener = true;
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_UI);
		}		
	}
	
	public void stopReceivingAccelerometer(){
		mIsEnabled=false;
		if (mIsRegisteredAsListener && mSensorManager != null) {
			Logger.log("unregistering Accelerometer");
			mIsRegisteredAsListener = false;
			mSensorManager.unregisterListener(this);
		}		
	}
	
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	
	boolean mIsRegisteredAsListener = false;
	boolean mIsEnabled=false;
	private boolean mAccelerometerRunning=false;
	
	public interface AccelerometerForceChangeListener{
		public void onAccelerometerForceChange(float deltaXSqrt, float deltaYSqrt, float deltaZSqrt);
	}
	List<AccelerometerForceChangeListener> mListeners;
	/**
	 * Compared against squared differences, so a change counts only when its absolute value is at
	 * least 1.0 on that axis.
	 */
	private final float NOISE_SQRT=1.0f;
	
	public void addOnAccelerometerForceChangeListener(AccelerometerForceChangeListener listener){
		mListeners.add(listener);
	}
	
	public synchronized void removeOnAccelerometerForceChangeListener(AccelerometerForceChangeListener listener){
		mListeners.remove(listener);
	}
	
	protected synchronized void informListenersAboutChange(float deltaXSqrt, float deltaYSqrt, float deltaZSqrt){
		for(AccelerometerForceChangeListener l:mListeners){
			l.onAccelerometerForceChange(deltaXSqrt, deltaYSqrt, deltaZSqrt);
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
	}

	private float mLastX;
	private float mLastY;
	private float mLastZ;
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(mIsEnabled){
			// The first event after enabling only sets the baseline, and no listener call is made
			// for it.
			if(!mAccelerometerRunning){
				mLastX=event.values[0];
				mLastY=event.values[1];
				mLastZ=event.values[2];
				mAccelerometerRunning=true;
			}else{
				float deltaXSqrt=(mLastX-event.values[0])*(mLastX-event.values[0]);
				float deltaYSqrt=(mLastY-event.values[1])*(mLastY-event.values[1]);
				float deltaZSqrt=(mLastZ-event.values[2])*(mLastZ-event.values[2]);
				//removing noise
				if(deltaXSqrt<NOISE_SQRT)deltaXSqrt=0;
				if(deltaYSqrt<NOISE_SQRT)deltaYSqrt=0;
				if(deltaZSqrt<NOISE_SQRT)deltaZSqrt=0;
				
				mLastX=event.values[0];
				mLastY=event.values[1];
				mLastZ=event.values[2];
				informListenersAboutChange(deltaXSqrt, deltaYSqrt, deltaZSqrt);
			}
		}
	}

}
