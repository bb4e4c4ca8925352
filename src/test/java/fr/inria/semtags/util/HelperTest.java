/*
 * Reads the values that library.jsp computes from its parameters, each under its own element id,
 * and checks them against the same values worked out in Java. The dates depend on the day the test
 * runs and on the file's timestamp in the fresh copy.
 */
package fr.inria.semtags.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.inria.semtags.WebAppTestSupport;

import java.io.File;
import java.time.LocalDate;

import org.junit.Test;

/**
 * The helper calls of the library page.
 */
public class HelperTest extends WebAppTestSupport {

	@Test
	public void datesOfTodayAndOfAFile() throws Exception {
		String html = get("library.jsp");
		assertEquals(LocalDate.now().toString(), part(html, "todayPattern"));
		// Day, month and year, with two-digit day and month, separated by slashes.
		assertEquals(String.format("%1$td/%1$tm/%1$tY", LocalDate.now()), part(html, "todayFr"));
		// Time zero, formatted as month and year.
		assertEquals("01/1970", part(html, "epoch"));
		long changed = new File(webapp, "WEB-INF/onto/zoo.rdfs").lastModified();
		assertEquals(Long.toString(changed), part(html, "lastUpdate"));
		// A file that does not exist gives -1.
		assertEquals("-1", part(html, "missingUpdate"));
	}

	@Test
	public void encodeDecodeEncryptAndDecrypt() throws Exception {
		String html = get("library.jsp", "text", "cats & dogs/été");
		// Form encoding in UTF-8: a space becomes +, & becomes %26, / becomes %2F, and é becomes
		// its two bytes %C3%A9.
		assertEquals("cats+%26+dogs%2F%C3%A9t%C3%A9", part(html, "encoded"));
		// The decoded text is shown HTML-escaped, hence &amp;.
		assertEquals("cats &amp; dogs/été", part(html, "decoded"));
		assertEquals("cats &amp; dogs/été", part(html, "decrypted"));
		assertEquals("true", part(html, "encryptedDiffers"));
		// Encrypting the same text twice gives different results, so only decryption, not
		// comparison, gets the text back.
		assertFalse(Helper.encrypt("cats & dogs").equals(Helper.encrypt("cats & dogs")));
	}

	@Test
	public void urisMadeUniqueAgainstTheEngine() throws Exception {
		String html = get("library.jsp", "uri", ZOO + "Cat", "text", "big cat's/home, \"zoo\"");
		assertEquals(ZOO, part(html, "namespace"));
		assertEquals("Cat", part(html, "id"));
		// Cat is already taken, so _0 is appended; Unicorn, below, is free and kept as it is.
		assertEquals(ZOO + "Cat_0", part(html, "newURI"));
		// Each character that is not a letter becomes _; for example, the ', ' and '"' after home
		// give ___.
		assertEquals(ZOO + "big_cat_s_home___zoo_", part(html, "createdID"));
		assertTrue(part(html, "generatedID").matches("\\d{13,}"));
		assertEquals(ZOO + "Unicorn", part(get("library.jsp", "uri", ZOO + "Unicorn"), "newURI"));
	}
}
