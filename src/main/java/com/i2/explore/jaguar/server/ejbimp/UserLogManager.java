/*
 * Writes one timestamped line per call to a named user log. Each UserLogFile is cached in a static
 * table keyed by file name, so a file is opened on its first use and reused on later calls.
 */
package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.text.ISODate;
import com.i2.explore.xdapi.XDException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class UserLogManager {
	public static void writeToUserLog(String logFileName, Vector fields, String separator) throws IOException,
			XDException {
		UserLogFile userLogFile = (UserLogFile) _userLogFiles.get(logFileName);
		if (userLogFile == null) {
			// The separator matters only when the file is first created; later calls for the same
			// name keep the original separator.
			userLogFile = new UserLogFile(logFileName, separator);
			userLogFile.open();
			_userLogFiles.put(logFileName, userLogFile);
		}
		String date = ISODate.getISODateWithSeconds();
		// The line starts with the date, and each field is prefixed by the separator, e.g.
		// date,a,b for fields a and b with a comma.
		StringBuffer s = new StringBuffer(date);
		Enumeration e = fields.elements();
		while (e.hasMoreElements()) {
			// Each element of fields must be a String, or the cast throws ClassCastException.
			String field = (String) e.nextElement();
			s.append(new StringBuffer().append(userLogFile.getFieldSeparator()).append(field).toString());
		}
		userLogFile.write(s.toString());
	}

	public static void main(String[] args) {
		UserLogManager userLogManager = new UserLogManager();
		userLogManager.invokedStandalone = true;
	}

	private boolean invokedStandalone = false;
	static Hashtable _userLogFiles = new Hashtable();
}
