/*
 * Holds one running app's icon, name, ids, memory, CPU and traffic figures, and picks a comparator
 * for sorting such records by a static sort mode. Traffic is measured against a per-pid baseline
 * in a static map shared by every instance, so setStreamFlow must be called with the same pid over
 * time for its deltas to mean anything.
 */
package com.prirarix.spl.start.systeminfo;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.prirarix.spl.start.util.CommonAlgorithm;
import com.prirarix.spl.start.util.CommonAlgorithm.qComparator;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.ScreenConstant;

import java.util.HashMap;

public class Programe {
	private Drawable icon;
	private int uid;
	private String name;
	private int pid;
	private long memoryOccupy;
	private float streamFlow;
	private float CPU;
	/**
	 * Baseline traffic count per pid. It is filled on the first setStreamFlow call for that pid
	 * and is not removed anywhere in this class.
	 */
	public static HashMap<Integer,Long> traffic = new HashMap<Integer,Long>();

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public static final String ETC = "...";
	/**
	 * Fits the name into the item width for the given paint. If getSplitPosition reports the whole
	 * length, the name is returned as is; otherwise it is cut at that position and "..." is
	 * appended, so "Calculator" split at 5 gives "Calcu...".
	 */
	public String getNameStr(Paint paint){
		int position = CommonAlgorithm.getSplitPosition(name, ScreenConstant.getProtableItemWidth(),paint);
       if (position == name.length())
       {
           return name;
       }
       else
       {
		return new StringBuilder(name.substring(0, position)).append(ETC)
				.toString();
   }
	}
	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public long getMemoryOccupy() {
		return memoryOccupy;
	}

	public void setMemoryOccupy(long memoryOccupy) {
		this.memoryOccupy = memoryOccupy;
	}

	public float getCPU() {
		return CPU;
	}

	public void setCPU(float cPU) {
		CPU = cPU;
	}

	public float getStreamFlow() {
		// A value of -1 is read as no reading; otherwise the raw delta is divided by 1000, so 3000
		// becomes 3.0.
		if(streamFlow == -1.0f)return 0.0f ;
		return streamFlow/1000.0f;}

	public String getStreamFlowStr() {
		if(streamFlow == -1.0f)return "0B" ;
		return Constants.getTrafficUnitStr(streamFlow);
	}

	/**
	 * The first call for a pid stores the count as its baseline, which makes the delta 0. Later
	 * calls give the growth since then: a baseline of 5000 and a count of 8000 give 3000.
	 */
	public void setStreamFlow(int pid,long streamFlow) {
		if(traffic.get(pid)==null){
			traffic.put(pid, streamFlow);
			this.streamFlow = 0.0f;
		}
		this.streamFlow = streamFlow - traffic.get(pid);
	}
	public static int [] pids = new int[0];
	
	public static final int SORT_CPU = 1;
	public static final int SORT_MEMORY = 2;
	public static final int SORT_FLOW = 3;
	public static int SortType = SORT_CPU;
	/**
	 * Returns the comparator that matches SortType, or null for any value other than the three
	 * SORT_ constants.
	 */
	public static qComparator<Programe> getComparator() {
		switch (SortType) {
		case SORT_CPU:
			return compareCPU;
		case SORT_MEMORY:
			return compareMEM;
		case SORT_FLOW:
			return compareFLOW;
		default:
			return null;
		}
	}
	/**
	 * All three comparators return 1 only when the first record is strictly larger and 0
	 * otherwise, never a negative value. The flow comparator reads the raw field, not the scaled
	 * getter.
	 */
	private static qComparator<Programe> compareCPU = new qComparator<Programe>(){
		@Override
		public int compare(Programe obj1, Programe obj2) {
			return obj1.getCPU()>obj2.getCPU()?1:0;
		}};
	private static qComparator<Programe> compareMEM = new qComparator<Programe>(){
		@Override
		public int compare(Programe obj1, Programe obj2) {
			return obj1.getMemoryOccupy()>obj2.getMemoryOccupy()?1:0;
		}};
		private static qComparator<Programe> compareFLOW = new qComparator<Programe>(){
		@Override
		public int compare(Programe obj1, Programe obj2) {
			return obj1.streamFlow>obj2.streamFlow?1:0;
		}};
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	
}
