/*
 * Exercises the Python expression engine through a connection from PyExecManager. Scripts get
 * their variables from a table of typed values and return retValue, whose type follows its Python
 * type. Each test makes its own connection. Two tests also watch the interpreter pool's count or
 * capacity to show that failed evaluations give their interpreters back.
 */
package com.i2.explore.jaguar.server.pyexecengine;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.system.AppServerHook;
import com.i2.explore.pyexecapi.PyExecEngineConnection;
import com.i2.explore.pyexecapi.PyExecEngineException;
import com.i2.explore.pyexecapi.PyExecManager;
import com.i2.explore.pyexecapi.VariableValue;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Python scripts run as the expressions run them: through a PyExecEngineConnection, on pooled interpreters.
 */
public class EJBPyExecEngineHelperTest
{
	private PyExecEngineConnection _engine;

	@BeforeClass
	public static void startServer() throws Exception
	{
		XJSTestSession.admin();
	}

	@Test
	public void variablesAreBoundByTypeAndTheResultIsTypedByItsPythonType() throws Exception
	{
		_engine = PyExecManager.createPyExecEngineConnection();
		Hashtable vars = new Hashtable();
		vars.put("qty", new VariableValue("7", 'i'));
		vars.put("price", new VariableValue("1.25", 'n'));
		vars.put("name", new VariableValue("R-100", 'c'));
		vars.put("made", new VariableValue("2024-01-02-03.04.05", 'd'));

		assertResult("14", 'i', vars, "retValue = qty * 2");
		assertResult("8.75", 'n', vars, "retValue = qty * price");
		// A date variable is also offered as made_str, holding the value's original text.
		assertResult("R-100 made 2024-01-02-03.04.05", 'c', vars, "retValue = name + ' made ' + made_str");
		// made is bound as a number. Its remainder by 60000, divided by 1000, gives the 05 seconds
		// of the timestamp, as with a count of milliseconds.
		assertResult("5", 'i', vars, "retValue = int(made % 60000 / 1000)");
	}

	@Test
	public void aScriptThatSetsNoValueFailsAndItsInterpreterGoesBackToThePool() throws Exception
	{
		_engine = PyExecManager.createPyExecEngineConnection();
		// One good evaluation comes first, so the count is read once an interpreter has already
		// been taken and given back.
		_engine.evaluate(new Hashtable(), "retValue = 1");
		int pooled = InterpreterPool.getInterpreterPool().getCurrentCount();
		try
		{
			_engine.evaluate(new Hashtable(), "x = 1");
			fail("a script without retValue gave a value");
		}
		catch (PyExecEngineException.RetValueNotSetException e)
		{
		}
		assertEquals(pooled, InterpreterPool.getInterpreterPool().getCurrentCount());
	}

	/** bad dates and values of number variables that are not numbers, each more often than the pool holds */
	@Test(timeout = 60000)
	public void failedEvaluationsOfBadValuesGiveTheirInterpretersBack() throws Exception
	{
		_engine = PyExecManager.createPyExecEngineConnection();
		int maxPool = Integer.parseInt(AppServerHook.getServerConfig().getConfig("MAX_EXP_POOL_SIZE"));
		VariableValue[] badValues = { new VariableValue("yesterday", 'd'),
			new VariableValue(new String[] { "2024-01-02-03.04.05", "tomorrow" }, 'D'), new VariableValue("seven", 'n'),
			new VariableValue("seven", 'i'), new VariableValue("seven", 'l') };
		for (int v = 0; v < badValues.length; v++)
		{
			Hashtable vars = new Hashtable();
			vars.put("bad", badValues[v]);
			// Each value fails maxPool + 1 times, one more than the pool holds, so interpreters
			// kept by failed evaluations would leave none for the last ones or for the final
			// check.
			for (int i = 0; i <= maxPool; i++)
			{
				try
				{
					_engine.evaluate(vars, "retValue = 1");
					fail("a bad value was taken: " + badValues[v]);
				}
				catch (PyExecEngineException.InvalidDateFormatException e)
				{
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		// The engine must still evaluate after all the failures.
		assertResult("1", 'i', new Hashtable(), "retValue = 1");
	}

	private void assertResult(String value, char type, Hashtable vars, String script) throws Exception
	{
		VariableValue result = _engine.evaluate(vars, script);
		// The script is the assert message, so a failing assert names it.
		assertEquals(script, value, result.getValue());
		assertEquals(script, type, result.getType());
	}
}
