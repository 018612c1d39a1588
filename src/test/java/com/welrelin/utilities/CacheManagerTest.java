/*
 * Tests the image cache of CacheManager in a temporary folder. A write followed by a read gives
 * the same bytes back, a missing file reads as null, and a file older than a day also reads as
 * null. RefreshCache deletes that stale file and keeps the file written today.
 */
package com.welrelin.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image cache: what it keeps, for how long, and what a refresh removes. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	@Test
	public void keepsADayAndRefreshDropsOlderFiles() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		// The static strPathCache is reset so a value set by an earlier test cannot carry over.
		CacheManager.strPathCache = null;
		String strPath = dir + "/" + DfcGlobalFunctions.CreateMD5("http://x/a.jpg".getBytes()) + ".jpg";
		assertTrue(CacheManager.Write(strPath, new byte[] {1, 2, 3}));
		assertArrayEquals(new byte[] {1, 2, 3}, CacheManager.Read(strPath));
		assertNull(CacheManager.Read(dir + "/missing.jpg"));

		File old = new File(strPath);
		// Twenty-five hours back is one hour past a day, so Read treats the file as expired.
		old.setLastModified(System.currentTimeMillis() - 25L * 60 * 60 * 1000);
		assertNull(CacheManager.Read(strPath));

		File today = new File(dir, "today.jpg");
		Files.write(today.toPath(), new byte[] {4});
		CacheManager.RefreshCache(dir.getPath());
		assertFalse(old.exists());
		assertTrue(today.exists());
	}
}
