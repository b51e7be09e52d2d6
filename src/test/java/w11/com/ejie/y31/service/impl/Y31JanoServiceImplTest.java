/*
 * Integration tests that start the hosts once, share one app token and one service instance, and
 * check each operation through the public API and through the files it leaves in storage. Each
 * test writes to its own paths under /y31app, so tests that share storage do not read each other's
 * files. Metadata is read back as JSON by calling get on its '/metadata' path. The JMS test
 * subscribes to the trace queue and the events topic before acting, then collects whatever
 * arrives.
 */
package w11.com.ejie.y31.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ejie.y31.exception.Y31JanoServiceAccesDeniedException;
import com.ejie.y31.exception.Y31JanoServiceFileNameFormatException;
import com.ejie.y31.exception.Y31JanoServiceFileNotFoundException;
import com.ejie.y31.vo.Y31AttachmentBean;
import com.ejie.y31.vo.Y31JanoServiceTrace;

import flexjson.JSONDeserializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import w11.com.ejie.y31.hosts.Y31JanoServiceHosts;

public class Y31JanoServiceImplTest {

	private static Y31JanoServiceImpl service;
	private static Document app;

	/**
	 * Runs once for the class, so every test uses the same hosts, token and service held in the
	 * static fields.
	 */
	@BeforeClass
	public static void startHosts() throws Exception {
		Y31JanoServiceHosts.start();
		app = Y31JanoServiceSecurityTool.getAppToken("y31app", null);
		service = (Y31JanoServiceImpl) Y31JanoServiceImpl.getInstance();
	}

