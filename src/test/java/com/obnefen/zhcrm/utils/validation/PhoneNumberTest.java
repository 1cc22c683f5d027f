package com.obnefen.zhcrm.utils.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The number check that dialling, SMS and the phone menu run before acting on a number. */
public class PhoneNumberTest {

	@Test
	public void mobileAndLandlineAreRecognised() {
		PhoneNumber mobile = new PhoneNumber("13800138000");
		assertTrue(mobile.isParsed() && mobile.isMobile() && !mobile.isLandline());
		PhoneNumber landline = new PhoneNumber("010-62345678");
		assertTrue(landline.isParsed() && landline.isLandline() && !landline.isMobile());
	}

	@Test
	public void otherInputIsNeitherMobileNorLandline() {
		// Ten digits, a wrong leading digit, letters, and a too-short number are all rejected.
		for (String text : new String[]{"1380013800", "23800138000", "abc", "0123"}) {
			PhoneNumber number = new PhoneNumber(text);
			assertFalse(text, number.isMobile() || number.isLandline());
		}
		// Null does not throw. It only leaves the number unparsed.
		assertFalse(new PhoneNumber(null).isParsed());
	}
}
