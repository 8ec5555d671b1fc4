package com.dorroria.ituji_new.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroria.ituji.service.LocationService;
import com.dorroria.ituji_new.sql.DBHelper;
import com.dorroria.ituji_new.tool.Configs;
import com.dorroria.ituji_new.tool.SharedPreferenceUtil;
import com.dorroria.ituji_new.tool.TripMomentDBHelper;
import com.dorroria.ituji_new.ui.NewRiderHistoryDetailActivity;
import com.sysazo.qxzs.R;

import java.text.DecimalFormat;

/**
 * The bar laid over the bottom of the ride screen: ride duration and distance, a button that
 * centres the map on the rider, a pause/resume button and an end-of-ride button. Ending the ride
 * (after TripOverDialog confirms) writes the finished trip to the database and opens its ride
 * report, NewRiderHistoryDetailActivity with the trip's id.
 */
public class CopyStartTripMenuView extends LinearLayout implements View.OnClickListener,
		TripOverDialog.TripOverDialogCallback {
	private TextView during_tv;
	private TextView distance_tv;
	private ImageView play_iv;
	private MenuCallBack menuCallBack;
	private DBHelper db;
	private TripOverDialog overDialog;

	/**
	 * @param context the ride activity, after its setContentView; the bar adds itself to it
	 */
	public CopyStartTripMenuView(Context context) {
		super(context);
		// The layout is inflated straight into this bar.
		LayoutInflater.from(context).inflate(R.layout.copy_start_trip_menu_view_layout, this);
		during_tv = (TextView) findViewById(R.id.during_tv);
		distance_tv = (TextView) findViewById(R.id.distance_tv);
		play_iv = (ImageView) findViewById(R.id.play_iv);
		findViewById(R.id.relocation_iv).setOnClickListener(this);
		findViewById(R.id.over_tv).setOnClickListener(this);
		play_iv.setOnClickListener(this);
		((Activity) context).addContentView(this, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setMenuCallBack(MenuCallBack menuCallBack) {
		this.menuCallBack = menuCallBack;
	}

	public void setDB(DBHelper db) {
		this.db = db;
	}

	public void setDuring(String during) {
		during_tv.setText(during);
	}

	/**
	 * Shows the distance ridden so far in km, e.g. 12345.6 m as "12.35".
	 */
	public void setDistance() {
		// lengthstr is in metres; dividing by 1000 shows km with two decimals.
		distance_tv.setText(new DecimalFormat("#0.00").format(Configs.lengthstr / 1000));
	}

	/**
	 * Shows in stateView and on the button whether the rider paused the ride (Configs.check 1).
	 */
	public void setTripPlayStatus(TextView stateView) {
		stateView.setText(Configs.check == 1 ? "暂停中..." : "骑行中...");
		// Any check value other than 1 counts as riding.
		UpdatePlayState(Configs.check != 1);
	}

	/**
	 * Riding shows the pause button, a paused ride the resume button.
	 */
	public void UpdatePlayState(boolean isRiding) {
		play_iv.setImageResource(isRiding ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relocation_iv:
			// setMenuCallBack must have been called before relocation or play is tapped.
			menuCallBack.relocation();
			break;
		case R.id.play_iv:
			// check 1 is a paused ride; the activity's pause() acts on the new value.
			Configs.check = Configs.check == 1 ? 0 : 1;
			UpdatePlayState(Configs.check != 1);
			menuCallBack.pause();
			break;
		case R.id.over_tv:
			// The dialog is created once and reused on later taps.
			if (overDialog == null) {
				overDialog = new TripOverDialog(getContext());
				overDialog.setOverDialogCallback(this);
			}
			overDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogOverTrip() {
		Context context = getContext();
		SharedPreferenceUtil preferenceUtil = new SharedPreferenceUtil(context.getApplicationContext());
		// The counted ride time and the distance go into the trip row, marked finished (intent 1).
		Configs.time = Math.max(Configs.time, preferenceUtil.getTripTime());
		TripMomentDBHelper.getInstance().initinserttrip(1, db, context.getApplicationContext());
		// The id is taken after the trip is written and before it is cleared below, because the
		// report is opened by it.
		String tripId = Configs.tripid;
		// Recording stops with the ride; stopService is only called while the service reports
		// itself running.
		if (LocationService.isRunning) {
			context.stopService(new Intent(context, LocationService.class));
		}
		// The next ride starts a new trip from zero.
		Configs.tripid = null;
		Configs.check = 0;
		Configs.segementNumber = 0;
		Configs.lengthstr = 0;
		Configs.lengthstrs = 0;
		Configs.time = 0;
		Configs.countstr = 0;
		Configs.largestSpeed = 0;
		Configs.largestAltitude = 0;
		Configs.startlocstr = null;
		Configs.tripicon = null;
		Configs.loc = null;
		Configs.lat = null;
		Configs.coordate = null;
		// The saved time is cleared as well, so the Math.max above starts from zero on the next
		// ride.
		preferenceUtil.saveTripTime(0);

		Intent intent = new Intent(context, NewRiderHistoryDetailActivity.class);
		intent.putExtra("tripId", tripId);
		intent.putExtra("isOwnCenter", true);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	public interface MenuCallBack {
		void pause();

		void relocation();
	}
}
