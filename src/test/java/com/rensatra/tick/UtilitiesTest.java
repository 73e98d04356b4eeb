/*
 * Plain JUnit checks of static helpers in Utilities, run without Robolectric.
 */
package com.rensatra.tick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Util.Utilities;

import org.junit.Test;

public class UtilitiesTest {

	@Test
	public void roundKeepsTheGivenPlacesAndRefusesNegativeOnes() {
		// Rounding 2.349 to two places must give exactly 2.35, since the delta is 0.
		assertEquals(2.35, Utilities.round(2.349, 2), 0);
		// A negative number of places is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> Utilities.round(1, -1));
	}

	@Test
	public void marketFromSymbol() {
		// A plain symbol gives REG, a lower-case -pro suffix gives IPO, a dash with a month gives
		// FUT, and KSE30 with a month gives SIF.
		assertEquals("REG", Utilities.GetMarketFromSymbol("OGDC"));
		assertEquals("IPO", Utilities.GetMarketFromSymbol("abc-pro"));
		assertEquals("FUT", Utilities.GetMarketFromSymbol("OGDC-JAN"));
		assertEquals("SIF", Utilities.GetMarketFromSymbol("KSE30-FEB"));
	}

	@Test
	public void alphaNumericWantsLettersAndDigits() {
		assertTrue(Utilities.alphaNumeric("abc123"));
		// Letters alone fail; both letters and digits are needed.
		assertFalse(Utilities.alphaNumeric("abc"));
	}

	@Test
	public void loginTimeIsZeroPadded() {
		Utilities.setLoginDateTime();
		// Hours, minutes and seconds each take two digits.
		assertTrue(Logs.LoginTime.matches("\\d\\d:\\d\\d:\\d\\d"));
	}
}
