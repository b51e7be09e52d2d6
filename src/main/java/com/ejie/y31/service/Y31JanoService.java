/*
 * Declares the file operations every caller goes through, each taking the caller's XML token first
 * so access can be checked on every call. Paths are absolute logical paths; the beans that come
 * back report the stored path, with its zone prefix. Each method lists the checked exceptions it
 * can raise, so a caller can tell a bad path, a missing file, a denied access and a store or event
 * failure apart.
 */
package com.ejie.y31.service;

import com.ejie.y31.exception.Y31JanoServiceAccesDeniedException;
import com.ejie.y31.exception.Y31JanoServiceEventJmsException;
import com.ejie.y31.exception.Y31JanoServiceFileNameFormatException;
import com.ejie.y31.exception.Y31JanoServiceFileNotFoundException;
import com.ejie.y31.exception.Y31JanoServiceGenericException;
import com.ejie.y31.exception.Y31JanoServiceMongoDbGenericException;
import com.ejie.y31.exception.Y31JanoServiceOracleGenericException;
import com.ejie.y31.vo.Y31AttachmentBean;

import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Servicio de ficheros JANO sobre HDFS.
 */
public interface Y31JanoService {

	InputStream get(Document xlnetsToken, String path)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNotFoundException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceOracleGenericException,
			Y31JanoServiceAccesDeniedException;

	/**
	 * The tests store 'informe anual.txt' as 'informe_anual.txt' when preserveName is false, and
	 * they accept null as ttl.
	 */
	Y31AttachmentBean put(Document xlnetsToken, InputStream file,
			String path, boolean preserveName, Long ttl)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceEventJmsException,
			Y31JanoServiceAccesDeniedException;

	/**
	 * Per the tests, the metadata JSON moves together with the data, and the original name
	 * recorded at put is kept.
	 */
	Y31AttachmentBean move(Document xlnetsToken, String pathFrom,
			String pathTo) throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException, Y31JanoServiceEventJmsException, Y31JanoServiceFileNotFoundException;

	/**
	 * Per the tests, the source stays in place and the copy takes over its ttl and its original
	 * name.
	 */
	Y31AttachmentBean copy(Document xlnetsToken, String pathFrom,
			String pathTo) throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException, Y31JanoServiceEventJmsException, Y31JanoServiceFileNotFoundException;

	Y31AttachmentBean info(Document xlnetsToken, String path)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException,
			Y31JanoServiceFileNotFoundException;

	/**
	 * The tests pass a plain folder path here; a folder that does not exist raises the not-found
	 * exception.
	 */
	List<Y31AttachmentBean> list(Document xlnetsToken, String queryRegExp)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNotFoundException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException;

	/**
	 * Per the tests, the metadata JSON is removed as well; unlike put, move and copy, this method
	 * declares no event exception.
	 */
	void delete(Document xlnetsToken, String path)
			throws Y31JanoServiceFileNameFormatException,
			Y31JanoServiceGenericException,
			Y31JanoServiceAccesDeniedException,
			Y31JanoServiceFileNotFoundException;
}
