/*
 * Counts failed logins within a time window that opens at the first failure, which the constructor
 * records; a failure after the window ends restarts the count at one and reopens the window.
 */
package com.i2.explore.jaguar.server.system;

import java.util.Calendar;
import java.util.Date;

public class InvalidLoginCount {
	public InvalidLoginCount() {
		_count = 1;
		_firstInvalidLoginTime = Calendar.getInstance().getTime();
	}

	public void incrementInvalidLoginCount(int wrongPwdTimeAllowed) {

		Calendar curTime = Calendar.getInstance();
		Calendar firstTime = Calendar.getInstance();
		firstTime.setTime(_firstInvalidLoginTime);
		firstTime.add(Calendar.MINUTE, wrongPwdTimeAllowed);

		// With a 5-minute window and a first failure at 10:00, a call at 10:06 resets the count to
		// 1, while a call at 10:04 increments it.
		if (curTime.after(firstTime)) {
			_count = 1;
			_firstInvalidLoginTime = Calendar.getInstance().getTime();
		} else {
			_count++;
		}

	}

	public int getInvalidLoginCount() {
		return _count;
	}

	private int _count = 0;
	private Date _firstInvalidLoginTime;
}
