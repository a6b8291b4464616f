package com.meltazo.irisklicence.model;

import java.util.Calendar;

/**
 * Model used to compare current calendar with others calendar
 * Include current calendar and ten days after, one month after,two month after, three month after, expiry day
 *
 */
public class CompareCalendar {
	Calendar currentCalendar = Calendar.getInstance();
	Calendar tendayCalendar ;
	Calendar oneMonthCalendar;
	Calendar twoMonthCalendar;
	Calendar threeMonthCalendar;
	Calendar ExpiryCalendar;
	
	
	/**
	 * Expiry is set to now + hours + the current hour of day, plus 2 s. For example, at 14:xx with
	 * hours = 100 it lies 114 h 2 s ahead.
	 */
	public CompareCalendar(int hours){
		
		//xac dinh lich hien tai
		currentCalendar.setTimeInMillis(System.currentTimeMillis());
				
		// set thoi gian cho 10 ngay
		tendayCalendar =Calendar.getInstance();
		// Each threshold gets its own getInstance(), so they can differ from currentCalendar by a
		// few milliseconds.
		tendayCalendar.add(Calendar.DATE, 10);
						
		// set thoi gian cho 1 thang
		oneMonthCalendar =Calendar.getInstance();
		// Adding MONTH clamps the day. For example, Jan 31 + 1 month gives the last day of
		// February.
		oneMonthCalendar.add(Calendar.MONTH, 1);
						
		// set thoi gian cho 2 thang
		twoMonthCalendar =Calendar.getInstance();
		twoMonthCalendar.add(Calendar.MONTH, 2);
						
		// set thoi gian cho 3 thang
		threeMonthCalendar =Calendar.getInstance();
		threeMonthCalendar.add(Calendar.MONTH, 3);
		
		// set thoi gian cho Expiry
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		  int current_h = cal.get(Calendar.HOUR_OF_DAY);
		 				
		ExpiryCalendar =Calendar.getInstance();
		ExpiryCalendar.add(Calendar.HOUR, hours+current_h);
		ExpiryCalendar.add(Calendar.SECOND, 2);
	
	}
	
	// so sanh voi ngay 10
	public boolean isLittleTenDay(){
		// Strict comparison: an expiry exactly at the threshold counts as not earlier.
		return ExpiryCalendar.getTimeInMillis() < tendayCalendar.getTimeInMillis();
	}
	
	// so sanh voi 1 thang
	public boolean isLittleOneMonth(){
		return ExpiryCalendar.getTimeInMillis() < oneMonthCalendar.getTimeInMillis();
	}
	
	// so sanh voi 2 thang
	public boolean isLittleTwoMonth(){
		return ExpiryCalendar.getTimeInMillis() < twoMonthCalendar.getTimeInMillis();
	}
	
	// so sanh voi 3 thang
	public boolean isLittleThreeMonth(){
		return ExpiryCalendar.getTimeInMillis() < threeMonthCalendar.getTimeInMillis();
	}
	
	// tinh gio tu 10 ngay den Expiry
		public int distanceOneToTen10(){
			// Negative when expiry falls before the threshold.
			long distanceHour = ExpiryCalendar.getTimeInMillis() - tendayCalendar.getTimeInMillis();
			// Integer division truncates toward zero. For example, 5,400,000 ms gives 1 h, and
			// -5,400,000 ms gives -1 h.
			int hours = (int) (distanceHour / (1000 * 60 * 60));
			return hours;
		}

	// tinh gio tu 1 thang den Expiry
	public int distanceTwoMonthToOneMonth(){
		long distanceHour = ExpiryCalendar.getTimeInMillis() - oneMonthCalendar.getTimeInMillis();
		int hours = (int) (distanceHour / (1000 * 60 * 60));
		return hours;
	}

	// tinh gio tu 2 thang den Expiry
	public int distanceThreeMonthToTowMonth(){
		long distanceHour = ExpiryCalendar.getTimeInMillis() - twoMonthCalendar.getTimeInMillis();
		int hours = (int) (distanceHour / (1000 * 60 * 60));
		return hours;
	}

	// tinh gio tu 3 thang den Expiry
	public int distanceExpiryToThreeMonth(){
		long distanceHour = ExpiryCalendar.getTimeInMillis() - threeMonthCalendar.getTimeInMillis();
		int hours = (int) (distanceHour / (1000 * 60 * 60));
		return hours;
	}


	
	
}
