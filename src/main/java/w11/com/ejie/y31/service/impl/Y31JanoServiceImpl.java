/*
 * Implements the Y31JanoService file operations (get, put, move, copy, info, list, createFolder,
 * delete) over one HDFS FileSystem, which a static initializer builds from a y31.properties
 * resource on the class path. Each public operation follows the same path: resolve the caller's
 * audit info from the xlnets token, check read and/or write access, make the HDFS call, build a
 * Y31AttachmentBean, publish a JMS event for changes, and in a finally block publish a
 * Y31JanoServiceTrace carrying per-step timing atoms. After a successful put, move, copy or
 * createFolder, a JSON sidecar describing the entry is written through put itself, and delete
 * removes the sidecar through delete. The ttl and original-name readers load that sidecar back,
 * and put, move and copy then apply a copy-back rule to paths under .../apps/copy_<app>/. All
 * state is static and shared by every call: the file system, its Configuration, the loaded
 * properties and the init status text that checkHealth shows.
 */
package w11.com.ejie.y31.service.impl;

import com.ejie.y31.exception.Y31JanoServiceAccesDeniedException;
import com.ejie.y31.exception.Y31JanoServiceEventJmsException;
import com.ejie.y31.exception.Y31JanoServiceFileNameFormatException;
import com.ejie.y31.exception.Y31JanoServiceFileNotFoundException;
import com.ejie.y31.exception.Y31JanoServiceGenericException;
import com.ejie.y31.exception.Y31JanoServiceMongoDbGenericException;
import com.ejie.y31.exception.Y31JanoServiceOracleGenericException;
import com.ejie.y31.exception.Y31JanoServiceTraceJmsException;
import com.ejie.y31.service.Y31JanoService;
import com.ejie.y31.service.Y31JanoServiceTool;
import com.ejie.y31.vo.Y31AttachmentBean;
import com.ejie.y31.vo.Y31AttachmentBeanExt;
import com.ejie.y31.vo.Y31JanoServiceTrace;
import com.ejie.y31.vo.Y31JanoServiceTraceAtom;
import com.ejie.y31.vo.Y31XlnetsInfoBean;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.FileUtil;
import org.apache.hadoop.fs.Path;
import org.w3c.dom.Document;

import w11.com.ejie.y31.util.events.manager.Y31JanoServiceEventsJMSManger;
import w11.com.ejie.y31.util.events.manager.Y31JanoServiceTraceJMSMangerWL11;

/**
 * 
 * BLL de la aplicación
 * 
 *
 */
public class Y31JanoServiceImpl implements Y31JanoService {
	
	/**
	 * Hadoop name-node address taken from the DEFAULT_HADOOP_HOST property. It stays null when
	 * that property is missing or empty, and the static initializer passes it as fs.default.name.
	 */
	public static final String DEFAULT_HADOOP_HOST;
	/**
	 * Value of the Y31_JANO_REST_END_POINT property, or null when that property is missing or
	 * empty. It is assigned once, in the static initializer's finally block.
	 */
	public static final String JANO_REST_END_POINT;
	/**
	 * Sent as dfs.replication, so files created through fs.create ask HDFS for two copies of each
	 * block.
	 */
	public static final String DEFAULT_HADOOP_REPLICATION = "2";
	/**
	 * Sent as dfs.blocksize: 134217728 bytes is 128 × 1024 × 1024, a 128 MiB block.
	 */
	public static final String DEFAULT_HADOOP_BLOCK_SIZE = "134217728";
	public static final String DEFAULT_DST_FOLDER_PREFIX = "/hadoop/test";
	/**
	 * Sent as dfs.permissions in the shared Configuration before the file system is obtained.
	 */
	public static final String DEFAULT_DFS_PERMISSIONS = "false";
	public static final String DEFAULT_HADOOP_TMP_DIR_PATH = "/tmp";
	/**
	 * Defaults to true. Only a non-empty STRICT_SECURITY_CHECKER property changes it, and that
	 * property is parsed with Boolean.parseBoolean, so any text other than "true" (in any letter
	 * case) yields false.
	 */
	public static final Boolean STRICT_SECURITY_CHECKER;
	
	public static final String JANO_XLNETS_VALIDATOR_OPERATION = "Y31JanoServiceXlnetsDocumentValidatorServlet";
	
	// suffix read from the JANO_OPERATION_SUFIX entry of y31.properties
	public static String JANO_OPERATION_SUFIX = "";
	
	/**
	 * Hadoop Configuration keys that the static initializer sets on conf just before
	 * FileSystem.get builds the shared file system.
	 */
	public static final String FS_DEFAULT_NAME_PARAM_NAME ="fs.default.name";
	public static final String DFS_REPLICATION_PARAM_NAME =	"dfs.replication";
	public static final String DFS_BLOCKSIZE_PARAM_NAME ="dfs.blocksize";
	public static final String DFS_PERMISSIONS_PARAM_NAME="dfs.permissions";
		
	/**
	 * Step identifiers passed as the last argument of each Y31JanoServiceTraceAtom. Each one
	 * labels which timed step an atom covers in the published trace.
	 */
	private static final int		ATOM_TYPE_XLNETS = 0;
	private static final int		ATOM_TYPE_VALIDATE_PATH = 1;//validate_read_path
	private static final int		ATOM_TYPE_FILE_EXISTS = 2;
	private static final int		ATOM_TYPE_PIPE_STREAM = 3;
	private static final int		ATOM_TYPE_CREATE_ATTACHMENT_BEAN = 4;
	private static final int		ATOM_TYPE_SEND_JMS_EVENT = 5;
	private static final int		ATOM_TYPE_STREAM_OPEN = 6; //fs.open()
	private static final int		ATOM_TYPE_WRITE_STREAM = 7;
	private static final int		ATOM_TYPE_RENAME_FILE = 8;
	private static final int		ATOM_TYPE_COPY_FILE = 9;
	private static final int		ATOM_TYPE_LIST_FOLDER = 10;//fs.listStatus()
	private static final int		ATOM_TYPE_LIST_FOLDER_CREATE_LIST = 11;//el for (FileStatus fileStatus : ls
	private static final int		ATOM_TYPE_DELETE = 12;
	private static final int		ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME = 19; //getFileNameFromCompletPath()
	private static final int		ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_SIZE  = 13 ;//size
	private static final int		ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_TTL = 14; //getTtlFromCompletePath()
	private static final int		ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_CREATION_DATE = 15 ; //getCreationDateFromPath()
	private static final int		ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_MODIFICATION_DATE = 16 ; //getModificationDateFromPath()
	private static final int		ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_ORIGINAL_NAME = 18; //getOriginalNameFromCompletePath()
	//validateWriteAccess()
	private static final int		ATOM_TYPE_VALIDATE_WRITE_PATH = 20;
	
	private static final int		ATOM_TYPE_CREATE_DIR = 17;
	
	
	/**
	 * Singleton set by the private constructor. getInstance creates it on the first call and
	 * returns the same object on later calls.
	 */
	private static Y31JanoService instance;
	/**
	 * Single HDFS client shared by every operation and helper, built once in the static
	 * initializer. If FileSystem.get failed it stays null, and HDFS calls made through it then
	 * raise NullPointerException, which the operations' catch-all blocks wrap in
	 * Y31JanoServiceGenericException.
	 */
	private static FileSystem fs;
	/**
	 * Shared Hadoop Configuration. Static initializers run in text order, so this one runs before
	 * the static block at the end of the class and that block can set keys on it. It is also
	 * handed to FileUtil.copy in copy.
	 */
	private static Configuration conf = new Configuration();
	/**
	 * Properties loaded from y31.properties at class initialization. They stay empty when no
	 * resource was found or loading failed.
	 */
	private static Properties properties;
	/**
	 * Accumulates HTML fragments describing which class loader and properties resource were used,
	 * plus any load or HDFS errors. checkHealth shows it in its INIT row. Its "" initializer comes
	 * before the static block in the text, so it has already run when the block appends to it.
	 */
	private static String initStatus = "";
	
	
	
	/**
	 * Returns the shared static Properties object itself, not a copy, so a caller that changes it
	 * changes it for every user of this class.
	 */
	public Properties getY31Properties(){
		return properties;
	}
	
