/*
 * Unit tests for the path helpers and the MIME lookup, which need no hosts. They fix the mapping
 * from logical to storage paths and back, and check that normalize leaves stored paths unchanged.
 * They also check that null, empty, relative and wrong-zone paths are rejected.
 */
package com.ejie.y31.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ejie.y31.exception.Y31JanoServiceFileNameFormatException;

import org.junit.Test;

import w11.com.ejie.y31.service.impl.Y31JanoServiceMimeTypeTool;

public class Y31JanoServiceToolTest {

	@Test
	public void normalizePutsLogicalPathsInTheirZone() throws Exception {
		// 'a b?.txt' has two characters outside the allowed set and becomes 'a_b_.txt', and the
		// '/user' path goes to /data_user.
		assertEquals("/data_user/user/bob/a_b_.txt", Y31JanoServiceTool.normalize("/user/bob/a b?.txt", false));
		// The folder keeps its space and only the file name is sanitised.
		assertEquals("/data/app/mis docs/a_b.txt", Y31JanoServiceTool.normalize("/app/mis docs/a b.txt", false));
		assertEquals("/data/app/a b.txt", Y31JanoServiceTool.normalize("/app/a b.txt", true));
		// '/username' is not the '/user' segment, so it lands in /data.
		assertEquals("/data/username/a.txt", Y31JanoServiceTool.normalize("/username/a.txt", true));
		for (String stored : new String[] {"/data/app/a b.txt", "/data_user/user/bob/a.txt",
				"/metadata/app/a.txt.json", "/metadata_user/user/bob/a.txt.json"}) {
			assertEquals(stored, Y31JanoServiceTool.normalize(stored, false));
		}
		// The empty string fails the leading '/' check just as the relative path does.
		for (String wrong : new String[] {null, "", "app/a.txt"}) {
			try {
				Y31JanoServiceTool.normalize(wrong, true);
				fail(wrong);
			} catch (Y31JanoServiceFileNameFormatException e) {
			}
		}
	}

	@Test
	public void metadataPathsOfDataZonesOnly() throws Exception {
		assertEquals("/metadata/app/a.txt.json", Y31JanoServiceTool.path2MetaDataPath("/data/app/a.txt"));
		assertEquals("/metadata_user/user/bob/a.txt.json", Y31JanoServiceTool.path2MetaDataPath("/data_user/user/bob/a.txt"));
		// A metadata path, a logical path and '/database', which only shares a prefix with
		// '/data', are all rejected.
		for (String wrong : new String[] {"/metadata/app/a.txt.json", "/app/a.txt", "/database/a.txt"}) {
			try {
				Y31JanoServiceTool.path2MetaDataPath(wrong);
				fail(wrong);
			} catch (Y31JanoServiceFileNameFormatException e) {
			}
		}
	}

	@Test
	public void storagePathsBackToLogicalOnes() {
		assertEquals("/user/bob/a.txt", Y31JanoServiceTool.cleanAllPath("/data_user/user/bob/a.txt"));
		assertEquals("/app/a.txt.json", Y31JanoServiceTool.cleanAllPath("/metadata/app/a.txt.json"));
		// '/database' is not in any zone, so it is returned unchanged.
		assertEquals("/database/a.txt", Y31JanoServiceTool.cleanAllPath("/database/a.txt"));
		assertEquals("/bob/a.txt", Y31JanoServiceTool.cleanUserPath("/user/bob/a.txt"));
		assertEquals("/username/a.txt", Y31JanoServiceTool.cleanUserPath("/username/a.txt"));
		assertEquals("a.txt", Y31JanoServiceTool.getFileNameFromCompletPath("/data/app/a.txt"));
		assertEquals("/data/app", Y31JanoServiceTool.getPathFromCompletPath("/data/app/a.txt"));
		// A file at the root has '/' as its parent, not an empty string.
		assertEquals("/", Y31JanoServiceTool.getPathFromCompletPath("/a.txt"));
	}

	@Test
	public void mimeTypeFromTheExtension() {
		assertEquals("text/plain", Y31JanoServiceMimeTypeTool.getMimeTypeFromCompletePath("/data/app.d/a.txt"));
		// Only the last segment counts, so 'sin' has no extension and the default is returned.
		assertEquals("application/octet-stream", Y31JanoServiceMimeTypeTool.getMimeTypeFromCompletePath("/data/a.txt/sin"));
	}
}
