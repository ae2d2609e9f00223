/*
 * Builds one list row from an inflated layout, either for a fellow device or for a blacklisted
 * device, and wires its buttons to requests sent through SuService.getFromSu. Each request is
 * assembled in the shared sb field by appending an opening brace, several SuService.toJson calls
 * and a closing brace. The fellow constructor adapts button and tag visibility to the device's
 * online state, while the black constructor shows a single button that sends GET_INTERNET. A
 * static lastFocusView is shared by all rows, so touching one row clears the highlight and option
 * panel of the row touched before it. Most actions run only when Constants.isManagerTerminal is
 * true.
 */
package com.prirarix.spl.start.suwifi;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.KickDialog;
import com.prirarix.spl.start.domain.BlackDomain;
import com.prirarix.spl.start.domain.FellowDevice;
import com.prirarix.spl.start.suservice.SuService;
import com.prirarix.spl.start.suservice.SuServiceCode;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.ScreenConstant;

public class FellowOrBlackItemView extends LinearLayout{
	/**
	 * Parent content view; every touch on the row calls its closeFocusPane.
	 */
	private SuWifiContentView father;
	private View view;
	/**
	 * Reused request buffer; each action replaces it with a new StringBuffer before appending, so
	 * no text carries over between requests.
	 */
	private StringBuffer sb;
	private RelativeLayout mainLayout;
	/**
	 * Static, so every row instance shares it: it holds the main layout of the row whose option
	 * panel is currently open, or null when none is.
	 */
	public static RelativeLayout lastFocusView;
	private ImageView blackBtn;
	private TextView name;
	private TextView isOwn;
	private LinearLayout optPanel;
	private ImageView phoneImage;
    private LinearLayout modeLine;
    private ImageView internetBtn;
    private TextView ishold;
    private TextView isOnline;
	// fellow
	private FellowDevice fellowDevice;
	// black
	private BlackDomain blackDomain;
	private float startX;

