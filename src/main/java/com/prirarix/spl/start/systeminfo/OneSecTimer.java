/*
 * Measures Wi-Fi receive and transmit speed on a worker thread. After every three one-second ticks
 * it compares the byte totals from Constants.wifiAdmin with those taken at the start of the
 * window, stores bytes per second in static fields and sends TIMER2 to the handler. start launches
 * the thread only when one is not already running; stop sets the flag and interrupts the thread.
 */
package com.prirarix.spl.start.systeminfo;

import android.content.Context;
import android.os.Handler;

import com.prirarix.spl.start.util.Constants;

public class OneSecTimer{

	private Context context;
	private Handler handler;
	public static final int TIMER = 45;
	public static final int TIMER2 = 52;
	
	private boolean stop;
	
	private boolean running;
	
	private Thread thread;
	
	private Runnable task = new Runnable() {
		
		@Override
		public void run() {
			
			long timestart = 0;
			long during = 0;
			int count = 0;
			
			while(!stop && !Thread.currentThread().isInterrupted()){
				try {
					if(count == 0){
						long[] traffic = Constants.wifiAdmin.getWifiTotalTrafficBytes();
						
						traffictemp[0] = traffic[0];
						traffictemp[1] = traffic[1];

						timestart = System.currentTimeMillis();
					}
					
					// during holds the time the previous tick ended; subtracting it gives the work
					// time since then, which is taken off the next sleep so each tick stays close
					// to one second.
					if(during!=0){
						during = (System.currentTimeMillis() - during);
					}
					
					if(1000 - during > 0){
						Thread.sleep(1000 - during);
					}
					
					count++;
					
					during = System.currentTimeMillis();
					
					if(count == 3){
						
						timestart = System.currentTimeMillis() - timestart;
						
						long[] traffic = Constants.wifiAdmin.getWifiTotalTrafficBytes();
						
						// timestart now holds the window length in ms. Example: 3000 bytes
						// received over 3000 ms gives 1000 bytes per second.
						trafficspeed[0] = (traffic[0] - traffictemp[0] ) / (timestart / 1000f);
						trafficspeed[1] = (traffic[1] - traffictemp[1] ) / (timestart / 1000f);
						
						
						count = 0;

						handler.sendEmptyMessage(TIMER2);
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
			
			
		}
	};
	
	/**
	 * Static, so speeds are shared by every instance and the static getters can read them without
	 * one.
	 */
	private static long[] traffictemp = new long[2]; 
	
	private static float[] trafficspeed = new float[2];
	
	public OneSecTimer(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	
	public static float getTrafficRxSpeed() {
		return trafficspeed[0];
	}


	
	public static float getTrafficTxSpeed() {
		return trafficspeed[1];
	}

	public void start(){
		if(!running){
			running = true;
			stop = false;
			thread = new Thread(task);
			thread.start();	
		}
	
	}
	
	public void stop(){
		stop = true;
		if(thread!= null){
			thread.interrupt();
		}
		running = false;
	}
}