	/**
	 * Builds HTML rows reporting whether six fixed HDFS locations can be listed. Each location has
	 * its own try, so one failure does not stop the others, and a failing cell holds the exception
	 * message instead of names. For a folder the cell lists child names, each followed by <br/>.
	 * For the two .properties paths, listStatus on a single file returns that file alone, so the
	 * cell shows its own name once.
	 */
	public String checkHealth(){
		String data = "";
		String data_user = "";
		String metadata = "";
		String metadata_user = "";
		String sec_web_file = "";
		String sec_permissions_file = "";
		try {
			FileStatus[] ls = fs.listStatus(new Path("/data"));
			for (FileStatus fileStatus : ls){
				data += fileStatus.getPath().getName() + "<br/>";
			}
		} catch (Exception e) {
			data = e.getMessage();
		}
		try {
			FileStatus[] ls = fs.listStatus(new Path("/data_user/user"));
			for (FileStatus fileStatus : ls){
				data_user += fileStatus.getPath().getName() + "<br/>";
			}
		} catch (Exception e) {
			data_user = e.getMessage();
		}
		try {
			FileStatus[] ls = fs.listStatus(new Path("/metadata"));
			for (FileStatus fileStatus : ls){
				metadata += fileStatus.getPath().getName() + "<br/>";
			}
		} catch (Exception e) {
			metadata = e.getMessage();
		}
		try {
			FileStatus[] ls = fs.listStatus(new Path("/metadata_user/user"));
			for (FileStatus fileStatus : ls){
				metadata_user += fileStatus.getPath().getName() + "<br/>";
			}
		} catch (Exception e) {
			metadata_user = e.getMessage();
		}
		try {
			FileStatus[] ls = fs.listStatus(new Path("/security/webpermissions.properties"));
			for (FileStatus fileStatus : ls){
				sec_web_file += fileStatus.getPath().getName() + "<br/>";
			}
		} catch (Exception e) {
			sec_web_file = e.getMessage();
		}
		try {
			FileStatus[] ls = fs.listStatus(new Path("/security/permissions.properties"));
			for (FileStatus fileStatus : ls){
				sec_permissions_file += fileStatus.getPath().getName() + "<br/>";
			}
		} catch (Exception e) {
			sec_permissions_file = e.getMessage();
		}
		// The result has no enclosing <table> element. It is a header row plus body rows, to be
		// embedded in a table by whoever renders it.
		String r = "<thead><tr><td>Test</td><td>Status</td></tr></thead>";
		r += "<tr><td>INIT (static)</td><td>" + initStatus + "</td></tr>";
		r += "<tr><td>APP-ZONE (/data)</td><td>" + data + "</td></tr>";
		r += "<tr><td>USER-ZONE (/data_user/user)</td><td>" + data_user + "</td></tr>";
		r += "<tr><td>METADATA-APP-ZONE (/metadata)</td><td>" + metadata + "</td></tr>";
		r += "<tr><td>METADATA-USER-ZONE (/metadata_user/user)</td><td>" + metadata_user + "</td></tr>";
		r += "<tr><td>SECURITY WEB FILE (/security/webpermissions.properties)</td><td>" + sec_web_file + "</td></tr>";
		r += "<tr><td>SECURITY PERMISSIONS FILE (/security/permissions.properties)</td><td>" + sec_permissions_file + "</td></tr>";
		return r;
	}
	
	/**
	 * Private, so instances come only through getInstance. Storing itself in the static field is
	 * what makes getInstance's null check see the new object.
	 */
	private Y31JanoServiceImpl() {
		instance = this;
	}

	/**
	 * 
	 * @return Y31JanoService instance
	 */
	public static Y31JanoService getInstance() {
		// The constructor stores the new object in instance, so the result of the new expression
		// is not needed here.
		if (instance == null) {
			new Y31JanoServiceImpl();
		}
		return instance;
	}

	/**
	 * @param xlnetsToken
	 * @param path
	 * @return InputStream un objeto de tipo stream
	 * @throws Y31JanoServiceFileNotFoundException
	 * @throws Y31JanoServiceGenericException
	 * @throws Y31JanoServiceFileNameFormatException
	 * @throws Y31JanoServiceMongoDbGenericException
	 * @throws Y31JanoServiceOracleGenericException
	 * @throws Y31JanoServiceAccesDeniedException
	 */
	@Override
	public InputStream get(Document xlnetsToken, String path)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNotFoundException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceOracleGenericException,
			Y31JanoServiceAccesDeniedException {
		
		// t0/t1 bound the whole call for the trace. Each step gets its own tt0/tt1 pair, which
		// becomes one atom in atoms, and the list is attached to the trace in the finally block.
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();
		
		// The access check, the open and the trace all use this normalized form, not the raw
		// argument.
		String			path2 = Y31JanoServiceTool.normalize(path, true);
		boolean			success = true;
		String			errorMessge = null;
		// Any exception's stack trace is printed into this in-memory buffer. When success is
		// false, the finally block turns the buffer into the trace's error text.
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);
		FSDataInputStream fsdata = null;
		// Placeholder audit text. It is replaced by tokenInfoBean.toTrace() only after the read
		// check passes, so a trace for a failed token lookup or a denied read carries this
		// placeholder instead of user details.
		String			xlnetsInfo = "Error de seguridad";
		
