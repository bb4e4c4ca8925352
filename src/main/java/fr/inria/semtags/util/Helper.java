package fr.inria.semtags.util;

import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.EngineWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.servlet.jsp.PageContext;

/**
 * General Helper class for Semantic APIs
 */
public class Helper {
	
	/**
	 * AES in GCM mode needs no padding, so a ciphertext is as long as its plaintext plus the
	 * authentication tag that decrypt checks.
	 */
	private static final String XFORM = "AES/GCM/NoPadding";
	/**
	 * The IV length that init picks by default for GCM. decrypt splits its input at this offset,
	 * so changing it makes strings written earlier unreadable.
	 */
	private static final int IV_LENGTH = 12;
    /**
     * Held only in memory and created on first use, so a string encrypted before a restart cannot
     * be decrypted after it.
     */
    private static SecretKey key = null;
    
	/**
	 * Get Today date in milliseconds
	 * 
	 * @return A date
	 */
	public static long getTodayDate(){
		// Milliseconds since the epoch, the same unit that File.lastModified returns.
		return System.currentTimeMillis();
	}
	
	/**
	 * Get formatted Today date
	 *
	 * @param langOrPattern language or pattern to format the date
   * @return TODAY in a specific format
	 */
	public static String getFormattedTodayDate(String langOrPattern){
		return getFormattedDate(getTodayDate(), langOrPattern);
	}
	
	/**
	 * Get Last updating date for a file
	 * 
	 * @param filename file to consider (could be an absolute or relative path).
	 * For relative path, this method attemps to use the real path of the current application if the
   * PageContext is not null. Is the Context is null, it assumes that the relative path is the real one.
	 * @param cxt Currents Page Context (could be null)
	 * @return A date in milliseconds
	 */
	public static long getLastUpdatingDate(String filename, PageContext cxt){
		File file = new File(filename);
		// A relative name is resolved against the web application root only when a page context is
		// given. Otherwise it stays relative to the process working directory.
		if (! file.isAbsolute() && cxt != null){
			filename = cxt.getServletContext().getRealPath(filename);
			file = new File(filename);
		}
		if (file.exists()){
			return file.lastModified();
		}
		// -1 means the file was not found. getFormattedLastUpdatingDate relies on this value.
		return -1;
	}
	
	/**
	 * Get formatted Last updating date for a file
	 * 
	 * @param langOrPattern language or pattern to format the date
	 * @param filename file to consider (could be an absolute or relative path).
	 * @param cxt Currents Page Context (could be null)
	 * @return A formated date
	 */
	public static String getFormattedLastUpdatingDate(String langOrPattern, String filename, PageContext cxt){
		long lastUpdatingDate = getLastUpdatingDate(filename, cxt);
		// The -1 sentinel becomes null here rather than a formatted 1969 date.
		if (lastUpdatingDate != -1){
			return getFormattedDate(lastUpdatingDate, langOrPattern);
		}
		return null;
	}
	
	/**
	 * Return the formatted date from milliseconds
	 * 
	 * @param date date in milliseconds
	 * @param langOrPattern language or pattern to format the date
	 * @return a date
	 */
	public static String getFormattedDate(Long date, String langOrPattern){
		DateFormat df = null;
		// Locale lowercases the language and does not validate it.
		Locale locale = new Locale(langOrPattern);
		// "fr" round-trips unchanged, so it gets the short French date style. "dd/MM/yyyy" becomes
		// "dd/mm/yyyy", does not match, and is used as a pattern. An all-lowercase pattern such as
		// "yyyy" matches and is treated as a language.
		if (langOrPattern != null && langOrPattern.equals(locale.getLanguage())){
			df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		} else {
			df = new SimpleDateFormat(langOrPattern);
		}
		return df.format(new Date(date.longValue()));
	}
	
