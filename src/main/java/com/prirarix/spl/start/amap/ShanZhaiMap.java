/*
 * Shows a bitmap resource as a pannable map. The constructor decodes the image and records its
 * size, and onDraw paints it at the canvas origin. Touch moves feed moveTo, which clamps the
 * finger's travel and then scrolls the view. The size is kept in static fields, so every instance
 * shares the dimensions of the last one constructed. A press also runs a hit test against the
 * polygon list, which is seeded with one empty polygon.
 */
package com.prirarix.spl.start.amap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShanZhaiMap extends ImageView {

	private LogUtil log = LogUtil.getLogger(ShanZhaiMap.class);
	
	private Bitmap map;
	
	public static int totalHeight;//图片原始宽高
	public static int totalWidth;
	

	private Point startPoint = new Point();
	
	private List<Polygon> allPolygon = new ArrayList<Polygon>();
	
	private boolean isInTouch = false;//是否在触控
	
	private Context context;
	
	public ShanZhaiMap(Context context) {
		super(context);
		this.context = context;
		map = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.shanzhaimap);
		totalHeight = map.getHeight();
		totalWidth = map.getWidth();
		// The MATRIX scale type stops the ImageView from fitting or centring its content, so the
		// image's position comes only from the scroll offset.
		setScaleType(android.widget.ImageView.ScaleType.MATRIX);
		initPolygon();
	}

	public int getMapHeight() {
		return map == null ? 0 : map.getHeight();
	}

	public int getMapWidth() {
		return map == null ? 0 : map.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// The canvas is already translated by the scroll offset that moveTo sets, so drawing at
		// the origin with an identity matrix is what makes the image pan.
		canvas.drawBitmap(map, new Matrix(), null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean res = false;
		// A press records the start point; each move pans the map by the finger's travel since the
		// last event.
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			startPoint.setX(e.getX());
			startPoint.setY(e.getY());
			
			checkClickArea(e.getX(), e.getY());
			// The press must be consumed for the view to keep receiving the move events of the
			// same gesture.
			res = true;
		} else if(e.getAction() == MotionEvent.ACTION_MOVE) {
			double nx, ny;
			nx = e.getX() - startPoint.getX();
			ny = e.getY() - startPoint.getY();
			moveTo(nx, ny);
			startPoint.setX(e.getX());
			startPoint.setY(e.getY());
			return true;
		}
		
		
		return res;
	}
	
	
	/**
	 * nx and ny are finger travel, and scrolling by their negation makes the image follow the
	 * finger. For example, with totalWidth 1000, a 480-wide screen, scrollX 500 and nx -40, the
	 * sum 500 + 40 + 480 exceeds 1000. So nx becomes 500 + 480 - 1000 = -20, and scrollX stops at
	 * 520, the right edge. A rightward drag of 50 from scrollX 30 is cut to 30 and ends at 0.
	 */
	public void moveTo(double nx, double ny) {
		
		Constants.toast_text(context, "x:"+getScrollX()+"\ny:"+getScrollY());
		
//		移动时判断
		if(nx > 0 && nx > getScrollX()) {
//			向右移动到底
			nx = getScrollX();
		} else if (nx < 0 && (totalWidth < Constants.getScreenWidth())) {
//			宽度小一屏幕
			nx = 0;
		} else if (nx < 0 && (totalWidth > Constants.getScreenWidth())
				&& getScrollX() - nx + Constants.getScreenWidth() > totalWidth) {
			nx = getScrollX() + Constants.getScreenWidth() - totalWidth;
		}
		
		if(ny > 0 && ny > getScrollY()) {
			ny = getScrollY();
		} else if (ny < 0 && (totalHeight < Constants.getScreenHeight())) {
			ny = 0;
		} else if (ny < 0 && (totalHeight > Constants.getScreenHeight())
				&& getScrollY() - ny + Constants.getScreenHeight() > totalHeight) {
			ny = getScrollY() + Constants.getScreenHeight() - totalHeight;
		}
		
		
		scrollBy(-(int)nx, -(int)ny);
		
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}


	private Polygon checkClickArea(double x, double y) {
		if(allPolygon == null || allPolygon.isEmpty()) {
			return null;
		}
		for(Polygon p : allPolygon) {
			// Empty polygons are skipped before the hit test, and the first match in list order
			// wins.
			if(!p.isEmpty() && p.isPointInPolygon(new Point(x, y))) {
				return p;
			}
		}
		
		return null;
	}


	private void initPolygon() {
		Polygon p = new Polygon();
		
		allPolygon.add(p);
	}
	
}
