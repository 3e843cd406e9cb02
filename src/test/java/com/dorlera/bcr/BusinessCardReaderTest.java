/*
 * Checks the four token classifiers of BusinessCardReader against sample tokens, each call
 * expecting 1 for a match and 0 otherwise, or 2 for a split phone number.
 */
package com.dorlera.bcr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BusinessCardReaderTest {

	private final BusinessCardReader card = new BusinessCardReader();

	@Test
	public void emailTakesAddressesOnly() {
		assertEquals(1, card.email("john@acme.com"));
		assertEquals(1, card.email("j.smith@mail.acme.co.in"));
		assertEquals(0, card.email("john@acme"));
		assertEquals(0, card.email("www.acme.com"));
	}

	@Test
	public void webTakesWwwAndHttpAddressesButNotEmail() {
		assertEquals(1, card.web("www.acme.com"));
		assertEquals(1, card.web("http://acme.com"));
		// Has the www form but contains @, which web rejects before it tries its pattern.
		assertEquals(0, card.web("john@www.acme.com"));
		assertEquals(0, card.web("Mumbai-400069"));
		assertEquals(0, card.web("Corp."));
	}

	@Test
	public void mobileTakesTenDigitMobilesButNotLandlines() {
		assertEquals(1, card.mobile("+919876543210"));
		assertEquals(1, card.mobile("9876543210"));
		assertEquals(0, card.mobile("26123456"));
		assertEquals(0, card.mobile("022-26123456"));
		assertEquals(0, card.mobile("400069"));
	}

	@Test
	public void phoneTellsASplitNumberFromASingleOne() {
		// A token of two to five digits followed by six to eight digits reads as one split number.
		// In the last case the roles are swapped and the result is 0, since 022 is too short for
		// either pattern.
		assertEquals(2, card.phone("26123457", "022"));
		assertEquals(1, card.phone("26123456", "Tel"));
		assertEquals(1, card.phone("022-26123456", "Tel"));
		assertEquals(0, card.phone("Fax", "Tel"));
		assertEquals(0, card.phone("022", "Fax"));
	}
}
