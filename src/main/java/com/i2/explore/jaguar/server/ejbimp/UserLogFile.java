/*
 * Represents one append-mode log file at SERVER_ROOT/LOG_DIR/fileName, with both directories taken
 * from the server configuration; each write adds one line and flushes it. The constructor only
 * builds paths and throws a user-log exception when either setting is missing. open must be called
 * before write, because the writer is created in open.
 */
package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUserLogException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class UserLogFile {
	public UserLogFile(String fileName, String separator) throws XDException {
		_fileName = fileName;
		String baseDir = AppServerHook.getServerConfig().getConfig("SERVER_ROOT");
		if (baseDir == null) {
			throw new XDUserLogException.NoBaseDirectoryException("No BASE_DIR found in appserver configuration file");
		}
		String logDir = AppServerHook.getServerConfig().getConfig("LOG_DIR");
		if (logDir == null) {
			throw new XDUserLogException.NoLogDirectoryException("No LOG_DIR found in appserver configuration file");
		}
		// For example, SERVER_ROOT /srv and LOG_DIR logs give /srv/logs on Unix, and the file name
		// is then joined to that with another separator.
		_logDirPath = new StringBuffer().append(baseDir).append(File.separator).append(logDir).toString();
		_fullFileName = new StringBuffer().append(_logDirPath).append(File.separator).append(fileName).toString();
		// A null separator keeps the default comma.
		if (separator != null) {
			_fieldSeparator = separator;
		}
	}

	public void open() throws IOException {
		// The true flag appends to an existing file instead of truncating it.
		_writer = new FileWriter(_fullFileName, true);
	}

	public void write(String message) throws IOException {
		_writer.write(new StringBuffer().append(message).append("\n").toString());
		// Flushing after every line puts each entry on disk without waiting for the writer's
		// buffer to fill.
		_writer.flush();
	}

	public String getFieldSeparator() {
		return (_fieldSeparator);
	}

	private String _fieldSeparator = ",";
	private String _fullFileName;
	private String _fileName;
	private String _logDirPath;
	private Writer _writer;
}