	public FellowOrBlackItemView(Context context, FellowDevice fd, SuWifiContentView father) {
		super(context);
		this.father = father;
		
		fellowDevice = fd;
		// The inflated tree is kept in view and returned by getView; it is not added to this
		// LinearLayout here.
		view = View.inflate(context, R.layout.suwifi_fellowlistview, null);
		mainLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
		
		optPanel = (LinearLayout) view.findViewById(R.id.optPanel);
		// The option panel starts hidden and is shown only by the touch listener.
		optPanel.setVisibility(View.GONE);
		
		phoneImage = (ImageView) view.findViewById(R.id.phoneImage);
		blackBtn = (ImageView) view.findViewById(R.id.blackBtn);
		internetBtn = (ImageView)view.findViewById(R.id.internetBtn);
		name = (TextView) view.findViewById(R.id.name);
		isOwn = (TextView) view.findViewById(R.id.own);
		ishold = (TextView)view.findViewById(R.id.ishold);
		isOnline = (TextView)view.findViewById(R.id.isOnline);
		
		name.setTextSize(ScreenConstant.getInfoContentTextSize());
		// The own-device tag is drawn 10% larger than the other texts, for example 11.0 when the
		// content size is 10.
		isOwn.setTextSize((float) (ScreenConstant.getInfoContentTextSize() * 1.1));
		ishold.setTextSize(ScreenConstant.getInfoContentTextSize());
		isOnline.setTextSize(ScreenConstant.getInfoContentTextSize());
		
		phoneImage.setBackgroundResource(fellowDevice.getIconId());
		name.setText(fellowDevice.getName());
		
		// Only the value 1 marks the device as the user's own; any other value hides the tag.
		if (fellowDevice.getOwnDevice() == 1) {
			isOwn.setVisibility(View.VISIBLE);
		} else {
			isOwn.setVisibility(View.GONE);
		}
		
		// State 1 (ONLINE) hides the connect button and shows the online tag with the online
		// delete icon; state 2 shows the connect button and waiting tag and hides blackBtn; any
		// other value shows the connect button and hides the waiting tag.
		if (fellowDevice.getOnlineState() == 1){
			internetBtn.setVisibility(View.GONE);
			ishold.setVisibility(View.GONE);
			isOnline.setVisibility(View.VISIBLE);
			blackBtn.setBackgroundResource(R.drawable.delete_online);
		}else if(fellowDevice.getOnlineState()==2){
			internetBtn.setVisibility(View.VISIBLE);
			ishold.setVisibility(View.VISIBLE);
			isOnline.setVisibility(View.GONE);
			blackBtn.setVisibility(View.GONE);
			blackBtn.setBackgroundResource(R.drawable.delete);
		}else{
			internetBtn.setVisibility(View.VISIBLE);
			ishold.setVisibility(View.GONE);
		}
		blackBtn.setOnClickListener(new OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        // The same button kicks an online fellow but, on a manager terminal, blacklists a
		        // device in any other state.
		        if(fellowDevice.getOnlineState()==1){
		            kickFellow();
		        }else if(Constants.isManagerTerminal){
		            todoBlack();
		        }
		    }
		});
		internetBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a manager terminal can grant access; elsewhere the click does nothing.
				if(Constants.isManagerTerminal){
					sb = new StringBuffer();
					sb.append("{");
					// Every value passed to toJson carries its own closing quote, and all but the
					// last field also carry a comma; each request in this class follows this
					// pattern.
					SuService.toJson(sb, "app-version", Constants.VERSION_CODE + "\",");
					SuService.toJson(sb, "terminal-info-deviceNum", Build.MODEL + "\",");
					SuService.toJson(sb, "terminal-info-deviceType", Constants.terminalType + "\"");
					sb.append("}");
					SuService.getFromSu(SuServiceCode.GET_INTERNET, sb.toString());
					// The row switches to the online look right after the request is sent, without
					// looking at any result from getFromSu.
					internetBtn.setVisibility(View.GONE);
					ishold.setVisibility(View.GONE);
					isOnline.setVisibility(View.VISIBLE);
					phoneImage.setBackgroundResource(R.drawable.phone_online);
					blackBtn.setBackgroundResource(R.drawable.delete_online);
					Constants.toast_text(getContext(), getContext().getResources().getString(R.string.actionDone));
				}
			}
		});
		setMainLayoutEvent();
		
		
	}

	/**
	 * Shows a dialog offering blacklisting, sending the fellow offline, or cancelling. The first
	 * two act and dismiss the dialog only on a manager terminal; elsewhere tapping them leaves the
	 * dialog open.
	 */
	protected void kickFellow() {
	    final KickDialog sd = new KickDialog(getContext());
        sd.setIcon(android.R.drawable.ic_dialog_info);
        sd.setTitle("踢小伙伴下线选择");
        sd.setInsertViewGone().
            setBlackButton("拉黑", new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(Constants.isManagerTerminal){
                        todoBlack();
                        sd.dismiss();
                    }
                }
            })
        .setControlButton("下线", new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(Constants.isManagerTerminal){
                        // The offline request asks for state 2, the waiting state in
                        // FellowOnlineStateType.
                        int toState = 2;
                        sb = new StringBuffer();
                        sb.append("{");
                        SuService.toJson(sb, "app-version", Constants.VERSION_CODE + "\",");
                        SuService.toJson(sb, "terminal-info-deviceNum", Build.MODEL + "\",");
                        // This value ends with a comma because toState still follows.
                        SuService.toJson(sb, "terminal-info-deviceType", Constants.terminalType + "\",");
                        SuService.toJson(sb, "toState", toState + "\"");
                        sb.append("}");
                        SuService.getFromSu(SuServiceCode.KICK_FELLOW, sb.toString());
                        Constants.toast_text(getContext(), getContext().getResources().getString(R.string.actionDone));
                        sd.dismiss();
                    }
                }
            })
        .setNegativeButton("取消", null);
        sd.show();
    }
	
	/**
	 * 黑名单
	 */
	protected void todoBlack() {
	    // The INHIBIT body holds only the app version, device model and terminal type; this runs
	    // from the blackBtn listener and from the kick dialog.
	    sb = new StringBuffer();
        sb.append("{");
        SuService.toJson(sb, "app-version", Constants.VERSION_CODE + "\",");
        SuService.toJson(sb, "terminal-info-deviceNum", Build.MODEL + "\",");
        SuService.toJson(sb, "terminal-info-deviceType", Constants.terminalType + "\"");
        sb.append("}");
        SuService.getFromSu(SuServiceCode.INHIBIT, sb.toString());
        Constants.toast_text(getContext(), getContext().getResources().getString(R.string.actionDone));
    }

    /**
     * Row for a blacklisted device: the mode line, connect button and state tags are hidden and
     * blackBtn shows the internet icon.
     */
    public FellowOrBlackItemView(Context context, BlackDomain bd, SuWifiContentView father) {
		super(context);
		this.father = father;
		
		blackDomain = bd;
		view = View.inflate(context, R.layout.suwifi_fellowlistview, null);
		mainLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
		
		optPanel = (LinearLayout) view.findViewById(R.id.optPanel);
		modeLine = (LinearLayout)view.findViewById(R.id.modeLine);
        optPanel.setVisibility(View.GONE);
        
		phoneImage = (ImageView) view.findViewById(R.id.phoneImage);
		name = (TextView) view.findViewById(R.id.name);
		isOwn = (TextView) view.findViewById(R.id.own);
		
		blackBtn = (ImageView) view.findViewById(R.id.blackBtn);
		internetBtn = (ImageView)view.findViewById(R.id.internetBtn);
        ishold = (TextView)view.findViewById(R.id.ishold);
        isOnline = (TextView)view.findViewById(R.id.isOnline);
        
		phoneImage.setBackgroundResource(blackDomain.getIconId());
		name.setText(blackDomain.getName());
		name.setTextSize(ScreenConstant.getInfoContentTextSize());
		// Padding is in pixels, so the name sits 10 pixels lower than in a fellow row.
		name.setPadding(0, 10, 0, 0);
		
		if (blackDomain.getOwnDevice() == 1) {
			isOwn.setVisibility(View.VISIBLE);
		} else {
			isOwn.setVisibility(View.GONE);
		}
		
		modeLine.setVisibility(View.GONE);
		internetBtn.setVisibility(View.GONE);
		ishold.setVisibility(View.GONE);
		isOnline.setVisibility(View.GONE);
		blackBtn.setImageResource(R.drawable.internet);
		
		// The button listener and the touch handling are attached only on a manager terminal, so
		// on other terminals the row does not react to taps.
		if(Constants.isManagerTerminal){
			blackBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sb = new StringBuffer();
					sb.append("{");
					SuService.toJson(sb, "app-version", Constants.VERSION_CODE + "\",");
					SuService.toJson(sb, "terminal-info-deviceNum", Build.MODEL + "\",");
					SuService.toJson(sb, "terminal-info-deviceType", Constants.terminalType + "\",");
					// Unlike the fellow row's request, this one adds the device's onlineState as a
					// fourth field, which is why the terminal type value ends with a comma.
					SuService.toJson(sb, "onlineState", blackDomain.getOnlineState() + "\"");
					sb.append("}");
					SuService.getFromSu(SuServiceCode.GET_INTERNET, sb.toString());
					Constants.toast_text(getContext(), getContext().getResources().getString(R.string.actionDone));
				}
			});
			setMainLayoutEvent();
		}
	}
	
	/**
	 * Installs the touch listener that makes this row the focused one; it is called at the end of
	 * both constructors, the black one only on a manager terminal.
	 */
	private void setMainLayoutEvent() {
	    mainLayout.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release or an outside touch, the previously focused row loses its highlight
                // and option panel.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    System.out.println("event.getAction() === ACTION_UP");
                    if (lastFocusView != null) {
                        lastFocusView.setBackgroundColor(Color.TRANSPARENT);
                        lastFocusView.findViewById(R.id.optPanel).setVisibility(View.GONE);
                        lastFocusView = null;
                    }
                }
               
                else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // On press, the previous row is cleared first so that at most one panel stays
                    // open across rows.
                    System.out.println("event.getAction() === ACTION_DOWN");
                    if (lastFocusView != null) {
                        lastFocusView.setBackgroundColor(Color.TRANSPARENT);
                        lastFocusView.findViewById(R.id.optPanel).setVisibility(View.GONE);
                        lastFocusView = null;
                    }
                    optPanel.setVisibility(View.VISIBLE);
                    startX = event.getX();

                    lastFocusView = mainLayout;
                    mainLayout.setBackgroundColor(R.color.red);
                }
                
                // Whatever the action, the steps below then reopen this row's panel, record it in
                // lastFocusView and highlight it, so after a tap the touched row stays focused.
                father.closeFocusPane();
                optPanel.setVisibility(View.VISIBLE);
                startX = event.getX();

                lastFocusView = mainLayout;
                mainLayout.setBackgroundColor(R.color.red);
                // Returning true consumes the event, so this row keeps receiving the rest of the
                // gesture.
                return true;
            }
        });
	}

	/**
	 * Returns the inflated row layout, which is separate from this LinearLayout itself.
	 */
	public View getView() {
		return view;
	}

	/**
	 * Replaces only the stored reference; the widget fields and listeners still belong to the
	 * layout inflated in the constructor.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public SuWifiContentView getFather() {
		return father;
	}

	public void setFather(SuWifiContentView father) {
		this.father = father;
	}

}
