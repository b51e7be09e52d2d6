/*
 * Runs every operation of the file service once against locally started hosts and prints what each
 * returns. It gets an application token and a user token, and from each reads the login name, the
 * login kind and a base path that all later paths are built on. The application token then puts,
 * reads, copies, moves, lists and deletes files under that base, so each call relies on the files
 * that earlier calls left. Last, it writes under a copy folder meant for another application,
 * lists that application's folder with that application's own token, and prints the health report.
 */
import com.ejie.y31.vo.Y31AttachmentBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;

import w11.com.ejie.y31.hosts.Y31JanoServiceHosts;
import w11.com.ejie.y31.service.impl.Y31JanoServiceImpl;
import w11.com.ejie.y31.service.impl.Y31JanoServiceSecurityTool;

/** Calls each job of the service as a caller does, and prints what comes back. */
public class Y31JanoServiceExample {

	public static void main(String[] args) throws Exception {
		// Started before any token or service instance is obtained, in the same order the tests
		// use.
		Y31JanoServiceHosts.start();

		Document app = Y31JanoServiceSecurityTool.getAppToken("y31app", null);
		Document user = Y31JanoServiceSecurityTool.getUserToken("y31usuario", "secreto", null);
		String appBase = Y31JanoServiceSecurityTool.getEjieBoxBasePath(app);
		String userBase = Y31JanoServiceSecurityTool.getEjieBoxBasePath(user);
		System.out.println("app token: " + Y31JanoServiceSecurityTool.getEjieBoxLoginName(app)
				+ " app=" + Y31JanoServiceSecurityTool.isAppLogin(app) + " base=" + appBase);
		System.out.println("user token: " + Y31JanoServiceSecurityTool.getEjieBoxLoginName(user)
				+ " persona=" + Y31JanoServiceSecurityTool.isPersonaLogin(user) + " base=" + userBase);

		// getInstance is typed as the interface, and that interface declares neither createFolder,
		// checkHealth nor the four-argument put, so the cast is what makes them callable.
		Y31JanoServiceImpl service = (Y31JanoServiceImpl) Y31JanoServiceImpl.getInstance();
		print("put", service.put(app, text("Informe de prueba"), appBase + "/docs/informe anual.txt", 3600L));
		print("put preserveName", service.put(app, text("Hola"), appBase + "/docs/hola.txt", true, 60L));
		// The earlier four-argument put stored 'informe anual.txt' as 'informe_anual.txt', so info
		// and get have to use the replaced name.
		print("info", service.info(app, appBase + "/docs/informe_anual.txt"));
		InputStream in = service.get(app, appBase + "/docs/informe_anual.txt");
		System.out.println("get: " + IOUtils.toString(in, "UTF-8"));
		// The caller owns the stream that get returns and has to close it.
		in.close();
		print("copy", service.copy(app, appBase + "/docs/hola.txt", appBase + "/copias/hola.txt"));
		print("move", service.move(app, appBase + "/copias/hola.txt", appBase + "/archivo/hola.txt"));
		print("createFolder", service.createFolder(app, appBase + "/vacia"));
		print("info after move", service.info(app, appBase + "/archivo/hola.txt"));
		for (Y31AttachmentBean attachment : service.list(app, appBase + "/docs")) {
			print("list", attachment);
		}
		for (Y31AttachmentBean attachment : service.list(app, appBase, true)) {
			print("list with folders", attachment);
		}
		service.delete(app, appBase + "/archivo/hola.txt");
		System.out.println("delete: " + service.list(app, appBase + "/archivo").size() + " files left");

		print("user put", service.put(user, text("Nota"), userBase + "/notas.txt", 0L));
		service.put(app, text("Para otraapp"), appBase + "/apps/copy_otraapp/resultado.txt", 0L);
		Document other = Y31JanoServiceSecurityTool.getAppToken("otraapp", "clave", null);
		for (Y31AttachmentBean attachment : service.list(other, "/otraapp/apps")) {
			print("copy-back rule", attachment);
		}
		System.out.println("checkHealth: " + service.checkHealth().replace("<br/>", " "));
		System.exit(0);
	}

	private static InputStream text(String text) {
		// getBytes() uses the platform default charset and the read side decodes as UTF-8; the
		// sample texts are ASCII, so both give the same bytes.
		return new ByteArrayInputStream(text.getBytes());
	}

	private static void print(String job, Y31AttachmentBean attachment) {
		System.out.println(job + ": " + attachment.getFilePath() + " name=" + attachment.getFileName()
				+ " size=" + attachment.getSize() + " ttl=" + attachment.getTtl()
				+ " original=" + attachment.getOriginalFileName()
				+ " directory=" + attachment.getIsDirectory() + " subdirs=" + attachment.getHasSubDirs());
	}
}
