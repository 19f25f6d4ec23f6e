/*
 * Runs a firmware update for a Bluetooth LE keyboard or hub. It shows the current and new version
 * numbers and step-by-step tutorial cards fetched from a server. The update button starts a chain:
 * disconnect the GATT link, wait, fetch or download a firmware zip through FirmwareManager, check
 * the file, scan for a device whose name contains BOOT or OTA, and hand the zip to DfuService.
 * Progress and results come back through a DFU progress listener, which restoreState registers and
 * onDestroy removes, and they drive the status text, a progress dialog and a success dialog.
 * Callbacks can land while the activity is paused, so dfuCompleted, dfuCompletedPending and
 * dfuError hold the outcome until onResume shows it. These flags also survive recreation through
 * the saved-state bundle.
 */
package com.dortabex.center.ui.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.input.InputManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.FirmwareTipsBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ResultItem;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.FirNumChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.FileUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.fragment.UpdateExitDialog;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.service.DfuService;
import com.dortabex.center.ui.widget.TipsImgView;
import com.dortabex.center.ui.widget.TipsImgView2;
import com.dortabex.center.ui.widget.dialog.CommonDialog;
import com.dortabex.center.ui.widget.dialog.ProgressDialog;
import com.dortabex.center.ui.widget.dialog.FirmwareTipsDialog;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.PermissionRequester;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Receives three kinds of callback: InputManager device events, clicks on its own views, and the
 * UpdateExitDialog cancel callback. onCreate must finish before any of them arrive, because it
 * binds the views they touch and registers the input listener.
 */
