/*
 * Builds one list row for either a fellow device or a blacklisted device, inflating the same
 * layout in both cases and choosing which buttons and labels show from the device's online state
 * and own-device flag. Touching a row highlights it, shows its option panel and calls the Father
 * to close its open panel, with the static lastFocusView keeping one highlighted row across all
 * instances. Button handlers store the device MAC in Constants.othermac, build a small JSON body
 * holding the MD5 of the lowercased MAC, send it through SuService with the matching
 * SuServiceCode, then toast a done message. Setting a row's initial visibility also updates
 * UserStateUtil.isSuWiFiBlocking when the row is the user's own device.
 */
package com.prirarix.spl.start.onekeynet.suwifi;

import android.content.Context;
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
import com.prirarix.spl.start.udp.util.MD5;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.UserStateUtil;

import java.security.NoSuchAlgorithmException;

public class FellowOrBlackItemView extends LinearLayout {

	/**
	 * 行所在的视图（SuWifiView，或未打开的 suwifi.SuWifiContentView）：触摸一行时关闭它打开的面板
	 */
	public interface Father {
		void closeFocusPane();
	}

	/**
	 * Root of the inflated row layout; the constructors don't add it as a child of this
	 * LinearLayout, so callers display the row through getView().
	 */
	private View view;
	private LinearLayout optPanel;
	/**
	 * Bound only by the blacklist constructor; stays null for fellow rows.
	 */
	private LinearLayout modeLine;
	private ImageView phoneImage;
	private ImageView blackBtn;
	private ImageView internetBtn;
	private TextView name, isOwn, ishold, isOnline;
	/**
	 * Each constructor sets only one of fellowDevice and blackDomain, and the touch handler
	 * branches on which one is non-null.
	 */
	private FellowDevice fellowDevice;
	private BlackDomain blackDomain;
	private RelativeLayout mainLayout;
	private Father father;
	private float startX;
	/**
	 * Shared by every row: the layout of the currently highlighted row, or null, so a new touch
	 * can clear the previous row's red background and hide its option panel.
	 */
	public static RelativeLayout lastFocusView = null;
	/**
	 * Reused for each request body; every handler replaces it with a fresh buffer before building.
	 */
	private StringBuffer sb;