		try {
			tt0 = System.currentTimeMillis();
			// Resolves the caller's audit information from the xlnets token. The same bean is
			// reused for the access check below.
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool
			.getXlnetsAuditInfo(xlnetsToken);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));

			
			tt0 = System.currentTimeMillis();
			// Throws Y31JanoServiceAccesDeniedException when the token may not read path2. Its own
			// catch rethrows that exception unchanged.
			Y31JanoServiceSecurityTool.validateReadAccess(path2, tokenInfoBean);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_VALIDATE_PATH, "tiempo en ejecutar validateAccess()", ATOM_TYPE_VALIDATE_PATH));
			
			xlnetsInfo = tokenInfoBean.toTrace();
			tt0 = System.currentTimeMillis();
			// A missing file surfaces as Y31JanoServiceFileNotFoundException. The throw happens
			// before tt1 is taken, so no FILE_EXISTS atom is recorded in that case.
			if (!exist(path2))
				throw new Y31JanoServiceFileNotFoundException("El fichero "
						+ path2 + " no se encuentra en el filesystem remoto");
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, ATOM_TYPE_FILE_EXISTS,
					"tiempo en ejecutar Y31JanoServiceImpl.exist()", ATOM_TYPE_FILE_EXISTS));
			tt0 = System.currentTimeMillis();
			// The stream is returned open and is never closed in this method. The caller owns it
			// and must close it after reading.
			fsdata = fs.open(new Path(path2));
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, ATOM_TYPE_PIPE_STREAM,
					"tiempo en ejecutar fs.open()", ATOM_TYPE_STREAM_OPEN));

		} catch (IOException e) {
			// Catch order matters here. Access-denied and not-found exceptions are rethrown as
			// they are, while IOException and every other exception are wrapped in
			// Y31JanoServiceGenericException. In every case success is cleared first, so the trace
			// reports a failure.
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Y31JanoServiceFileNotFoundException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} finally {
			// Runs on success and on every exception, so exactly one trace is published per call.
			// errorMessge is filled from the captured stack trace only on failure.
			t1 = System.currentTimeMillis();
			if (!success)
				errorMessge = baos.toString();
			
			// Size and ttl are null for a read, the fifth argument (the source slot in move and
			// copy) is null, and path2 is the target, with duration t1 - t0 and origin "local".
			Y31JanoServiceTrace item = new Y31JanoServiceTrace("get", null, null, xlnetsInfo, null, path2, t0, t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				// A failure to publish the trace is caught and ignored, so tracing problems never
				// change the operation's result or the exception it throws.
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
		}
		// Reached only when no exception was thrown, so fsdata is non-null here.
		return fsdata;
	}

	/**
	 * 
	 * @param xlnetsToken
	 * @param file
	 * @param path
	 * @param ttl
	 * @return Y31AttachmentBean
	 * @throws Y31JanoServiceGenericException
	 * @throws Y31JanoServiceFileNameFormatException
	 * @throws Y31JanoServiceMongoDbGenericException
	 * @throws Y31JanoServiceEventJmsException
	 * @throws Y31JanoServiceAccesDeniedException
	 */
	public Y31AttachmentBean put(Document xlnetsToken, InputStream file,
			String path, Long ttl)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceEventJmsException,
			Y31JanoServiceAccesDeniedException {

		// Delegates with preserveName false. That flag is handed to Y31JanoServiceTool.normalize
		// for the target path.
		return put(xlnetsToken, file, path, false, ttl);
	}

	@Override
	public Y31AttachmentBean put(Document xlnetsToken, InputStream file,
			String path, boolean preserveName, Long ttl)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceEventJmsException,
			Y31JanoServiceAccesDeniedException {
		
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();
		
		// The raw caller path, kept before normalization, goes into the bean's last constructor
		// argument. That is the original-name slot the sidecar stores and
		// getOriginalNameFromCompletePath reads back.
		String originalPathforMetadata = path;
		// preserveName controls how normalize treats the target. putMetaData calls put with true
		// when writing sidecars.
		String path2 = Y31JanoServiceTool.normalize(path, preserveName);
		boolean			success = true;
		String			errorMessge = null;
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);
		
		Path fileNamePath = new Path(path2);
		FSDataOutputStream out = null;
		Y31AttachmentBean attachment = new Y31AttachmentBean();
		
		String			xlnetsInfo = "Error de seguridad";

		Y31JanoServiceTrace item;
	
		try {
			tt0 = System.currentTimeMillis();
			// The audit info is resolved here only to produce the trace text, and resolved again
			// below for the write check. Unlike get, xlnetsInfo therefore holds user details even
			// when the write check then fails.
			xlnetsInfo = Y31JanoServiceSecurityTool.getXlnetsAuditInfo(xlnetsToken).toTrace();
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));
			
			
			tt0 = System.currentTimeMillis();
			// Write access is validated against the raw path argument and the shared fs, while the
			// file is then created at the normalized path2.
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool.getXlnetsAuditInfo(xlnetsToken);
			Y31JanoServiceSecurityTool.validateWriteAccess(path, tokenInfoBean, fs);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					1, "tiempo en ejecutar validateWriteAccess()", ATOM_TYPE_VALIDATE_WRITE_PATH));
				
			
			tt0 = System.currentTimeMillis();
			// FileSystem.create(Path) overwrites an existing file, so a put to an existing path
			// replaces its content.
			out = fs.create(fileNamePath);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					1, "tiempo en ejecutar fs.create()", ATOM_TYPE_WRITE_STREAM));
			tt0 = System.currentTimeMillis();
			// Copies the caller's stream to HDFS through NIO channels. size sums the bytes
			// actually read and becomes the bean's size.
			ReadableByteChannel inputChannel = Channels.newChannel(file);
			WritableByteChannel outputChannel = Channels.newChannel(out);
			int size_read = 65536;
			// One 65536-byte (64 KiB) direct buffer is reused for every chunk.
			ByteBuffer buf = ByteBuffer.allocateDirect(size_read);
			long len = 0;
			Long size = 0l;
			// Each pass works in four steps: read fills buf, flip limits it to the bytes just
			// read, write sends them, and clear resets the buffer for the next read. For a
			// 150000-byte input whose reads each fill the buffer, the passes read 65536, 65536 and
			// 18928 bytes, size ends at 150000, and the next read returns -1 to end the loop. A
			// read that returns fewer bytes is still counted exactly.
			while((len = inputChannel.read(buf))!=-1) {
			        size+=len;
				buf.flip();
			        outputChannel.write(buf);
			        buf.clear();
			}
			// Closing a channel from Channels.newChannel also closes the stream it wraps.
			outputChannel.close();
			inputChannel.close();		
		
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 2,
					"tiempo en ejecutar IOUtils.copy()", ATOM_TYPE_PIPE_STREAM));
			out.flush();
			out.close();
			file.close();
			tt0 = System.currentTimeMillis();
			long ttt0 = System.currentTimeMillis(), ttt1 = System.currentTimeMillis();
			ttt0 = System.currentTimeMillis();
			String fileName = Y31JanoServiceTool
					.getFileNameFromCompletPath(path2);			
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 3,
					"tiempo en ejecutar Y31JanoServiceImpl.getFileNameFromCompletPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			String filePath = path2;
			ttt0 = System.currentTimeMillis();
			String mimeType = Y31JanoServiceMimeTypeTool
					.getMimeTypeFromCompletePath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 4,
					"tiempo en ejecutar Y31JanoServiceImpl.getMimeTypeFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));

			// The bean is built from the normalized path: name, full path, MIME type from
			// Y31JanoServiceMimeTypeTool, byte count, and the caller's ttl. The directory flag is
			// false, both dates are the current time, and it carries the audit text and the
			// caller's raw path.
			attachment = new Y31AttachmentBean(fileName, filePath, mimeType, size, ttl, null, false, true, true, true, new Date(), new Date(), xlnetsInfo, false, originalPathforMetadata);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 5,
					"tiempo en ejecutar new Y31AttachmentBean()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN));

		
			tt0 = System.currentTimeMillis();
			// Announces the PUT as a JMS event carrying path2's folder and file name. A
			// Y31JanoServiceEventJmsException here fails the whole put, even though the file is
			// already written.
			Y31JanoServiceEventsJMSManger.publish(
					Y31JanoServiceTool.getPathFromCompletPath(path2),
					Y31JanoServiceTool.getFileNameFromCompletPath(path2),
					xlnetsInfo, Y31JanoServiceEventsJMSManger.EventWhat.PUT);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 6,
					"tiempo en ejecutar Y31JanoServiceEventsJMSManger.publish()", ATOM_TYPE_SEND_JMS_EVENT));

		} catch (Y31JanoServiceEventJmsException e) {
			success = false;
			e.printStackTrace(pw);
			throw e;
		} catch (IOException e) {
			success = false;
			e.printStackTrace(pw);
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			success = false;
			e.printStackTrace(pw);
			throw new Y31JanoServiceGenericException(e);
		} finally {
			// Closes both streams even when the copy failed midway. closeQuietly accepts null and
			// already-closed streams.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(file);
			t1 = System.currentTimeMillis();
			if (!success)
				errorMessge = baos.toString();
			// On failure, attachment is still the empty bean created at the start, so the trace
			// takes size and ttl from that empty bean.
			item = new Y31JanoServiceTrace("put", attachment.getSize(), attachment.getTtl(), xlnetsInfo, null, path2, t0, t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
		}
		
		// Writes the JSON sidecar for the new file by calling put again with the sidecar path.
		// That nested put reaches putMetaData too, which returns at once when its path starts with
		// /metadata or /metadata_user. Any metadata error is discarded, so the upload still
		// returns its bean. appyRule then runs on path2 after the sidecar is written.
		try {
			putMetaData(xlnetsToken, attachment, item,null);
		} catch (Exception e) {}
		
		// Rule application
		appyRule(xlnetsToken, path2);
		
		return attachment;
	}
	
	/**
	 * Runs after put, move and copy with the normalized destination. If the read check is denied,
	 * the method returns quietly. Other exceptions, except Y31JanoServiceFileNotFoundException
	 * from the copy, propagate to the caller after that caller's own operation has already
	 * completed and been traced.
	 */
	private void appyRule(Document xlnetsToken, String path2 )throws Y31JanoServiceGenericException,
	Y31JanoServiceFileNameFormatException, Y31JanoServiceMongoDbGenericException, 
	Y31JanoServiceAccesDeniedException,	Y31JanoServiceEventJmsException {

		// files under /apps/copy_<app>/ are copied back to /<app>/apps/
		Pattern pattern = Pattern.compile(".*\\/apps\\/copy_(.*?)\\/(.*\\/){0,1}(.*\\..*)");			
		// For "/data/apps/copy_abc/f.txt", group 1 is "abc", the optional group 2 takes no part so
		// it is null, and group 3 is "f.txt". The lazy group 1 stops at the first slash after
		// copy_, so "/data/apps/copy_abc/sub/g.txt" gives "abc", "sub/" and "g.txt". A path with
		// no dot anywhere after copy_<app>/ does not match.
		Matcher m = pattern.matcher(path2);
		if(m.matches()){
			if(path2.endsWith(".json")) return;//metadata files are not copied
			Y31XlnetsInfoBean tokenInfoBean;
			String returnToApp = m.group(1);
			
			try {
				// Read access is checked on the finished operation's destination. A denial leaves
				// the rule unapplied and reports nothing to the caller.
				tokenInfoBean = Y31JanoServiceSecurityTool.getXlnetsAuditInfo(xlnetsToken);
				Y31JanoServiceSecurityTool.validateReadAccess(path2,tokenInfoBean);
			} catch(Y31JanoServiceAccesDeniedException e) {
				return;//user has no read access to the file
			}
			
			// Group 2 is null when the file sits directly in copy_<app>/. That null chooses the
			// branch below.
			String returnToPath = m.group(2);
			String returnFileName = m.group(3);
			if(returnToPath!=null){
					try {
						// With subfolders present, the target is "/" + app + "/apps/" + group 2 +
						// "/" + name. preserveName true keeps that name, and the source first goes
						// through cleanAllPath. A missing source is only printed to standard
						// error.
						copy(xlnetsToken, Y31JanoServiceTool.cleanAllPath(path2), "/" + returnToApp  + "/apps/"+ returnToPath + "/" + returnFileName, true);
					} catch (Y31JanoServiceFileNotFoundException e) {
						e.printStackTrace();
					}
			} else {
				try {
					// Example: "/data/apps/copy_abc/f.txt" is copied to "/abc/apps/f.txt". The
					// nested copy runs appyRule on that target, which contains no "/apps/copy_",
					// so the rule does not fire again.
					copy(xlnetsToken, Y31JanoServiceTool.cleanAllPath(path2), "/" + returnToApp  + "/apps/"+ returnFileName, true);
				} catch (Y31JanoServiceFileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		
	}

	/**
	 * 
	 * @param xlnetsToken
	 * @param pathFrom
	 * @param pathTo
	 * @throws Y31JanoServiceFileNotFoundException
	 * @throws Y31JanoServiceGenericException
	 * @throws Y31JanoServiceFileNameFormatException
	 * @throws Y31JanoServiceMongoDbGenericException
	 * @throws Y31JanoServiceAccesDeniedException
	 * @throws Y31JanoServiceEventJmsException
	 */
	@Override
	public Y31AttachmentBean move(Document xlnetsToken, String pathFrom,
			String pathTo) throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException, Y31JanoServiceEventJmsException, Y31JanoServiceFileNotFoundException {
		// Delegates with preserveName false for the destination name.
		return move(xlnetsToken, pathFrom, pathTo, false);
	}

	/**
	 * Renames pathFrom to pathTo inside HDFS, replacing any existing destination. It then builds
	 * the bean from the destination, publishes a MOVE event and a trace, carries the sidecar over,
	 * and applies the copy-back rule. The source is always normalized with true; the destination
	 * uses the caller's preserveName.
	 */
	public Y31AttachmentBean move(Document xlnetsToken, String pathFrom,
			String pathTo, boolean preserveName)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException, Y31JanoServiceEventJmsException, Y31JanoServiceFileNotFoundException {
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();
		
		String pathTo2 = Y31JanoServiceTool.normalize(pathTo, preserveName);
		String pathFrom2 = Y31JanoServiceTool.normalize(pathFrom, true);
		boolean			success = true;
		String			errorMessge = null;
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);
		
		Path fromPath = new Path(pathFrom2);
		Path toPath = new Path(pathTo2);
		boolean success2;
		Y31AttachmentBean attachment = new Y31AttachmentBean();
		
		String			xlnetsInfo = "Error de seguridad";
		Y31JanoServiceTrace item;
		
		try {
			tt0 = System.currentTimeMillis();
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool
			.getXlnetsAuditInfo(xlnetsToken);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));
			
			
			tt0 = System.currentTimeMillis();
			// A move needs read access on the source and write access on both ends. The read check
			// uses the normalized source, and both write checks take the raw arguments.
			Y31JanoServiceSecurityTool.validateReadAccess(pathFrom2, tokenInfoBean);
			Y31JanoServiceSecurityTool.validateWriteAccess(pathFrom, tokenInfoBean, fs);
			tt1 = System.currentTimeMillis();
			
			tt0 = System.currentTimeMillis();
			Y31JanoServiceSecurityTool.validateWriteAccess(pathTo, tokenInfoBean, fs);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					1, "tiempo en ejecutar validateWriteAccess()", ATOM_TYPE_VALIDATE_WRITE_PATH));
			
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_VALIDATE_PATH, "tiempo en ejecutar validateAccess()", ATOM_TYPE_VALIDATE_PATH));
			xlnetsInfo = tokenInfoBean.toTrace();
			// END SECURITY CHECK
			
			if (!exist(fromPath)) {
				// errorMessge is set before throwing. The finally block fills errorMessge only
				// when it is still null, so it records this short text rather than a stack trace.
				success = false;
				errorMessge = "El fichero " + pathFrom2
						+ " no existe en el file system remoto";
				throw new Y31JanoServiceFileNotFoundException("El fichero "
						+ pathFrom2 + " no existe en el file system remoto");
			}
			
			success2 = true;
			// When both paths normalize to the same Path, HDFS is not touched and success2 stays
			// true. The bean, event, trace and sidecar are still produced.
			if (!toPath.equals(fromPath)) {
				// An existing destination is first removed with a non-recursive delete, because
				// FileSystem.rename does not replace an existing file. A non-empty destination
				// folder makes that delete throw an IOException.
				if (exist(toPath))
					deletePath(pathTo2);
				// Missing destination parents are created first. mkdir uses mkdirs, which creates
				// the whole chain.
				if (!exist(toPath.getParent()))
					mkdir(toPath.getParent());
				
				tt0 = System.currentTimeMillis();
				// rename reports failure by returning false rather than throwing. That result is
				// checked just below.
				success2 = fs.rename(fromPath, toPath);
				tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
						2, "tiempo en ejecutar fs.rename()", ATOM_TYPE_RENAME_FILE));
				
			}
			if (!success2) {
				success = false;
				errorMessge = "Se ha producido un error en la acci\u00ef\u00bf\u00bdn y no se ha realizado (boolean success2 = fs.rename(fromPath, toPath)) " + pathFrom2 + "," + pathTo2;
				throw new Y31JanoServiceGenericException(
						"Se ha producido un error en la acci\u00ef\u00bf\u00bdn y no se ha realizado");
			}
			
			
			tt0 = System.currentTimeMillis();
			long ttt0 = System.currentTimeMillis(), ttt1 = System.currentTimeMillis();
			ttt0 = System.currentTimeMillis();
			String fileName = Y31JanoServiceTool.getFileNameFromCompletPath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 3,
					"tiempo en ejecutar Y31JanoServiceImpl.getFileNameFromCompletPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			String filePath = pathTo2;
			ttt0 = System.currentTimeMillis();
			String mimeType = Y31JanoServiceMimeTypeTool
			.getMimeTypeFromCompletePath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 4,
					"tiempo en ejecutar Y31JanoServiceImpl.getMimeTypeFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			
			ttt0 = System.currentTimeMillis(); 
			// size returns 0 when the destination is a directory.
			Long fileSize = size(toPath);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 5,
					"tiempo en ejecutar Y31JanoServiceImpl.size()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_SIZE));

			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getttl
			// The ttl and original name are read from the destination's sidecar path, before the
			// source sidecar is carried over below. If no sidecar exists there, the empty metadata
			// defaults are used. putMetaData later overwrites both values from the source sidecar
			// when one exists.
			Long ttl = getTtlFromCompletePath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 6,
					"tiempo en ejecutar Y31JanoServiceImpl.getTtlFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_TTL));
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getCreationDate
			Date creationDate = getCreationDateFromPath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 7,
					"tiempo en ejecutar Y31JanoServiceImpl.getCreationDateFromPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_CREATION_DATE));
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getModificationDate
			Date modificationDate = getModificationDateFromPath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 8,
					"tiempo en ejecutar Y31JanoServiceImpl.getModificationDateFromPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_MODIFICATION_DATE));
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getOriginalName
			String originalName = getOriginalNameFromCompletePath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1,ATOM_TYPE_LIST_FOLDER_CREATE_LIST,
					"tiempo en ejecutar Y31JanoServiceImpl.getOriginalNameFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_ORIGINAL_NAME));
			
			// Unlike put and copy, the dates come from the moved file's HDFS status rather than
			// the current time.
			attachment = new Y31AttachmentBean(fileName, filePath, mimeType, fileSize, ttl, null,false,true,true,true,creationDate, modificationDate, xlnetsInfo, false,originalName);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 9,
					"tiempo en ejecutar new Y31AttachmentBean()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN));
			
			ttt0 = System.currentTimeMillis();
			// Announces the MOVE with the destination's folder and name. A JMS failure here makes
			// the move report failure even though the rename is already done.
			Y31JanoServiceEventsJMSManger.publish(
					Y31JanoServiceTool.getPathFromCompletPath(pathTo2),
					Y31JanoServiceTool.getFileNameFromCompletPath(pathTo2),
					xlnetsInfo, Y31JanoServiceEventsJMSManger.EventWhat.MOVE);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 10,
					"tiempo en ejecutar Y31JanoServiceEventsJMSManger.publish()", ATOM_TYPE_SEND_JMS_EVENT));
			
		} catch (Y31JanoServiceFileNotFoundException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Y31JanoServiceEventJmsException e) {
			success = false;
			e.printStackTrace(pw);
			throw e;
		} catch (IOException e) {
			success = false;
			e.printStackTrace(pw);
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			success = false;
			e.printStackTrace(pw);
			throw new Y31JanoServiceGenericException(e);
		} finally {
			t1 = System.currentTimeMillis();
			// An explicit message set before a throw is kept. The captured stack trace is used
			// only when no message was set.
			if (!success && errorMessge == null)
				errorMessge = baos.toString();
			// Both normalized paths are recorded: the source in the fifth argument and the
			// destination in the sixth.
			item = new Y31JanoServiceTrace("move", attachment.getSize(), attachment.getTtl(), xlnetsInfo, pathFrom2, pathTo2, t0, t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
		}
		
		try {
			// Order matters here. putMetaData must read the source sidecar, to carry its ttl and
			// original name into the destination sidecar, before deleteMetaData removes it. The
			// source sidecar is removed only when the paths differ, because for a same-path move
			// it is the sidecar just written. Any failure here is discarded.
			putMetaData(xlnetsToken, attachment, item, pathFrom2);
			if (!toPath.equals(fromPath))
				deleteMetaData(xlnetsToken, pathFrom2);			
		} catch (Exception e) {}
		
		//Rule application
		appyRule(xlnetsToken, pathTo2);
		
		return attachment;
	}

	/**
	 * 
	 * @param xlnetsToken
	 * @param pathFrom
	 * @param pathTo
	 * @throws Y31JanoServiceFileNotFoundException
	 * @throws Y31JanoServiceGenericException
	 * @throws Y31JanoServiceFileNameFormatException
	 * @throws Y31JanoServiceMongoDbGenericException
	 * @throws Y31JanoServiceAccesDeniedException
	 * @throws Y31JanoServiceEventJmsException
	 */
	@Override
	public Y31AttachmentBean copy(Document xlnetsToken, String pathFrom,
			String pathTo) throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException, Y31JanoServiceEventJmsException, Y31JanoServiceFileNotFoundException {
		return copy(xlnetsToken, pathFrom, pathTo, false);
	}

	/**
	 * Duplicates pathFrom at pathTo with FileUtil.copy and leaves the source in place. Otherwise
	 * it follows move's sequence, with a COPY event and no sidecar deletion, and write access is
	 * required only on the destination.
	 */
	public Y31AttachmentBean copy(Document xlnetsToken, String pathFrom,
			String pathTo, boolean preserveName)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException, Y31JanoServiceEventJmsException, Y31JanoServiceFileNotFoundException {
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();
		
		String			xlnetsInfo = "Error de seguridad";
		
		String pathTo2 = Y31JanoServiceTool.normalize(pathTo, preserveName);
		String pathFrom2 = Y31JanoServiceTool.normalize(pathFrom, true);
		
		Path fromPath = new Path(pathFrom2);
		Path toPath = new Path(pathTo2);
		Y31AttachmentBean attachment = new Y31AttachmentBean();
		boolean			success = true;
		String			errorMessge = null;
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);
		Y31JanoServiceTrace item;		
		
		try {
			tt0 = System.currentTimeMillis();
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool
			.getXlnetsAuditInfo(xlnetsToken);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));
			
			tt0 = System.currentTimeMillis();
			Y31JanoServiceSecurityTool.validateReadAccess(pathFrom2, tokenInfoBean);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_VALIDATE_PATH, "tiempo en ejecutar validateAccess()", ATOM_TYPE_VALIDATE_PATH));
			
			tt0 = System.currentTimeMillis();
			// The write check takes the raw pathTo, while the copy targets the normalized pathTo2.
			Y31JanoServiceSecurityTool.validateWriteAccess(pathTo, tokenInfoBean, fs);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					1, "tiempo en ejecutar validateWriteAccess()", ATOM_TYPE_VALIDATE_WRITE_PATH));
			
			xlnetsInfo = tokenInfoBean.toTrace();
			// END SECURITY CHECK
			
			if (!exist(fromPath)) {
				success = false;
				errorMessge = "El fichero " + pathFrom2 + " no existe en el file system remoto";
				throw new Y31JanoServiceFileNotFoundException("El fichero " + pathFrom2 + " no existe en el file system remoto");				
			}
			tt0 = System.currentTimeMillis();
			// Missing destination parents are created, and the time spent is recorded under the
			// FILE_EXISTS step.
			if (!exist(toPath.getParent()))
				mkdir(toPath.getParent());
			
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, ATOM_TYPE_FILE_EXISTS,"tiempo en crear las subcarpetas si no existen", ATOM_TYPE_FILE_EXISTS ));
			
			tt0 = System.currentTimeMillis();			
			// The false argument keeps the source. A false return is turned into a generic
			// exception with a preset message below.
			boolean success2 = FileUtil.copy(fs, fromPath, fs, toPath, false, conf);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 3,
					"tiempo en ejecutar FileUtil.copy()", ATOM_TYPE_COPY_FILE));
			
			if (!success2) {
				success = false;
				errorMessge = "Se ha producido un error en la acci\u00ef\u00bf\u00bdn y no se ha realizado (FileUtil.copy(fs, fromPath, fs, toPath, false, conf);) " + pathFrom2 + "," + pathTo2;
				throw new Y31JanoServiceGenericException(
				"Se ha producido un error en la acci\u00ef\u00bf\u00bdn y no se ha realizado");
			}
			tt0 = System.currentTimeMillis();
			long ttt0 = System.currentTimeMillis(), ttt1 = System.currentTimeMillis();
			ttt0 = System.currentTimeMillis();
			String fileName = Y31JanoServiceTool.getFileNameFromCompletPath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 4,
					"tiempo en ejecutar Y31JanoServiceImpl.getFileNameFromCompletPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			
			
			String filePath = pathTo2;
			ttt0 = System.currentTimeMillis();
			String mimeType = Y31JanoServiceMimeTypeTool
			.getMimeTypeFromCompletePath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 5,
					"tiempo en ejecutar Y31JanoServiceImpl.getMimeTypeFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			
			ttt0 = System.currentTimeMillis(); 
			Long fileSize = size(toPath);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 6,
					"tiempo en ejecutar Y31JanoServiceImpl.size()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_SIZE));
			
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getttl
			// The ttl here comes from the source's sidecar, while the original name is read at the
			// destination. putMetaData then replaces both with the source sidecar's values when
			// that sidecar exists.
			Long ttl = getTtlFromCompletePath(pathFrom2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 7,
					"tiempo en ejecutar Y31JanoServiceImpl.getTtlFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_TTL ));
			
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getOriginalName
			String originalName = getOriginalNameFromCompletePath(pathTo2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 10,
					"tiempo en ejecutar Y31JanoServiceImpl.getOriginalNameFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_ORIGINAL_NAME));			
			
			
			// Both dates of the copy are the current time, not HDFS timestamps.
			attachment = new Y31AttachmentBean(fileName, filePath, mimeType, fileSize, ttl, null,false,true,true,true,new Date(), new Date(), xlnetsInfo, false, originalName);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 8,
					"tiempo en ejecutar new Y31AttachmentBean()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN));
			
			ttt0 = System.currentTimeMillis();
			Y31JanoServiceEventsJMSManger.publish(
					Y31JanoServiceTool.getPathFromCompletPath(pathTo2),
					Y31JanoServiceTool.getFileNameFromCompletPath(pathTo2),
					xlnetsInfo, Y31JanoServiceEventsJMSManger.EventWhat.COPY);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 9,
					"tiempo en ejecutar Y31JanoServiceEventsJMSManger.publish()", ATOM_TYPE_SEND_JMS_EVENT));
			
		} catch (IOException e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceFileNotFoundException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Y31JanoServiceEventJmsException e) {
			success = false;
			e.printStackTrace(pw);
			throw e;
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} finally {
			t1 = System.currentTimeMillis();
			if (!success && errorMessge == null)
				errorMessge = baos.toString();
			// As in move, the trace records the normalized source and destination in the fifth and
			// sixth arguments.
			item = new Y31JanoServiceTrace("copy", attachment.getSize(), attachment.getTtl(), xlnetsInfo, pathFrom2, pathTo2, t0, t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
		}
		
		try {
			// The sidecar is written with the source path, so the destination inherits the
			// source's ttl and original name while the source sidecar stays. Errors are discarded,
			// and appyRule then runs on the destination.
			putMetaData(xlnetsToken, attachment, item, pathFrom2);
		} catch (Exception e) {}
		
		//Rule application
		appyRule(xlnetsToken, pathTo2);
		
		return attachment;
	}

	/**
	 * 
	 * @param xlnetsToken
	 * @param path
	 * @return Y31AttachmentBean
	 * @throws Y31JanoServiceFileNotFoundException
	 * @throws Y31JanoServiceGenericException
	 * @throws Y31JanoServiceFileNameFormatException
	 * @throws Y31JanoServiceMongoDbGenericException
	 * @throws Y31JanoServiceAccesDeniedException
	 */
	@Override
	public Y31AttachmentBean info(Document xlnetsToken, String path) throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException,
			Y31JanoServiceFileNotFoundException {
		
		// Returns the metadata of a file or folder without opening it: whether it is a directory,
		// whether it holds subfolders, and the sidecar values. It publishes a trace, but no JMS
		// event, and writes no sidecar.
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();
		
		String path2 = Y31JanoServiceTool.normalize(path, true);
		boolean			success = true;
		String			errorMessge = null;
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);		
		Y31AttachmentBean attachment = new Y31AttachmentBean();		
		String			xlnetsInfo = "Error de seguridad";		
		
		try {
			Path fsPath = new Path(path2);
			// Existence is tested before the token is resolved. The not-found exception is thrown
			// only after getXlnetsAuditInfo returns, so a token error is reported before a missing
			// path.
			boolean existe = fs.exists(fsPath);			

			// SECURITY OPTIONS CHECK
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool.getXlnetsAuditInfo(xlnetsToken);
			
			// The message quotes the raw path argument, not path2.
			if (!existe) {
				throw new Y31JanoServiceFileNotFoundException("El fichero '"
						+ path + "' no se ha encontrado");
			}
			// tt0 still holds its value from the start of the method, so this atom covers the
			// existence check plus the token lookup.
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));
			
			// PATH READ ACCESS CHECK
			tt0 = System.currentTimeMillis();
			Y31JanoServiceSecurityTool.validateReadAccess(path2, tokenInfoBean);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_VALIDATE_PATH, "tiempo en ejecutar validateAccess()", ATOM_TYPE_VALIDATE_PATH));
			
			xlnetsInfo = tokenInfoBean.toTrace();
			// END SECURITY CHECK
			
			tt0 = System.currentTimeMillis();
			long ttt0 = System.currentTimeMillis(), ttt1 = System.currentTimeMillis();
			ttt0 = System.currentTimeMillis();
			String fileName = Y31JanoServiceTool.getFileNameFromCompletPath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 2,
					"tiempo en ejecutar Y31JanoServiceImpl.getFileNameFromCompletPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			
			
			String filePath = path2;
			ttt0 = System.currentTimeMillis();
			String mimeType = Y31JanoServiceMimeTypeTool.getMimeTypeFromCompletePath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 3,
					"tiempo en ejecutar Y31JanoServiceImpl.getMimeTypeFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));	
			
			ttt0 = System.currentTimeMillis(); 
			// size returns 0 when path2 is a directory.
			Long fileSize = size(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 4,
					"tiempo en ejecutar Y31JanoServiceImpl.size()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_SIZE));
			
			
			ttt0 = System.currentTimeMillis();
			Long ttl = getTtlFromCompletePath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 5,
					"tiempo en ejecutar Y31JanoServiceImpl.getTtlFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_TTL));
			
			// isDir negates isFile, so it is true for a directory. The path is already known to
			// exist at this point.
			boolean isDirectory = isDir(path2);			
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getCreationDate
			Date creationDate = getCreationDateFromPath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 6,
					"tiempo en ejecutar Y31JanoServiceImpl.getCreationDateFromPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_CREATION_DATE));
			
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getModificationDate
			Date modificationDate = getModificationDateFromPath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 7,
					"tiempo en ejecutar Y31JanoServiceImpl.getModificationDateFromPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_MODIFICATION_DATE));
			
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getOriginalName
			String originalName = getOriginalNameFromCompletePath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 8,
					"tiempo en ejecutar Y31JanoServiceImpl.getOriginalNameFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_ORIGINAL_NAME));
			
			
			// hasSubDirs lists the path's children. For a plain file, listStatus returns just that
			// file, which is not a directory, so the flag is false.
			attachment = new Y31AttachmentBean(fileName, filePath, mimeType, fileSize, ttl, null,isDirectory,true,true,true, creationDate, modificationDate, xlnetsInfo, hasSubDirs(fsPath), originalName);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 6,
					"tiempo en ejecutar new Y31AttachmentBean()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN));
			
		} catch (Y31JanoServiceFileNotFoundException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (IOException e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} finally {
			t1 = System.currentTimeMillis();
			// Unlike move, copy and delete, any failure here replaces errorMessge with the
			// captured stack trace.
			if (!success)
				errorMessge = baos.toString();
			
			Y31JanoServiceTrace item = new Y31JanoServiceTrace("info", attachment.getSize(), attachment.getTtl(), xlnetsInfo, null, path2, t0, t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
		}
		
		return attachment;
	}

	/**
	 * 
	 * @param xlnetsToken
	 * @param queryRegExp
	 * @return List<Y31AttachmentBean>
	 * @throws Y31JanoServiceFileNotFoundException
	 * @throws Y31JanoServiceGenericException
	 * @throws Y31JanoServiceFileNameFormatException
	 * @throws Y31JanoServiceMongoDbGenericException
	 * @throws Y31JanoServiceAccesDeniedException
	 */
	@Override
	public List<Y31AttachmentBean> list(Document xlnetsToken, String queryRegExp)
			throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNotFoundException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException {
		
		// Delegates with withFolders false, so only files are returned.
		return list(xlnetsToken, queryRegExp, false);
	}

	/**
	 * Lists the direct children of one folder. queryRegExp is normalized and used as a directory
	 * path, not as a pattern. Files are always returned, and subfolders only when withFolders is
	 * true. A missing folder raises Y31JanoServiceFileNotFoundException; an empty one gives an
	 * empty list.
	 */
	public List<Y31AttachmentBean> list(Document xlnetsToken, String queryRegExp,
			boolean withFolders) throws Y31JanoServiceGenericException,
			Y31JanoServiceFileNotFoundException,
			Y31JanoServiceFileNameFormatException,
			Y31JanoServiceMongoDbGenericException,
			Y31JanoServiceAccesDeniedException {
		
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();
		
		String			xlnetsInfo = "Error de seguridad";
		
		String queryRegExp2 = Y31JanoServiceTool.normalize(queryRegExp, true);
		boolean			success = true;
		String			errorMessge = null;
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);
		List<Y31AttachmentBean> res = new ArrayList<Y31AttachmentBean>();
		
		try {
			// SECURITY OPTIONS CHECK
			tt0 = System.currentTimeMillis();
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool
			.getXlnetsAuditInfo(xlnetsToken);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));
			
			// PATH READ ACCESS CHECK
			tt0 = System.currentTimeMillis();
			
			Y31JanoServiceSecurityTool.validateReadAccess(queryRegExp2, tokenInfoBean);
			
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_VALIDATE_PATH, "tiempo en ejecutar validateAccess()", ATOM_TYPE_VALIDATE_PATH));
			
			xlnetsInfo = tokenInfoBean.toTrace();
			// END SECURITY CHECK
			
			tt0 = System.currentTimeMillis();
			
			// listStatus runs only for an existing path; otherwise ls stays null, which the branch
			// below turns into a not-found error. If the path names a file, listStatus returns
			// that file alone, giving a one-element list that describes it.
			FileStatus[] ls = exist(queryRegExp2) ? fs.listStatus(new Path(queryRegExp2)) : null;
			
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					2, "tiempo en ejecutar fs.listStatus()", ATOM_TYPE_LIST_FOLDER));
			
			
			
			res = new ArrayList<Y31AttachmentBean>();
			tt0 = System.currentTimeMillis();
			// The length test skips the loop for an empty folder. Only a null ls is treated as an
			// error.
			if (ls != null && ls.length > 0) {
				for (FileStatus fileStatus : ls) {
					String fileName = fileStatus.getPath().getName();
					// toUri().getPath() drops the scheme and authority, so filePath is a plain
					// absolute path that the date helpers below can open.
					String filePath = fileStatus.getPath().toUri().getPath();
					
					// The MIME type is looked up from the bare entry name, while the other
					// operations pass the full path.
					String mimeType = Y31JanoServiceMimeTypeTool
					.getMimeTypeFromCompletePath(fileStatus.getPath()
							.getName());
					Long fileSize = new Long(fileStatus.getLen());
					// Every entry gets the same fixed ttl value. No sidecar is read per entry, and
					// originalName is left null.
					Long ttl = new Long(-314);
					// Each date call makes its own getFileStatus request, so a folder of n entries
					// costs 2n extra HDFS calls. When withFolders is set, each subfolder adds one
					// listStatus through hasSubDirs.
					Date creationDate = getCreationDateFromPath(filePath);
					Date modificationDate = getModificationDateFromPath(filePath);
					// OJO EL ORIGINAL_NAME AQUI NO INTERESA
					String originalName = null;
					
					if (!fileStatus.isDir())
						res
						.add(new Y31AttachmentBean(fileName,
								filePath, mimeType, fileSize, ttl,
								null, false, true, true, true, creationDate,
								modificationDate, xlnetsInfo,
								false,originalName));
					else if (withFolders)
						res.add(new Y31AttachmentBean(fileName,
								filePath, mimeType, fileSize, ttl,
								null, true, true, true, true,creationDate,
								modificationDate, xlnetsInfo,
								hasSubDirs(fileStatus.getPath()),originalName));
				}
			} else if (ls == null) {
				throw new Y31JanoServiceFileNotFoundException("El directorio '"
						+ queryRegExp + "' no existe");
			}
			
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_PIPE_STREAM, "tiempo en ejecutar el for (FileStatus fileStatus : ls)", ATOM_TYPE_LIST_FOLDER_CREATE_LIST));
			
			
		} catch (IOException e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Y31JanoServiceFileNotFoundException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} finally {
			t1 = System.currentTimeMillis();
			if (!success)
				errorMessge = baos.toString();
			// The trace records the raw queryRegExp rather than the normalized one, and carries no
			// size or ttl.
			Y31JanoServiceTrace item = new Y31JanoServiceTrace("list", null, null, xlnetsInfo, null, queryRegExp, t0,
					t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
		}
		return res;
	}
	
	/**
	 * Wraps the string in a Path and asks the shared fs whether it exists.
	 */
	private static boolean exist(String path) throws IOException {
		return exist(new Path(path));
	}

	private static boolean exist(Path path) throws IOException {
		return fs.exists(path);
	}
	
	/**
	 * Treats anything that is not a regular file as a directory. isFile is false for a missing
	 * path, so a missing path also counts as a directory.
	 */
	private static boolean isDir(String path) throws IOException {
		return isDir(new Path(path));
	}
	
	private static boolean isDir(Path path) throws IOException {
		return !fs.isFile(path);
	}

	/**
	 * Creates a new folder, then builds a directory bean, publishes a PUT event and a trace
	 * labelled "put", and writes a sidecar. The copy-back rule is not applied. An existing file or
	 * folder at the path fails with Y31JanoServiceGenericException, because mkdir throws an
	 * IOException in both cases.
	 */
	public Y31AttachmentBean createFolder(Document xlnetsToken,
			String path) throws Y31JanoServiceGenericException,
            Y31JanoServiceFileNameFormatException,
            Y31JanoServiceMongoDbGenericException,
            Y31JanoServiceAccesDeniedException,
            Y31JanoServiceEventJmsException {
		
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();		
		String			xlnetsInfo = "Error de seguridad";
		
		String path2 = Y31JanoServiceTool.normalize(path, true);
		
		Path toPath = new Path(path2);
		Y31AttachmentBean attachment = new Y31AttachmentBean();
		boolean			success = true;
		String			errorMessge = null;
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);
		Y31JanoServiceTrace item;
		
		try {
			tt0 = System.currentTimeMillis();
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool.getXlnetsAuditInfo(xlnetsToken);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));
			
			tt0 = System.currentTimeMillis();
			// Both access checks take the raw path, while the folder is created at the normalized
			// path2.
			Y31JanoServiceSecurityTool.validateReadAccess(path, tokenInfoBean);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_VALIDATE_PATH, "tiempo en ejecutar validateAccess()", ATOM_TYPE_VALIDATE_PATH));
			
			tt0 = System.currentTimeMillis();
			Y31JanoServiceSecurityTool.validateWriteAccess(path, tokenInfoBean, fs);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					1, "tiempo en ejecutar validateWriteAccess()", ATOM_TYPE_VALIDATE_WRITE_PATH));
			
			xlnetsInfo = tokenInfoBean.toTrace();
			tt0 = System.currentTimeMillis();			
			
			// mkdirs also creates any missing parent folders along the way.
			boolean success2 = mkdir(toPath);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 3,
					"tiempo en ejecutar mkdir", ATOM_TYPE_CREATE_DIR));
			
			// A false result from mkdirs becomes a generic failure. Its preset message is kept by
			// the finally block because errorMessge is no longer null.
			if (!success2) {
				success = false;
				errorMessge = "Se ha producido un error en la acci\u00ef\u00bf\u00bdn y no se ha realizado (FileUtil.copy(fs, fromPath, fs, toPath, false, conf);) " + path2 + "," + path2;
				throw new Y31JanoServiceGenericException(
				"Se ha producido un error en la acci\u00ef\u00bf\u00bdn y no se ha realizado");
			}
			tt0 = System.currentTimeMillis();
			long ttt0 = System.currentTimeMillis(), ttt1 = System.currentTimeMillis();
			ttt0 = System.currentTimeMillis();
			String fileName = Y31JanoServiceTool.getFileNameFromCompletPath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 4,
					"tiempo en ejecutar Y31JanoServiceImpl.getFileNameFromCompletPath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			
			String filePath = path2;
			ttt0 = System.currentTimeMillis();
			String mimeType = Y31JanoServiceMimeTypeTool.getMimeTypeFromCompletePath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 5,
					"tiempo en ejecutar Y31JanoServiceImpl.getMimeTypeFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_NAME));
			
			
			ttt0 = System.currentTimeMillis(); 
			// size returns 0 for the new directory.
			Long fileSize = size(toPath);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 6,
					"tiempo en ejecutar Y31JanoServiceImpl.size()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_SIZE));
			
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getttl
			Long ttl = getTtlFromCompletePath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 7,
					"tiempo en ejecutar Y31JanoServiceImpl.getTtlFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_FILE_TTL));			
			
			ttt0 = System.currentTimeMillis(); // para ver cuanto cuesta el getOriginalName
			String originalName = getOriginalNameFromCompletePath(path2);
			ttt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(ttt0, ttt1, 9,
					"tiempo en ejecutar Y31JanoServiceImpl.getOriginalNameFromCompletePath()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN_GET_ORIGINAL_NAME));			
			
			
			// The directory flag is true and the subfolder flag false, since the folder has just
			// been created. Both dates are the current time.
			attachment = new Y31AttachmentBean(fileName, filePath, mimeType, fileSize, ttl, null,true,true,true,true,new Date(), new Date(), xlnetsInfo, false,originalName);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 8,
					"tiempo en ejecutar new Y31AttachmentBean()", ATOM_TYPE_CREATE_ATTACHMENT_BEAN));
			
			ttt0 = System.currentTimeMillis();
			Y31JanoServiceEventsJMSManger.publish(
					Y31JanoServiceTool.getPathFromCompletPath(path2),
					Y31JanoServiceTool.getFileNameFromCompletPath(path2),
					xlnetsInfo, Y31JanoServiceEventsJMSManger.EventWhat.PUT);
			tt1 = System.currentTimeMillis();
			atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1, 6,
					"tiempo en ejecutar Y31JanoServiceEventsJMSManger.publish()", ATOM_TYPE_SEND_JMS_EVENT));
			
		} catch (IOException e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} finally {
			t1 = System.currentTimeMillis();
			if (!success && errorMessge == null)
				errorMessge = baos.toString();
			// The trace uses the same "put" label as an upload, with path2 as target.
			item = new Y31JanoServiceTrace("put", attachment.getSize(), attachment.getTtl(), xlnetsInfo, null, path2, t0, t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
		}
		
		try {
			// putMetaData returns early when path2 lies under /metadata or /metadata_user, so
			// folders created there get no sidecar.
			putMetaData(xlnetsToken, attachment, item, null);
		} catch (Exception e) {}
		
		
		return attachment;
	}	
	
	/**
	 * Refuses a path that already exists, whether file or directory, with an IOException;
	 * otherwise it returns the result of mkdirs. move and copy call it only after exist() found
	 * the parent missing, so those checks pass for them.
	 */
	private static boolean mkdir(Path path) throws IOException {
		if (fs.isFile(path)) {
			throw new IOException(path.toString() + " no un fichero");
		} else if (fs.isDirectory(path)) {
			throw new IOException(path.toString() + " el directorio ya existe");
		}
		return fs.mkdirs(path);
	}
	
	/**
	 * @param xlnetsToken
	 * @param path
	 * @throws Y31JanoServiceFileNameFormatException
	 * @throws Y31JanoServiceGenericException
	 * @throws Y31JanoServiceAccesDeniedException
	 * @throws Y31JanoServiceFileNotFoundException
	 */
	@Override
	public void delete(Document xlnetsToken, String path)
			throws Y31JanoServiceFileNameFormatException,
			Y31JanoServiceGenericException,
			Y31JanoServiceAccesDeniedException,
			Y31JanoServiceFileNotFoundException {
		
		// Removes one file or empty folder. It checks read access on the normalized path and write
		// access on the raw path, then removes the sidecar through a nested delete. Not-found,
		// denial and HDFS errors are traced and rethrown, and no JMS event is published.
		long			t0 = System.currentTimeMillis(), t1 = System.currentTimeMillis();
		long			tt0 = System.currentTimeMillis(), tt1 = System.currentTimeMillis();
		ArrayList<Y31JanoServiceTraceAtom>	atoms = new ArrayList<Y31JanoServiceTraceAtom>();
		
		String xlnetsInfo = "Error de seguridad";
		
		
		String path2 = Y31JanoServiceTool.normalize(path, true);
		Path pathPath = new Path(path2);
		boolean			success = true;
		String			errorMessge = null;
		OutputStream	baos = new ByteArrayOutputStream();
		PrintWriter		pw = new PrintWriter(baos, true);
		
		try {		
			tt0 = System.currentTimeMillis();
			Y31XlnetsInfoBean tokenInfoBean = Y31JanoServiceSecurityTool.getXlnetsAuditInfo(xlnetsToken);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_XLNETS, "tiempo en ejecutar getXlnetsAuditInfo()", ATOM_TYPE_XLNETS));
			
			tt0 = System.currentTimeMillis();
			Y31JanoServiceSecurityTool.validateReadAccess(path2, tokenInfoBean);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					ATOM_TYPE_VALIDATE_PATH, "tiempo en ejecutar validateAccess()", ATOM_TYPE_VALIDATE_PATH));
			
			tt0 = System.currentTimeMillis();
			Y31JanoServiceSecurityTool.validateWriteAccess(path, tokenInfoBean, fs);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					1, "tiempo en ejecutar validateWriteAccess()", ATOM_TYPE_VALIDATE_WRITE_PATH));
			
			xlnetsInfo = tokenInfoBean.toTrace();
			// END SECURITY CHECK
			if (!exist(pathPath)) {
				success = false;
				errorMessge = "El fichero " + path2 + " no existe en el file system remoto";
				throw new Y31JanoServiceFileNotFoundException("El fichero "
						+ path2 + " no existe en el file system remoto");
			}
			
			tt0 = System.currentTimeMillis();
			// With recursive false, a non-empty folder makes HDFS throw an IOException, reported
			// as Y31JanoServiceGenericException. A false return is reported the same way below.
			boolean success2 = fs.delete(new Path(path2), false);
			tt1 = System.currentTimeMillis(); atoms.add(new Y31JanoServiceTraceAtom(tt0, tt1,
					3, "fs.delete(new Path(path2), false)", ATOM_TYPE_DELETE ));
			
			if (!success2) {
				success = false;
				errorMessge = "Se ha producido un error en la accion y no se ha realizado (fs.delete(new Path(path2), false);) " + path2;
				throw new Y31JanoServiceGenericException(
				"Se ha producido un error en la accion y no se ha realizado");
			}
			
		} catch (Y31JanoServiceFileNotFoundException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (IOException e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} catch (Y31JanoServiceAccesDeniedException e) {
			e.printStackTrace(pw);
			success = false;
			throw e;
		} catch (Exception e) {
			e.printStackTrace(pw);
			success = false;
			throw new Y31JanoServiceGenericException(e);
		} finally {
			t1 = System.currentTimeMillis();
			if (!success && errorMessge == null)
				errorMessge = baos.toString();
			// The deleted path goes in the fifth argument, the slot move and copy use for the
			// source, and the sixth argument is null.
			Y31JanoServiceTrace item = new Y31JanoServiceTrace("delete", null, null, xlnetsInfo, path2, null, t0, t1, null, success, errorMessge, t1 - t0, null, "local");
			try {
				item.setAtoms(atoms);
				Y31JanoServiceTraceJMSMangerWL11.publish(item);
			} catch (Y31JanoServiceTraceJmsException e) {
			}
			
		}
		
		try {
			// The nested delete of the sidecar runs its own access checks and publishes its own
			// trace. Its deleteMetaData returns at once when the sidecar path starts with
			// /metadata or /metadata_user. A missing sidecar throws not-found, which is discarded
			// here along with every other error.
			deleteMetaData(xlnetsToken, path2);		
		} catch (Exception e) {}
	}	
	
	/**
	 * Deletes non-recursively and directly through fs, with no token, trace or sidecar handling.
	 * Its boolean result is discarded, so a missing path is not reported. move uses it to clear an
	 * existing destination.
	 */
	public static void deletePath(String path) throws IOException {
		fs.delete(new Path(path), false);
	}

	/**
	 * Returns a regular file's length, and 0 for directories and for missing paths, since isFile
	 * is false for both.
	 */
	private static long size(Path path) throws IOException {
		if (fs.isFile(path)) {
			return fs.getFileStatus(path).getLen();
		}
		return 0;
	}

	private static long size(String path) throws IOException {
		return size(new Path(path));
	}
	
	/**
	 * Writes the JSON sidecar for attachment at the path that path2MetaDataPath gives, by calling
	 * put with preserveName true and the bean's ttl. When pathFrom is given and its sidecar
	 * exists, the ttl and original file name are taken from that sidecar, so moves and copies keep
	 * them. Read or parse failures there raise Y31JanoServiceGenericException.
	 */
	private void putMetaData(Document xlnetsToken, Y31AttachmentBean attachment, Y31JanoServiceTrace trace, String pathFrom) throws Y31JanoServiceFileNameFormatException, Y31JanoServiceGenericException, Y31JanoServiceMongoDbGenericException, Y31JanoServiceEventJmsException, Y31JanoServiceAccesDeniedException{
		
		if(attachment.getFilePath().startsWith("/metadata_user") || attachment.getFilePath().startsWith("/metadata"))
			return;//metadata files have no metadata of their own
		
		Y31AttachmentBeanExt abe =  new Y31AttachmentBeanExt(attachment);
		// This is the sidecar path for the entry's own normalized path.
		String path = Y31JanoServiceTool.path2MetaDataPath(attachment.getFilePath());
		
		String pathFromMeta = null;
		if(pathFrom != null)
			pathFromMeta = Y31JanoServiceTool.path2MetaDataPath(pathFrom);
		
		
		//BEGIN CHECK ORIG META
		try {
			// Only a source whose sidecar exists contributes. Without one, the values already in
			// the new bean are written.
			if(pathFromMeta != null && exist(pathFromMeta)){
				FSDataInputStream fsdata = null;			
				try {
					fsdata = fs.open(new Path(pathFromMeta));									
					StringWriter sw = new StringWriter();
					IOUtils.copy(fsdata, sw);
					// Passing null as the path to use sets flexjson's root class, so the stored
					// JSON is read back as a Y31AttachmentBeanExt.
					Y31AttachmentBeanExt originalmetadata = new JSONDeserializer<Y31AttachmentBeanExt>().use(null,Y31AttachmentBeanExt.class).deserialize(sw.toString());
					
					// Only the ttl and original file name are carried over; the size, dates and
					// path stay those of the new entry.
					if(originalmetadata!=null){
						abe.setTtl(originalmetadata.getTtl());
						abe.setOriginalFileName(originalmetadata.getOriginalFileName());						
					}		
				}				
				catch (IOException e) {
					throw new Y31JanoServiceGenericException(e);
				} catch(Exception e){
					throw new Y31JanoServiceGenericException(e);
				} finally {
					if(fsdata != null)
						fsdata.close();
				}										
			}				
			
		} catch (IOException e) {						
			throw new Y31JanoServiceGenericException(e);
		}
		
		//END CHECK ORIG META
		
		String s = new JSONSerializer().exclude("*.class").serialize(abe);
		// The bean is serialized with class fields excluded, so the sidecar holds only data
		// fields, and a trailing newline is appended. The sidecar readers below parse this text
		// back with the same root class.
		s+="\n";
		
		// getBytes uses the platform's default charset to encode the JSON text.
		ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());					
		
		// This nested put traces the sidecar write and publishes a PUT event for it. It then
		// reaches putMetaData again, which returns early when the sidecar path starts with
		// /metadata or /metadata_user.
		put(xlnetsToken, bais, path, true, abe.getTtl());
	}
	
	/**
	 * Maps path to its sidecar and removes it through delete, which repeats the access checks and
	 * publishes its own trace. Paths that are already metadata are skipped, so a sidecar never
	 * gets a sidecar of its own.
	 */
	private void deleteMetaData(Document xlnetsToken, String path) throws Y31JanoServiceFileNameFormatException, Y31JanoServiceGenericException, Y31JanoServiceMongoDbGenericException, Y31JanoServiceEventJmsException, Y31JanoServiceAccesDeniedException, Y31JanoServiceFileNotFoundException{
		//NOT PROCESSED IN METADATA
		if(path.startsWith("/metadata_user") || path.startsWith("/metadata"))
			return;
		
		String mpath = Y31JanoServiceTool.path2MetaDataPath(path);
		delete(xlnetsToken, mpath);		
	}	

	private static Date getCreationDateFromPath(String path) throws IOException {
		
		return new Date(fs.getFileStatus(new Path(path))
				.getModificationTime());
	}
	
	/**
	 * Reads the path's HDFS status. For a missing path, getFileStatus throws
	 * FileNotFoundException, an IOException that the calling operation wraps.
	 */
	private static Date getModificationDateFromPath(String path) throws IOException {
		
		return new Date(fs.getFileStatus(new Path(path))
				.getModificationTime());
	}
	
	/**
	 * Reads the ttl stored in the path's JSON sidecar. When the path is itself metadata, or the
	 * sidecar is missing, unreadable or not valid JSON, it returns the ttl of a freshly built
	 * Y31AttachmentBeanExt instead.
	 */
	private static Long getTtlFromCompletePath(String path) {
		
		Y31AttachmentBeanExt abe = new Y31AttachmentBeanExt();
		
		//NOT PROCESSED IN METADATA
		if(path.startsWith("/metadata_user") || path.startsWith("/metadata"))
			return abe.getTtl();
		
		// The inner finally closes the stream even when the copy into the StringWriter fails.
		try {
			String mpathTo = Y31JanoServiceTool.path2MetaDataPath(path);

			FSDataInputStream fsdata = fs.open(new Path(mpathTo));
			StringWriter sw = new StringWriter();
			try { IOUtils.copy(fsdata, sw); } finally { fsdata.close(); }

			abe = new JSONDeserializer<Y31AttachmentBeanExt>().use(null,
					Y31AttachmentBeanExt.class).deserialize(sw.toString());
		} catch (Y31JanoServiceFileNameFormatException e1) {
			// no metadata available: the empty metadata object is used
		} catch (IOException e) {
			// no metadata available: the empty metadata object is used
		} catch (Exception e) {
			// no metadata available: the empty metadata object is used
		}
		return abe.getTtl();
	}
	
	/**
	 * Does the same sidecar read as the ttl reader, returning the stored original file name, or
	 * the empty bean's value on any failure.
	 */
	private static String getOriginalNameFromCompletePath(String path) {
		Y31AttachmentBeanExt abe = new Y31AttachmentBeanExt();
		
		//NOT PROCESSED IN METADATA
		if(path.startsWith("/metadata_user") || path.startsWith("/metadata"))
			return abe.getOriginalFileName();
		
		try {
			String mpathTo = Y31JanoServiceTool.path2MetaDataPath(path);

			FSDataInputStream fsdata = fs.open(new Path(mpathTo));
			StringWriter sw = new StringWriter();
			try { IOUtils.copy(fsdata, sw); } finally { fsdata.close(); }

			abe = new JSONDeserializer<Y31AttachmentBeanExt>().use(null,
					Y31AttachmentBeanExt.class).deserialize(sw.toString());
		} catch (Y31JanoServiceFileNameFormatException e1) {
			// no metadata available: the empty metadata object is used
		} catch (IOException e) {
			// no metadata available: the empty metadata object is used
		} catch (Exception e) {
			// no metadata available: the empty metadata object is used
		}
		return abe.getOriginalFileName();
	}
	
	/**
	 * Does the same sidecar read, returning the stored user data, or the empty bean's value when
	 * the path is metadata or the sidecar cannot be read.
	 */
	private static String getUserDataFromCompletePath(String path) {
		Y31AttachmentBeanExt abe = new Y31AttachmentBeanExt();
		
		//NOT PROCESSED IN METADATA
		if(path.startsWith("/metadata_user") || path.startsWith("/metadata"))
			return abe.getUserData();
		
		try {
			String mpathTo = Y31JanoServiceTool.path2MetaDataPath(path);

			FSDataInputStream fsdata = fs.open(new Path(mpathTo));
			StringWriter sw = new StringWriter();
			try { IOUtils.copy(fsdata, sw); } finally { fsdata.close(); }

			abe = new JSONDeserializer<Y31AttachmentBeanExt>().use(null,
					Y31AttachmentBeanExt.class).deserialize(sw.toString());
		} catch (Y31JanoServiceFileNameFormatException e1) {
			// no metadata available: the empty metadata object is used
		} catch (IOException e) {
			// no metadata available: the empty metadata object is used
		} catch (Exception e) {
			// no metadata available: the empty metadata object is used
		}
		return abe.getUserData();
	}
	
	/**
	 * Returns true as soon as one child is a directory. An empty folder, or a plain file (which
	 * listStatus returns alone), gives false. The cost is one listStatus of the whole folder.
	 */
	private boolean hasSubDirs(Path path) throws IOException {
		FileStatus[] children = fs.listStatus(path);
		for (int i = 0; i < children.length; i++) {
			if (children[i].isDir())
			   return true;
		}
		return false;
	}

    
    static {
    	// inicializamos la configuración de HDFS (conexion, hostname, etcc)
    	String PRE_DEFAULT_HADOOP_HOST = null;
    	// These locals hold the loaded values so that each static final is assigned exactly once,
    	// in the finally block below, whatever happens while loading. Strict security defaults to
    	// true when its property is absent.
    	Boolean PRE_STRICT_SECURITY_CHECKER = true;
    	String PRE_JANO_REST_END_POINT = null; 
    	
		try {
			// The thread's context class loader is preferred, and the class's own loader is used
			// only when none is set.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if(cl==null){
				cl = Y31JanoServiceImpl.class.getClassLoader();
				initStatus += "Cargando classloader de la Y31JanoServiceImpl.class.getClassLoader() <br/>";
			} else {
				initStatus += "Cargando classloader de la Thread.currentThread().getContextClassLoader() <br/>";
			}
			// First tries the resource packaged next to this class, then a shared
			// "y31/y31.properties". initStatus records which one was attempted.
			InputStream inputStream = cl.getResourceAsStream("w11/com/ejie/y31/service/impl/y31.properties");
			if(inputStream==null){
				inputStream = cl.getResourceAsStream("y31/y31.properties");
				initStatus += "Cargando y31.properties del classloader general de weblogic cl.getResourceAsStream('y31/y31.properties') <br/>";
			} else {
				initStatus += "Cargando y31.properties del jar de la implementación cl.getResourceAsStream('w11/com/ejie/y31/service/impl/y31.properties') <br/>";
			}
			properties = new Properties();
			try {
				// When no resource was found, properties stays empty and every setting keeps its
				// default.
				if(inputStream!=null){
					properties.load(inputStream);
					inputStream.close();
					// Each setting is taken only when present and non-empty, so an empty value
					// keeps the default rather than overriding it. JANO_OPERATION_SUFIX is
					// assigned directly because it is not final.
					if(properties.getProperty("DEFAULT_HADOOP_HOST")!=null && properties.getProperty("DEFAULT_HADOOP_HOST").length()>0)
						PRE_DEFAULT_HADOOP_HOST = properties.getProperty("DEFAULT_HADOOP_HOST");
					if(properties.getProperty("Y31_JANO_REST_END_POINT")!=null && properties.getProperty("Y31_JANO_REST_END_POINT").length()>0)
						PRE_JANO_REST_END_POINT = properties.getProperty("Y31_JANO_REST_END_POINT");
					if(properties.getProperty("STRICT_SECURITY_CHECKER")!=null && properties.getProperty("STRICT_SECURITY_CHECKER").length()>0)
						PRE_STRICT_SECURITY_CHECKER = Boolean.parseBoolean(properties.getProperty("STRICT_SECURITY_CHECKER"));
					if(properties.getProperty("JANO_OPERATION_SUFIX")!=null && properties.getProperty("JANO_OPERATION_SUFIX").length()>0)
						JANO_OPERATION_SUFIX = properties.getProperty("JANO_OPERATION_SUFIX");
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				initStatus += "Error al cargar el properties ... " + e.getMessage();
			}
		} finally {
			// Assigning in finally means every static final is definitely assigned on every path,
			// even if loading threw a runtime exception.
			STRICT_SECURITY_CHECKER = PRE_STRICT_SECURITY_CHECKER;
			DEFAULT_HADOOP_HOST = PRE_DEFAULT_HADOOP_HOST;
			JANO_REST_END_POINT = PRE_JANO_REST_END_POINT;
			
			// The name-node address becomes fs.default.name, while the other three keys take the
			// fixed defaults declared above.
			conf.set(FS_DEFAULT_NAME_PARAM_NAME, DEFAULT_HADOOP_HOST);
			conf.set(DFS_REPLICATION_PARAM_NAME, DEFAULT_HADOOP_REPLICATION);
			conf.set(DFS_BLOCKSIZE_PARAM_NAME, DEFAULT_HADOOP_BLOCK_SIZE);
			conf.set(DFS_PERMISSIONS_PARAM_NAME, DEFAULT_DFS_PERMISSIONS);
			try {
				// Builds the shared client. On IOException, fs stays null and the error text is
				// appended to initStatus, so checkHealth can show it.
				fs = FileSystem.get(conf);
			} catch (IOException e) {
				e.printStackTrace();
				initStatus = initStatus + "Error al inicializar el HDFS fs = FileSystem.get(conf) " + e.getMessage() + "<br/>";
			}
		}
		
    }
}
