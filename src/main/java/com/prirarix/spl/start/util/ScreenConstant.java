/*
 * Derives pixel sizes and text sizes for the app's layouts from the screen metrics in Constants
 * and from the static plate size fields in DialPlate. Most results scale with
 * Constants.AVALIABLE_HEIGHT split into fifths or with the screen width. Some results pick a case
 * by screen height in hundreds of pixels. State is shared through static fields: getDialPlateWidth
 * writes DialPlate.PLATE_WIDTH, which getOnekeyDialPlateWidth reads. getInfoTitleHeight sets
 * INFO_TITLE_HEIGHT, which getInfoContentHeight subtracts, so the title height has to be computed
 * first.
 */
package com.prirarix.spl.start.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.DialPlate;

public class ScreenConstant {
	
	/**
	 * Reference plate size whose 720:480 ratio (1.5) sets the dial plate width from its height.
	 */
	public static final float PLATEHEIGHT = 480f;
	public static final float PLATEWIDTH = 720f;
	
	/**
	 * Width and height are equal, so the one-key button and around-image widths come out equal to
	 * their heights.
	 */
	private final static float OKNBTNWIDTH= 333f;
	private final static float OKNBTNHEIGHT= 333f;
	
	/**
	 * Reference heights that the title and content text sizes scale against, paired with the
	 * default text sizes below.
	 */
	private static final float INFO_TITLE_HEIGHT_DEFAULT=120f;
	private static final float INFO_CONTENT_HEIGHT_DEFAULT=275f;
	
	private static final float INFO_TITLE_TEXTSIZE_DEFAULT=40f;//px
	private static final float INFO_CONTENT_TEXTSIZE_DEFAULT=28f;//px
	public static final int padding =10;
	/**
	 * Cached result of the last getInfoTitleHeight call; it stays 0 until that method runs, and
	 * getInfoContentHeight reads it.
	 */
	private static float INFO_TITLE_HEIGHT;
	
	private static float INFO_TITLE_TEXTSIZE;
	
	private static float INFO_CONTENT_HEIGHT;
	
	private static float INFO_CONTENT_TEXTSIZE;
	
	private static float getPlateHeight(){
		return PLATEHEIGHT;
	}
	
	private static float getPlateWidth(){
		return PLATEWIDTH;
	}
	
	public static int getDialPlateWidth(){
		// Width is 1.5 times PLATE_HEIGHT, so 400 gives 600, then it is clamped to the screen
		// width; the result is also stored back into DialPlate.PLATE_WIDTH.
		DialPlate.PLATE_WIDTH = (int) (getPlateWidth() * DialPlate.PLATE_HEIGHT / getPlateHeight());
		
		if (DialPlate.PLATE_WIDTH > Constants.getScreenWidth()) {
			DialPlate.PLATE_WIDTH = Constants.getScreenWidth();
		}
		
		return DialPlate.PLATE_WIDTH;
	}
	
	public static int getDialPlateHeight(){
		return (int)(Constants.AVALIABLE_HEIGHT / 5.0f * 3);
	}
	
	public static float getInfoTitleHeight(){
		// The title takes a fixed share of the lower two fifths: with an available height of 1000,
		// 400 * 0.30379745 is about 121.5.
		INFO_TITLE_HEIGHT = 0.30379745f * Constants.AVALIABLE_HEIGHT / 5.0f * 2.0f;
		return INFO_TITLE_HEIGHT;
	}
	
	public static float getInfoTitleTextSize(){
		// Scales the default 40 by title height over 120, divides by density and shrinks by 0.8: a
		// height of 121.5 at density 2 gives 40 * 1.0125 / 2 * 0.8 = 16.2.
		INFO_TITLE_TEXTSIZE= (getInfoTitleHeight()/INFO_TITLE_HEIGHT_DEFAULT)*INFO_TITLE_TEXTSIZE_DEFAULT/Constants.getScreenDensity() * 0.8f;
		return INFO_TITLE_TEXTSIZE;
	}
	
	public static float getInfoContentHeight(){
		// The rest of the two fifths after the title, e.g. 400 - 121.5 = 278.5; if
		// getInfoTitleHeight has not run yet, the full 400 is used.
		INFO_CONTENT_HEIGHT= Constants.AVALIABLE_HEIGHT / 5.0f * 2.0f - INFO_TITLE_HEIGHT;
		return INFO_CONTENT_HEIGHT;
	}
	
