/*
 * Computes paging positions for a fixed page size of PAGE_NUM rows. update derives the last page
 * number for a one-based current page, along with the zero-based start row, end row and row count.
 * queryByPage reads start and num to build its LIMIT. The setters change single fields without
 * recomputing the others.
 */
package com.prirarix.spl.start.db;

public class Page {
	public static final int PAGE_NUM = 3;//每页多少数据
	private int currentPage;//当前第几页
	private int lastPage;//最大多少页
	private int allCount;//总数
	private int start;//每页开始数据
	private int end;//每页结束数据
	private int num;//每页多少条数据

	
	public Page(int currentPage,int allCount) {
		update(currentPage, allCount);
	}
	public void init() {
		currentPage = 0;//当前第几页
		lastPage = 0;//最大多少页
		allCount = 0;//总数
		start = 0;//每页开始数据
		end = 0;//每页结束数据
		num = 0;//每页多少条数据
	}
	
	public void update(int currentPage,int allCount){
		if (allCount>0) {
			this.currentPage = currentPage;
			this.allCount = allCount;
			// Ceiling division: 7 rows give 7/3 = 2 plus 1, so lastPage is 3, while 6 rows give
			// exactly 2.
			if (allCount%PAGE_NUM==0) {
				lastPage = allCount/PAGE_NUM;
			}else {
				lastPage = (allCount/PAGE_NUM)+1;
			}
			start = (currentPage-1)*PAGE_NUM;
			// The last page is clipped to the final row. With 7 rows, page 3 gives start 6, end 6
			// and num 1, while page 2 gives start 3, end 5 and num 3.
			end = currentPage*PAGE_NUM>allCount?allCount-1:currentPage*PAGE_NUM-1;
			num = end-start+1;
		}else {
			// With no rows every field becomes 0, including currentPage, so the page number passed
			// in is dropped. num 0 then makes queryByPage return an empty list.
			init();
		}
		System.out.println(currentPage+"--"+allCount+"--"+lastPage);
	}
	
	
	public boolean isLast(){
		System.out.println(currentPage+"*****"+lastPage);
		// True once currentPage reaches lastPage. An empty Page has both at 0, so it already
		// counts as last.
		return currentPage>=lastPage?true:false;
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getAllCount() {
		return allCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public int getLastPage() {
		return lastPage;
	}
	public void setLastPage(int lastPage) {
		this.lastPage = lastPage;
	}

}