	/**
	 * Encode a string to send it with GET method
	 * 
	 * @param str a string
	 * @return encoded string
	 */
	public static String encode(String str) {
		// Null or whitespace-only input gives null, not an empty string.
		if (str == null || "".equals(str.trim())) {
			return null;
		}
		try {
			// Spaces become '+' and non-ASCII characters become %XX UTF-8 escapes.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}
	
	/**
	 * Decode a string received with GET method
	 * 
	 * @param str a string
	 * @return decoded string
	 */
	public static String decode(String str){
	    if (str == null || "".equals(str.trim())){
          return null;
        }
        try {
          // '+' decodes to a space, mirroring encode.
          return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
		    return null;
	}
	
	/**
	 * Generate a random ID for a semantic description
	 * 
	 * @return a random ID
	 */
	public static String generateID(){
		return fr.inria.semcore.util.Helper.generateID();
	}
	
	/**
	 * Get the namespace of a description represented by an URI.
	 * 
	 * @param uri complete URI of a description
	 * @return namespace or null
	 */
	public static String getNamespace(String uri){
		return fr.inria.semcore.util.Helper.getNamespace(uri);
	}
	
	/**
	 * Get the name of a description represented by an URI.
	 * The name corresponds to the last part of the URI.
	 * 
	 * @param uri complete URI of a description
	 * @return last part of the uri
	 */
	public static String getID(String uri){
		return fr.inria.semcore.util.Helper.getID(uri);
	}
	
	/**
	 * Generate a definitive URI from temporary one
	 * based on a suggestion for an user of the application
	 * 
	 * @param suggestion to generate the URI (not real URI)
	 * @param ns namespace to use
	 * @return a new URI for a new description
	 * @throws EngineException
	 */
	public static String generateURIFrom(String suggestion, String ns, EngineWrapper engine) throws EngineException {
		return fr.inria.semcore.util.Helper.createIDFrom(suggestion, ns, engine);
	}
	
	/**
	 * Encrypt a password
	 * 
	 * @param passwd a password
	 * @return an encrypted string
	 * @throws NoSuchAlgorithmException 
	 * @throws NoSuchPaddingException 
	 * @throws BadPaddingException 
	 * @throws InvalidKeyException 
	 * @throws InvalidAlgorithmParameterException 
	 * @throws IllegalBlockSizeException 
	 */
	public static String encrypt(String passwd) throws NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException{
		// init draws a fresh random IV on every call, so the same password encrypts to a different
		// string each time.
		Cipher cipher = Cipher.getInstance(XFORM);
        cipher.init(Cipher.ENCRYPT_MODE, getCurrentKey());
        // Each output char is one byte under ISO-8859-1, which maps every value 0 to 255
        // losslessly. Example: an 8-byte password gives 12 IV + 8 data + 16 tag = 36 chars.
        byte[] encryptedPasswd = cipher.doFinal(passwd.getBytes());

        // The random IV that init chose goes first, so that decrypt can read it back.
        return new String(cipher.getIV(), StandardCharsets.ISO_8859_1) + new String(encryptedPasswd, StandardCharsets.ISO_8859_1);
	}
	
	/**
	 * Decrypt a string
	 * 
	 * @param encryptedPasswd an encrypted password
	 * @return a decrypted string
	 * @throws NoSuchAlgorithmException 
	 * @throws NoSuchPaddingException 
	 * @throws BadPaddingException 
	 * @throws InvalidKeyException 
	 * @throws InvalidAlgorithmParameterException 
	 * @throws IllegalBlockSizeException 
	 */
	public static String decrypt(String encryptedPasswd) throws NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance(XFORM);
        // Reverses the byte-per-char mapping used by encrypt.
        byte[] bytes = encryptedPasswd.getBytes(StandardCharsets.ISO_8859_1);
        // The first IV_LENGTH bytes are the IV. The 128-bit tag length must match the tag that
        // encrypt appended.
        cipher.init(Cipher.DECRYPT_MODE, getCurrentKey(), new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
        // Fails with a BadPaddingException subtype if the data was altered or was encrypted under
        // another key.
        byte[] decryptedPasswd = cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);

        return new String(decryptedPasswd);
	}
	
	/**
	 * get the secret key from static variable
	 * or compute a new one
	 * 
	 * @return a secret key
	 * @throws NoSuchAlgorithmException 
	 */
	private static synchronized SecretKey getCurrentKey() throws NoSuchAlgorithmException{
		// synchronized so that concurrent first calls share one key instead of each keeping its
		// own.
		if (key == null){
			final KeyGenerator kg = KeyGenerator.getInstance("AES");
            // AES-128 key.
            kg.init(128); // 128 is the keysize
            key = kg.generateKey();
		}
		return key;
	}
	
}
