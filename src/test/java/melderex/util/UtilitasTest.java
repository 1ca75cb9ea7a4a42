/*
 * Tests the Utilitas helpers: the key listener from focusOnEnter, goToWebsite both through the
 * browser log named by BROWSER_LOG and in a separate JVM, currency, percent and date formatting,
 * writing and reading single properties, and Indonesian month and day names. The focus and browser
 * checks run on the event thread through Edt and poll for their results; the rest call the helpers
 * directly.
 */
package melderex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import melderex.Edt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitasTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void focusOnEnterMovesFocusOnEnterOnly() throws Exception {
		final JTextField from = new JTextField();
		final JTextField to = new JTextField();
		from.addKeyListener(Utilitas.focusOnEnter(to));
		JPanel fields = new JPanel(null);
		from.setBounds(0, 0, 100, 20);
		to.setBounds(0, 30, 100, 20);
		fields.add(from);
		fields.add(to);
		final JFrame frame = Edt.show(fields, 100, 50);
		try {
			Edt.call(from::requestFocusInWindow);
			// Focus is granted asynchronously, so it is polled rather than read at once.
			Edt.waitFor("focus on the first field", from::isFocusOwner);
			press(from, KeyEvent.VK_A);
			// Flushes the event queue so any focus change the A key could cause would already have
			// happened before the check.
			Edt.run(() -> {});
			assertTrue(Edt.call(from::isFocusOwner));
			press(from, KeyEvent.VK_ENTER);
			Edt.waitFor("focus on the second field", to::isFocusOwner);
		} finally {
			Edt.run(frame::dispose);
		}
	}

	private static void press(final JTextField field, final int key) throws Exception {
		// The KEY_PRESSED event goes straight to the field with no modifiers and no key character,
		// as a listener on key presses receives it.
		Edt.run(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	public void goToWebsiteOpensValidAddressesInTheBrowser() throws Exception {
		// only under stubs/desktop, whose stand-in browser logs the addresses instead of opening them
		assumeNotNull(System.getenv("BROWSER_LOG"));
		final File log = new File(System.getenv("BROWSER_LOG"));
		// Deleted first so a non-empty log can only come from this run.
		log.delete();
		Utilitas.goToWebsite("https://example.org/not a uri");
		Utilitas.goToWebsite("https://example.org/melderex?page=1");
		Edt.waitFor("the browser", () -> log.length() > 0);
		// Only the second address is logged: the first holds a space, is not a valid URI and opens
		// nothing.
		assertEquals(Arrays.asList("https://example.org/melderex?page=1"), Files.readAllLines(log.toPath(), StandardCharsets.UTF_8));
		// with no D-Bus session the desktop lacks the browse action; the program goes on after the call
		ProcessBuilder program = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				UtilitasTest.class.getName(), "not a uri");
		program.environment().remove("DBUS_SESSION_BUS_ADDRESS");
		// The child shares this JVM's class path and console; exit code 0 means goToWebsite
		// returned without an exception reaching main.
		assertEquals(0, program.inheritIO().start().waitFor());
	}

	/** The program that goToWebsite's test runs on its own: exits with 0 once goToWebsite returns. */
	public static void main(String[] args) {
		Utilitas.goToWebsite(args[0]);
		// Exits explicitly so threads still running after the call can't keep the process alive or
		// change its exit code.
		System.exit(0);
	}

	@Test
	public void formatsRupiahAndPercent() {
		// Dots group the thousands and a comma marks the decimals after the Rp prefix.
		assertEquals("Rp1.234.567,50", Utilitas.rupiahFormat(1234567.5));
		assertEquals("25%", Utilitas.percentFormat(25));
	}

	@Test
	public void bothDateFormatsGiveDayMonthYear() {
		Calendar calendar = Calendar.getInstance();
		// clear() unsets the time fields, so only the day, month and year set next remain.
		calendar.clear();
		calendar.set(2024, Calendar.MARCH, 5);
		assertEquals("05/03/2024", Utilitas.dateFormat(calendar.getTime()));
		// A java.sql.Date gives the same zero-padded day/month/year text as the Calendar's Date.
		assertEquals("05/03/2024", Utilitas.dateFormat(java.sql.Date.valueOf("2024-03-05")));
	}

	@Test
	public void propertiesAreWrittenAndReadBack() throws Exception {
		String path = new File(folder.getRoot(), "app.properties").getPath();
		assertNull(Utilitas.readPropertiesFile(path, "host"));
		assertTrue(Utilitas.writePropertiesFile(path, "host", "localhost"));
		assertTrue(Utilitas.writePropertiesFile(path, "port", "80"));
		// Writing a key again replaces its value and keeps the other key.
		assertTrue(Utilitas.writePropertiesFile(path, "port", "8080"));
		assertEquals("localhost", Utilitas.readPropertiesFile(path, "host"));
		assertEquals("8080", Utilitas.readPropertiesFile(path, "port"));
		assertNull(Utilitas.readPropertiesFile(path, "user"));
		// Writing into a folder that doesn't exist returns false.
		assertFalse(Utilitas.writePropertiesFile(new File(folder.getRoot(), "missing/app.properties").getPath(), "host", "localhost"));
	}

	@Test
	public void monthAndDayNamesWithEmptyOutOfRange() {
		List<String> names = Arrays.asList(Utilitas.getMonth(0), Utilitas.getMonth(11), Utilitas.getDay(1), Utilitas.getDay(7));
		// Months are numbered from 0 and days from 1 with Minggu first, the same numbering as
		// Calendar's fields.
		assertEquals(Arrays.asList("Januari", "Desember", "Minggu", "Sabtu"), names);
		List<String> outside = Arrays.asList(Utilitas.getMonth(-1), Utilitas.getMonth(12), Utilitas.getDay(0), Utilitas.getDay(8));
		// Numbers outside those ranges give an empty string.
		assertEquals(Collections.nCopies(4, ""), outside);
	}
}
