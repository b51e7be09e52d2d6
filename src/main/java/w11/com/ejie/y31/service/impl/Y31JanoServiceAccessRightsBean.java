/*
 * Holds one path and one user login, both fixed at construction and returned exactly as given.
 */
package w11.com.ejie.y31.service.impl;

/** Entrada de la whitelist de lectura: una ruta y el login que puede leerla. */
public class Y31JanoServiceAccessRightsBean {

	private final String path;
	private final String user;

	public Y31JanoServiceAccessRightsBean(String path, String user) {
		this.path = path;
		this.user = user;
	}

	public String getPath() {
		return path;
	}

	public String getUser() {
		return user;
	}
}
