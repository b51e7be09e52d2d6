/*
 * Maps between the logical paths callers use and storage paths that carry a zone prefix, in both
 * directions, and adds small path and XML helpers. normalize adds the zone to a logical path and
 * can sanitise its file name, while a path already in a zone is left alone; cleanAllPath strips
 * the zone again. path2MetaDataPath derives the metadata JSON path from a data-zone path. Every
 * zone test matches whole segments, so '/database' is never taken for '/data'.
 */
package com.ejie.y31.service;

import com.ejie.y31.exception.Y31JanoServiceFileNameFormatException;

import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Utilidades de rutas y XML del servicio JANO.
 * Las rutas logicas de los llamantes se guardan en HDFS bajo una zona:
 * <code>/user/{login}/...</code> bajo <code>/data_user</code> y el resto
 * bajo <code>/data</code>; sus metadatos bajo <code>/metadata_user</code>
 * y <code>/metadata</code>.
 */
public class Y31JanoServiceTool {

	/**
	 * Matching is by whole segment, so a path matches at most one entry: '/data_user/x' does not
	 * match '/data', because the character after it is '_' and not '/'.
	 */
	private static final String[] ZONES = {"/data", "/data_user", "/metadata", "/metadata_user"};
	private static final String USER_PATH = "/user";

	/**
	 * Devuelve la ruta de almacenamiento de una ruta logica; una ruta que
	 * ya esta en una zona se devuelve tal cual.
	 * @param preserveName si es <b>false</b> los caracteres del nombre del
	 *        fichero fuera de <code>[A-Za-z0-9._-]</code> pasan a ser '_'.
	 * @throws Y31JanoServiceFileNameFormatException si la ruta es nula,
	 *         vacia o relativa.
	 */
	public static String normalize(String path, boolean preserveName)
			throws Y31JanoServiceFileNameFormatException {
		// The empty string is rejected here as well, because it does not start with '/'.
		if (path == null || !path.startsWith("/")) {
			throw new Y31JanoServiceFileNameFormatException("La ruta '" + path
					+ "' no es una ruta absoluta");
		}
		// Stored paths, metadata paths included, come back unchanged, so '/data/app/a b.txt' keeps
		// its space even with preserveName false and a second normalize call changes nothing.
		if (zoneOf(path) != null) {
			return path;
		}
		if (!preserveName) {
			String fileName = getFileNameFromCompletPath(path);
			// Only the last segment is sanitised and folder names keep their characters, so
			// '/app/mis docs/a b.txt' becomes '/app/mis docs/a_b.txt'.
			path = path.substring(0, path.length() - fileName.length())
					+ fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		}
		// '/user/bob/a.txt' becomes '/data_user/user/bob/a.txt' and keeps its '/user' segment,
		// while '/username/a.txt' goes to '/data'.
		if (startsWithSegment(path, USER_PATH)) {
			return "/data_user" + path;
		}
		return "/data" + path;
	}

	/** Ruta de almacenamiento a ruta logica: quita la zona. */
	public static String cleanAllPath(String path) {
		String zone = zoneOf(path);
		// A path outside every zone, such as '/database/a.txt', is returned unchanged.
		return zone == null ? path : path.substring(zone.length());
	}

	/** Quita el segmento <code>/user</code> inicial. */
	public static String cleanUserPath(String path) {
		return startsWithSegment(path, USER_PATH) ? path.substring(USER_PATH.length()) : path;
	}

	public static String getFileNameFromCompletPath(String path) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned; a trailing '/' gives
		// an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getPathFromCompletPath(String path) {
		int index = path.lastIndexOf('/');
		// A slash at index 0, as in '/a.txt', gives '/' rather than an empty string, and a path
		// with no slash also gives '/'.
		return index <= 0 ? "/" : path.substring(0, index);
	}

	/**
	 * <code>/data/...</code> a <code>/metadata/....json</code> y
	 * <code>/data_user/...</code> a <code>/metadata_user/....json</code>.
	 * @throws Y31JanoServiceFileNameFormatException con cualquier otra ruta.
	 */
	public static String path2MetaDataPath(String path)
			throws Y31JanoServiceFileNameFormatException {
		String zone = path == null ? null : zoneOf(path);
		if (!"/data".equals(zone) && !"/data_user".equals(zone)) {
			throw new Y31JanoServiceFileNameFormatException("La ruta '" + path
					+ "' no esta en una zona de datos");
		}
		// "/data..." y "/data_user..." pasan a "/metadata..." y "/metadata_user..."
		return "/meta" + path.substring(1) + ".json";
	}

	public static String xml2String(Document document) {
		try {
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer()
					.transform(new DOMSource(document), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			// When the transform fails, the exception message is returned as the string instead of
			// being thrown.
			return e.getMessage();
		}
	}

	private static String zoneOf(String path) {
		for (String zone : ZONES) {
			if (startsWithSegment(path, zone)) {
				return zone;
			}
		}
		return null;
	}

	private static boolean startsWithSegment(String path, String segment) {
		return path.equals(segment) || path.startsWith(segment + "/");
	}
}
