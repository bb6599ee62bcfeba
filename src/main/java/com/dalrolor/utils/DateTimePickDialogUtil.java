package com.dalrolor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time picker dialog. It starts at initDateTime ("yyyy-MM-dd HH:mm:ss", now when it does
 * not parse) and hands the chosen value as "yyyy-MM-dd HH:mm" to the listener on 确定.
 */
public class DateTimePickDialogUtil {

	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateTime;

	public interface DateTimeChangedListener {
		public void dateTimeChanged(String dateTime);
	}

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate, final DateTimeChangedListener listener) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null) {
			try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				calendar = Calendar.getInstance();
			}
		}

		LinearLayout dateTimeLayout = new LinearLayout(activity);
		dateTimeLayout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		dateTimeLayout.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dateTimeLayout.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						onDateTimeChanged();
					}
				});
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				onDateTimeChanged();
			}
		});

		ad = new AlertDialog.Builder(activity).setTitle(initDateTime).setView(dateTimeLayout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onDateTimeChanged();
						if (listener != null) {
							listener.dateTimeChanged(dateTime);
						}
					}
				}).setNegativeButton("取消", null).show();
		onDateTimeChanged();
		return ad;
	}

	private void onDateTimeChanged() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(calendar.getTime());
		if (ad != null) {
			ad.setTitle(dateTime);
		}
	}
}
