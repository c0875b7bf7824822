/*
 * Reads the seeded units of measure, conversions and formulas through EJBUnitServiceHelper. It
 * checks that each formula converts in its own direction, and that lookups give null or an empty
 * list where no conversion or unit exists.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbunitservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.jaguar.server.XJSTestSession;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class EJBUnitServiceHelperTest
{
	private EJBUnitServiceHelper _helper = new EJBUnitServiceHelper();

	@Test
	public void unitsConversionsAndFormulasComeBackAsSeeded() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		Vector units = _helper.getUnits(session);
		assertEquals("KILOGRAM", ((UomInfo) units.elementAt(0)).getName());
		assertEquals("GRAM", _helper.getUnit(session, 702).getName());
		assertTrue(_helper.getFormulas(session).size() >= 6);
		// The first conversion runs from 701 to 702; its formula turns 2.5 into the string "2500",
		// and 702 is the only target of 701.
		UomConversionRef kgToG = (UomConversionRef) _helper.getUnitConversions(session).elementAt(0);
		assertEquals(701, kgToG._baseId);
		assertEquals(702, kgToG._targetId);
		assertEquals("2500", _helper.getFormula(session, 701, 702).convert(2.5));
		assertEquals(Arrays.asList(Long.valueOf(702)), _helper.getTargetUnits(session, 701));
	}

	@Test
	public void formulasApplyTheirRuleInOrder() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// C_TO_F multiplies, then adds 32; F_TO_C (rule A) subtracts 32, then multiplies
		assertEquals("212", _helper.getFormula(session, 707, 708).convert(100));
		assertEquals("100", _helper.getFormula(session, 708, 707).convert(212));
	}

	@Test
	public void unitsWithoutAConversionHaveNoFormulaNorTargets() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		// Missing data gives null or an empty list, not an exception: no formula for a pair
		// without a conversion, no targets for 703 and no unit for an unknown id.
		assertNull(_helper.getFormula(session, 701, 707));
		assertEquals(0, _helper.getTargetUnits(session, 703).size());
		assertNull(_helper.getUnit(session, 799));
	}
}
