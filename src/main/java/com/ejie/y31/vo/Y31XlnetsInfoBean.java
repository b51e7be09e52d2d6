/*
 * Immutable audit identity of a session; of its fields, only the person id and the app-login flag
 * can be read singly.
 */
package com.ejie.y31.vo;

/** Datos de auditoria de una sesion XLNets. */
public class Y31XlnetsInfoBean {

	private final String n38puestouid;
	private final String n38personauid;
	private final String dni;
	private final boolean isLogginApp;

	public Y31XlnetsInfoBean(String n38puestouid, String n38personauid,
			String dni, boolean isLogginApp) {
		this.n38puestouid = n38puestouid;
		this.n38personauid = n38personauid;
		this.dni = dni;
		this.isLogginApp = isLogginApp;
	}

	public String getN38personauid() {
		return n38personauid;
	}

	public boolean getIsLogginApp() {
		return isLogginApp;
	}

	/** Origen de una traza: <code>puestouid:personauid:dni:isLogginApp</code>. */
	public String toTrace() {
		// Joins the fields with ':' and no escaping, so a null field appears as text, as in
		// 'p1:null:123:true'.
		return n38puestouid + ":" + n38personauid + ":" + dni + ":" + isLogginApp;
	}
}
