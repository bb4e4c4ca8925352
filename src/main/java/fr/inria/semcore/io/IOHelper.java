package fr.inria.semcore.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class IOHelper {
	
	/**
	 * Writes content as UTF-8, replacing any existing file. The stream is closed even if write
	 * throws.
	 */
	public static void saveContent(File file, String content) throws IOException {
		
		try (BufferedWriter fWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
			fWriter.write(content);
		} catch (UnsupportedEncodingException e) {}
	}
}
