/*
 * Checks that evaluating an expression by name for one item fills its variables along their stored
 * paths. Rows for the expression, its two variables and their paths are inserted and committed.
 * The helper then evaluates the expression for item 500103. An after-test step deletes the rows
 * again, so the fixed ids can be inserted on the next run.
 */
package com.i2.explore.jaguar.server.expression;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.jaguar.server.ejbimp.ejbexpressionservice.EJBExpressionServiceHelper;
import com.i2.explore.jaguar.server.system.AppServerHook;

import org.junit.After;
import org.junit.Test;

/**
 * Variables of expressions reached through variable paths, on resistor P-3000 (500103), whose supplier is
 * Nordwind Elektronik (500002, DE).
 */
public class ExpressionSupportTest
{
	private EJBExpressionServiceHelper _helper = new EJBExpressionServiceHelper();

	@After
	public void removeExpression() throws Exception
	{
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		// Runs even when the test fails. Paths go first because they name the expression and its
		// variables, then the variables, then the expression.
		broker.update("DELETE FROM EXP_VARIABLE_PATH WHERE EXP_EXPRESSION = 519011");
		broker.update("DELETE FROM EXP_VARIABLE WHERE OBJ_ID IN (519111, 519112)");
		broker.update("DELETE FROM EXP_EXPRESSION WHERE OBJ_ID = 519011");
		broker.commit();
	}

	/** a path of pointers leads from the item to the item whose property gives the value */
	@Test
	public void aVariableReachedThroughAPointerTakesTheValueOfThePointedItem() throws Exception
	{
		DBBroker broker = AppServerHook.getBroker(XJSTestSession.DB_LABEL);
		broker.update("INSERT INTO EXP_EXPRESSION (OBJ_ID, CLASS_ID, EXP_EXPRESSION_NAME, EXP_EXPRESSION, "
			+ "EXP_EXPRESSION_TYPE, EXP_EVALUATION_MODE, EXP_ASSOCIATED_CLASS, EXP_TARGET_PROPERTY, EXP_IS_ACTIVE) VALUES "
			+ "(519011, 4950, 'Origin', 'retValue = origin_name + \" from \" + origin_country', 'Regular', 'Off Line', "
			+ "100001, 10002, 1)");
		broker.update("INSERT INTO EXP_VARIABLE (OBJ_ID, EXP_VARIABLE_NAME, EXP_SOURCE_PROPERTY, EXP_REPLACE_NULL_WITH) "
			+ "VALUES (519111, 'origin_country', 10302, '??'), (519112, 'origin_name', 10002, '')");
		// origin_country reaches its property through pointer 20001, followed forward, so it reads
		// the supplier. origin_name has no pointer and reads property 10002 of the item itself.
		broker.update("INSERT INTO EXP_VARIABLE_PATH (OBJ_ID, EXP_EXPRESSION, EXP_VARIABLE, EXP_POINTER, EXP_POINTER_TYPE, "
			+ "EXP_IS_HEAD) VALUES (519211, 519011, 519111, 20001, 'Forward', 1), (519212, 519011, 519112, NULL, NULL, 1)");
		broker.commit();

		EJBSessionInfo session = XJSTestSession.admin();
		String[] values = _helper.evaluateExpression(session, new String[] { "500103" }, "Origin", false);
		assertEquals("Resistor 4.7k from DE", values[0]);
	}
}
