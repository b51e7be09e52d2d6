/*
 * Tests Y31JanoServiceSecurityTool against the local hosts and the n38 stubs. It covers four
 * things: the login and base path read from user and application tokens, refusal of n38
 * information, warning and error documents, read rules for a reader identity, and write rules that
 * the service takes from a permissions file in HDFS. Every test needs startHosts to have run
 * first. The write test overwrites the shared /security/permissions.properties and empties it
 * again in finally.
 */
package w11.com.ejie.y31.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ejie.y31.exception.Y31JanoServiceAccesDeniedException;
import com.ejie.y31.vo.Y31XlnetsInfoBean;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.URI;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import w11.com.ejie.y31.hosts.Y31JanoServiceHosts;

public class Y31JanoServiceSecurityToolTest {

	/**
	 * Reader identity for the read test. The paths it may read are those under its own login,
	 * y31lector, plus the whitelisted and shared ones asserted there.
	 */
	private static final Y31XlnetsInfoBean LECTOR = new Y31XlnetsInfoBean("pc", "y31lector", null, false);

	@BeforeClass
	public static void startHosts() throws Exception {
		// HDFS, the trace store and the JMS broker must be up before any token or put reaches
		// them. start() returns at once when another test class in this JVM has already started
		// them.
		Y31JanoServiceHosts.start();
	}