	public FellowOrBlackItemView(Context context, final FellowDevice fd,
			Father father) {
		super(context);
		this.father = father;
		fellowDevice = fd;
		// Inflated with no parent, so every findViewById below searches only within this row's
		// layout.
		this.view = View.inflate(context, R.layout.suwifi_fellowlistview, null);
		mainLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
		optPanel = (LinearLayout) view.findViewById(R.id.optPanel);
		optPanel.setVisibility(View.GONE);

		phoneImage = (ImageView) view.findViewById(R.id.phoneImage);
		blackBtn = (ImageView) view.findViewById(R.id.blackBtn);
		internetBtn = (ImageView) view.findViewById(R.id.internetBtn);
		name = (TextView) view.findViewById(R.id.name);
		isOwn = (TextView) view.findViewById(R.id.own);
		ishold = (TextView) view.findViewById(R.id.ishold);
		isOnline = (TextView) view.findViewById(R.id.isOnline);
		name.setTextSize(ScreenConstant.getInfoContentTextSize());
		// The own-device label is drawn 10% larger than the other text; a base size of 20 gives
		// 22.
		isOwn.setTextSize((float) (ScreenConstant.getInfoContentTextSize() * 1.1));
		ishold.setTextSize(ScreenConstant.getInfoContentTextSize());
		isOnline.setTextSize(ScreenConstant.getInfoContentTextSize());

		phoneImage.setBackgroundResource(fellowDevice.getIconId());
		name.setText(fellowDevice.getName());

		// Needs the button and text fields bound above, since it sets their visibility from the
		// online state.
		setFellowOtherImageHidden();

		blackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Constants.othermac = fellowDevice.getDeviceMac();
				// State 1 (online) opens the kick dialog; any other state blacklists at once,
				// without a dialog.
				if (fellowDevice.getOnlineState() == 1) {
					// 踢小伙伴
					kickFellow();
				} else
					// 加入黑名单
					todoBlack();
			}
		});

		internetBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Constants.othermac = fellowDevice.getDeviceMac();
				// 让远程终端上网
				if (!Constants.isManagerTerminal)
					return;
				// Reached only on a manager terminal; othermac has already been set even when the
				// handler returns early.
				try {
					sb = new StringBuffer();
					sb.append("{");
					// The closing quote and separating comma are appended to the value argument
					// itself; the last field gets only the quote, so the object ends without a
					// trailing comma.
					SuService.toJson(sb, "onlineState", fellowDevice.getOnlineState()
							+ "\",");
					// The MAC is lowercased before hashing, so upper- and lower-case forms of one
					// address give the same digest.
					SuService.toJson(sb, "mac",
							MD5.md5Digest(Constants.othermac.toLowerCase())
									+ "\"");
					sb.append("}");
					SuService.getFromSu(SuServiceCode.GET_INTERNET,
							sb.toString());
					Constants.toast_text(getContext(), getContext()
							.getResources().getString(R.string.actionDone));
				} catch (NoSuchAlgorithmException e) {
					// If MD5 is unavailable, the request and the toast are both skipped and only
					// the stack trace is printed.
					e.printStackTrace();
				}
			}
		});

		this.setMainLayoutEvent();
	}

	/**
	 * 踢小伙伴
	 */
	protected void kickFellow() {
		// Final so the button listeners below can dismiss it.
		final KickDialog sd = new KickDialog(getContext());
		sd.setIcon(android.R.drawable.ic_dialog_info);
		sd.setTitle("踢小伙伴下线选择");
		sd.setInsertViewGone()
				.setBlackButton("拉黑", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// On a non-manager terminal nothing happens and the dialog stays open.
						if (Constants.isManagerTerminal) {
							todoBlack();
							sd.dismiss();
						}
					}
				})
				.setControlButton("下线", new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Constants.isManagerTerminal) {
							// 2 is the value FellowOnlineStateType uses for connected but not
							// online.
							int toState = 2;
							try {
								sb = new StringBuffer();
								sb.append("{");
								SuService.toJson(sb, "toState", toState + "\",");
								// Reads Constants.othermac at click time, not when the dialog was
								// opened.
								SuService.toJson(sb,
										"mac",
										MD5.md5Digest(Constants.othermac
												.toLowerCase()) + "\"");
								sb.append("}");
								SuService.getFromSu(SuServiceCode.KICK_FELLOW,
										sb.toString());
								Constants.toast_text(getContext(),
										getContext().getResources().getString(
												R.string.actionDone));
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}

							// Dismissed after the attempt whether or not hashing succeeded.
							sd.dismiss();
						}
					}

				}).setNegativeButton("取消", null);
		sd.show();
	}

	/**
	 * 加入黑名单
	 */
	protected void todoBlack() {
		// Sends only the hashed MAC with code INHIBIT; the caller must set Constants.othermac
		// first.
		try {
			sb = new StringBuffer();
			sb.append("{");
			SuService.toJson(sb, "mac", MD5.md5Digest(Constants.othermac.toLowerCase())
					+ "\"");
			sb.append("}");
			SuService.getFromSu(SuServiceCode.INHIBIT, sb.toString());
			Constants.toast_text(getContext(), getContext().getResources()
					.getString(R.string.actionDone));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blacklist-row constructor: same layout as fellow rows, but it also binds modeLine and uses
	 * blackBtn as the get-online button.
	 */
	public FellowOrBlackItemView(Context context, BlackDomain bd,
			Father father) {
		super(context);
		this.father = father;
		blackDomain = bd;
		this.view = View.inflate(context, R.layout.suwifi_fellowlistview, null);
		mainLayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
		optPanel = (LinearLayout) view.findViewById(R.id.optPanel);
		modeLine = (LinearLayout) view.findViewById(R.id.modeLine);
		optPanel.setVisibility(View.GONE);

		phoneImage = (ImageView) view.findViewById(R.id.phoneImage);
		name = (TextView) view.findViewById(R.id.name);
		isOwn = (TextView) view.findViewById(R.id.own);
		blackBtn = (ImageView) view.findViewById(R.id.blackBtn);
		internetBtn = (ImageView) view.findViewById(R.id.internetBtn);
		ishold = (TextView) view.findViewById(R.id.ishold);
		isOnline = (TextView) view.findViewById(R.id.isOnline);
		name.setTextSize(ScreenConstant.getInfoContentTextSize());
		isOwn.setTextSize((float) (ScreenConstant.getInfoContentTextSize() * 1.1));
		ishold.setTextSize(ScreenConstant.getInfoContentTextSize());
		isOnline.setTextSize(ScreenConstant.getInfoContentTextSize());

		phoneImage.setBackgroundResource(blackDomain.getIconId());
		name.setText(blackDomain.getName());

		setBlackOtherImageHidden();
		blackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 让黑名单中的终端上网
				if (!Constants.isManagerTerminal)
					return;
				// Unlike the fellow handlers, the MAC is stored only after the manager check
				// passes.
				Constants.othermac = blackDomain.getDeviceMac();
				try {
					sb = new StringBuffer();
					sb.append("{");
					// Sends the blacklisted device's own online state with the same GET_INTERNET
					// code the fellow rows use.
					SuService.toJson(sb, "onlineState", blackDomain.getOnlineState()
							+ "\",");
					SuService.toJson(sb,
							"mac",
							MD5.md5Digest(Constants.othermac.toLowerCase())
									+ "\"");
					sb.append("}");
					SuService.getFromSu(SuServiceCode.GET_INTERNET,
							sb.toString());
					Constants.toast_text(getContext(), getContext()
							.getResources().getString(R.string.actionDone));
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		});
		this.setMainLayoutEvent();
	}

	/**
	 * One touch listener serves both row kinds; which buttons it shows depends on whichever of
	 * fellowDevice or blackDomain is set.
	 */
	private void setMainLayoutEvent() {
		mainLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// UP or OUTSIDE only clears the previously highlighted row; DOWN clears it and
				// then highlights this one.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					System.out.println("event.getAction() === ACTION_UP");
					if (lastFocusView != null) {
						lastFocusView.setBackgroundColor(0);
						lastFocusView.findViewById(R.id.optPanel)
								.setVisibility(View.GONE);
						lastFocusView = null;
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					System.out.println("event.getAction() === ACTION_DOWN");
					if (lastFocusView != null) {
						lastFocusView.setBackgroundColor(0);
						lastFocusView.findViewById(R.id.optPanel)
								.setVisibility(View.GONE);
						lastFocusView = null;
					}
					optPanel.setVisibility(View.VISIBLE);
					startX = event.getX();
					lastFocusView = mainLayout;
					mainLayout.setBackgroundColor(getContext().getResources()
							.getColor(R.color.red));
				}

				// 关闭上一个panel
				father.closeFocusPane();

				// These steps run for every action, so after UP too the touched row ends
				// highlighted, with its panel open and recorded in lastFocusView.
				optPanel.setVisibility(View.VISIBLE);
				startX = event.getX();
				lastFocusView = mainLayout;
				mainLayout.setBackgroundColor(getContext().getResources()
						.getColor(R.color.red));
				// Button choice is applied again on each touch: state 1 shows the kick button,
				// state 2 shows only the get-online button, and any other state shows the
				// get-online button and leaves blackBtn as it was.
				if (fellowDevice != null) {
					if (fellowDevice.getOnlineState() == 1) {
						// 显示拉黑
						internetBtn.setVisibility(View.GONE);
						blackBtn.setVisibility(View.VISIBLE);
						blackBtn.setBackgroundResource(R.drawable.delete_online);
					} else if (fellowDevice.getOnlineState() == 2) {
						// 显示上网按钮
						internetBtn.setVisibility(View.VISIBLE);
						blackBtn.setVisibility(View.GONE);
						blackBtn.setBackgroundResource(R.drawable.delete);
					} else
						internetBtn.setVisibility(View.VISIBLE);
				}
				// Blacklist rows show only blackBtn, their get-online button, from a touch.
				if (blackDomain != null) {
					internetBtn.setVisibility(View.GONE);
					blackBtn.setVisibility(View.VISIBLE);
				}
				// Returning true consumes the event, so the layout keeps receiving the later MOVE
				// and UP events of the gesture.
				return true;
			}
		});

	}

	public View getView() {
		return view;
	}

	/**
	 * Replacing view doesn't rebind the child fields, which still point into the layout the
	 * constructor inflated.
	 */
	public void setView(View view) {
		this.view = view;
	}

	public Father getFather() {
		return father;
	}

	public void setFather(Father father) {
		this.father = father;
	}

	/**
	 * Null for rows built with the fellow constructor.
	 */
	public LinearLayout getModeLine() {
		return modeLine;
	}

	public void setModeLine(LinearLayout modeLine) {
		this.modeLine = modeLine;
	}

	public ImageView getBlackBtn() {
		return blackBtn;
	}

	public void setBlackBtn(ImageView blackBtn) {
		this.blackBtn = blackBtn;
	}

	public ImageView getInternetBtn() {
		return internetBtn;
	}

	public void setInternetBtn(ImageView internetBtn) {
		this.internetBtn = internetBtn;
	}

	public TextView getIsOwn() {
		return isOwn;
	}

	public void setIsOwn(TextView isOwn) {
		this.isOwn = isOwn;
	}

	public TextView getIshold() {
		return ishold;
	}

	public void setIshold(TextView ishold) {
		this.ishold = ishold;
	}

	public TextView getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(TextView isOnline) {
		this.isOnline = isOnline;
	}

	public FellowDevice getFellowDevice() {
		return fellowDevice;
	}

	public void setFellowDevice(FellowDevice fellowDevice) {
		this.fellowDevice = fellowDevice;
	}

	public BlackDomain getBlackDomain() {
		return blackDomain;
	}

	public void setBlackDomain(BlackDomain blackDomain) {
		this.blackDomain = blackDomain;
	}

	/**
	 * Requires fellowDevice to be non-null; the fellow constructor calls it once after binding the
	 * views.
	 */
	public void setFellowOtherImageHidden() {
		if (fellowDevice.getOwnDevice() == 1) {// 自己设备时显示("我的设备")
			isOwn.setVisibility(View.VISIBLE);

			// Under restriction, the own device's state drives the global blocking flag: state 1
			// clears it, any other state such as 2 sets it. Rows for other devices never touch it.
			if (UserStateUtil.isSuWiFiRestricted) {
				if (fellowDevice.getOnlineState() != 1) {
					UserStateUtil.isSuWiFiBlocking = true;
				} else {
					UserStateUtil.isSuWiFiBlocking = false;
				}
			}
		} else {
			isOwn.setVisibility(View.GONE);
		}
		// A state other than 1 or 2, such as 3, only shows the get-online button and hides the
		// waiting label, leaving isOnline and blackBtn as the layout set them.
		if (fellowDevice.getOnlineState() == 1) {// 在线状态
			internetBtn.setVisibility(View.GONE);
			ishold.setVisibility(View.GONE);
			isOnline.setVisibility(View.VISIBLE);
			blackBtn.setVisibility(View.VISIBLE);
			blackBtn.setBackgroundResource(R.drawable.delete_online);
		} else if (fellowDevice.getOnlineState() == 2) {// 等待上网状态
			internetBtn.setVisibility(View.VISIBLE);
			ishold.setVisibility(View.VISIBLE);
			isOnline.setVisibility(View.GONE);
			blackBtn.setVisibility(View.GONE);
			blackBtn.setBackgroundResource(R.drawable.delete);
		} else {
			internetBtn.setVisibility(View.VISIBLE);
			ishold.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置不需要显示的背景
	 */
	public void setBlackOtherImageHidden() {
		// An own device on the blacklist always sets the blocking flag, without the restriction
		// check the fellow rows use, and nothing here clears it.
		if (blackDomain.getOwnDevice() == 1) {// 自己设备时显示("我的设备")
			isOwn.setVisibility(View.VISIBLE);
			UserStateUtil.isSuWiFiBlocking = true;
		} else {
			isOwn.setVisibility(View.GONE);
		}
		internetBtn.setVisibility(View.GONE);
		ishold.setVisibility(View.GONE);
		isOnline.setVisibility(View.GONE);
		// blackBtn takes the internet image and serves as the get-online button, matching the
		// click handler set in the blacklist constructor.
		blackBtn.setImageResource(R.drawable.internet);
		blackBtn.setVisibility(View.VISIBLE);
	}

}
