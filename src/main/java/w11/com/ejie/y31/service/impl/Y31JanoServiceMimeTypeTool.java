/*
 * Looks up a MIME type by file-name extension in the JDK's file-name map and falls back to
 * application/octet-stream.
 */
package w11.com.ejie.y31.service.impl;

import com.ejie.y31.service.Y31JanoServiceTool;

import java.net.URLConnection;

/** Tipo MIME de un fichero segun la extension de su nombre. */
public class Y31JanoServiceMimeTypeTool {

	private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

	public static String getMimeTypeFromCompletePath(String path) {
		String mimeType = URLConnection.getFileNameMap().getContentTypeFor(
				Y31JanoServiceTool.getFileNameFromCompletPath(path));
		return mimeType == null ? DEFAULT_MIME_TYPE : mimeType;
	}
}