	/**
	 * Parses a literal into a DOM Document so that hand-made n38 documents can be fed to the tool.
	 * The text is encoded as UTF-8 and parsed with a default, namespace-unaware factory.
	 */
	private static Document xml(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void tokensAreSessionDocumentsThatTellTheLoginAndBasePath() throws Exception {
		Document user = Y31JanoServiceSecurityTool.getUserToken("Y31Usuario", "secreto", null);
		// The base path lowercases the login, so Y31Usuario gives /user/y31usuario. The login name
		// keeps its original case.
		assertEquals("/user/y31usuario", Y31JanoServiceSecurityTool.getEjieBoxBasePath(user));
		assertEquals("Y31Usuario", Y31JanoServiceSecurityTool.getEjieBoxLoginName(user));
		assertTrue(Y31JanoServiceSecurityTool.isPersonaLogin(user));
		assertFalse(Y31JanoServiceSecurityTool.isAppLogin(user));

		// Both getAppToken overloads, with and without a password, must give the same application
		// session, rooted at /y31app with no /user prefix.
		for (Document app : new Document[] {Y31JanoServiceSecurityTool.getAppToken("y31app", null),
				Y31JanoServiceSecurityTool.getAppToken("y31app", "clave", null)}) {
			assertEquals("/y31app", Y31JanoServiceSecurityTool.getEjieBoxBasePath(app));
			assertEquals("y31app", Y31JanoServiceSecurityTool.getEjieBoxLoginName(app));
			assertTrue(Y31JanoServiceSecurityTool.isAppLogin(app));
		}

		// An empty password or login gets an n38 error document from the stub, and the tool must
		// answer with null here rather than throw.
		assertNull(Y31JanoServiceSecurityTool.getUserToken("y31usuario", "", null));
		assertNull(Y31JanoServiceSecurityTool.getUserToken("", "secreto", null));
		assertNull(Y31JanoServiceSecurityTool.getAppToken("y31app", "", null));
		assertNull(Y31JanoServiceSecurityTool.getAppToken("", null));
	}

	@Test
	public void n38InformationWarningAndErrorDocumentsAreRefused() throws Exception {
		// All three child kinds under the n38 root are refused. Each gives the same message, built
		// as Codigo 'codigo': descripcionCA -- motivo.
		for (String kind : new String[] {"informacion", "warning", "error"}) {
			try {
				Y31JanoServiceSecurityTool.checkSecuritySesionValid(xml("<n38><" + kind
						+ " codigo=\"N38-7\"><descripcionCA>Sesion caducada</descripcionCA><motivo>Tiempo agotado</motivo></"
						+ kind + "></n38>"));
				fail(kind);
			} catch (Y31JanoServiceAccesDeniedException e) {
				assertEquals("Codigo 'N38-7': Sesion caducada -- Tiempo agotado", e.getMessage());
			}
		}
		// A real application session document must pass the same check without an exception.
		Y31JanoServiceSecurityTool.checkSecuritySesionValid(Y31JanoServiceSecurityTool.getAppToken("y31app", null));

		// A null token, an n38 document whose elementos holds no elemento, and a document with
		// another root must all be refused rather than yield a base path.
		for (Document token : new Document[] {null, xml("<n38><elementos/></n38>"), xml("<otro/>")}) {
			try {
				Y31JanoServiceSecurityTool.getEjieBoxBasePath(token);
				fail();
			} catch (Y31JanoServiceAccesDeniedException e) {
			}
		}
	}

	@Test
	public void readsAreAllowedOnTheOwnPathAndTheWhitelistOnly() throws Exception {
		// The reader may read its own login under both /data_user/user and /data, the
		// /data/publico tree, and a metadata file in another user's compartido folder.
		Y31JanoServiceSecurityTool.validateReadAccess("/data_user/user/y31lector/a.txt", LECTOR);
		Y31JanoServiceSecurityTool.validateReadAccess("/data/y31lector/a.txt", LECTOR);
		Y31JanoServiceSecurityTool.validateReadAccess("/data/publico/informes/a.txt", LECTOR);
		Y31JanoServiceSecurityTool.validateReadAccess("/metadata_user/user/y31usuario/compartido/a.txt.json", LECTOR);
		// These paths are refused: another user's privado folder, another owner's tree, and two
		// paths that only share a string prefix with allowed ones. y31lectora is not y31lector and
		// publicos is not publico, so a bare prefix match would let them through.
		for (String path : new String[] {"/data_user/user/y31usuario/privado/a.txt", "/data/y31app/a.txt", "/data/y31lectora/a.txt", "/data/publicos/a.txt"}) {
			try {
				Y31JanoServiceSecurityTool.validateReadAccess(path, LECTOR);
				fail(path);
			} catch (Y31JanoServiceAccesDeniedException e) {
			}
		}
		try {
			// The same whitelisted path is refused to an identity built with true as its last
			// argument.
			Y31JanoServiceSecurityTool.validateReadAccess("/data/publico/a.txt", new Y31XlnetsInfoBean("pc", "y31app", null, true));
			fail();
		} catch (Y31JanoServiceAccesDeniedException e) {
		}
	}

	@Test
	public void writesFollowThePermissionsFileInHdfs() throws Exception {
		Y31JanoServiceImpl service = (Y31JanoServiceImpl) Y31JanoServiceImpl.getInstance();
		FileSystem fs = FileSystem.get(URI.create(Y31JanoServiceImpl.DEFAULT_HADOOP_HOST), new Configuration());
		Path permissions = new Path("/security/permissions.properties");
		// Writes a single rule to the permissions file: only y31otro and y31admin may write under
		// /y31app/protegida. That excludes y31app, even though /y31app is its own base path.
		OutputStream out = fs.create(permissions, true);
		out.write("/y31app/protegida=y31otro,y31admin\n".getBytes());
		out.close();
		try {
			try {
				service.put(Y31JanoServiceSecurityTool.getAppToken("y31app", null),
						new ByteArrayInputStream("x".getBytes()), "/y31app/protegida/a.txt", 0L);
				fail();
			} catch (Y31JanoServiceAccesDeniedException e) {
			}
			// A listed login may write into another application's tree, and put gives a non-null
			// result.
			assertNotNull(service.put(Y31JanoServiceSecurityTool.getAppToken("y31otro", null),
					new ByteArrayInputStream("x".getBytes()), "/y31app/protegida/a.txt", 0L));
			// Outside the protected folder the owner still writes as usual.
			service.put(Y31JanoServiceSecurityTool.getAppToken("y31app", null),
					new ByteArrayInputStream("x".getBytes()), "/y31app/libre/a.txt", 0L);
			try {
				// y31otr is a prefix of the listed y31otro but is refused, so the login list is
				// matched by whole name.
				service.put(Y31JanoServiceSecurityTool.getAppToken("y31otr", null),
						new ByteArrayInputStream("x".getBytes()), "/y31app/protegida/b.txt", 0L);
				fail();
			} catch (Y31JanoServiceAccesDeniedException e) {
			}
			try {
				// A move whose source lies in the protected folder is refused even though its
				// destination is free.
				service.move(Y31JanoServiceSecurityTool.getAppToken("y31app", null), "/y31app/protegida/a.txt", "/y31app/libre/b.txt");
				fail();
			} catch (Y31JanoServiceAccesDeniedException e) {
			}
		} finally {
			// Truncating the file to empty restores the state Y31JanoServiceHosts creates, so
			// later tests see no rules even when an assertion above fails.
			fs.create(permissions, true).close();
		}
	}
}
