/*
 * Provides a settings panel for the mouse pointer's speed, size and style, backed by two seek
 * bars, plus/minus buttons and two style icons. The constructor inflates the layout, wires
 * listeners, then loads the saved values from preferences keyed with AppState.deviceId as a
 * prefix. Seek-bar listeners keep the mouseSpeed and mouseSize fields and their labels in sync,
 * and selectStyle updates mouseStyle. OK sends the speed command, saves all three values, applies
 * the settings through BleGattManager and notifies the registered callback.
 */
package com.dortabex.center.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.ui.widget.seekbar.BubbleSeekBar;
import com.dortabex.center.ui.widget.seekbar.BubbleSeekBar.OnProgressChangedListener;

public class MobaMouseSettingView extends
		RelativeLayout implements View.OnClickListener
{
	private ImageView				arrowsView;
	private ImageView				fingerView;

	private BubbleSeekBar			speedSeekBar, sizeSeekBar;

	/**
	 * Held as a float so it matches the preference type. The seek-bar listener always stores an
	 * int progress here.
	 */
	private float					mouseSpeed;
	private TextView				speedTextView;
	private TextView				sizeTextView;

	private int						mouseSize	= 50;

	// 3：手指形态, 5：箭头形态
	private int						mouseStyle	= 5;

	/**
	 * Must be set through setCallback before OK is tapped, because the OK branch calls it without
	 * a null check.
	 */
	private OnSettingConfirmListener	callback;
	
	public MobaMouseSettingView(Context context)
	{
		this(context, null, 0);
	}

	public MobaMouseSettingView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MobaMouseSettingView(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(
				R.layout.moba_mouse_setting_view, this);

		initViews();
		// Must follow initViews, since loadSettings writes into the seek bars and labels found
		// there.
		loadSettings();
	}
	
	public void setCallback(OnSettingConfirmListener callback)
	{
		this.callback = callback;
	}

	private void initViews()
	{
		ViewInjector.findView(this,
				R.id.keyboard_mouse_ok, this);

		arrowsView = (ImageView) ViewInjector.findView(this,
				R.id.mouse_style_arrows, this);
		fingerView = (ImageView) ViewInjector.findView(this,
				R.id.mouse_style_finger, this);

		ViewInjector.findView(this,
				R.id.keyboard_mouse_min, this);
		ViewInjector.findView(this,
				R.id.keyboard_mouse_add, this);
		speedSeekBar = (BubbleSeekBar) ViewInjector.findView(this,
				R.id.keyboard_mouse_seekbar);
		speedTextView = (TextView) ViewInjector.findView(this,
				R.id.mouse_speed_tv);
		speedSeekBar.setOnProgressChangedListener(new OnProgressChangedListener()
		{
			@Override
			public void onProgressActionUp(int progress, float progressFloat) {

			}

			@Override
			public void onProgressFinally(int progress, float progressFloat) {

			}

			@Override
			public void onProgressChanged(int progress, float progressFloat) {
				mouseSpeed = progress;
				speedTextView.setText(progress + "");
			}
		});

		ViewInjector.findView(this,
				R.id.mouse_size_min, this);
		ViewInjector.findView(this,
				R.id.mouse_size_add, this);
		sizeSeekBar = (BubbleSeekBar) ViewInjector.findView(this,
				R.id.mouse_size_seekbar);
		sizeTextView = (TextView) ViewInjector.findView(this,
				R.id.mouse_size_tv);
		sizeSeekBar.setOnProgressChangedListener(new OnProgressChangedListener()
		{
			@Override
			public void onProgressActionUp(int progress, float progressFloat) {

			}

			@Override
			public void onProgressFinally(int progress, float progressFloat) {

			}

			@Override
			public void onProgressChanged(int progress, float progressFloat) {
				mouseSize = progress;
				sizeTextView.setText(progress + "");
			}
		});
	}

	private void loadSettings()
	{
		// Speed defaults to 50.0 and is stored per device under deviceId + "mouse_speed"; the
		// label shows it truncated to an int.
		mouseSpeed = PreferenceHelper.getInstance()
				.getFloat(
						AppState.deviceId + "mouse_speed", 50.0F);
		speedSeekBar.setProgress(mouseSpeed);
		speedTextView.setText((int) mouseSpeed + "");

		String mouseStyleAndSize = PreferenceHelper.getInstance()
				.getString(
						AppState.deviceId + "mouse_styleandsize", "0+50");
		// Style and size share one string, "style+size"; for example "3+70" gives style 3 and size
		// 70. The default "0+50" keeps style 5 and gives size 50.
		String[] stat = mouseStyleAndSize.split("\\+");
		try
		{
			int style = Integer.parseInt(stat[0]);
			// A style of 0 or below keeps the current mouseStyle, which is 5 at start.
			if (style > 0)
			{
				mouseStyle = style;
			}
			// A value without "+" or with non-numeric parts throws here. The catch leaves the size
			// at its previous value, 50 at start, though a style parsed before the failure is
			// kept.
			mouseSize = Integer.parseInt(stat[1]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		sizeSeekBar.setProgress(mouseSize);
		sizeTextView.setText(mouseSize + "");

		selectStyle(mouseStyle);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mouse_style_arrows:
				selectStyle(5);
				break;
			case R.id.mouse_style_finger:
				selectStyle(3);
				break;
			case R.id.keyboard_mouse_min:
				adjustProgress(speedSeekBar, mouseSpeed, -1);
				break;
			case R.id.keyboard_mouse_add:
				adjustProgress(speedSeekBar, mouseSpeed, 1);
				break;
			case R.id.keyboard_mouse_ok:
				// The speed is sent as a float string, so a speed of 50 becomes "mouseSpeed#50.0".
				// Style and size are only saved, not sent in this command.
				DebugInjector.getInstance().sendCommand(
						"mouseSpeed#" + mouseSpeed);
				PreferenceHelper.getInstance()
						.putFloat(
								AppState.deviceId + "mouse_speed",
								mouseSpeed);
				PreferenceHelper.getInstance()
						.putString(AppState.deviceId + "mouse_styleandsize",
								mouseStyle + "+" + mouseSize);
				BleGattManager.getInstance().applySettings();
				callback.onConfirm(v);
				break;
			case R.id.mouse_size_min:
				adjustProgress(sizeSeekBar, mouseSize, -1);
				break;
			case R.id.mouse_size_add:
				adjustProgress(sizeSeekBar, mouseSize, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * Moves the seek bar one step, clamped to its range.
	 *
	 * @param seekBar
	 * @param progress
	 * @param direction
	 *            +1 or -1
	 * @return the clamped new progress
	 */
	private float adjustProgress(BubbleSeekBar seekBar, float progress,
			int direction)
	{
		// Adds one step and clamps to the bar's range, casting the bounds to int. For example,
		// progress 100 with max 100 and direction +1 gives 101, which clamps to 100; since that
		// equals the input, setProgress is skipped.
		float result = progress + direction;
		if (result < seekBar.getMin())
		{
			result = (int) seekBar.getMin();
		}
		else if (result > seekBar.getMax())
		{
			result = (int) seekBar.getMax();
		}
		if (result != progress)
		{
			seekBar.setProgress(result);
		}
		return result;
	}

	/**
	 * Only 5 highlights the arrow icon; any other value highlights the finger icon. The value is
	 * stored as given, and OK saves it.
	 */
	private void selectStyle(int style)
	{
		if (style == 5)
		{
			arrowsView
					.setBackgroundResource(R.mipmap.mouse_select_bg);
			fingerView
					.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		else
		{
			fingerView
					.setBackgroundResource(R.mipmap.mouse_select_bg);
			arrowsView
					.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		mouseStyle = style;
	}

	public interface OnSettingConfirmListener
	{
		public void onConfirm(View v);
	}
}
