package fr.inria.semtags;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Serves a fresh copy of the example web app from embedded Tomcat, once per test class, with the
 * tag library from target/classes. The engine is initialised by the index page.
 */
public abstract class WebAppTestSupport {

	protected static final String ZOO = "http://example.org/zoo#";
	protected static final String PLACE = "http://example.org/place#";

	protected static File webapp;
	private static Tomcat tomcat;
	/**
	 * Temporary root that holds both the web app copy and Tomcat's base directory; all of it is
	 * deleted after the class.
	 */
	private static Path base;

	@BeforeClass
	public static void startTomcat() throws Exception {
		start();
		get("index.jsp");
	}

	/**
	 * Starts Tomcat without running the index page, so no engine is there yet.
	 */
	protected static void start() throws Exception {
		// Each test class edits its own copy, so changes to ontology, annotation and rule files
		// never reach the example in the project.
		base = Files.createTempDirectory("semtags");
		webapp = new File(base.toFile(), "semtags-example");
		copy(new File("semtags-example").toPath(), webapp.toPath());
		tomcat = new Tomcat();
		tomcat.setBaseDir(new File(base.toFile(), "tomcat").getAbsolutePath());
		// Port 0 takes any free port; requests read the real port back from the connector.
		tomcat.setPort(0);
		// Creates the default connector; without this call Tomcat has nothing to listen on.
		tomcat.getConnector();
		Context context = tomcat.addWebapp("", webapp.getAbsolutePath());
		WebResourceRoot resources = new StandardRoot(context);
		// Mounts this project's compiled classes ahead of the app's own resources, so the pages
		// run the current tag code.
		resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", new File("target/classes").getAbsolutePath(), "/"));
		context.setResources(resources);
		tomcat.start();
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		try (Stream<Path> paths = Files.walk(base)) {
			// Reverse order deletes files before their directories, which must be empty before
			// they can be deleted.
			paths.sorted((a, b) -> b.compareTo(a)).forEach(path -> path.toFile().delete());
		}
	}

	/**
	 * The page's HTML, an error page's included; the query is built from name, value pairs. A
	 * background reload that an earlier request started is waited for first.
	 */
	protected static String get(String page, String... params) throws IOException {
		// Joins every thread named reload, so a page is never read while an earlier edit is still
		// rebuilding the engine.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("reload"))
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
		StringBuilder url = new StringBuilder("http://localhost:" + tomcat.getConnector().getLocalPort() + "/" + page);
		// Parameters are read in pairs, and an odd trailing name is ignored; only the values are
		// URL-encoded.
		for (int i = 0; i + 1 < params.length; i += 2)
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Status 400 and above has no input stream, so the error page's body is read instead.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Fetches the page until it holds expected, as edits reload the engine in the background.
	 */
	protected static String waitFor(String expected, String page, String... params) throws Exception {
		String html = get(page, params);
		// At most 50 retries 100 ms apart, about five seconds; after that the last HTML is
		// returned and the caller's assertion fails.
		for (int i = 0; i < 50 && !html.contains(expected); i++) {
			Thread.sleep(100);
			html = get(page, params);
		}
		return html;
	}

	/**
	 * The text of the element with that id, up to the next closing tag of the same name.
	 */
	protected static String part(String html, String id) {
		int start = html.indexOf("id=\"" + id + "\"");
		if (start < 0)
			throw new AssertionError("no element " + id + " in " + html);
		// The tag name is the first word after the nearest '<' before the id; a nested element
		// with the same name would end the text early.
		String tag = html.substring(html.lastIndexOf('<', start) + 1, start).split("\\s")[0];
		start = html.indexOf('>', start) + 1;
		return html.substring(start, html.indexOf("</" + tag + ">", start));
	}

	protected static String file(String path) throws IOException {
		return new String(Files.readAllBytes(new File(webapp, path).toPath()), StandardCharsets.UTF_8);
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			// Files.walk yields each directory before its contents, so the target parents exist
			// before their files are copied.
			for (Path path : (Iterable<Path>) paths::iterator)
				Files.copy(path, to.resolve(from.relativize(path).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
