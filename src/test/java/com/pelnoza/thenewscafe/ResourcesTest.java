/*
 * Reads each file in the app's main source folder except R.java, finds every R.type.name
 * reference, resolves it reflectively to its generated number, and asserts that the packaged
 * resource under that number has the same type and name.
 */
package com.pelnoza.thenewscafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ResourcesTest extends AppTestBase {

	@Test
	public void eachResourceTheCodeNamesIsPackagedUnderItsOwnNumber() throws Exception {
		Resources res = context().getResources();
		// The lookbehind skips qualified names such as android.R.string.ok, whose nested class is
		// not in the app's R.
		Pattern named = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
		int count = 0;
		for (File source : new File("src/main/java/com/pelnoza/thenewscafe").listFiles()) {
			if (source.getName().equals("R.java")) {
				continue;
			}
			Matcher m = named.matcher(new String(Files.readAllBytes(source.toPath()), "UTF-8"));
			while (m.find()) {
				int id = R.class.getClassLoader().loadClass(R.class.getName() + "$" + m.group(1)).getField(m.group(2)).getInt(null);
				assertEquals(m.group(), m.group(1) + "/" + m.group(2), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
				count++;
			}
		}
		assertTrue(count > 80);
	}
}
