/*
 * Samples CPU load, per-process CPU share, memory and received traffic on a background thread and
 * publishes the top entries for display. registerSysInfoListener starts a thread running
 * SysInfoListener. Each pass asks Constants.packageInfo for running processes, runs
 * readAllInfoUsage to take two /proc samples three seconds apart, sorts the processes with
 * Programe's comparator and copies the first SHOWNUM into showList. After each pass it sends
 * REFRESHSYSINFO to the registered Handler, and getCPUUsage and getShowList return the results.
 * unregisterSysInfoListener sets stopTask and interrupts the thread to end the loop.
 */
package com.prirarix.spl.start.systeminfo;

import android.net.TrafficStats;
import android.os.Debug;
import android.os.Handler;

import com.prirarix.spl.start.util.CommonAlgorithm;
import com.prirarix.spl.start.util.Constants;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public  class CPUusage {
	
	
	public static final int REFRESHSYSINFO = 123;
	
	private static float CPUUsage ;
	
	/**
	 * Monitor held while runningList, CPUUsage and showList are refreshed; a zero-length array is
	 * enough to serve as a lock object.
	 */
	public static byte[] readLock = new byte[0];
	
	private static boolean stopTask = false;
	
	private static Handler handler ;
	
	private static ArrayList<Programe> runningList ;
	
	private static  ArrayList<Programe> showList = new ArrayList<Programe>();
	
	private static Thread infoListenerThread ;
	
	
	static{
		// Prefilled with SHOWNUM nulls so set(i, ...) in the listener never goes out of range; a
		// null slot means no process for that row.
		for (int i = 0; i < Constants.SHOWNUM; i++) {
			showList.add(null);
		}
	}
	
	
	private static Runnable SysInfoListener = new Runnable(){
		public void run(){
			
			// The identity check lets a thread started earlier exit on its own once
			// registerSysInfoListener has replaced it with a new one.
			while(!stopTask && infoListenerThread == Thread.currentThread()){
				
				synchronized (readLock) {
					
					runningList = Constants.packageInfo.getRunningProcess();
					
					  CPUUsage = readAllInfoUsage(runningList);
					
					
					// -1 is readAllInfoUsage's result for any exception, including an interrupt
					// during its sleep, and it ends this thread.
					if (CPUUsage == -1) {
						break;
					}
					
					CommonAlgorithm.qSortArray(runningList,Programe.getComparator());
					  
					// When fewer processes run than SHOWNUM, the slots past num keep whatever an
					// earlier pass stored there.
					int num = runningList.size();
					
					if (num > Constants.SHOWNUM) {
						num = Constants.SHOWNUM;
					}
					
					
					for (int i = 0; i < num; i++) {
						
						showList.set(i, runningList.get(i));
						
					}
					
				}
				
				if(handler != null)
					handler.sendEmptyMessage(REFRESHSYSINFO);
							
				try {
					// Added to the three-second wait inside readAllInfoUsage, one refresh takes
					// about six seconds. An interrupt here is only printed, and the loop then
					// rechecks stopTask.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			
			// Cleared only if no newer thread has replaced this one.
			if (infoListenerThread == Thread.currentThread())
				infoListenerThread = null;
			System.out.println("threadend");
			
		}
	};
	
	/**
	 * Takes two snapshots three seconds apart and returns overall CPU usage in percent, or -1 on
	 * any exception. As side effects it stores CPU share, memory and received bytes on each
	 * Programe. The order of prolist must match Programe.pids, because memory results are read
	 * back by the same index.
	 */
	public static float readAllInfoUsage(ArrayList<Programe> prolist){
		RandomAccessFile reader = null;
		
		try {

			long proctimearray1[];//每个程序进程第一次采样的时间片
			long proctimearray2[];//每个程序进程第二次采样的时间片
			
			long idle1,cpu1,idle2,cpu2;
			float usage ;
			
			int psNum = prolist.size();
			
			proctimearray1 = new long[psNum];
			proctimearray2 = new long[psNum];
			
			reader = new RandomAccessFile("/proc/stat", "r");  
			String load = reader.readLine();
			
			// The first /proc/stat line is "cpu" followed by two spaces, so toks[1] is empty and
			// toks[2..8] are the user, nice, system, idle, iowait, irq and softirq ticks; cpu1
			// sums these seven.
			String[] toks = load.split(" ");
			
			idle1 = Long.parseLong(toks[5]);  
			
			cpu1 = Long.parseLong(toks[2])+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[5]) 
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]); 
			
			
			// A process that cannot be opened (for example one that has exited) keeps a first
			// sample of 0, and the loop moves on.
			for (int i = 0; i < psNum; i++) {
				
				try{
					RandomAccessFile pidreader = new RandomAccessFile("/proc/"+prolist.get(i).getPid()+"/stat", "r");
					load = pidreader.readLine();
					pidreader.close();
				}catch(Exception e){
					continue;
				}
				
				toks = load.split(" ");  

				// Fields 14 to 17 of /proc/<pid>/stat: utime, stime, cutime and cstime.
				proctimearray1[i] = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15])
						+ Long.parseLong(toks[16]);
				
			}

			Thread.sleep(3000);
			// Fetched after the sleep so the memory figures belong to the second sample; results
			// come back in the order of Programe.pids.
			Debug.MemoryInfo[] memoryInfoArray = Constants.am.getProcessMemoryInfo(Programe.pids);
			
			reader.seek(0);  
			load = reader.readLine(); 
			
			toks = load.split(" ");
			
			idle2 = Long.parseLong(toks[5]);  
			
			cpu2 = Long.parseLong(toks[2])+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[5]) 
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]); 
			
			for (int i = 0; i < psNum; i++) {
			
				Programe pro = prolist.get(i);
				
				// dalvikPrivateDirty is in kilobytes; ProcessInfoTable multiplies it by 1024 for
				// display.
				pro.setMemoryOccupy(memoryInfoArray[i].dalvikPrivateDirty);
				
				pro.setStreamFlow(pro.getPid(), TrafficStats.getUidRxBytes(pro.getUid()));//流量信息使用此方法

				try{
					RandomAccessFile pidreader = new RandomAccessFile("/proc/"+pro.getPid()+"/stat", "r");
					load = pidreader.readLine();
					pidreader.close();
				}catch(Exception e){
					pro.setCPU(0);
					continue;
				}
				
				
				toks = load.split(" ");
				proctimearray2[i] = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15])
						+ Long.parseLong(toks[16]);
				
				// Example: the process's ticks rise from 500 to 530 while total ticks rise by
				// 1200, giving 100*30/1200 = 2.5 percent.
				if(proctimearray1[i] == proctimearray2[i]) //cpu没有变化
					pro.setCPU(0);
				else
					pro.setCPU(100f * (proctimearray2[i] - proctimearray1[i]) / (cpu2 - cpu1));
				
			}
			
			// Busy share of the interval: a total delta of 1200 with an idle delta of 900 gives
			// 100*(1200-900)/1200 = 25 percent.
			usage = (100f * ((cpu2 - cpu1) - (idle2 - idle1)) / (cpu2 - cpu1)); 
			
			return usage;
			
		}  catch (Exception e) {  
			e.printStackTrace();  
			return -1f;  
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Single-process variant with a 360 ms interval. The share is computed in integer arithmetic
	 * and truncated to a whole percent before being returned as a float. Returns 0 on an I/O
	 * failure or when the process used no ticks.
	 */
	@Deprecated
	public static float readSingleCPUUsage(int pid) { 
		
		  try { 
		   
		   RandomAccessFile pidreader = new RandomAccessFile("/proc/"+pid+"/stat", "r"); 
		   
		   RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");  
		   String load = reader.readLine();
		   
		   String[] toks = load.split(" ");  
		   
		   long cpu1 = Long.parseLong(toks[2])+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6]) 
		                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]); 
		   
		   load = pidreader.readLine();
		   
		   toks = load.split(" ");  
		   
		   long threadCpuTime1 = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15])
		     + Long.parseLong(toks[16]);
		   
		   try {
			   Thread.sleep(360);  
		   } catch (Exception e) {}
		   
		   reader.seek(0);  
		   load = reader.readLine(); 
		   reader.close(); 
		   
		   toks = load.split(" ");
		   
		   long cpu2 = Long.parseLong(toks[2])+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6]) 
		                 + Long.parseLong(toks[7]) + Long.parseLong(toks[8]); 
		    

		   pidreader.seek(0);  
		   load = pidreader.readLine(); 
		   pidreader.close(); 
		   
		   
		   toks = load.split(" ");
		   

		   long threadCpuTime2 = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15])
		     + Long.parseLong(toks[16]);
		   
		   System.out.printf("%d,%d,%d,%d\n",threadCpuTime1,threadCpuTime2,cpu1,cpu2);
		   
		   
		   if(threadCpuTime1 == threadCpuTime2) //cpu没有变化
			   return 0;
		   else
		   {
			   return  (int) (100 * (threadCpuTime2 - threadCpuTime1) / (cpu2 - cpu1));
		   }
		   
		  }  catch (IOException ex) {  
		   ex.printStackTrace();  
		   return 0; 
		  }  
	}
	
	/**
	 * Whole-system variant that samples /proc/stat twice, 360 ms apart. The result is truncated to
	 * a whole percent, and 0 is returned on an I/O failure.
	 */
	@Deprecated
	 public static float readAllCPUUsage()     
	 {     
	     try    
	     {     
	         RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");     
	         
	         String load = reader.readLine();   
	         
	         String[] toks = load.split(" ");  
	         
	         long idle1 = Long.parseLong(toks[4]);   
	         long cpu1 = Long.parseLong(toks[2])+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6]) 
	                     + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);   
	   
	         try     
	         {     
	             Thread.sleep(360);     
	         } catch (Exception e) {}   
	   
	         reader.seek(0);     
	         load = reader.readLine();     
	         reader.close();     
	             
	         toks = load.split(" ");   
	   
	         long idle2 = Long.parseLong(toks[4]);     
	         long cpu2 = Long.parseLong(toks[2])+ Long.parseLong(toks[3]) + Long.parseLong(toks[4])+ Long.parseLong(toks[6]) 
	                     + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);   
	   
	         return (int) (100 * (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)));     
	   
	     } catch (IOException ex)     
	     {     
	         ex.printStackTrace();     
	     }     
	   
	     return 0;     
	 }     
	    

	public static float getCPUUsage() {
		return CPUUsage;
	}

	
	public static ArrayList<Programe> getShowList() {
		return showList;
	}

	
	public static void registerSysInfoListener(Handler mHandler){
		  
		// Only one sampling thread at a time; later calls just replace the handler unless the
		// current thread is stopping, in which case a new one takes over.
		if(infoListenerThread==null || stopTask)
		{
			stopTask = false;
			infoListenerThread = new Thread(SysInfoListener);
			infoListenerThread.start();
		}

		// The handler is replaced on every call, so only the most recent caller receives
		// REFRESHSYSINFO.
		handler = mHandler;
		
	}
	
	/**
	 * The interrupt cuts short whichever sleep the thread is in. The loop then ends on stopTask,
	 * or on the -1 result when the sleep inside readAllInfoUsage was the one interrupted.
	 */
	public static void unregisterSysInfoListener(){
		stopTask = true;
		if(infoListenerThread!=null)
			infoListenerThread.interrupt();
	}
		
}