	private static InputStream text(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	/**
	 * Closes the stream even when reading fails, since the caller owns what get returns.
	 */
	private static String read(Document token, String path) throws Exception {
		InputStream in = service.get(token, path);
		try {
			return IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Folders get a trailing '/', so mixed listings compare as plain strings such as 'sub/'.
	 */
	private static List<String> names(List<Y31AttachmentBean> attachments) {
		List<String> names = new ArrayList<String>();
		for (Y31AttachmentBean attachment : attachments) {
			names.add(attachment.getFileName() + (attachment.getIsDirectory() ? "/" : ""));
		}
		return names;
	}

	/**
	 * Uses info because it raises the not-found exception for a missing path, whether data or
	 * metadata.
	 */
	private static void assertNotFound(Document token, String path) throws Exception {
		try {
			service.info(token, path);
			fail(path + " still exists");
		} catch (Y31JanoServiceFileNotFoundException e) {
		}
	}

	@Test
	public void putNormalizesTheNameAndGetInfoReadItBack() throws Exception {
		Y31AttachmentBean put = service.put(app, text("hola"), "/y31app/put/informe anual.txt", 3600L);
		// The space in 'informe anual.txt' became '_' and the stored path gained the '/data' zone.
		assertEquals("/data/y31app/put/informe_anual.txt", put.getFilePath());
		assertEquals("hola", read(app, "/y31app/put/informe_anual.txt"));

		// Reading '/metadata/...json' through get works because zoned paths pass through normalize
		// unchanged.
		Map<?, ?> metadata = new JSONDeserializer<Map<?, ?>>().deserialize(
				read(app, "/metadata/y31app/put/informe_anual.txt.json"));
		assertEquals(3600, ((Number) metadata.get("ttl")).intValue());
		// The metadata keeps the caller's unsanitised path as the original name.
		assertEquals("/y31app/put/informe anual.txt", metadata.get("originalFileName"));

		Y31AttachmentBean info = service.info(app, "/y31app/put/informe_anual.txt");
		// 'hola' is four bytes, so the size is 4.
		assertEquals(Long.valueOf(4), info.getSize());
		assertEquals(Long.valueOf(3600), info.getTtl());
		assertEquals("/y31app/put/informe anual.txt", info.getOriginalFileName());
		assertEquals("text/plain", info.getMimeType());
		assertNotNull(info.getCreationDate());
		assertNotNull(info.getModificationDate());
		assertFalse(info.getIsDirectory());

		// preserveName true keeps the space, and a null ttl is accepted.
		Y31AttachmentBean kept = service.put(app, text("x"), "/y31app/put/a b.txt", true, null);
		assertEquals("/data/y31app/put/a b.txt", kept.getFilePath());
		// The parent folder created by put reports isDirectory through info.
		assertTrue(service.info(app, "/y31app/put").getIsDirectory());
	}

	@Test
	public void listsFilesOnlyOrWithFolders() throws Exception {
		service.put(app, text("a"), "/y31app/list/a.txt", 0L);
		service.put(app, text("b"), "/y31app/list/sub/b.txt", 0L);
		// Without the flag only files are listed; with true the subfolder 'sub' follows the files,
		// in that order.
		assertEquals(Arrays.asList("a.txt"), names(service.list(app, "/y31app/list")));
		assertEquals(Arrays.asList("a.txt", "sub/"), names(service.list(app, "/y31app/list", true)));
		// Listed beans carry the stored path, not the logical one.
		assertEquals("/data/y31app/list/a.txt", service.list(app, "/y31app/list").get(0).getFilePath());
	}

	@Test
	public void copyKeepsTheSourceAndCopiesItsMetadata() throws Exception {
		service.put(app, text("copia"), "/y31app/copy/a.txt", 60L);
		service.copy(app, "/y31app/copy/a.txt", "/y31app/copy/otra/b.txt");
		assertEquals("copia", read(app, "/y31app/copy/a.txt"));
		assertEquals("copia", read(app, "/y31app/copy/otra/b.txt"));
		Y31AttachmentBean copy = service.info(app, "/y31app/copy/otra/b.txt");
		assertEquals(Long.valueOf(60), copy.getTtl());
		// The copy's original name is the source's logical path, not the target's.
		assertEquals("/y31app/copy/a.txt", copy.getOriginalFileName());
	}

	@Test
	public void moveTakesTheMetadataAlong() throws Exception {
		service.put(app, text("movido"), "/y31app/move/a.txt", 60L);
		service.move(app, "/y31app/move/a.txt", "/y31app/move/destino/b.txt");
		assertNotFound(app, "/y31app/move/a.txt");
		// The source's metadata JSON has to be gone as well as its data.
		assertNotFound(app, "/metadata/y31app/move/a.txt.json");
		assertEquals("movido", read(app, "/y31app/move/destino/b.txt"));
		Y31AttachmentBean moved = service.info(app, "/y31app/move/destino/b.txt");
		assertEquals(Long.valueOf(60), moved.getTtl());
		assertEquals("/y31app/move/a.txt", moved.getOriginalFileName());
	}

	@Test
	public void deleteRemovesTheFileAndItsMetadata() throws Exception {
		service.put(app, text("borrar"), "/y31app/delete/a.txt", 60L);
		service.delete(app, "/y31app/delete/a.txt");
		assertNotFound(app, "/y31app/delete/a.txt");
		assertNotFound(app, "/metadata/y31app/delete/a.txt.json");
	}

	@Test
	public void createFolder() throws Exception {
		Y31AttachmentBean folder = service.createFolder(app, "/y31app/folder/sub");
		assertEquals("/data/y31app/folder/sub", folder.getFilePath());
		assertTrue(service.info(app, "/y31app/folder/sub").getIsDirectory());
		// Creating 'sub' makes its parent report subfolders.
		assertTrue(service.info(app, "/y31app/folder").getHasSubDirs());
	}

	@Test
	public void checkHealthListsTheZonesAndTheInitStatus() throws Exception {
		service.put(app, text("salud"), "/y31app/health.txt", 0L);
		String health = service.checkHealth();
		// The regex requires y31app in the app zone's list of lower-case alphanumeric names, each
		// one followed by '<br/>'.
		assertTrue(health, health.matches("(?s).*APP-ZONE \\(/data\\)</td><td>([a-z0-9]+<br/>)*y31app<br/>.*"));
		assertTrue(health, health.contains("y31.properties del jar de la implementación"));
		assertTrue(health, health.contains("<td>permissions.properties<br/></td>"));
	}

	@Test
	public void filesPutCopiedOrMovedUnderCopyFoldersAreCopiedBack() throws Exception {
		// A second application's token reads what y31app wrote under 'apps/copy_otraapp', whether
		// it got there by put, copy or move.
		Document other = Y31JanoServiceSecurityTool.getAppToken("otraapp", "clave", null);
		service.put(app, text("put"), "/y31app/apps/copy_otraapp/sub/a.txt", 0L);
		service.put(app, text("copy"), "/y31app/origen/b.txt", 0L);
		service.copy(app, "/y31app/origen/b.txt", "/y31app/apps/copy_otraapp/b.txt");
		service.put(app, text("move"), "/y31app/origen/c.txt", 0L);
		service.move(app, "/y31app/origen/c.txt", "/y31app/apps/copy_otraapp/c.txt");
		// '/y31app/apps/copy_otraapp/sub/a.txt' is read as '/otraapp/apps/sub/a.txt': the
		// 'copy_otraapp' segment is dropped and subfolders are kept.
		assertEquals("put", read(other, "/otraapp/apps/sub/a.txt"));
		assertEquals("copy", read(other, "/otraapp/apps/b.txt"));
		assertEquals("move", read(other, "/otraapp/apps/c.txt"));
	}

	@Test
	public void wrongInputFailsAsTheCodeSays() throws Exception {
		// A missing metadata path fails the same way as a missing data path.
		for (String path : new String[] {"/y31app/no/existe.txt", "/metadata/y31app/no/existe.txt.json"}) {
			try {
				service.get(app, path);
				fail(path);
			} catch (Y31JanoServiceFileNotFoundException e) {
			}
		}
		try {
			service.delete(app, "/y31app/no/existe.txt");
			fail();
		} catch (Y31JanoServiceFileNotFoundException e) {
		}
		try {
			service.copy(app, "/y31app/no/existe.txt", "/y31app/no/copia.txt");
			fail();
		} catch (Y31JanoServiceFileNotFoundException e) {
		}
		try {
			service.list(app, "/y31app/no/existe");
			fail();
		} catch (Y31JanoServiceFileNotFoundException e) {
			// The message quotes the logical path the caller gave, not the stored one.
			assertEquals("El directorio '/y31app/no/existe' no existe", e.getMessage());
		}
		// Relative, empty and null paths all fail on format rather than on existence.
		for (String path : new String[] {"y31app/relativo.txt", "", null}) {
			try {
				service.get(app, path);
				fail(path);
			} catch (Y31JanoServiceFileNameFormatException e) {
			}
		}
		// otraapp first stores a file here, so the denial below comes from access rules and not
		// from the file being absent.
		service.put(Y31JanoServiceSecurityTool.getAppToken("otraapp", null), text("ajeno"), "/otraapp/ajeno.txt", 0L);
		// The second path lies in another login's /user area.
		for (String path : new String[] {"/otraapp/ajeno.txt", "/user/y31usuario/nota.txt"}) {
			try {
				service.get(app, path);
				fail(path);
			} catch (Y31JanoServiceAccesDeniedException e) {
			}
		}
		try {
			service.list(app, "/otraapp");
			fail();
		} catch (Y31JanoServiceAccesDeniedException e) {
		}
	}

	@Test
	public void operationsPublishTheirTracesAndFileEvents() throws Exception {
		// The context is built from the service's own settings, so it reaches the same
		// destinations the managers send to.
		InitialContext context = new InitialContext(service.getY31Properties());
		Connection connection = ((ConnectionFactory) context.lookup("ConnectionFactory")).createConnection();
		try {
			// Without start the consumers receive nothing, and every receive would time out.
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// Both consumers are created before any operation, because a non-durable topic
			// subscriber only gets events published after it exists.
			MessageConsumer traces = session.createConsumer((Destination) context.lookup(
					service.getY31Properties().getProperty("Y31_JMS_TRACE_QUEUE")));
			MessageConsumer events = session.createConsumer((Destination) context.lookup(
					service.getY31Properties().getProperty("Y31_JMS_EVENTS_TOPIC")));

			service.put(app, text("jms"), "/y31app/jms/a.txt", 0L);
			service.copy(app, "/y31app/jms/a.txt", "/y31app/jms/b.txt");
			service.move(app, "/y31app/jms/b.txt", "/y31app/jms/c.txt");
			service.createFolder(app, "/y31app/jms/d");
			service.get(app, "/y31app/jms/a.txt").close();
			service.info(app, "/y31app/jms/a.txt");
			service.list(app, "/y31app/jms");
			service.delete(app, "/y31app/jms/c.txt");

			Set<String> published = new HashSet<String>();
			TextMessage message;
			// receive returns null after 3 s with no message, and that ends the loop.
			while ((message = (TextMessage) traces.receive(3000)) != null) {
				Y31JanoServiceTrace trace = new JSONDeserializer<Y31JanoServiceTrace>().deserialize(message.getText());
				// Operations with two paths are keyed by their target and the others by their
				// source.
				String path = trace.getPathTo() != null ? trace.getPathTo() : trace.getPathFrom();
				// Accepts the logical or the '/data' form of the folder and of files a to d, and
				// keeps only successful traces that have atoms.
				if (path.matches("(/data)?/y31app/jms(/[a-d](\\.txt)?)?") && trace.isSuccess() && !trace.getAtoms().isEmpty()) {
					// Stripping '/data' gives '/data/y31app/jms/a.txt' and '/y31app/jms/a.txt' the
					// same key.
					published.add(trace.getOperationType() + " " + path.replace("/data", ""));
				}
			}
			while ((message = (TextMessage) events.receive(1000)) != null) {
				Map<?, ?> event = new JSONDeserializer<Map<?, ?>>().deserialize(message.getText());
				// Event keys use the upper-case enum name and the stored path, such as 'PUT
				// /data/y31app/jms/a.txt', so they never clash with trace keys.
				published.add(event.get("what") + " " + event.get("path") + "/" + event.get("fileName"));
			}
			// containsAll allows extra entries, such as events from other tests; createFolder is
			// expected both as a 'put' trace and as a PUT event.
			assertTrue(published.toString(), published.containsAll(Arrays.asList(
					"put /y31app/jms/a.txt", "copy /y31app/jms/b.txt", "move /y31app/jms/c.txt", "put /y31app/jms/d",
					"get /y31app/jms/a.txt", "info /y31app/jms/a.txt", "list /y31app/jms", "delete /y31app/jms/c.txt",
					"PUT /data/y31app/jms/a.txt", "COPY /data/y31app/jms/b.txt", "MOVE /data/y31app/jms/c.txt",
					"PUT /data/y31app/jms/d")));
		} finally {
			connection.close();
			context.close();
		}
	}
}
