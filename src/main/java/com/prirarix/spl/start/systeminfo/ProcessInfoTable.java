/*
 * Binds a four-column table layout (name, CPU, memory, traffic) to the shared list from
 * CPUusage.getShowList. The constructor derives a row height, looks up row views, title and cell
 * TextViews by generated resource names, and attaches click handlers to the three numeric titles.
 * A click sets Programe.SortType, marks that column with the arrow drawable and highlight colour,
 * and resets the other two. freshTable then sorts the shared list in place and rewrites every row,
 * while clearTable puts the table into a loading state.
 */
package com.prirarix.spl.start.systeminfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.CommonAlgorithm;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.ScreenConstant;

public class ProcessInfoTable {
	
	private TextView[] titles ;
	
	/**
	 * Static so PackagesInfo can size process icons from it; stays 0 until a table is constructed.
	 */
	public static int ItemHeight;
	
	private TextView[][] items;
	
	private TableLayout view;
	
	private View[] views;
	
	Drawable dr;
	
	private Context context;
	
	private Paint paint;
	
	public ProcessInfoTable(Context context,LinearLayout mainLayout ,float size){
		this.context = context;
		
		// The cast applies before the division, so this is integer division: size 1200 with
		// SHOWNUM 8 gives 1200/12 = 100 before ScreenConstant adjusts it.
		ItemHeight = (int) (size) / (Constants.SHOWNUM + 4);//所有表格内容都以此为标准行高
		
		ItemHeight = ScreenConstant.getItemHeight(ItemHeight);
		
		view = (TableLayout) mainLayout.findViewById(R.id.slide_content_flow);
		
		// Two entries beyond the data rows. Indices 0 and 1 are never hidden by
		// freshTableDivderInvisible, and the view for data row k is at index k+2.
		views = new View[Constants.SHOWNUM+2];
	
		titles = new TextView[4];
		items = new TextView[Constants.SHOWNUM][];
		
		//遍历表格控件 
		for (int i = 0; i < Constants.SHOWNUM; i++) {
			items[i] = new TextView[4];
		}
		
		for(int i = 0; i < Constants.SHOWNUM+2; i++){
			// Ids are looked up by name, so the layout must define tablerowview0 through
			// tablerowview(SHOWNUM+1); a missing id leaves views[i] null.
			views[i] = view.findViewById(context.getResources().getIdentifier("tablerowview"+String.valueOf(i), "id", "com.prirarix.spl.start"));
		}
		
		freshTableDivderInvisible();
		
		//得到列名textview
		for (int i = 0; i < 4; i++)
		{
			
			titles[i] = (TextView) view.findViewById(context.getResources().getIdentifier("title"+String.valueOf(i+1), "id", "com.prirarix.spl.start"));
			
			titles[i].setHeight(ItemHeight);
			titles[i].setTextColor(Color.WHITE);
			
		}
		
		dr = context.getResources().getDrawable(
				R.drawable.left_d);
		// The arrow drawable is sized to the title text size minus 5 pixels.
		dr.setBounds(0,0,(int) titles[0].getTextSize()-5,(int) titles[0].getTextSize()-5);
		
		// This title Paint is passed to Programe.getNameStr when the name column is filled.
		paint = titles[0].getPaint();
		
		
		//列名点击触发事件start 
		//cpu列
		titles[1].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Programe.SortType = 1;
				setDr(1);
				setOtherDr(2, 3);
				freshTable();
			}
		});
		
		//内存列
		titles[2].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Programe.SortType = 2;
				setDr(2);
				setOtherDr(1, 3);
				freshTable();
			}
		});
		
		//流量列
		titles[3].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Programe.SortType = 3;
				setDr(3);
				setOtherDr(1, 2);
				freshTable();
			}
		});
	//列名点击触发事件end
		
		for (int i = 0; i < Constants.SHOWNUM; i++) {
			for (int j = 0; j < 4; j++) {
				items[i][j] = (TextView) view.findViewById(context.getResources().getIdentifier("row"+String.valueOf(i+1)+"column"+String.valueOf(j+1), "id", "com.prirarix.spl.start"));
				items[i][j].setHeight(ItemHeight);
				items[i][j].setTextColor(Color.WHITE);
				// Column 0 keeps its default gravity; the three numeric columns are centred.
				if(j!=0)
					items[i][j].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
		}
		
	}
	
	public void freshTable(){
		// Sorts the list the sampler thread fills, so the order follows the latest SortType before
		// the next refresh arrives.
		CommonAlgorithm.qSortArray(CPUusage.getShowList(),Programe.getComparator());
		freshTableDivderInvisible();
		putItem();
	}
	
	public void freshTableDivderInvisible(){
		for(int i = 2 ; i < Constants.SHOWNUM+2; i++){
			views[i].setVisibility(View.INVISIBLE);
		}
	}
	
	public void freshTableDivderVisible(){
		for(int i = 0; i < Constants.SHOWNUM+2; i++){
			views[i].setVisibility(View.VISIBLE);
		}
	}
	
	public void putItem(){
		for(int i = 0; i < Constants.SHOWNUM; i++){
			putItem(i, CPUusage.getShowList().get(i));
			// Each row view is made visible even when its entry is null and putItem has left its
			// cells unchanged.
			views[i+2].setVisibility(View.VISIBLE);
		}
	}
	
	//将其他两个排序文字标识去掉
	protected void setOtherDr(int i,int j) {
		titles[i].setCompoundDrawables(null, null, null, null);
		titles[j].setCompoundDrawables(null, null, null, null);
		for (int k = 0; k < Constants.SHOWNUM; k++) {
			items[k][i].setTextColor(Color.WHITE);
		}
		
		for (int k = 0; k < Constants.SHOWNUM; k++) {
			items[k][j].setTextColor(Color.WHITE);
		}
	}

	protected void setDr(int i) {//设置选中列的颜色
		titles[i].setCompoundDrawables(null, null, dr, null);
		for (int k = 0; k < Constants.SHOWNUM; k++) {
			items[k][i].setTextColor(Color.parseColor("#8cc5ff"));
		}
		
	}
	
	public void initSort(){
		// The default sort is on the traffic column.
		Programe.SortType = 3;
		
		setDr(3);
		setOtherDr(1, 2);
	}
	
	public void putItem(int rowIndex,Programe data ){
		if(data != null){//decide the process if is or not exist
			

			items[rowIndex][0].setCompoundDrawables(data.getIcon(), null, null, null);
			items[rowIndex][0].setText(" " + data.getNameStr(paint));
			items[rowIndex][1].setText(String.format("%.1f%%",data.getCPU()));
			// Memory is stored in kilobytes; boxing as Long makes the multiplication by 1024 a
			// long product, in bytes, for Constants.getTrafficUnitStr.
			items[rowIndex][2].setText(Constants.getTrafficUnitStr(Long.valueOf(data.getMemoryOccupy()) * 1024));
			items[rowIndex][3].setText(data.getStreamFlowStr());
		}
			
	}
	
	/**
	 * Blanks every cell and sets it to white, drops the icons and restores the name column width.
	 * It then shows all row views and writes a loading marker in the first cell until the next
	 * putItem.
	 */
	public void clearTable(){
		
		
		for (int i = 0; i < Constants.SHOWNUM; i++) {
			for (int j = 0; j < 4; j++) {
				items[i][j].setText("");
				if(j==0){
					items[i][j].setCompoundDrawables(null, null, null, null);
					items[i][j].setWidth(ScreenConstant.getProtableItemWidth());
				}
					
				items[i][j].setTextColor(Color.WHITE);
			}
		}
		
		for (int i = 2; i < Constants.SHOWNUM+2; i++) {
			views[i].setVisibility(View.VISIBLE);
		}
		items[0][0].setText("loading......");
	}

	public TextView[] getTitles() {
		return titles;
	}

	public void setTitles(TextView[] titles) {
		this.titles = titles;
	}
	
}
