/*
 * Binds the five NumberPicker views of a timepicker layout and turns their values into a date-time
 * text. initDateTimePicker must run first: it sets each picker's range and value, and hooks year
 * and month so that the day range follows them. getTime then formats whatever the pickers hold.
 */
package belviRel.zncjmoa;

import java.util.Calendar;

import android.view.View;
import android.widget.NumberPicker;

/**
 * 日期时间选择：timepicker 布局中的年、月、日、时、分
 */
public class WheelMain {

	public int screenheight;
	private final NumberPicker year, month, day, hour, min;

	public WheelMain(View timepickerview, int type) {
		year = (NumberPicker) timepickerview.findViewById(R.id.year);
		month = (NumberPicker) timepickerview.findViewById(R.id.month);
		day = (NumberPicker) timepickerview.findViewById(R.id.day);
		hour = (NumberPicker) timepickerview.findViewById(R.id.hour);
		min = (NumberPicker) timepickerview.findViewById(R.id.min);
	}

	/**
	 * 初始化为给定时间，month 从 0 开始（同 Calendar）
	 */
	public void initDateTimePicker(int y, int m, int d, int h, int minute) {
		// The year picker offers ten years on either side of y.
		year.setMinValue(y - 10);
		year.setMaxValue(y + 10);
		year.setValue(y);
		month.setMinValue(1);
		month.setMaxValue(12);
		month.setValue(m + 1);
		hour.setMinValue(0);
		hour.setMaxValue(23);
		hour.setValue(h);
		min.setMinValue(0);
		min.setMaxValue(59);
		min.setValue(minute);
		// The day range is fixed before its value is set, so d lands within the month's length.
		day.setMinValue(1);
		updateDays();
		day.setValue(d);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(listener);
		month.setOnValueChangedListener(listener);
	}

	/**
	 * 日的范围随年月变化
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time, and day 1 keeps a late day of month from rolling the
		// date into the next month before the maximum is read. February gives 29 in a leap year
		// and 28 otherwise.
		c.clear();
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		// The pattern is yyyy-MM-dd HH:mm, with the month as shown, 1 to 12.
		return String.format("%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(),
				day.getValue(), hour.getValue(), min.getValue());
	}
}