	public static float getInfoContentTextSize(){
		// Same scaling as the title size, against 275 and 28: 278.5 at density 2 gives about 14.2.
		INFO_CONTENT_TEXTSIZE=(getInfoContentHeight()/INFO_CONTENT_HEIGHT_DEFAULT)*INFO_CONTENT_TEXTSIZE_DEFAULT / Constants.getScreenDensity();
		return INFO_CONTENT_TEXTSIZE;
	}
	public static float getInfoContentLittleTextSize(){
		// 70 percent of the content size; it overwrites the same cached field that
		// getInfoContentTextSize sets.
		INFO_CONTENT_TEXTSIZE=(getInfoContentHeight()/INFO_CONTENT_HEIGHT_DEFAULT)*INFO_CONTENT_TEXTSIZE_DEFAULT / Constants.getScreenDensity() * 0.7f;
		return INFO_CONTENT_TEXTSIZE;
	}
	
	public static int getOneKeyPlateLayoutHeight(){
		return (int) (Constants.AVALIABLE_HEIGHT / 5.0f * 3.2f);
	}
	
	public static int getWifiInfoContentLayoutHeight(){
		return (int)(getInfoTitleHeight() * 0.9f);
	}
	public static int getConnectInfoTitleLayoutHeight(){
		return (int)(getInfoTitleHeight()*0.92f);
	}
	public static int getDetailTitleTextHeight(){
		return (int)(getInfoTitleTextSize()* 1.1f);
	}
	
	public static int getDetailLayoutHeight(){
		
		// The bucket is the screen height in hundreds, rounded: 854 gives 9, and 1280 gives 13,
		// which falls to the default.
		int width = Math.round((Constants.getScreenHeight())/ 100f);
		 switch (width) {
		case 8:
			return (int) (Constants.AVALIABLE_HEIGHT / 5.0f * 2.8f);
		case 9:
			// Cases 9 and 10 also multiply by density over screen scale, and case 10 shrinks by a
			// further 0.8.
			return (int) (Constants.AVALIABLE_HEIGHT / 5.0f * 2.7f * Constants.getScreenDensity() / Constants.getScreenScale());
		case 10:
			return (int) (Constants.AVALIABLE_HEIGHT / 5.0f * 2.7f * 0.8 * Constants.getScreenDensity() / Constants.getScreenScale());
		default:
			return (int) (Constants.AVALIABLE_HEIGHT / 5.0f * 2.7f);
		}
		
		
	}
	public static int getDetailContentTitleHeight(){
		return (int)(getInfoTitleTextSize()* 0.9f);
	}
	public static int getDetailContentTileTextHeight(){
		return (int)(getInfoTitleTextSize()* 0.9f);
	}
	public static int getWifiinfoContentTextHeight(){
		return (int)(getInfoContentTextSize()* 1.4f);
	}
	public static int getOnekeyBtnHeight(){
		return (int)(DialPlate.PLATE_HEIGHT*0.6f);
	}
	public static int getOnekeyBtnWidth(){
		// The width-to-height ratio is 1, so this equals 0.6 of PLATE_HEIGHT, the same as the
		// height.
		return (int)((DialPlate.PLATE_HEIGHT*OKNBTNWIDTH*0.6f)/OKNBTNHEIGHT);
	}
	public static int getOnekeyDialPlateHeight(){
		return (int)(DialPlate.PLATE_HEIGHT*1.2f);
	}
	public static int getOnekeyDialPlateWidth(){
		// Reads PLATE_WIDTH as last written by getDialPlateWidth.
		return (int)(DialPlate.PLATE_WIDTH*1.1f);
	}
	public static int getOneKeyAroundImageHeight(){
		return (int)(DialPlate.PLATE_HEIGHT*0.65f);
	}
	public static int getOneKeyAroundImageWidth(){
		return (int)((DialPlate.PLATE_HEIGHT*OKNBTNWIDTH*0.65f)/OKNBTNHEIGHT);
	}
	
