/*
 * Smooths Accelerometer's squared per-axis changes by keeping the latest ones in a fixed-size ring
 * buffer and forwarding a weighted average to the listeners.
 */
package com.velvatro.accelerometer;

import android.content.Context;

public class AveragedAccelerometer extends Accelerometer {
	
	private float[][] mForceDeltaRecords;
	private int mNoRecordsWrote;
	private int mLastWroteRecord;
	private int mMaxNoRecords;

	public AveragedAccelerometer(Context context,int maxNoAccelerometerRecords) {
		super(context);
		mMaxNoRecords=maxNoAccelerometerRecords;
		initializeRecordsInformation();
	}
	
	private void initializeRecordsInformation(){
		mForceDeltaRecords=new float[3][];
		mForceDeltaRecords[0]=new float[mMaxNoRecords];
		mForceDeltaRecords[1]=new float[mMaxNoRecords];
		mForceDeltaRecords[2]=new float[mMaxNoRecords];
		mNoRecordsWrote=0;
		mLastWroteRecord=-1;
	}

	@Override
	protected synchronized void informListenersAboutChange(float deltaXSqrt,
			float deltaYSqrt, float deltaZSqrt) {
		if(mNoRecordsWrote<mMaxNoRecords){
			mNoRecordsWrote++;
		}
		// Wraps to 0 after the last slot, so once the buffer is full the oldest record is
		// overwritten.
		mLastWroteRecord=(mLastWroteRecord+1)%mMaxNoRecords;
		mForceDeltaRecords[0][mLastWroteRecord]=deltaXSqrt;
		mForceDeltaRecords[1][mLastWroteRecord]=deltaYSqrt;
		mForceDeltaRecords[2][mLastWroteRecord]=deltaZSqrt;
		
		float deltaXSqrtAv=getAverageValue(0);
		float deltaYSqrtAv=getAverageValue(1);
		float deltaZSqrtAv=getAverageValue(2);
		
		super.informListenersAboutChange(deltaXSqrtAv, deltaYSqrtAv, deltaZSqrtAv);
	}
	
	/**
	 * 
	 * @param info - 0,1,2 - x,y,z
	 */
	private float getAverageValue(int info){
		float average=0;
		float coefficient=0;
		// Walks stored records from oldest to newest, adding mMaxNoRecords to keep indices
		// non-negative before the modulo. The k-th of n records gets weight k/n and the sum is
		// divided by the buffer size, so size 4 with records a then b yields (0.5a + b)/4.
		for(int i=mLastWroteRecord-mNoRecordsWrote+1+mMaxNoRecords;i<=mLastWroteRecord+mMaxNoRecords;i++){
			coefficient+=(1.0f)/((float)mNoRecordsWrote);
			average+=mForceDeltaRecords[info][i%mMaxNoRecords]*coefficient;
		}
		return average/(float)(mMaxNoRecords);
	}

}
