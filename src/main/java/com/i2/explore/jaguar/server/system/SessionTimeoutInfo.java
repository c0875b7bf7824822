/*
 * Reports whether a session has gone longer than its timeout in minutes since construction or the
 * last setTimeout call.
 */
package com.i2.explore.jaguar.server.system;

public class SessionTimeoutInfo {
	private int _timeoutMins;
	private long _lastAccessTimeStamp;

	public SessionTimeoutInfo(int timeoutMins) {
		_timeoutMins = timeoutMins;
		_lastAccessTimeStamp = System.currentTimeMillis();
	}

	public void setTimeout(int timeoutMins) {
		_timeoutMins = timeoutMins;
		_lastAccessTimeStamp = System.currentTimeMillis();
	}

	public boolean isSessionTimedOut() {
		// Both values are compared in whole seconds, so a gap exactly equal to the timeout is not
		// yet timed out.
		int timegap = (int) (System.currentTimeMillis() - _lastAccessTimeStamp) / 1000;
		int timeout = _timeoutMins * 60;
		if (timeout < timegap)
			return true;
		return false;
	}

}
