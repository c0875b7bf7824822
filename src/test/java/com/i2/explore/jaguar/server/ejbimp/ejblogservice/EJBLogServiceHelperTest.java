/*
 * Feeds a node's log messages straight to the log message bean and checks the files it writes. A
 * LOGFILE_NAMES message names the four log files, then ACCESS_MSG and ERROR_MSG messages append
 * their text to the access and error files. The access file exists beforehand, so its old content
 * must move to a .old file before the header and the new line are written.
 */
package com.i2.explore.jaguar.server.ejbimp.ejblogservice;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.junit.Test;

/**
 * The cluster log sink: log messages of the nodes, as the log queue's listener hands them on.
 */
public class EJBLogServiceHelperTest
{
	@Test
	public void nodeLogMessagesLandInTheNamedFilesAfterABackup() throws Exception
	{
		File dir = Files.createTempDirectory("xjs-clusterlogs").toFile();
		String[] names = { "AccessLogFileName", "DebugLogFileName", "ErrorLogFileName", "RecoveryLogFileName" };
		ActiveMQObjectMessage files = new ActiveMQObjectMessage();
		files.setJMSType("LOGFILE_NAMES");
		// Name i goes to node_i.log: access 0, debug 1, error 2, recovery 3.
		for (int i = 0; i < names.length; i++)
			files.setStringProperty(names[i], new File(dir, "node_" + i + ".log").getPath());
		File access = new File(dir, "node_0.log");
		Files.write(access.toPath(), "before\n".getBytes());

		EJBLogServiceMDB mdb = new EJBLogServiceMDB();
		mdb.onMessage(files);
		mdb.onMessage(logMessage("ACCESS_MSG", "node access line\n"));
		mdb.onMessage(logMessage("ERROR_MSG", "node error line\n"));

		assertEquals("before\n", new String(Files.readAllBytes(new File(dir, "node_0.log.old").toPath())));
		String accessLog = new String(Files.readAllBytes(access.toPath()));
		assertTrue(accessLog, accessLog.startsWith("############# Explore Java Server version "));
		assertTrue(accessLog, accessLog.endsWith("node access line\n"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "node_2.log").toPath())).endsWith("node error line\n"));
		// The debug file must get neither line.
		assertFalse(new String(Files.readAllBytes(new File(dir, "node_1.log").toPath())).contains("line"));
		File[] written = dir.listFiles();
		// The folder holds only files, so deleting them lets the folder itself be deleted.
		for (int i = 0; i < written.length; i++)
			written[i].delete();
		dir.delete();
	}

	private static ActiveMQObjectMessage logMessage(String type, String text) throws Exception
	{
		ActiveMQObjectMessage msg = new ActiveMQObjectMessage();
		msg.setJMSType(type);
		msg.setObject(text);
		return msg;
	}
}