public class KeyBoradDFUActivity extends BaseFragmentActivity implements InputManager.InputDeviceListener,View.OnClickListener,
		UpdateExitDialog.UpdateExitListener {
	private static final String TAG = KeyBoradDFUActivity.class.getSimpleName();
	private LinearLayout tipsContainer;
	private LinearLayout usbTipsContainer;
	private ImageView tipsImage;
	/**
	 * Main-thread handler shared by the 2 s device-found delay, the 10 s scan timeout and the 20 s
	 * and 20.6 s post-completion delays. A single removeCallbacksAndMessages(null) call cancels
	 * all of them at once. Both onDestroy and the device-found runnable make that call.
	 */
	private final Handler handler = new Handler();
	/**
	 * True only between a successful startScan and stopScan. stopScan checks it so the scanner is
	 * stopped once. verifyAndInstall checks it so a second scan is not started over a running one.
	 */
	private boolean scanning = false;
	/**
	 * Last firmware file returned by FirmwareManager. The DFU error callback deletes this file
	 * from disk.
	 */
	private File dfuFile;

	private ImageView usbIcon;
	private ImageView blueIcon;
	private ScrollView usbScroll;
	private ScrollView blueScroll;
	private RelativeLayout progressLayout;
	private RelativeLayout blueLayout;
	private View usbLine;
	private View blueLine;
	private TextView currentVersionText;
	private TextView newVersionText;
	private TextView usbTitleText;

	private Button usbNextButton;
	private Button updateButton;
	private Button usbUpdateButton;
	private TextView statusText;
	private TextView updateBackText;
	/**
	 * First tutorial row: either the server's first row or a locally built one when the major
	 * version is 5. It feeds the Bluetooth tips list and the tips dialog.
	 */
	private FirmwareBean firmwareTips;
	/**
	 * Second tutorial row, present only when the server returns more than one. It feeds the USB
	 * tips list.
	 */
	private FirmwareBean secondFirmwareTips;
	private ImageView locationIcon;
	/**
	 * Intent extra, default 0. With 0, version numbers come from BleGattManager whenever they are
	 * non-empty, and startUpdate requires a connected handle. With 1, they are read only when
	 * ConnectionUtils.isFirmwareInfoAvailable() is true; otherwise both stay 0.
	 */
	private int dfuMode;
	public String downloadUrl;
	/**
	 * Device type from the intent. "k1", "ea" and "e2" choose their own zip name and title. Any
	 * other value, including null, falls through to the e1 values.
	 */
	private String handlerType;
	/**
	 * Set by the update button and never cleared here. Once it is true, showTips returns at once,
	 * so status changes stop rebuilding the tutorial cards during an update.
	 */
	private boolean startUpdating;
	private InputManager inputManager;
	/**
	 * Latches the first matching scan result so later batches are ignored. The completion runnable
	 * and the error callback both reset it to false.
	 */
	private boolean deviceFound;
	private BluetoothDevice bluetoothDevice;
	private String deviceName;
	private String filePath;
	private String initFilePath;
	private Uri fileUri;
	private Uri initFileUri;
	private int fileType;
	private int fileTypeTmp;
	/**
	 * Follows onResume/onPause. DFU and firmware callbacks read it to decide whether to touch
	 * dialogs now or store a flag for onResume.
	 */
	private boolean activityResumed;
	private TextView titleText;
	private boolean dfuCompleted;
	/**
	 * Set when a device is found while paused. onResume then shows the progress dialog that could
	 * not be shown at the time.
	 */
	private boolean dfuCompletedPending;
	/**
	 * Error text kept for onResume when a failure arrives while paused. Only its non-null state
	 * matters there; onResume dismisses the progress dialog and clears it.
	 */
	private String dfuError;
	private TextView firmwareText;
	private TextView localDfuText;
	private String localDfuName;
	

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// initViews runs before the handler-type branch because that branch writes to titleText,
		// which initViews assigns.
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		handlerType = intent.getStringExtra(getString(R.string.handler_type));

		dfuMode = intent.getIntExtra("dfuMode", 0);

		initViews();
		// Example: handlerType "e2" gives local_dfu_e2.zip and the hub title; a missing extra
		// (null) gives local_dfu_e1.zip and the same hub title. Only "k1" uses the keyboard title.
		if ("k1".equals(handlerType)) {
			localDfuName = "local_dfu_k1.zip";
			titleText.setText(ResUtils.getString(R.string.keyboard_dfu_update));
		} else if ("ea".equals(handlerType)) {
			localDfuName = "local_dfu_ea.zip";
			titleText.setText(ResUtils.getString(R.string.hub_dfu_update));
		} else if ("e2".equals(handlerType)) {
			localDfuName = "local_dfu_e2.zip";
			titleText.setText(ResUtils.getString(R.string.hub_dfu_update));
		}else{
			localDfuName = "local_dfu_e1.zip";
			titleText.setText(ResUtils.getString(R.string.hub_dfu_update));
		}

		// Needs dfuMode, read above, and the views from initViews. It may start an asynchronous
		// tutorial request whose callback later changes tab and step layout.
		setupFirmwareTips(handlerType);
		restoreState(savedInstanceState);
		inputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
		// Passing a null handler delivers device added, removed and changed events on the calling
		// thread's looper. That is the main thread here, so the callbacks may touch views
		// directly.
		inputManager.registerInputDeviceListener(this, null);
	}

	/**
	 * Request code 103 is matched in onRequestPermissionsResult. There a grant calls startScan
	 * again, and a denial restores the update button.
	 */
	private void requestLocationPermission(){
		PermissionRequester.PermissionItem[] items = new PermissionRequester.PermissionItem[1];
		items[0] = new PermissionRequester.PermissionItem(ResUtils.getString(R.string.location_permission), Manifest.permission.ACCESS_COARSE_LOCATION,ResUtils.getString(R.string.location_permission_explain2),103,false,true,true);
		PermissionRequester requester = new PermissionRequester(this, items);
		requester.request();
	}

	private void restoreState(final Bundle savedInstanceState) {
		// FirmwareManager gets this context before fetchFirmware can call checkFirmware on it.
		FirmwareManager.getInstance().setContext(this);
		// Storage is set up at once if write permission is already granted. Otherwise the request
		// uses code 25, and onRequestPermissionsResult finishes the setup on a grant.
		if (StorageUtils.isStorageSetupNeeded(this)) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {
				StorageUtils.setupStorage(this);
			} else {
				PermissionRequester.PermissionItem[] items = new PermissionRequester.PermissionItem[1];
				items[0] = new PermissionRequester.PermissionItem(ResUtils.getString(R.string.storage_space), Manifest.permission.WRITE_EXTERNAL_STORAGE,ResUtils.getString(R.string.read_storage_space),25,false,true,true);
				PermissionRequester requester = new PermissionRequester(this, items);
				requester.request();
			}
		}
		// Defaults to TYPE_AUTO; a saved bundle overrides it below.
		fileType = DfuService.TYPE_AUTO;
		if (savedInstanceState != null) {
			// Restore saved file type
			fileType = savedInstanceState.getInt("file_type", DfuService.TYPE_AUTO);
			fileTypeTmp = savedInstanceState.getInt("file_type_tmp", DfuService.TYPE_AUTO);
			filePath = savedInstanceState.getString("file_path");
			fileUri = savedInstanceState.getParcelable("file_stream");
			initFilePath = savedInstanceState.getString("init_file_path");
			initFileUri = savedInstanceState.getParcelable("init_file_stream");
			// Restoring the device lets a recreated activity keep the device found before
			// recreation.
			bluetoothDevice = savedInstanceState.getParcelable("device");
			dfuCompleted = savedInstanceState.getBoolean("dfu_completed");
			dfuCompletedPending = savedInstanceState.getBoolean("dfu_completed_pending");
			dfuError = savedInstanceState.getString("dfu_error");
		}
		// Registered on every creation, so progress events from a DfuService still running from an
		// earlier instance reach this one. It is paired with the unregister in onDestroy.
		DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(inputManager != null){
			inputManager.unregisterInputDeviceListener(this);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Cancels every delayed runnable on the shared handler, including the scan timeout and the
		// 20 s completion steps, so none of them runs against a destroyed activity. Work posted
		// through ZApplication.postDelayed or a separate Handler is not affected.
		handler.removeCallbacksAndMessages(null);
		// No-op unless a scan is running.
		stopScan();
		DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// save the selected file type
		outState.putInt("file_type", fileType);
		outState.putInt("file_type_tmp", fileTypeTmp);
		outState.putString("file_path", filePath);
		outState.putParcelable("file_stream", fileUri);
		outState.putString("init_file_path", initFilePath);
		outState.putParcelable("init_file_stream", initFileUri);
		outState.putParcelable("device", bluetoothDevice);
		outState.putBoolean("dfu_completed", dfuCompleted);
		outState.putBoolean("dfu_completed_pending", dfuCompletedPending);
		outState.putString("dfu_error", dfuError);
		outState.putString("device_name", deviceName);
		outState.putBoolean("start_updata", startUpdating);
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		// Every view fetched with ViewInjector.findView and passing this has an id that onClick
		// handles. The tips image, back icon, update buttons and back text all route through that
		// switch.
		titleText = (TextView) findViewById(R.id.title);
		progressLayout  = (RelativeLayout) findViewById(R.id.progass_rl);
		blueLayout  = (RelativeLayout) findViewById(R.id.blue_rl);
		usbTitleText = (TextView) findViewById(R.id.usb_title);
		currentVersionText = (TextView) findViewById(R.id.current_tv);
		newVersionText = (TextView) findViewById(R.id.new_tv);
		usbLine = findViewById(R.id.usb_line);
		usbIcon = (ImageView) findViewById(R.id.usb_potion);
		blueLine = findViewById(R.id.blue_line);
		blueIcon = (ImageView) findViewById(R.id.blue_potion);
		usbNextButton = (Button) ViewInjector.findView(this,R.id.btn_usb_next,this);
		usbScroll = (ScrollView) findViewById(R.id.usb_scroll);
		blueScroll = (ScrollView) findViewById(R.id.blue_scroll);
		locationIcon= (ImageView) findViewById(R.id.ivlocation);
		locationIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLocationSettings();
			}
		});
		ViewInjector.findView(this,R.id.ivBack,this);
		updateButton = (Button) ViewInjector.findView(this,R.id.btn_update,this);
		updateBackText = (TextView) ViewInjector.findView(this,R.id.btn_update_back,this);
		usbUpdateButton = (Button) ViewInjector.findView(this,R.id.btn_update_usb,this);
		statusText = (TextView) ViewInjector.findView(this,R.id.tv_status);
		tipsContainer = (LinearLayout) ViewInjector.findView(this,R.id.rl_top);
		usbTipsContainer = (LinearLayout) ViewInjector.findView(this,R.id.rl__usb_top);
		tipsImage = (ImageView) ViewInjector.findView(this,R.id.ivTips,this);
		firmwareText = (TextView) ViewInjector.findView(this,R.id.tv_firware);
		// Runs after currentVersionText and newVersionText are assigned, since refreshVersionInfo
		// writes both.
		refreshVersionInfo();
		localDfuText = (TextView) findView(R.id.tv_local_dfu);
	}
	
	private void refreshVersionInfo(){
		// Versions are shown only when a major version exists and the handle is connected. Both
		// parts are parsed as hex: major "0A" with minor "1F" shows "10.31", and an empty minor
		// shows "10.6". loadFirmwareInfo may then overwrite the new-version text with server data.
		if (!TextUtils.isEmpty(BleGattManager.majorVersion) && ConnectionUtils.isHandleConnected()) {
			if(TextUtils.isEmpty(BleGattManager.minorVersion)){
				currentVersionText.setText(Integer.valueOf(BleGattManager.majorVersion,16) + ".6");
				newVersionText.setText(Integer.valueOf(BleGattManager.majorVersion,16) + ".6");
			}else{
				currentVersionText.setText(Integer.valueOf(BleGattManager.majorVersion,16)+"."+Integer.valueOf(BleGattManager.minorVersion,16));
				newVersionText.setText(Integer.valueOf(BleGattManager.majorVersion,16)+"."+Integer.valueOf(BleGattManager.minorVersion,16));
			}
			loadFirmwareInfo(handlerType);
		}
	}
	/**
	 * Otto subscriber: a firmware-number change event re-reads the versions and refetches the
	 * tutorial info.
	 */
	@Subscribe public void RefushFirNum(FirNumChangeEvent event){
		if (null != event) {
			refreshVersionInfo();
		}
	}

	/**
	 * On return from the location settings screen, onActivityResult redraws the tips so the
	 * location status card shows the new state.
	 */
	private static final int REQUEST_CODE_LOCATION_SOURCE = 109;
	private void openLocationSettings(){
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(intent, REQUEST_CODE_LOCATION_SOURCE);
	}

	/**
	 * Takes the download URL from AppState.minuteText. With dfuMode 0 it refuses to start without
	 * a connected handle. It then disconnects GATT, and 3 s later shows the mode-switch success
	 * text and calls fetchFirmware. Both delays go through ZApplication.postDelayed, so onDestroy
	 * does not cancel them.
	 */
	private void startUpdate(){
		downloadUrl = AppState.minuteText;
		if(!ConnectionUtils.isHandleConnected() && dfuMode == 0){
			ToastUtils.show(getString(R.string.ensure_conn));
			return;
		}
		// Raised for 5 s in total: the second runnable clears it 2 s after fetchFirmware has
		// started.
		AppState.isUpdateChecked = true;
		statusText.setText(getString(R.string.switching_root));
		updateButton.setText(getString(R.string.updating));
		BleGattManager.getInstance().disconnect();
		ZApplication.postDelayed(new Runnable() {
			@Override
			public void run() {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(getString(R.string.root_mode_success));
				fetchFirmware();
			}
		}, 3*1000);
		ZApplication.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppState.isUpdateChecked = false;
			}
		}, 5*1000);
	}
	
	/**
	 * true shows the USB step: its scroll view, its next button and a chosen red USB marker. false
	 * shows the Bluetooth step, with both markers in the accent colour and the Bluetooth one
	 * chosen. Each branch also refreshes the USB update button through updateUsbButton.
	 */
	private void switchTab(boolean isUsbUI){
		if(isUsbUI){
			updateUsbButton(true);
			usbNextButton.setVisibility(View.VISIBLE);
			usbLine.setBackgroundColor(getResources().getColor(R.color.main_primary_red));
			usbIcon.setImageResource(R.mipmap.red_chosens);
			blueLine.setBackgroundColor(getResources().getColor(R.color.un_connect));
			blueIcon.setImageResource(R.mipmap.grays);
			usbScroll.setVisibility(View.VISIBLE);
			blueScroll.setVisibility(View.GONE);
		}else{
			updateUsbButton(false);
			usbNextButton.setVisibility(View.GONE);
			usbLine.setBackgroundColor(getResources().getColor(R.color.main_primary_red));
			usbIcon.setImageResource(R.mipmap.reds);
			blueLine.setBackgroundColor(getResources().getColor(R.color.main_primary_red));
			blueIcon.setImageResource(R.mipmap.red_chosens);
			usbScroll.setVisibility(View.GONE);
			blueScroll.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTips:
			// Shows whatever firmwareTips holds at click time, which may still be the initial
			// value if no tutorial has arrived.
			FirmwareTipsDialog dialog = new FirmwareTipsDialog(this, firmwareTips);
			dialog.show();
			break;
		case R.id.ivBack:
			// While DfuService runs, back pauses the transfer and asks through the exit dialog
			// instead of leaving.
			if(isDfuServiceRunning()){
				abortUpdate();
			}else{
				finish();
			}
			break;
		case R.id.btn_update:
			// Set before startUpdate, so showTips stops rebuilding even if startUpdate then
			// returns early for lack of a connection.
			startUpdating = true;
			startUpdate();
			break;
		case R.id.btn_usb_next:
			// The next step refetches version info, shows the Bluetooth tab and clears and
			// rebuilds the tip cards.
			loadFirmwareInfo(handlerType);
			switchTab(false);
			showTips(true);
			break;
		case R.id.btn_update_back:
			switchTab(true);
			break;
		case R.id.btn_update_usb:
			// Asks BleGattManager to reconnect the GATT link.
			final BleGattManager gatt = BleGattManager.getInstance();
			gatt.reconnect();
		default:
			break;
		}
	}

	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Mirrors the back icon. Returning true consumes the key, so the system never finishes the
	    // activity itself on back.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isDfuServiceRunning()){
				abortUpdate();
			}else{
				finish();
			}
	    	return true;
	    }else{
	    	return super.onKeyDown(keyCode, event);  
	    }
	 } 
	 
	    private CommonDialog successDialog;
		 /**
		  * Builds the dialog once and reuses it. Its single button sets result code 102 for the
		  * caller and finishes.
		  */
		 private void showSuccessDialog(){
			    if(successDialog == null){
			    	successDialog = CommonDialog.newInstance(false,getString(R.string.update_success_1), getString(R.string.keyboard_update_success),getString(R.string.I_know));
			    	successDialog.setListener(new CommonDialog.CommonDialogListener() {
						@Override
						public void onClick(View v) {
							setResult(102);
							finish();
						}
					});
			    }
				successDialog.show(getSupportFragmentManager(), "CommonDialog3");
		 }

	@Override
	public void onResume() {
		super.onResume();
		activityResumed = true;
		if (dfuCompletedPending) {
			dfuCompletedPending = false;
			showProgress();
		}
		if (dfuCompleted) {
			dismissProgress();
			showSuccessDialog();
		}
		if (dfuError != null) {
			dismissProgress();
		}
		if (dfuCompleted || dfuError != null) {
			dfuCompleted = false;
			dfuError = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		activityResumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Storage request code from restoreState. A denial only shows a toast, so storage
			// stays unset.
			case 25:
				// Check if WRITE_EXTERNAL_STORAGE permission has been granted
				if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
					StorageUtils.setupStorage(this);
				} else {
					Toast.makeText(this, R.string.no_access_to_update, Toast.LENGTH_SHORT).show();
				}
				break;
			// Location request code from requestLocationPermission. A grant re-enters startScan,
			// which now passes its permission check. A denial re-enables the update button with
			// its start text.
			case 103:
				if (grantResults.length > 0 && grantResults[0] == PERMISSION_GRANTED) {
					startScan();
				} else {
					updateButton.setText(R.string.begin_update);
					updateButton.setEnabled(true);
				}
				break;
		}
	}
	
	/**
	 * Only the first call per attempt does anything. The wait is 2 s; then the runnable clears all
	 * handler callbacks, including the 10 s scan timeout, stops scanning and starts the service.
	 * Example: a device seen at 9 s has already set bluetoothDevice, so the timeout at 10 s stops
	 * the scan without a not-found message. The service then starts at 11 s.
	 */
	public void onDeviceFound(final BluetoothDevice device,String deviceName) {
        if (deviceFound) {
            return;
        }
        deviceFound = true;
        this.deviceName = deviceName;
        bluetoothDevice = device;
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (activityResumed) {
	                showProgress();
				} else {
					// Shown later by onResume.
					dfuCompletedPending = true;
				}
                handler.removeCallbacksAndMessages(null);
                statusText.setText(getString(R.string.found_device)+KeyBoradDFUActivity.this.deviceName);
                if (scanning) {
                    stopScan();
                }
                startDfuService();
			}
		}, 2000);

    }

    /**
     * Reads four preference keys with defaults. Keep bond and force DFU default to false. Packet
     * receipt notifications default to on only below Android M (API 23). The packet count defaults
     * to 12, and an unparsable value such as "abc" also gives 12, while "10" gives 10. fileUri,
     * set by isValidZipFile, carries the zip.
     */
    private void startDfuService() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean keepBond = preferences.getBoolean("settings_keep_bond", false);
        final boolean forceDfu = preferences.getBoolean("settings_assume_dfu_mode", false);

		final boolean enablePRNs = preferences.getBoolean("settings_packet_receipt_notification_enabled",
				Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
		String value = preferences.getString("settings_number_of_packets", String.valueOf(12));
		int numberOfPackets = 12;
        try {
            numberOfPackets = Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            // keep the default number of packets
        }

        DfuServiceInitiator starter = new DfuServiceInitiator(bluetoothDevice.getAddress()).setDeviceName(bluetoothDevice.getName()).setKeepBond(keepBond)
				.setForceDfu(forceDfu).setPacketsReceiptNotificationsEnabled(enablePRNs)
				.setPacketsReceiptNotificationsValue(numberOfPackets).setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setZip(fileUri, filePath);
        starter.start(this, DfuService.class);
    }

	@Override
	public void onDfuCanceled() {
		PreferenceHelper.getInstance().putInt("dfu", 1);
		updateButton.setEnabled(true);
		updateButton.setText(R.string.begin_update);
		statusText.setText(R.string.update_canceld);
		ToastUtils.show(R.string.update_canceld);
	}
	
	/**
	 * Maps each DFU stage to a status text. Callbacks that end a transfer also write the "dfu"
	 * preference: 0 on completion, 1 on abort or error.
	 */
	private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter(){
		@Override
		public void onDeviceConnecting(String deviceAddress) {
			statusText.setText(getString(R.string.connecting));
		}
		
		@Override
		public void onDfuProcessStarting(String deviceAddress) {
			statusText.setText(getString(R.string.preparing));
		}
		
		@Override
		public void onEnablingDfuMode(String deviceAddress) {
			statusText.setText(R.string.introduce_load);
		}
		
		@Override
		public void onFirmwareValidating(String deviceAddress) {
			statusText.setText(R.string.check_valid);
		}
		
		@Override
		public void onDeviceDisconnecting(String deviceAddress) {
			statusText.setText(R.string.disconn_ing);
		}
		
		@Override
		public void onDfuCompleted(String deviceAddress) {
			// Completion is shown 20 s later through the shared handler, so onDestroy cancels it
			// if the activity goes away first. DfuService is stopped at 20.6 s, 600 ms after that
			// UI update.
			PreferenceHelper.getInstance().putInt("dfu",0);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					reportUpgradeStat("1");
					statusText.setText(R.string.dfu_update_success);
	                updateButton.setText(R.string.update_finish);
	                if (activityResumed) {
						// Forces the dialog to 100 before dismissing it, since progress events may
						// stop short of that.
						if (progressDialog != null) {
							progressDialog.setFinalProgress(100);
						}
		                dismissProgress();
		                showSuccessDialog();
	                } else {
	                	// Deferred to onResume, which shows the success dialog.
	                	dfuCompleted = true;
	                }
	                // Clears the found device so a later attempt can match a new scan result.
	                deviceFound = false;
	                bluetoothDevice = null;
	                deviceName = null;
				}
			}, 20*1000);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					stopService(new Intent(KeyBoradDFUActivity.this,DfuService.class));
				}
			}, 20600);
		}
		
		@Override
		public void onDfuAborted(String deviceAddress) {
			PreferenceHelper.getInstance().putInt("dfu",1);
			// Uses a new Handler instead of the shared one, so onDestroy does not cancel this 200
			// ms update.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					reportUpgradeStat("2");
					statusText.setText(R.string.duf_update_error);
					updateButton.setText(R.string.begin_update);
					updateButton.setEnabled(true);
				}
			},200);
		}
		
		@Override
		public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
			// Creates and shows the dialog on the first progress event if none is open. Example:
			// currentPart 1 with partsTotal 2 shows the multi-part text; partsTotal 1 shows the
			// plain uploading text.
			if (progressDialog != null) {
				progressDialog.setProgress(percent);
			} else {
				showProgress();
				progressDialog.setProgress(percent);
			}
			if (partsTotal > 1) {
				statusText.setText(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
			} else{
				statusText.setText(getString(R.string.dfu_status_uploading));
			}
		}
		
		@Override
		public void onError(String deviceAddress, int error, int errorType, String message) {
			PreferenceHelper.getInstance().putInt("dfu", 1);
			if(dfuFile != null){
				FileUtils.deleteFile(dfuFile.getPath());
			}
			reportUpgradeStat("2");
			deviceFound = false;
			// Replaces every whitespace character with a newline, so each word of the message sits
			// on its own line.
			String msg = getString(R.string.redo_from_3).replaceAll("\\s","\n");
			statusText.setText(msg);
			updateButton.setEnabled(true);
			updateButton.setText(R.string.redo_update);
			bluetoothDevice = null;
			deviceName = null;
			Intent dfuService = new Intent(KeyBoradDFUActivity.this,DfuService.class);
			stopService(dfuService);
			if (activityResumed) {
				dismissProgress();
			} else {
				dfuError = message;
			}
		}
	};

	private ProgressDialog progressDialog;
	/**
	 * Safe to call repeatedly: the dialog is created once and shown only if it is not already
	 * showing.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Compares each running service's class name with DfuService's name; any match counts as
	 * running.
	 */
	private boolean isDfuServiceRunning() {
		final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (DfuService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sends a pause action to DfuService over a local broadcast first, then shows the exit dialog.
	 * A cancel from that dialog arrives in onDfuCanceled.
	 */
	private void abortUpdate(){
		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		final Intent pauseAction = new Intent(DfuService.BROADCAST_ACTION);
		pauseAction.putExtra(DfuService.EXTRA_ACTION, DfuService.ACTION_PAUSE);
		manager.sendBroadcast(pauseAction);
		UpdateExitDialog.getInstance().show(getSupportFragmentManager(), "KeyBoradDFUActivity");
	}
	/**
	 * With the 1 s report delay set in startScan, results arrive here in batches. A record
	 * qualifies when its name contains "BOOT" or "OTA" and also passes
	 * ConnectionUtils.isValidDeviceName. Results without a scan record or device are skipped.
	 */
	private ScanCallback mScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            for (final ScanResult result : results) {
                final ScanRecord record = result.getScanRecord();
                if (record != null) {
					final String name = record.getDeviceName();
					boolean match = false;
					if (!TextUtils.isEmpty(name) && (name.contains("BOOT") || name.contains("OTA"))) {
						match = true;
					}
					Log.e(TAG, "onBatchScanResults: " + name);
					if (ConnectionUtils.isValidDeviceName(name) && match) {
						final BluetoothDevice device = result.getDevice();
						if (device != null) {
							onDeviceFound(device,name);
						}
					}
				}
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
        }


    };
    /**
     * Without coarse location permission it only requests it; the grant handler calls back in.
     * Otherwise it scans in low-latency mode with one filter on serviceUuid. If scanning is still
     * set at the 10 s timeout, it stops. If no device or name was recorded, it shows the not-found
     * text and resets the button.
     */
    private void startScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            final ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(1000)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();

            final List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setServiceUuid(serviceUuid).build());
            scanner.startScan(filters, settings, mScanCallback);
            statusText.setText(R.string.begin_scan);
            updateButton.setText(R.string.wait_plz);
            // Clears any completion left from a previous run before this attempt.
            dfuCompleted = false;

            scanning = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        stopScan();
                        if (bluetoothDevice == null && TextUtils.isEmpty(deviceName)) {
							String msg = getString(R.string.device_not_found).replaceAll("\\s","\n");
							statusText.setText(msg);
                            updateButton.setText(R.string.begin_update);
                            updateButton.setEnabled(true);
                            dismissProgress();
                        }
                    }
                }
            }, 10000);
        }
    }
    private ParcelUuid serviceUuid;
	/**
	 * Safe to call when idle; the flag makes repeat calls no-ops.
	 */
	private void stopScan() {
		if (scanning) {
			BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
			scanning = false;
		}
	}
	
	/**
	 * Disables the update button while checking. Both onDownloaded and onLatest report the update
	 * count, keep the file and go on to verifyAndInstall. Both failure paths re-enable the button
	 * and, when paused, set dfuError so onResume dismisses the progress dialog.
	 */
	public void fetchFirmware() {
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(R.string.looking_for_duf);
		updateButton.setEnabled(false);
		FirmwareManager.getInstance().checkFirmware(downloadUrl, handlerType, new FirmwareManager.FirmwareUpdateCallback() {
			@Override
			public void onChecking() {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(R.string.looking_for_duf);
			}

			@Override
			public void onDownloadStart() {
				statusText.setText(R.string.begin_down_dfu);
			}

			@Override
			public void onDownloaded(File file) {
				reportGradNum();
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(R.string.dfu_down_finish);
				dfuFile = file;
				verifyAndInstall(file);
			}

			@Override
			public void onLatest(File file) {
				reportGradNum();
				statusText.setText(R.string.found_latest_dfu);
				dfuFile = file;
				updateButton.setText(R.string.updating);
				verifyAndInstall(file);
			}

			@Override
			public void onCheckFailed() {
				if (activityResumed) {
					dismissProgress();
				} else {
					dfuError = getString(R.string.fail);
				}
				statusText.setText(R.string.fail_dfu_check_net);
				updateButton.setEnabled(true);
			}

			@Override
			public void onNoUpdate() {
				if (activityResumed) {
					dismissProgress();
				} else {
					dfuError = getString(R.string.fail);
				}
				statusText.setText(R.string.no_dfu);
				updateButton.setEnabled(true);
			}

		});
	}
	/**
	 * A valid zip starts the scan unless one is already running. An invalid or missing file closes
	 * the progress dialog and restores the button.
	 */
	public void verifyAndInstall(File file) {
		if (isValidZipFile(file)) {
			if (scanning == false) {
				updateButton.setText(R.string.wait_plz);
				startScan();
			}
		}else{
			dismissProgress();
			statusText.setText(R.string.error);
			updateButton.setEnabled(true);
			updateButton.setText(R.string.begin_update);
		}
	}
	
	/**
	 * Checks the extension taken from the file name, ignoring case: "fw.ZIP" passes and sets
	 * fileUri for startDfuService. "fw.bin" is deleted with a format toast. A null or missing file
	 * shows a different toast and returns false.
	 */
	public boolean isValidZipFile(File file){
		if (file != null && file.exists()) {
			final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
			final boolean zip = !TextUtils.isEmpty(fileExtension) && fileExtension.matches("(?i)ZIP");
			if (zip) {
				fileUri = Uri.fromFile(file);
				return true;
			}else{
				FileUtils.deleteFile(file.getPath());
				ToastUtils.show(R.string.dfu_fomat_error);
			}
		} else {
			ToastUtils.show(R.string.no_dfu_check_net);
		}
		return false;
	}
	/**
	 * A major version of "05" or "5" builds the tutorial locally with no network request. Any
	 * other value requests the tutorial with type, minor, major and the stored "dfu" flag, in that
	 * order. The parameter has the same name as the field and receives the same value from
	 * onCreate.
	 */
	public void setupFirmwareTips(String handlerType) {
		if (!TextUtils.isEmpty(BleGattManager.majorVersion) && (BleGattManager.majorVersion.equals("05") || BleGattManager.majorVersion.equals("5"))) {
			firmwareTips = new FirmwareBean();
			String tips = "11.6-更新内容&&\r\n" +
					"① 优化鼠标操作体验&&\r\n" +
					"② 优化电源管理模块&&\r\n" +
					"③ 修复了多个Bug";
			firmwareTips.setUpgradeContent(tips);
			firmwareTips.setUpgradeLog(tips);
			firmwareTips.setFirmwareNum("11");
			firmwareTips.setGradId(0);

			List<FirmwareTipsBean> handleTipsBeanList = new ArrayList<>();
			FirmwareTipsBean handleTipsBean1 = new FirmwareTipsBean();
			handleTipsBean1.setContent("升级前保持网络、蓝牙、定位服务正常开启");
			handleTipsBean1.setImage("");
			handleTipsBeanList.add(handleTipsBean1);

			FirmwareTipsBean handleTipsBean2 = new FirmwareTipsBean();
			handleTipsBean2.setContent("通过蓝牙连接键盘和Android设备");
			handleTipsBean2.setImage("");
			handleTipsBeanList.add(handleTipsBean2);

			FirmwareTipsBean handleTipsBean3 = new FirmwareTipsBean();
			handleTipsBean3.setContent("点击【开始升级】，耐心等待更新完成&&（期间不要操作键盘和Android设备。若出现多次升级失败，建议换另一个品牌的Android设备再试）");
			handleTipsBean3.setImage("");
			handleTipsBeanList.add(handleTipsBean3);
			firmwareTips.setUpgradeTutorial(handleTipsBeanList);
			//设置界面展示
			if (null != firmwareTips) {
				showTips(true);
				switchTab(true);
				progressLayout.setVisibility(View.GONE);
				usbLine.setVisibility(View.GONE);
				usbIcon.setVisibility(View.GONE);
				blueLine.setBackgroundColor(getResources().getColor(R.color.main_primary_red));
				blueIcon.setBackground(getResources().getDrawable(R.drawable.bg_circle_reds_30));
				usbScroll.setVisibility(View.GONE);
				blueScroll.setVisibility(View.VISIBLE);
				usbNextButton.setVisibility(View.GONE);
				updateBackText.setVisibility(View.GONE);
			}
		}else{
			//1  失败
			//0  成功
			int dfu = PreferenceHelper.getInstance().getInt("dfu", 1);
			int minor = 0;
			// Both numbers are parsed as hex and stay 0 when empty. Example with dfuMode 0: major
			// "0C" and minor "06" send 12 and 6.
			if (!TextUtils.isEmpty(BleGattManager.minorVersion) && (dfuMode ==  0)) {
				minor = Integer.valueOf(BleGattManager.minorVersion, 16);
			}
			int current = 0;
			if (!TextUtils.isEmpty(BleGattManager.majorVersion) && (dfuMode ==  0)) {
				current = Integer.valueOf(BleGattManager.majorVersion, 16);
			}

			if (dfuMode == 1 && com.dortabex.center.utils.ConnectionUtils.isFirmwareInfoAvailable()) {
				if (!TextUtils.isEmpty(BleGattManager.majorVersion)) {
					current = Integer.valueOf(BleGattManager.majorVersion, 16);
				}
				if (!TextUtils.isEmpty(BleGattManager.minorVersion)) {
					minor = Integer.valueOf(BleGattManager.minorVersion, 16);
				}
			}
			RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
					.addCommonParams()
					.add(handlerType)
					.add(minor)
					.add(current)
					.add(dfu)
					.build();
			String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handleTutorial", paramsBuilder);
			new RequestBuilder().setUrl(url).setUseCache(false).build().execute(new ResponseCallback<PageItem<FirmwareBean>>() {

				@Override
				public void onSuccess(PageItem<FirmwareBean> result, boolean isDataExpired) {
					// One row gives the single-step Bluetooth layout. Two or more rows make the
					// second row the USB tutorial, show the back text and open on the USB tab. An
					// empty or null list leaves the screen unchanged.
					List<FirmwareBean> firmwares = result.getData().getRows();
					if (firmwares != null && firmwares.size() > 0) {
						KeyBoradDFUActivity.this.firmwareTips = result.getData().getRows().get(0);
						showTips(true);
						if(firmwares.size() > 1){
							progressLayout.setVisibility(View.VISIBLE);
							secondFirmwareTips = result.getData().getRows().get(1);
							showSecondTips();
							updateBackText.setVisibility(View.VISIBLE);
							switchTab(true);
						}
						if(firmwares.size() == 1){
							switchTab(true);
							progressLayout.setVisibility(View.GONE);
							usbLine.setVisibility(View.GONE);
							usbIcon.setVisibility(View.GONE);
							blueLine.setBackgroundColor(getResources().getColor(R.color.main_primary_red));
							blueIcon.setBackground(getResources().getDrawable(R.drawable.bg_circle_reds_30));
							usbScroll.setVisibility(View.GONE);
							blueScroll.setVisibility(View.VISIBLE);
							usbNextButton.setVisibility(View.GONE);
							updateBackText.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onResponse(PageItem<FirmwareBean> result) {
					
				}

			});
		}
	}

    @SuppressLint("SetTextI18n")
	private void showTips(boolean show){
        if (startUpdating) {
            return;
        }
    	List<FirmwareTipsBean> beans = new ArrayList<FirmwareTipsBean>();
    	if(firmwareTips != null){
    		beans = firmwareTips.getUpgradeTutorial();
    	}
    	if (beans == null || beans.size() <= 0) {
			return;
		}

		if(show){
    		tipsContainer.removeAllViews();
    		tipsContainer.setVisibility(View.VISIBLE);
    	}
		// Card 0 gets a location status and a settings button. Card 1 gets a connection status and
		// a Bluetooth settings button. Card 0 is added with no top margin; all later cards get the
		// px42 margin.
		for (int i = 0; i < beans.size(); i++) {
			TipsImgView2 currentImgView = new TipsImgView2(ZApplication.getAppContext(), i+1, beans.get(i));

			if(i == 1){
				currentImgView.statusIcon.setVisibility(View.VISIBLE);
				currentImgView.statusText.setVisibility(View.VISIBLE);
				if(ConnectionUtils.isHandleConnected()){
					currentImgView.statusIcon.setImageResource(R.mipmap.tips_ok);
					currentImgView.statusText.setText(R.string.device_conned);
				}else{
					currentImgView.statusIcon.setImageResource(R.mipmap.tips_error);
					currentImgView.statusText.setText(R.string.handle_not_connect);
				}
				
				currentImgView.actionButton.setText(R.string.bluetooth_pair);
				currentImgView.actionButton.setVisibility(View.VISIBLE);
				currentImgView.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivity(intent);
					}
				});
			}
			
			if (i == 0) {
				currentImgView.statusIcon.setVisibility(View.VISIBLE);
				currentImgView.statusText.setVisibility(View.VISIBLE);
				if (isLocationEnabled(ZApplication.getAppContext())) {
					currentImgView.statusIcon.setImageResource(R.mipmap.tips_ok);
					currentImgView.statusText.setText(R.string.located);
				} else {
					currentImgView.statusIcon.setImageResource(R.mipmap.tips_error);
					currentImgView.statusText.setText(R.string.not_locate);
				}
				currentImgView.actionButton.setVisibility(View.VISIBLE);
				currentImgView.actionButton.setText(R.string.go_locate);
				currentImgView.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openLocationSettings();
					}
				});

				tipsContainer.addView(currentImgView);
			} else {
				// Extra card: when the current version text contains "5.", such as "5.6" or
				// "15.2", and the type is not e1, ea or e2, a Type-C card numbered 3 goes in
				// before card index 2. That card's badge then changes to 4.
				if(i == 2 && currentVersionText.getText().toString().contains("5.")
						&& !"e1".equals(handlerType)
						&& !"ea".equals(handlerType)
						&& !"e2".equals(handlerType)) {
					TipsImgView2 imgView2 = new TipsImgView2(ZApplication.getAppContext(), 3, beans.get(i));
					imgView2.label.setText(R.string.type_c);
					imgView2.labelIcon.setVisibility(View.VISIBLE);
					imgView2.labelIcon.setImageResource(R.mipmap.keyboard_battry);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px42), 0, 0);
					tipsContainer.addView(imgView2, params);
					currentImgView.badgeText.setText("4");
				}


				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px42), 0, 0);
				tipsContainer.addView(currentImgView, params);

			}
		}
    }

    /**
     * USB tips are plain numbered cards with no status row. The container is cleared and rebuilt
     * only when the second tutorial has cards.
     */
    private void showSecondTips(){
    	List<FirmwareTipsBean> beans = new ArrayList<FirmwareTipsBean>();
    	if(secondFirmwareTips != null){
    		beans = secondFirmwareTips.getUpgradeTutorial();
    	}
    	if(beans != null && beans.size() > 0){
    		usbTipsContainer.removeAllViews();
    		usbTipsContainer.setVisibility(View.VISIBLE);
    		
    		for (int i = 0; i < beans.size(); i++) {
                TipsImgView currentImgView = new TipsImgView(ZApplication.getAppContext(), i + 1, beans.get(i));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.px42),0,0);
                usbTipsContainer.addView(currentImgView, params);
            }
    	}
    }
    
    /**
     * Hidden path when USB is unsupported. Both minors are parsed as hex, with empty values
     * counting as 0. Example: current "06" is 6 and AppState.lastScriptName "0A" is 10; since 10 >
     * 6 the button follows show. With show true, the next button is restyled as a red text link
     * placed below it.
     */
    private void updateUsbButton(boolean show){
    	if (!ConnectionUtils.isUsbSupported()) {
			return;
		}
		final int currentMinor = !TextUtils.isEmpty(BleGattManager.minorVersion) ? Integer.parseInt(
				BleGattManager.minorVersion, 16) : 0;
		final int newMinor = !TextUtils.isEmpty(AppState.lastScriptName) ? Integer.parseInt(AppState.lastScriptName,
				16) : 0;
		if (newMinor > currentMinor) {
			usbUpdateButton.setVisibility(show ? View.VISIBLE : View.GONE);
			if(show){
				final ViewGroup.LayoutParams p = usbNextButton.getLayoutParams();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)p;
				params.height = LayoutParams.WRAP_CONTENT;
				params.width = LayoutParams.WRAP_CONTENT;
				params.addRule(RelativeLayout.BELOW, usbUpdateButton.getId());
				params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.px20), 0, 0);
				usbNextButton.setLayoutParams(params);
				usbNextButton.setBackground(null);
				usbNextButton.setTextColor(getResources().getColor(R.color.main_primary_red));
				usbNextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px13));
			}
		} else {
			usbUpdateButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Skipped when handleId or hardwareVersion is empty. Callers pass "1" after completion and "2"
	 * after an abort or error. The hardware version is sent as a hex-parsed number. A handler type
	 * outside the four known ones sends an empty display name. A hardware version of "05" or "5"
	 * first sets AppState.sensorValueB to "11".
	 */
	private void reportUpgradeStat(String status){
		if(TextUtils.isEmpty(BleGattManager.handleId) || TextUtils.isEmpty(BleGattManager.hardwareVersion)){
			return;
		}
		if (BleGattManager.hardwareVersion.equals("05") || BleGattManager.hardwareVersion.equals("5")) {
			AppState.sensorValueB = "11";
		}
		String keyBoardName = "";
		if("k1".equals(handlerType)){
			keyBoardName = "ACME K1";
		} else if ("e1".equals(handlerType)) {
			keyBoardName =  "ACME E1";
		} else if ("ea".equals(handlerType)) {
			keyBoardName =  "ACME EA";
		} else if ("e2".equals(handlerType)) {
			keyBoardName =  "ACME E2";
		}
		RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
				.addCommonParams()
				.add(BleGattManager.handleId)
				.addExtraParams()
				.add(AppInfoUtils.getOsVersion())
				.add(AppInfoUtils.getVersion(ZApplication.getAppContext()))
				.add(AppInfoUtils.getPhoneModel())
				.add(Integer.parseInt(BleGattManager.hardwareVersion, 16))
				.add(AppState.sensorValueB)
				.add(status)
				.add("")
				.add(keyBoardName)
				.add(AppInfoUtils.getDeviceSerial())
				;
		String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handleUpgradeStat", paramsBuilder);
		new RequestBuilder().setUrl(url)
				.setCacheKey(RequestUrlBuilder.buildCacheKey("handleUpgradeStat", url))
				.setUseCache(false)
				.setUrl(url)
				.build()
				.execute(new ResponseCallback<ResultItem>() {

			@Override
			public void onResponse(ResultItem result) {
			}

			@Override
			public void onSuccess(ResultItem result, boolean isDataExpired) {
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onError(int errorNo) {
				super.onError(errorNo);
			}
		},"handleUpgradeStat");
	}
	/**
	 * Sends the stored "handlegradid" (default 0) with the constant 2 and retries on failure.
	 * Called each time a firmware file is ready, whether downloaded or already the latest.
	 */
	public void reportGradNum() {
		// 升级用户个数统计
		int gradId = PreferenceHelper.getInstance().getInt("handlegradid", 0);
		RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
				.addCommonParams()
				.add(gradId)
				.add(2);
		String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "updateGradNum", paramsBuilder);
		new RequestBuilder()
				.setRetry(true)
				.setCacheKey(RequestUrlBuilder.buildCacheKey("updateGradNum", ""))
				.setUrl(url)
				.build()
				.execute(new ResponseCallback<ResultItem>() {

			@Override
			public void onResponse(ResultItem result) {

			}

			@Override
			public void onSuccess(ResultItem result, boolean isDataExpired) {

			}
		}, "updateGradNum");
	}

	/**
	 * Location counts as enabled when either the network or the GPS provider is on.
	 */
	public static final boolean isLocationEnabled(Context context) {
	    LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
	    boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快） 
	    // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
	    return networkProvider || gpsProvider;
	}

	/**
	 * A newly attached input device also refetches version info. The tips are cleared and rebuilt
	 * when the Bluetooth tab is showing; otherwise cards are appended without clearing.
	 */
	@Override
	public void onInputDeviceAdded(int deviceId) {
		loadFirmwareInfo(handlerType);
		if(blueScroll != null && blueScroll.getVisibility() == View.VISIBLE){
			showTips(true);
		}else{
			showTips(false);
		}
	}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
		if(blueScroll != null && blueScroll.getVisibility() == View.VISIBLE){
			showTips(true);
		}else{
			showTips(false);
		}
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
		if(blueScroll != null && blueScroll.getVisibility() == View.VISIBLE){
			showTips(true);
		}else{
			showTips(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_LOCATION_SOURCE:
				showTips(true);
				break;
		}
	}

	/**
	 * Sends the same parameters as the request in setupFirmwareTips, but cached under a fixed key,
	 * with retry. For k1, an empty minor is first set to "06" in the shared BleGattManager field,
	 * which later hex reads here and elsewhere then see. Example: one row with firmwareNum "12"
	 * and minor "06" shows "12.6". Two rows, "12" plus USB "7", show "12.7". Major 5 always shows
	 * "11.6".
	 */
	public void loadFirmwareInfo(final String deviceType){
		int dfu = PreferenceHelper.getInstance().getInt("dfu", 1);
		int major = 0;
		if (!TextUtils.isEmpty(BleGattManager.majorVersion) && (dfuMode == 0)) {
			major = Integer.valueOf(BleGattManager.majorVersion, 16);
		}
		int minor = 0;
		if (!TextUtils.isEmpty(BleGattManager.minorVersion) && (dfuMode == 0)) {
			minor = Integer.valueOf(BleGattManager.minorVersion, 16);
		}
		if (dfuMode == 1 && com.dortabex.center.utils.ConnectionUtils.isFirmwareInfoAvailable()) {
			if (!TextUtils.isEmpty(BleGattManager.majorVersion)) {
				major = Integer.valueOf(BleGattManager.majorVersion, 16);
			}
			if (!TextUtils.isEmpty(BleGattManager.minorVersion)) {
				minor = Integer.valueOf(BleGattManager.minorVersion, 16);
			}
		}
		RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
				.addCommonParams()
				.add(deviceType)
				.add(minor)
				.add(major)
				.add(dfu)
				.build();
		String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handleTutorial", paramsBuilder);
		new RequestBuilder()
				.setUrl(url)
				.setUseCache(true)
				.setRetry(true)
				.setCacheKey(RequestUrlBuilder.buildCacheKey("handleTutorial", ""))
				.build()
				.execute(new ResponseCallback<PageItem<FirmwareBean>>() {

			@Override
			public void onSuccess(PageItem<FirmwareBean> result, boolean isDataExpired) {
				try {
					List<FirmwareBean> firmware = result.getData().getRows();
					if("k1".equals(deviceType)){
						if(TextUtils.isEmpty(BleGattManager.minorVersion)){
							BleGattManager.minorVersion = "06";
						}
						if(firmware != null){
							if (firmware.size() == 1) {
								if (!TextUtils.isEmpty(firmware.get(0).getFirmwareNum())) {
									usbTitleText.setText(R.string.usb_latest);
									if ("5".equals(BleGattManager.majorVersion) || "05".equals(BleGattManager.majorVersion)) {
										newVersionText.setText("11.6");
									} else {
										newVersionText.setText(firmware.get(0).getFirmwareNum() + "." + Integer.valueOf(BleGattManager.minorVersion, 16));
									}
								}
							} else if (firmware.size() == 2) {
								if (!TextUtils.isEmpty(firmware.get(0).getFirmwareNum())
										&& !TextUtils.isEmpty(firmware.get(1).getUsbFirmwareNum())) {
									usbTitleText.setText(R.string.usb_dfu);
									if ("5".equals(BleGattManager.majorVersion) || "05".equals(BleGattManager.majorVersion)) {
										newVersionText.setText("11.6");
									} else {
										newVersionText.setText(firmware.get(0).getFirmwareNum() + "." + firmware.get(1).getUsbFirmwareNum());
									}
								}
							}
						}
						
					}else if("e1".equals(deviceType) || "ea".equals(deviceType) || "e2".equals(deviceType)){
						// Any exception while reading the rows is caught and printed below, and
						// the views keep their previous text. An example is a null row list for
						// e1, ea or e2.
						if (firmware.size() == 1) {
							if(!TextUtils.isEmpty(firmware.get(0).getFirmwareNum())){
								usbTitleText.setText(R.string.usb_latest);
								newVersionText.setText(firmware.get(0).getFirmwareNum() + "." + Integer.valueOf(BleGattManager.minorVersion,16));
							}
						} else if (firmware.size() == 2) {
							if (!TextUtils.isEmpty(firmware.get(0).getFirmwareNum())
									&& !TextUtils.isEmpty(firmware.get(1).getUsbFirmwareNum())) {
								usbTitleText.setText(R.string.usb_dfu);
								newVersionText.setText(firmware.get(0).getFirmwareNum() + "." + firmware.get(1).getUsbFirmwareNum());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(PageItem<FirmwareBean> result) {
			}
		});

	}


	@Override
	protected int getLayoutRes() {
		return  R.layout.activity_keyboard_dfu;
	}
}
