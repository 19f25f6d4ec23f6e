/*
 * Shows one gamepad's details: its connection state, battery level, firmware-update badge and a
 * server-loaded list of help questions. Taps on the page open support, feedback, testing,
 * connection and firmware-upgrade pages. bindViews reads the intent extras, binds the views, then
 * runs setupQuestionList (which also starts the question request), updateConnectionState and
 * updateBattery, in that order. updateConnectionState and updateBattery share lastDeviceName: the
 * first device name seen, live or saved, is pinned there, and only a device matching it is shown
 * as connected or gets a battery reading. Otto subscribers rerun updateConnectionState on device,
 * inject, BLE-info and refresh events, and updateBattery on battery events.
 */
package com.dortabex.center.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.HandleQuesDetailBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BatteryEvent;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.RefreshDeviceViewUIEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.adapter.BaseRecyclerAdapter2;
import com.dortabex.center.ui.adapter.BaseViewHolder;
import com.dortabex.center.ui.adapter.OnItemClickListener;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;
import com.dortabex.center.ui.widget.dialog.UpgradeDialog;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.DeviceNameUtils;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HandleDetailsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView handlerImage;
	private TextView titleText;
	private TextView connectButton;
	private TextView connectText;
	private TextView batteryText;
	private LinearLayout firstLinear;
	private LinearLayout secondLinear;
	private RelativeLayout updateLayout;
	private RelativeLayout testLayout;
	private RelativeLayout logLayout;
	private RelativeLayout feedbackLayout;

	private boolean hasTelephony;
	private SecrowsBean handleBean;
	private ImageView updateImage;
	/**
	 * Starts empty so the first device seen is accepted. In the shown code it is only assigned
	 * while empty or equal to the live device, so once set it never changes for the life of this
	 * activity.
	 */
	private String lastDeviceName = "";
	/**
	 * Either the live device name or the saved "last_connect_device" preference. The upgrade
	 * dialog's confirm handler uses it to choose the upgrade route.
	 */
	private String connectedDeviceName;

	// 问题列表
	private FrameLayout questionFrame;
	private TextView questionText;
	private RecyclerView questionRecycler;
	private BaseRecyclerAdapter2<HandleQuesDetailBean> questionAdapter;
	/**
	 * The adapter renders this list and the item click listener indexes into it, so it must stay
	 * the same list the adapter was given.
	 */
	private List<HandleQuesDetailBean> questionList = new ArrayList<>();

	private RelativeLayout activateLayout;
	private RelativeLayout upgradeFailedLayout;
	private FirmwareBean firmwareBean;
	private FrameLayout detailsFrame;
	/**
	 * Comes from the "battery" extra, then holds the last reading passed to updateBattery. It
	 * defaults to 0, which updateBattery treats as "no reading" and hides.
	 */
	private int battery;

	@Override
	protected void initBeforeSetContentView() {
		super.initBeforeSetContentView();
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		// The extras are read first because updateConnectionState and updateBattery, called at the
		// end of this method, need handleBean, firmwareBean and battery.
		battery = getIntent().getIntExtra("battery", 0);
		handleBean = (SecrowsBean) getIntent().getSerializableExtra("secrows");
		firmwareBean = (FirmwareBean) getIntent().getSerializableExtra(
				"firmwareBean");
		titleText = (TextView) findView(R.id.handler_details_title);
		detailsFrame = (FrameLayout) findView(R.id.handler_details_frame);
		handlerImage = (ImageView) findView(R.id.handler_image);
		connectText = (TextView) findView(R.id.handle_connect_text);
		connectButton = (TextView) findViewAttachOnclick(R.id.handle_connect);
		batteryText = (TextView) findViewAttachOnclick(R.id.handle_battery);
		activateLayout = (RelativeLayout) findView(R.id.handle_activate_layout);
		findViewAttachOnclick(R.id.handler_details_back);
		findViewAttachOnclick(R.id.handle_activate);
		firstLinear = (LinearLayout) findView(R.id.handle_linear1);
		secondLinear = (LinearLayout) findView(R.id.handle_linear2);
		upgradeFailedLayout = (RelativeLayout) findView(R.id.handle_upgrade_failed_layout);
		feedbackLayout = (RelativeLayout) findViewAttachOnclick(R.id.handle_feedback_layout);
		updateLayout = (RelativeLayout) findViewAttachOnclick(R.id.handle_update_layout);
		updateImage = (ImageView) findView(R.id.update_img);
		testLayout = (RelativeLayout) findViewAttachOnclick(R.id.handle_test_layout);
		logLayout = (RelativeLayout) findViewAttachOnclick(R.id.handle_log_layout);
		findViewAttachOnclick(R.id.handle_service);
		findViewAttachOnclick(R.id.handle_phone);
		findViewAttachOnclick(R.id.handle_upgrade);
		questionFrame = (FrameLayout) findView(R.id.handle_details_frame);
		questionText = (TextView) findView(R.id.question_text);
		questionRecycler = (RecyclerView) findView(R.id.handler_details_recycler);

		// Order matters: updateBattery compares against lastDeviceName, which
		// updateConnectionState fills on first run.
		setupQuestionList();
		updateConnectionState();
		updateBattery(battery);
	}

	private void updateConnectionState() {
		// The connected branch requires a live device that is either the first one seen or the
		// pinned one. Example: the page first pins "A"; if "B" connects later, this check fails,
		// so the page shows "未连接" under A's title.
		if (!TextUtils.isEmpty(AppState.connectedDeviceName)
				&& (TextUtils.isEmpty(lastDeviceName) || lastDeviceName
						.equals(AppState.connectedDeviceName))) {
			connectedDeviceName = AppState.connectedDeviceName;
			lastDeviceName = AppState.connectedDeviceName;
			String name = DeviceNameUtils.getDisplayName(AppState.connectedDeviceName);
			titleText.setText(name);
			connectText.setText("已连接");
			batteryText.setVisibility(View.VISIBLE);
			connectButton.setVisibility(View.GONE);
			updateBattery(battery);
		} else {
			// Falls back to the saved last device. lastDeviceName is pinned to it only if nothing
			// was pinned yet.
			connectedDeviceName = PreferenceHelper.getInstance().getString(
					"last_connect_device", "");
			if (TextUtils.isEmpty(lastDeviceName))
				lastDeviceName = connectedDeviceName;
			connectText.setText("未连接");
			if (TextUtils.isEmpty(connectedDeviceName)) {
				batteryText.setVisibility(View.GONE);
				connectButton.setVisibility(View.VISIBLE);
				titleText.setText("手柄详情");
			} else {
				// The title uses the pinned name, which can differ from the saved
				// connectedDeviceName when another device was pinned earlier.
				String name = DeviceNameUtils.getDisplayName(lastDeviceName);
				titleText.setText(name);
				batteryText.setVisibility(View.GONE);
				connectButton.setVisibility(View.VISIBLE);
			}
		}

		if (handleBean != null)
			ImageLoader.load(handlerImage, handleBean.getPic(),
					R.mipmap.index_banner_default, false);

		// The activation row is shown only while SocketClient reports no connection.
		if (SocketClient.isConnect) {
			activateLayout.setVisibility(View.GONE);
		} else {
			activateLayout.setVisibility(View.VISIBLE);
		}
		hasTelephony = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);

		// The upgrade-failed row is driven by the "e2_upgrade_state" preference only for handles
		// identified as "E2". For other handles its visibility is left as the layout sets it.
		if (handleBean != null && "E2".equals(handleBean.getIdentification())) {
			boolean upgradeState = PreferenceHelper.getInstance().getBoolean(
					"e2_upgrade_state", false);
			upgradeFailedLayout.setVisibility(upgradeState ? View.VISIBLE
					: View.GONE);
		}

		String localVersion = BleGattManager.getInstance().getFirmwareVersion();
		if (null != firmwareBean && !TextUtils.isEmpty(localVersion)) {
			// The server number is parsed as decimal, the local version as hex. Example:
			// firmwareNum "30" and local "1A" give 30 > 26, so the has-update badge is used. If
			// either value is missing, the badge is left untouched.
			int newFirmwareVersion = Integer.valueOf(firmwareBean
					.getFirmwareNum());
			int localFirmwareVersion = Integer.valueOf(localVersion, 16);
			if (newFirmwareVersion > localFirmwareVersion) {
				updateImage.setBackground(getResources().getDrawable(
						R.mipmap.c2_dfu_has_update));
			} else {
				updateImage.setBackground(getResources().getDrawable(
						R.mipmap.c2_dfu));
			}
		}

	}

	/**
	 * Builds the adapter over questionList. convert hides the divider only on the last row: with 3
	 * items, rows 0 and 1 show it and row 2 does not.
	 */
	private void setupQuestionList() {

		questionAdapter = new BaseRecyclerAdapter2<HandleQuesDetailBean>(
				getApplicationContext(), R.layout.item_question, questionList) {

			@Override
			protected void convert(BaseViewHolder viewHolder,
					HandleQuesDetailBean model, int position) {
				viewHolder.setText(R.id.item_question_text, model.getTitle());
				viewHolder.setVisible(R.id.item_question_line,
						position != questionList.size() - 1);
			}
		};

		questionAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				// Opens the tapped question's sayUrl in WebViewActivity, with its title as the bar
				// title. The intent is built on the application context and carries
				// FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(getApplicationContext(),
						WebViewActivity.class);
				intent.putExtra("url", questionList.get(position).getSayUrl());
				intent.putExtra("barTitle", questionList.get(position)
						.getTitle());
				intent.putExtra("showTitleBar", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// Vertical scrolling is turned off for this list's own layout manager.
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext()) {

			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		questionRecycler.setLayoutManager(layoutManager);
		questionRecycler.setAdapter(questionAdapter);

		// The request starts only after the adapter is attached, so the callbacks can notify it.
		loadHandleQuestions();
	}

	/**
	 * When battery display is hidden globally, the text is always gone. When BLE is not connected,
	 * this method leaves visibility as updateConnectionState set it. When connected, the text is
	 * hidden for readings of 0 or below, or when the live device is not the pinned one.
	 */
	private void updateBattery(int battery) {
		this.battery = battery;
		if (ConnectionUtils.isBatteryHidden()) {
			batteryText.setVisibility(View.GONE);
		} else if (BleGattManager.getInstance().isConnected()) {
			if (battery <= 0 || !lastDeviceName.equals(AppState.connectedDeviceName)) {
				batteryText.setVisibility(View.GONE);
				return;
			} else {
				batteryText.setVisibility(View.VISIBLE);
			}

			int px100 = getResources().getDimensionPixelSize(R.dimen.px100);
			// Integer division runs first. Example: px100 = 110 gives 110/20 = 5, then 5*9 = 45.
			// The icon is px100 wide, with bounds from y = 2 to y = px450.
			int px450 = px100 / 20 * 9;
			// The bands are 20 and below, 21–50, 51–75 and above 75, so a reading of 60 picks
			// battery_3. Exactly one band matches any positive value.
			if (battery <= 20) {
				Drawable drawable1 = getResources().getDrawable(
						R.mipmap.battery_1);
				drawable1.setBounds(0, 2, px100, px450);
				batteryText.setCompoundDrawables(null, null, drawable1, null);
			}
			if (battery > 20 && battery <= 50) {
				Drawable drawable2 = getResources().getDrawable(
						R.mipmap.battery_2);
				drawable2.setBounds(0, 2, px100, px450);
				batteryText.setCompoundDrawables(null, null, drawable2, null);
			}
			if (battery > 50 && battery <= 75) {
				Drawable drawable3 = getResources().getDrawable(
						R.mipmap.battery_3);
				drawable3.setBounds(0, 2, px100, px450);
				batteryText.setCompoundDrawables(null, null, drawable3, null);
			}
			if (battery > 75) {
				Drawable drawable4 = getResources().getDrawable(
						R.mipmap.battery_4);
				drawable4.setBounds(0, 2, px100, px450);
				batteryText.setCompoundDrawables(null, null, drawable4, null);
			}
			batteryText.setText(battery + "%");
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.activity_handler_details;
	}

	@Override
	protected boolean getLightStatusBar() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.handler_details_back:
			finish();
			break;
		case R.id.handle_activate:
			ActivateMappingPageActivity.start((Context) this);
			break;
		case R.id.handle_feedback_layout:// 意见反馈
			LoginNavigator.openSubPage((Context) this, 4152);
			break;
		case R.id.handle_log_layout:// 发送日志
			LoginNavigator.openSubPage((Context) this, 4196);
			break;
		case R.id.handle_service:// 在线客服
			LoginNavigator.openQqChatOrToast(this);
			break;
		case R.id.handle_phone:// 客服热线
			// Devices without telephony get an error toast instead of the dial dialog.
			if (!hasTelephony) {
				ToastUtils.show(R.string.handler_phone_error);
				return;
			}
			new AlertDialogBuilder(this).setTitle((String) null)
					.setMessage(getString(R.string.handler_phone_dialog))
					.setOnButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the dialog's ok button dials. Any failure to start the dialer
							// shows the same error toast.
							if (v.getId() == R.id.ok) {
								try {
									Intent intent = new Intent(
											Intent.ACTION_DIAL,
											Uri.parse("tel:"
													+ getString(R.string.handler_phone_number)));
									startActivity(intent);
								} catch (Exception e) {
									ToastUtils.show(R.string.handler_phone_error);
								}
							}
						}
					}).show();
			break;
		case R.id.handle_upgrade:// E2手柄固件升级
			LoginNavigator.openDevPage(this, "E2");
			break;
		case R.id.handle_update_layout:// 固件升级
			checkFirmwareUpdate();
			break;
		case R.id.handle_test_layout:// 手柄测试
			startHandlerTest();
			break;
		case R.id.handle_connect:// 去连接
			// Does nothing without handleBean. Otherwise it passes the handle's id, name,
			// identification, startup instructions and picture, along with a fixed name
			// "gamepadco" and firstConnect false.
			if (handleBean != null) {
				Bundle bundle = new Bundle();
				bundle.putString("id", handleBean.getId());
				bundle.putString("name", "gamepadco");
				bundle.putBoolean("isFinish", false);
				bundle.putString("typeName", handleBean.getHandleName());
				bundle.putString("identification",
						handleBean.getIdentification());
				bundle.putString("instructions",
						handleBean.getStartupInstructions());
				bundle.putString("pic", handleBean.getPic());
				bundle.putBoolean("firstConnect", false);
				LogUtils.debug(getClass().getSimpleName() + "   id="
						+ handleBean.getId() + " , typeName="
						+ handleBean.getHandleName());
				LoginNavigator.openSubPageWithArgs(this, 4100, bundle);
			}
			break;
		}

	}

	private void startHandlerTest() {
		// The notify page is shown instead of the test screen whenever ConnectionUtils says
		// notification is required.
		if (ConnectionUtils.isNotifyRequired()) {
			LoginNavigator.openNotifyPage(ZApplication.getContext());
		} else {
			startActivity(new Intent(getApplicationContext(),
					CheckHandlerActivity.class));
		}
	}

	/**
	 * Uses the same decimal-versus-hex comparison as the badge and shows the dialog only when the
	 * server version is higher. A missing firmwareBean, a missing local version or an equal or
	 * newer local version all end at the "此设备无需更新" toast. With no live device, "手柄未连接" is shown
	 * instead.
	 */
	private void checkFirmwareUpdate() {
		if (!TextUtils.isEmpty(AppState.connectedDeviceName)) {
			String localVersion = BleGattManager.getInstance().getFirmwareVersion();
			if (null != firmwareBean && !TextUtils.isEmpty(localVersion)) {
				int newFirmwareVersion = Integer.valueOf(firmwareBean
						.getFirmwareNum());
				int localFirmwareVersion = Integer.valueOf(localVersion, 16);
				if (newFirmwareVersion > localFirmwareVersion) {
					final UpgradeDialog dialog;
					if (newFirmwareVersion != localFirmwareVersion) {
						dialog = new UpgradeDialog(this, true,
								firmwareBean.getUpgradeContent(),
								newFirmwareVersion, localFirmwareVersion);
					} else {
						dialog = new UpgradeDialog(this, false,
								firmwareBean.getUpgradeContent(),
								newFirmwareVersion, localFirmwareVersion);
					}
					dialog.setListener(new UpgradeDialog.UpgradeDialogListener() {
						@Override
						public void onCancel() {
							dialog.dismiss();
						}

						@Override
						public void onConfirm() {
							// Routes by substrings of connectedDeviceName, checked in order. Names
							// in the first list open the handle-name page. A "BD3IN" name with
							// hardware version "02" is caught there first. "BD3NH" and the
							// remaining "BD3IN" cases open FirmwareUpdateActivity, choosing the
							// handlerType by whether the hardware version is "01". Any other name
							// does nothing here.
							if (!TextUtils.isEmpty(connectedDeviceName)) {
								if (connectedDeviceName.contains("W1")
										|| connectedDeviceName.contains("K1")
										|| connectedDeviceName.contains("E1")
										|| connectedDeviceName.contains("EA")
										|| connectedDeviceName.contains("E2")
										|| connectedDeviceName
												.contains("BETOP 2585N2S")
										|| connectedDeviceName.contains("G1")
										|| connectedDeviceName.contains("H1")
										|| (connectedDeviceName
												.contains("BD3IN") && "02"
												.equals(BleGattManager.getInstance()
														.getHardwareVersion()))
										|| connectedDeviceName
												.contains("BTP-T1")
										|| connectedDeviceName.contains("BD3S")
										|| connectedDeviceName
												.contains("BTP-H2")
										|| connectedDeviceName
												.contains("BTP-G2")
										|| connectedDeviceName
												.contains("BTP-G3")
										|| connectedDeviceName
												.contains("BAT3S")) {
									LoginNavigator.openHandleNamePage(
											HandleDetailsActivity.this,
											connectedDeviceName);
									return;
								} else if (connectedDeviceName.contains("BD3NH")) {
									if ("01".equals(BleGattManager.getInstance()
											.getHardwareVersion())) {
										startActivity(createActivityIntent(
												"newp1",
												FirmwareUpdateActivity.class));
										return;
									} else {
										startActivity(createActivityIntent(
												"p1",
												FirmwareUpdateActivity.class));
										return;
									}
								} else if (connectedDeviceName
										.contains("BD3IN")) {
									if ("01".equals(BleGattManager.getInstance()
											.getHardwareVersion())) {
										startActivity(createActivityIntent(
												"oldtwobdn3",
												FirmwareUpdateActivity.class));
										return;
									} else {
										startActivity(createActivityIntent(
												"bdn3",
												FirmwareUpdateActivity.class));
										return;
									}
								}
							}
						}
					});
					dialog.show();
					return;
				}
			}
			ToastUtils.show("此设备无需更新");
		} else {
			ToastUtils.show("手柄未连接");
		}
	}

	/**
	 * Builds an intent for targetClass with handlerType as the "handlerType" extra.
	 * FirmwareUpdateActivity receives its mode this way.
	 */
	private Intent createActivityIntent(String handlerType,
			Class<? extends Activity> targetClass) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtra("handlerType", handlerType);
		return intent;
	}

	// 请求此手柄的问题列表
	private void loadHandleQuestions() {
		// Without handleBean no request is made, and the question section keeps its layout
		// visibility.
		if (handleBean == null)
			return;
		RequestParamsBuilder builder = new RequestParamsBuilder()
				.addCommonParams()
				.add(handleBean.getId())
				.add(1)
				.add(100);

		String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(),
				"handleQuestion", builder);

		// Cache reading and writing are both on, so onSuccess can run with isCache true as well as
		// with fresh data.
		new RequestBuilder().setTag("handleQuestion").setCacheFirst(true)
				.setUseCache(true)
				.setCacheKey(RequestUrlBuilder.buildCacheKey("handleQuestion", handleBean.getId()))
				.setUrl(url).build()
				.execute(new ResponseCallback<PageItem<HandleQuesDetailBean>>() {

					@Override
					public void onSuccess(PageItem<HandleQuesDetailBean> item,
							boolean isCache) {
						try {
							LogUtils.log(
									"loadHandleQuestion",
									"" + new Gson().toJson(item));
							// A non-null rows list replaces questionList, and the section is shown
							// when it is non-empty. A null rows list leaves the current list as
							// is. Any exception, such as a null getData(), is caught and printed.
							List<HandleQuesDetailBean> infoList = item.getData()
									.getRows();
							if (infoList != null) {
								questionList.clear();
								questionList.addAll(infoList);
								if (questionList.size() > 0) {
									questionText.setVisibility(View.VISIBLE);
									questionFrame.setVisibility(View.VISIBLE);
								}
								questionAdapter.setData(questionList);
								questionAdapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onResponse(PageItem<HandleQuesDetailBean> item) {
						LogUtils.log(
								"loadHandleQuestion",
								"" + new Gson().toJson(item));
					}

					@Override
					public void onError(int code) {
						super.onError(code);
					}

					@Override
					public void onEmpty() {
						super.onEmpty();
						// An empty response clears the list and hides both the heading and the
						// frame.
						questionList.clear();
						questionText.setVisibility(View.GONE);
						questionFrame.setVisibility(View.GONE);
						questionAdapter.setData(questionList);
						questionAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(String msg, int errorNo) {
						LogUtils.log(
								"loadHandleQuestion", msg + "");
						super.onError(msg, errorNo);
					}
				}, "loadHandleQuestion");

	}

	/* Otto 事件接收方法 */

	@Subscribe
	public void deviceChangeByOtto(DeviceChangeEvent event) {
		// All four device-related events rerun the full state refresh, which also reloads the
		// image and recomputes the firmware badge.
		updateConnectionState();
	}

	@Subscribe
	public void injectStatusChangeByOtto(InjectStatusEvent event) {
		updateConnectionState();
	}

	@Subscribe
	public void deviceInfoChangeByOtto(BleINFChangeEvent event) {
		updateConnectionState();
	}

	@Subscribe
	public void refreshDeviceUI(RefreshDeviceViewUIEvent event) {
		updateConnectionState();
	}

	@Subscribe
	public void refreshBatteryStats(BatteryEvent event) {
		// Only the battery display updates here. It still depends on lastDeviceName, pinned by
		// updateConnectionState.
		updateBattery(event.getBattery());
	}

}
