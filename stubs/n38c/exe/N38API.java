/*
 * Stand-in for the XLNets session check API (n38c), which is not available
 * here: it hands back the session items of an n38 session document, or an
 * n38 error document when it holds none.
 */
package n38c.exe;

import n38a.exe.N38APISesion;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class N38API {

	private final Document sesion;

	public N38API(Document sesion) {
		this.sesion = sesion;
	}

	public Document n38ItemSesion() {
		NodeList elementos = sesion == null ? null : sesion.getElementsByTagName("elementos");
		if (elementos == null || elementos.getLength() == 0
				|| !"n38".equals(sesion.getDocumentElement().getNodeName())) {
			return N38APISesion.errorDocument("N38_SESION", "Sesion no valida", "El token no contiene una sesion N38");
		}
		return sesion;
	}
}