	public static int getItemHeight(int height){
		
		// Uses the same height bucket as getDetailLayoutHeight; taller screens add more pixels
		// before px2dip converts, e.g. 1920 gives bucket 19 and height + 145.
		int width = Math.round((Constants.getScreenHeight())/ 100f);
		System.out.println(width + "--------------------");
		 switch (width) {
		case 8:
			return (int) (Constants.px2dip(height));
		case 9:
			return (int) (Constants.px2dip(height + 2));
		case 10:
			return (int) (Constants.px2dip(height + 2));
		case 11:
			return (int) (Constants.px2dip(height + 20));
		case 12:
			return (int) (Constants.px2dip(height + 25));
		case 13:
			return (int) (Constants.px2dip(height + 30));
		case 14:
			return (int) (Constants.px2dip(height + 40));
		case 15:
			return (int) (Constants.px2dip(height + 50));
		case 16:
			return (int) (Constants.px2dip(height + 70));
		case 17:
			return (int) (Constants.px2dip(height + 90));
		case 18:
			return (int) (Constants.px2dip(height + 120));
		case 19:
			return (int) (Constants.px2dip(height + 145));
		case 20:
			return (int) (Constants.px2dip(height + 150));
		default:
			break;
		}
		// Buckets outside 8 to 20 return the input unchanged, without px2dip conversion.
		return height;
	}
	public static int getTabHeight(){
		// 128 divided by the screen scale, truncated.
		return (int) (128 / Constants.getScreenScale());
	}
	public static Bitmap getOneKeyBtn(Context context){
		Bitmap image = Constants.getBitmapImg(context,
				R.drawable.onekeybtn);
		return image;
	}
	public static Bitmap getDialPlate(Context context){
		Bitmap image = Constants.getBitmapImg(context,
				R.drawable.dialplate);
		return image;
	}
	
	public static int getWidthOfLeftTopIcon(int px){
		// The result depends only on px2dip(20) and the scale; at a scale of 1 or below it divides
		// by the scale, which enlarges the size.
		if (Constants.getScreenScale() > 1.0f) { 
			return (int) (1.0f * Constants.px2dip(20.0f));
		} else {
			return (int) (1.0f * Constants.px2dip(20.0f) / Constants.getScreenScale());
		}
	}
	
	public static int getProtableItemWidth(){
		return (int)(Constants.getScreenWidth()/2.0f);
	}
	
	
	public static boolean is480and800(){
		// Exact match on both dimensions, so a screen reporting 800 wide and 480 high does not
		// match.
		return Constants.getScreenWidth() == 480 && Constants.getScreenHeight() == 800;
	}
	
	public static boolean is480and854(){
		return Constants.getScreenWidth() == 480 && Constants.getScreenHeight() == 854;
	}
	
	public static boolean is800and1280(){
		return Constants.getScreenWidth() == 800 && Constants.getScreenHeight() == 1280;
	}
	
	public static boolean is1080and1920(){
		return Constants.getScreenWidth() == 1080 && Constants.getScreenHeight() == 1920;
	}
	
	public static int getXiaoruiBtnHeight(){
		return (int)(Constants.getScreenWidth()*0.4f);
	}
	
	public static int getXiaoruiBtnWidth(){
		return (int)(Constants.getScreenWidth()*0.73f);
	}
	
	public static int getXiaoruiLayoutHeight() {
		return (int)(Constants.getScreenWidth() * 0.73f);
	}

	public static int getXiaoruiLayoutWidth() {		
		return (int)(Constants.getScreenWidth() * 0.6f);
	}
	
	public static int getTipTextSize() {
		// 30 divided by both scale and density, truncated; at scale 1 and density 2 this gives 15.
		return (int) (30f/Constants.getScreenScale() / (Constants.getScreenDensity()));
	}
	public static int getCheckSumImgWidth() {		
		return (int) (60f * Constants.getScreenDensity());
	}
	public static int getCheckSumImgHeight() {
		return (int) (25f * Constants.getScreenDensity());
	}
	public static int getButtomHeight() {
		// A fixed 20 plus the checksum image height of 25 per density unit, e.g. 70 at density 2.
		return  20 + ScreenConstant.getCheckSumImgHeight();
	}
	
	public static int getButtomHeightByEditText(EditText editText){
		// Text size plus top and bottom padding, truncated, plus 3 dip converted to pixels.
		return (new Float((editText.getTextSize() + 
				editText.getPaddingTop() + editText.getPaddingBottom())).intValue() + (DensityUtil.dip2px(editText.getContext(), 3f)));
	}
	
	public static int getSchoolNameWidth() {
		return (int) (Constants.getScreenWidth() /1.2f);
	}
	public static int getSwitchNameWidth() {
		return (int) (Constants.getScreenWidth() *0.45f);
	}
	public static int getSelfTextSize() {
		// 85 percent of the title text size, truncated.
		return (int) (getInfoTitleTextSize()* 0.85);
	}
	public static int getCheckSumImgHeight2() {
		return (int) (15f * Constants.getScreenDensity());
	}
}
