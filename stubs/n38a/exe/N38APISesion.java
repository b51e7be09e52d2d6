/*
 * Stand-in for the XLNets sign-in session API (n38a), which is not
 * available here. It signs in any user or application with a non-empty
 * name (and password, where one is asked for) and answers with an n38
 * session document built from that input; an empty one gets an n38 error
 * document. It checks no credentials.
 */
package n38a.exe;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class N38APISesion {

	private final HttpServletRequest httpRequest;

	public N38APISesion() {
		this(null);
	}

	public N38APISesion(HttpServletRequest httpRequest) {
		this.httpRequest = httpRequest;
	}

	public HttpServletRequest getHttpRequest() {
		return httpRequest;
	}

	/** Session of a person. */
	public Document n38APISesionCrearUP(String user, String password) {
		if (isEmpty(user) || isEmpty(password)) {
			return errorDocument("N38_USUARIO", "Usuario o clave vacios", "No se puede crear la sesion de usuario");
		}
		return sessionDocument(user, false);
	}

	/** Session of an application. */
	public Document n38APISesionCrearApp(String app) {
		if (isEmpty(app)) {
			return errorDocument("N38_APLICACION", "Aplicacion vacia", "No se puede crear la sesion de aplicacion");
		}
		return sessionDocument(app, true);
	}

	/** Session of an application with its password. */
	public Document n38APISesionCrearApp(String app, String password) {
		if (isEmpty(password)) {
			return errorDocument("N38_APLICACION", "Clave vacia", "No se puede crear la sesion de aplicacion");
		}
		return n38APISesionCrearApp(app);
	}

	/**
	 * <code>/n38/error</code> document with its <code>codigo</code>
	 * attribute, <code>descripcionCA</code> and <code>motivo</code>.
	 */
	public static Document errorDocument(String codigo, String descripcion, String motivo) {
		Document document = newDocument();
		Element error = (Element) document.appendChild(document.createElement("n38"))
				.appendChild(document.createElement("error"));
		error.setAttribute("codigo", codigo);
		error.appendChild(document.createElement("descripcionCA")).setTextContent(descripcion);
		error.appendChild(document.createElement("motivo")).setTextContent(motivo);
		return document;
	}

	private static Document sessionDocument(String login, boolean app) {
		Document document = newDocument();
		Element elemento = (Element) document.appendChild(document.createElement("n38"))
				.appendChild(document.createElement("elementos"))
				.appendChild(document.createElement("elemento"));
		parameter(elemento, "n38personauid", login);
		parameter(elemento, "n38puestouid", login);
		parameter(elemento, "dni", "");
		parameter(elemento, "n38crearsesionapp", String.valueOf(app));
		return document;
	}

	private static void parameter(Element elemento, String id, String value) {
		Document document = elemento.getOwnerDocument();
		Element parametro = (Element) elemento.appendChild(document.createElement("parametro"));
		parametro.setAttribute("id", id);
		parametro.appendChild(document.createElement("valor")).setTextContent(value);
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
