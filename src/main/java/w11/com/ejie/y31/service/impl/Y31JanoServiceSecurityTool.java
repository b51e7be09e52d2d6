/*
 * Checks callers of the Hadoop service against N38 session tokens and HDFS path rules. A static
 * initializer reads y31.properties once from the classpath. It fixes STRICT_SECURITY_CHECKER and
 * keeps the properties whose Y31_WHITELIST entry validateReadAccess later parses.
 * getXlnetsAuditInfo turns a token Document into a Y31XlnetsInfoBean, either by reading the N38
 * XML with XPath (validated through checkSecuritySesionValid when strict) or, when those classes
 * cannot be loaded, by posting the token to a remote validator and decoding JSON. The login,
 * base-path and session-kind helpers all build on it, while validateWriteAccess and
 * validateReadAccess take that bean and a path and refuse the operation by throwing an
 * access-denied exception.
 */
package w11.com.ejie.y31.service.impl;

import com.ejie.y31.exception.Y31JanoServiceAccesDeniedException;
import com.ejie.y31.service.Y31JanoServiceTool;
import com.ejie.y31.vo.Y31XlnetsInfoBean;

import flexjson.JSONDeserializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.TransformerException;

import n38a.exe.N38APISesion;

import n38c.exe.N38API;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** * Objeto de acceso a todo lo relacionado con la seguridad para el servicio de Hadoop JANO. *  * */
public class Y31JanoServiceSecurityTool {
	/**
	 * Decides whether getXlnetsAuditInfo validates the session through N38API before reading its
	 * fields; it is true unless y31.properties sets a non-empty STRICT_SECURITY_CHECKER, and
	 * Boolean.parseBoolean turns any value other than "true" (any case) into false.
	 */
	public static final Boolean STRICT_SECURITY_CHECKER;
	
	
	/**
	 * Loaded once in the static block and read later by validateReadAccess for Y31_WHITELIST; it
	 * stays empty when neither resource is found.
	 */
	private static Properties  properties;
	
	
	static{
		// Local default, so the final field gets a value even when no properties file is found or
		// the key is missing or empty.
		Boolean PRE_STRICT_SECURITY_CHECKER=true;
		try{	
			// The context class loader is preferred so the resource is found under a container;
			// the service class's loader is the fallback when the thread has none.
			ClassLoader cl =
				Thread.currentThread().getContextClassLoader();
			if (cl == null)
				cl =  Y31JanoServiceImpl.class.getClassLoader();

		
			InputStream inputStream=cl.getResourceAsStream("w11/com/ejie/y31/service/impl/y31.properties");
			// The package-relative resource wins; y31/y31.properties is only tried when the first
			// one is absent.
			if (inputStream==null)
				inputStream=cl.getResourceAsStream("y31/y31.properties");
				// Runs whether or not either lookup succeeded, because the if above governs only
				// the second lookup, so properties is never left null past this point.
				properties= new Properties ();
				// A failed read is swallowed, leaving the strict default and whatever entries were
				// loaded.
				try{
				        if (inputStream!=null){
				        	properties.load(inputStream);
				        	inputStream.close();
				        
				        	
				        	/*Si esta definida la propiedad de STRICT_SECURITY_CHECKER*/
				        	if (properties.getProperty("STRICT_SECURITY_CHECKER")!=null){
				        		// An empty value is treated like an absent one and keeps the
				        		// strict default.
				        		if (properties.getProperty("STRICT_SECURITY_CHECKER").length()>0){
				        			PRE_STRICT_SECURITY_CHECKER=Boolean.parseBoolean(properties.getProperty("STRICT_SECURITY_CHECKER"));
				        		}
				        	}
				        	
				        	
				        }
				       } catch (IOException ex){
				       }
		}finally{
				// Assigned in finally so the static final field is set exactly once on the way out
				// of the initializer.
				STRICT_SECURITY_CHECKER=PRE_STRICT_SECURITY_CHECKER;
			
		}
	}
	
	/**
	 * <h3>
	 * Comprueba que una sesi&oacute;n 
	 * sea valida,
	 * </h3>
	 * lanza una excepcion si la sesi&oacute;n <b>no</b> es valida  
	 * @param nodo Nodo con la sesion N38.
	 * @throws Y31JanoServiceAccesDeniedException,su error es la traza de la
	 *         sesi&oacute;n N38.
	 */
	static public void checkSecuritySesionValid(Node nodo)
	throws Y31JanoServiceAccesDeniedException{
		
		//Filtros informacion,warning,error
		String INFO="informacion";
		String WARN="warning";
		String ERROR="error";
		
		// The XPath expressions are absolute, so they resolve from the document root whatever node
		// they are given; e.g. FILTRO_WARNING+FILTRO_CODIGO gives "/n38/warning/@codigo".
		String FILTRO_WARNING="/n38/warning";
		String FILTRO_ERROR="/n38/error";
		String FILTRO_INFO="/n38/informacion";
		
		//Valores
		String FILTRO_DESCRIPCION_CA="/descripcionCA/text()";
		String FILTRO_MOTIVO="/motivo/text()";
		String FILTRO_CODIGO="/@codigo";
		// A null node passes without any check.
		if (null!=nodo){
			try{
				//Buscamos el nodo 38 infomacion o warning/ error
				Node nodoN38=XPathAPI.selectSingleNode(nodo, "/n38");
				//Cojemos el primero hijo
				Node node=nodoN38.getFirstChild();
				
				// Only the first child of n38 decides. A child named informacion, warning or error
				// (any case) denies access with a message built from the codigo attribute, the
				// descripcionCA text and the motivo text. Any other child lets the method return
				// normally, which is how a valid session passes.
				if (node.getNodeName().equalsIgnoreCase(INFO)){
					String codigo=XPathAPI.selectSingleNode(node,FILTRO_INFO+FILTRO_CODIGO).getNodeValue();
					String descripcion=XPathAPI.selectSingleNode(node,FILTRO_INFO+FILTRO_DESCRIPCION_CA).getNodeValue();
					String motivo=XPathAPI.selectSingleNode(node,FILTRO_INFO+FILTRO_MOTIVO).getNodeValue();
					
					throw new Y31JanoServiceAccesDeniedException(	"Codigo '"+codigo+"': "+descripcion+" -- "+motivo
					);
					
				}else{
					
					if (node.getNodeName().equalsIgnoreCase(WARN)){
						String codigo=XPathAPI.selectSingleNode(node,FILTRO_WARNING+FILTRO_CODIGO).getNodeValue();
						String descripcion=XPathAPI.selectSingleNode(node,FILTRO_WARNING+FILTRO_DESCRIPCION_CA).getNodeValue();
						String motivo=XPathAPI.selectSingleNode(node,FILTRO_WARNING+FILTRO_MOTIVO).getNodeValue();
						
						throw new Y31JanoServiceAccesDeniedException(	"Codigo '"+codigo+"': "+descripcion+" -- "+motivo
						);
					}else{
						
						if (node.getNodeName().equalsIgnoreCase(ERROR)){
							
							String codigo=XPathAPI.selectSingleNode(node,FILTRO_ERROR+FILTRO_CODIGO).getNodeValue();
							String descripcion=XPathAPI.selectSingleNode(node,FILTRO_ERROR+FILTRO_DESCRIPCION_CA).getNodeValue();
							String motivo=XPathAPI.selectSingleNode(node,FILTRO_ERROR+FILTRO_MOTIVO).getNodeValue();
							throw new Y31JanoServiceAccesDeniedException(	"Codigo '"+codigo+"': "+descripcion+" -- "+motivo
							);
							
						}
						
					}
				}
					
				
			
			} catch (TransformerException e) {
				// XPath evaluation errors are reported as access denied instead of letting the
				// session pass.
				throw new Y31JanoServiceAccesDeniedException(e);
			}
		
			
		}
		
	}
	
	/**
	 * Devuelve la información de auditoria, el puestouid o la personauid 
	 * que componen la información de auditoria.
	 * @param xlnets
	 * @return Devuelve el puestouid o la personauid 
	 *         que componen la información de auditoria.
	 * @throws Y31JanoServiceAccesDeniedException Si no se proporciona una
	 *         información correcta en el objeto
	 *         <code>xlnets</code> lanza esta excepcion.
	 *         Si <code>xlnets</code> es <b>null</b>
	 *         tambien lanzara esta excepcion.
	 *         
	 */
	@SuppressWarnings("restriction")
	protected static Y31XlnetsInfoBean getXlnetsAuditInfo(
			Document xlnets
	)
	throws Y31JanoServiceAccesDeniedException
	{
		
		// Null is refused before any parsing, so the remote fallback below never receives a null
		// token.
		if (xlnets==null){
			throw new Y31JanoServiceAccesDeniedException("No se ha suministrado un token de xlnets valido "+xlnets);
		}
		Y31XlnetsInfoBean infoBean=null;
		try {
			//Buscamos el campo n38puestouid
			String n38puestouid =null;
			String n38personauid=null;
			String dni =null;
			String n38crearsesionapp=null;
			// Starts as the raw token; in strict mode it is replaced by the session item N38API
			// extracts, and every XPath read below uses whichever applies.
			Document sesion=xlnets;
			
			try{
				/*Si estamos en modo suave obviamos la sesion exhaustiva*/
				if(STRICT_SECURITY_CHECKER){
					/*Comprobamos la sesion sea valida*/
					N38API n38API=new N38API(xlnets);
					// The extracted session item, not the raw token, is what
					// checkSecuritySesionValid inspects, so an informacion, warning or error child
					// there denies access before any field is read.
					sesion=n38API.n38ItemSesion();
					//La compruebo
					Y31JanoServiceSecurityTool.checkSecuritySesionValid(sesion);	
					
				}
				
				// dni is optional: a missing node makes getNodeValue throw NullPointerException,
				// which is swallowed and leaves dni null.
				try{ 	
					dni=XPathAPI.selectSingleNode(sesion, "/n38/elementos/elemento/parametro[@id='dni']/valor/text()").getNodeValue();
					
				}catch(Exception e){
					
					
				}
				
				try{
				
				// n38personauid is optional in the same way, although the login, base-path and
				// access checks all read it later.
				n38personauid=XPathAPI.selectSingleNode(sesion, "/n38/elementos/elemento/parametro[@id='n38personauid']/valor/text()").getNodeValue();
				}catch(Exception e){
				//ignoramos ya que si esta null
					
					
				}
				
				
				try {
					
					// Unlike dni and n38personauid, n38puestouid is required, and its absence
					// throws an access-denied exception carrying the serialized token.
					n38puestouid=XPathAPI.selectSingleNode(sesion, "/n38/elementos/elemento/parametro[@id='n38puestouid']/valor/text()").getNodeValue();
					
				} catch (Exception e1) {
					
					String s =
						Y31JanoServiceTool.xml2String(
								xlnets
								);
					throw new Y31JanoServiceAccesDeniedException(
							"-------------->"+ xlnets +
							"<--------No se ha suministrado un token de xlnets válido que contenga info " +
							"relativa a n38crearsesionapp "
							+ s);
				}	
				try{//Si es null recojemos la excepnp
				// n38crearsesionapp is required as well; its text becomes the bean's app-login
				// flag and is parsed as true only for "true" in any case.
				n38crearsesionapp=XPathAPI.selectSingleNode(sesion, "/n38/elementos/elemento/parametro[@id='n38crearsesionapp']/valor/text()").getNodeValue();
				}catch(Exception e){
					//XML tool para pasar a string el xml
					String s =
						Y31JanoServiceTool.xml2String(
								xlnets
								);
					throw new Y31JanoServiceAccesDeniedException(
							"-------------->"+ xlnets +
							"<--------No se ha suministrado un token de xlnets válido que contenga info " +
							"relativa a n38crearsesionapp "
							+ s);
					
				}
			}catch(NullPointerException e){
				//XML tool para pasar a string el xml
				String s =
					Y31JanoServiceTool.xml2String(
							xlnets
							);
				// Reached when a NullPointerException escapes the steps above, e.g. from
				// checkSecuritySesionValid when the session has no n38 element.
				throw new Y31JanoServiceAccesDeniedException(
						"No se ha suministrado un token de xlnets válido que contenga info " +
						"relativa a "+
						" n38puestouid personauid o dni "+
						"los tres valores son nulos -->"+s
						+"<---"+xlnets+ " --->"+e.getMessage());
				
				
			}catch(Exception e){
				//XML tool para pasar a string el xml
				String s =
					Y31JanoServiceTool.xml2String(
							xlnets
							);
				// Other exceptions from this block, including the access-denied ones thrown by the
				// required-field checks and by checkSecuritySesionValid, are rethrown here with
				// this generic message followed by the original message.
				throw new Y31JanoServiceAccesDeniedException(
						"No se ha suministrado un token de xlnets válido que contenga info " +
						"relativa a "+
						" n38puestouid personauid o dni "+
						"los tres valores son nulos -->"
						+ s + "<---"+e.getMessage());
			}
					
			// The bean needs at least one of the three identifiers to be present.
			if ((n38personauid==null)&&
			    (n38puestouid==null)&&
			    (dni==null)){
				//XML tool para pasar a string el xml
				String s =
						Y31JanoServiceTool.xml2String(
								xlnets
								);
						throw new Y31JanoServiceAccesDeniedException(
								"-------------->"+ xlnets +
								"<--------No se ha suministrado un token de xlnets válido que contenga info " +
								"relativa a"+
								" n38puestouid personauid o dni "+
								"los tres valores son nulos, aunque si que contiene elementos "
								+ s);	
			}else{
				
				try{
				
				// Boolean.parseBoolean does not throw, so a null n38crearsesionapp simply yields
				// false.
				infoBean=new Y31XlnetsInfoBean(n38puestouid, n38personauid,dni, Boolean.parseBoolean(n38crearsesionapp));
				}catch(Exception e){
					//XML tool para pasar a string el xml
					String s =
						Y31JanoServiceTool.xml2String(
								xlnets
								);
					throw new Y31JanoServiceAccesDeniedException(
							"No se ha podido crear el objeto de seguridad " +
							"porquen 38crearsesionapp Boolean.parseBoolean(n38crearsesionapp), " +
							"es null "+n38crearsesionapp+"\n\n"
							+ s);
				}
			}
				
		} catch (NoClassDefFoundError e) {
			// No ejecutamos operacion local

			String url = 
				Y31JanoServiceImpl.JANO_REST_END_POINT+ "/" 
				+ Y31JanoServiceImpl.JANO_XLNETS_VALIDATOR_OPERATION
				+ Y31JanoServiceImpl.JANO_OPERATION_SUFIX;
		
			// Reached when a class the local path needs, such as N38API or XPathAPI, cannot be
			// loaded; the token is then validated remotely at the JANO REST endpoint built from
			// the Y31JanoServiceImpl constants.
			PostMethod method =null;
			try {
				HttpClient client= new HttpClient();
				// The token is serialized to XML text with the Xerces serializer so it can travel
				// as the xlnets_token form parameter of the POST.
				OutputFormat format = new OutputFormat(xlnets);  
		        StringWriter stringOut = new StringWriter();  
		        XMLSerializer serial = new XMLSerializer(stringOut, format); 
		        serial.serialize(xlnets);
		        method=new PostMethod(url);
		        method.addParameter(new NameValuePair("xlnets_token",stringOut.toString()));
				int statusCode = client.executeMethod(method);	
				// Any status other than 200 denies access, and because this throw happens inside a
				// catch handler, the outer catch (Exception) below does not wrap it again.
				if (statusCode!=200){
					throw(new Y31JanoServiceAccesDeniedException(
							"Error en la comunicacion remota con "+url+ " "+			 
							 method.getStatusLine()+" token suministrado no válido \n" +			 
							stringOut.toString()
					));
				}
				//En el RESPONSE se nos devuelve un string en formato JSON,
				// lo sacamos y lo tratamos
				String responseBody= method.getResponseBodyAsString();
				// The response body is expected to be JSON whose fields map onto
				// Y31XlnetsInfoBean; use(null, ...) binds the root object to that class.
				infoBean = new JSONDeserializer<Y31XlnetsInfoBean>().use(null,Y31XlnetsInfoBean.class).deserialize(responseBody);

			} catch (HttpException e1) {
				throw new Y31JanoServiceAccesDeniedException(e1);
			} catch (IOException e1) {
				throw new Y31JanoServiceAccesDeniedException(e1);
			}finally{
				// The connection is released on every exit, including the non-200 throw.
				if (method!=null){
					method.releaseConnection();
				}
			}
		}
		catch (Exception e){
			// Wraps any exception that escapes the local XPath path in the access-denied type.
			throw new Y31JanoServiceAccesDeniedException(e);
		}
		return infoBean;
	}
	

	/**
	 * <h3>
	 * Devuelve el token de usuario.
	 * </h3> 
	 * @param user Usuario de entrada al sistema.
	 * @param password Clave de entrada al sistema.
	 * @param httpRequest Objeto <code>HttpServletRequest</code>.
	 * @return Devuelve el token de usuario, que será un objeto de tipo
	 *         <code>Document</code> en caso de que la operación sea
	 *         satisfactoria y <b>null</b> en caso contrario.
	 */
	static public final Document getUserToken(String user,
			String password, HttpServletRequest httpRequest) {
		Document result = null;

		try {
			//Creamos la sesion de ususario con para obtener el 
			//id DE sesion

			N38APISesion apiSesion = new N38APISesion(httpRequest);

			// Creates a user-and-password session bound to the HTTP request; the returned Document
			// is what the other methods accept as the xlnets token.
			Document dup = apiSesion.n38APISesionCrearUP(user, password);
			//Compruebo que la sesion sea valida, antes de devolverla
			try {
				// A session whose n38 first child is informacion, warning or error is not
				// returned; the caller gets null, and only the printed stack trace records why.
				Y31JanoServiceSecurityTool.checkSecuritySesionValid(dup);
				result = dup;
			} catch (Y31JanoServiceAccesDeniedException e) {
				e.printStackTrace();
				
			}
		} catch (RuntimeException e) {
			// Runtime failures from the N38 API also end in null rather than in an exception.
			e.printStackTrace();
			
		}

		return result;
	}
	
	/**
	 * <h3>
	 * Devuelve el token de aplicaci&oacute;n.
	 * </h3> 
	 * @param user Usuario de entrada al sistema.
	 * @param httpRequest Objeto <code>HttpServletRequest</code>.
	 * @return Devuelve el token de aplicaci&oacute;n, que
	 *         ser&aacute; un objeto <code>Document</code> en
	 *         caso de que la operaci&oacute;n sea satisfactoria y
	 *         <b>null</b> en caso contrario.
	 */
	static public final Document getAppToken(String user, 
			HttpServletRequest httpRequest) 
	{
		// Delegates with a null password, which the three-argument version turns into the
		// password-less N38 call.
		return getAppToken(user, null, httpRequest);
	}
	
	
	
	
	/**
	 * <h3>
	 * Devuelve el token de aplicaci&oacute;n.
	 * </h3> 
	 * @param user Usuario de entrada al sistema.
	 * @param password Clave de entrada al sistema.
	 * @param httpRequest Objeto <code>HttpServletRequest</code>.
	 * @return Devuelve el token de aplicaci&oacute;n, que
	 *         ser&aacute; un objeto de tipo <code>Document</code> 
	 *         en caso de que la operaci&oacute;n sea satisfactoria 
	 *         y <b>null</b> en caso contrario.
	 */
	static public final Document getAppToken(String user, String password,
			HttpServletRequest httpRequest) {
		Document result = null;

		try {
			// Unlike getUserToken, the application session is created without the HTTP request.
			N38APISesion apiSesion = new N38APISesion();
			Document dap;
			// null selects the single-argument call, and any non-null password, even an empty one,
			// uses the two-argument call.
			if (password==null){
				dap=apiSesion.n38APISesionCrearApp(user);	
			}else{
				dap=apiSesion.n38APISesionCrearApp(user, password);
			}
			
			//Compruebo que la sesion sea valida, antes de devolverla
			try {
				// Same validation and null-on-failure contract as getUserToken.
				Y31JanoServiceSecurityTool.checkSecuritySesionValid(dap);
				result = dap;
			} catch (Y31JanoServiceAccesDeniedException e) {
				e.printStackTrace();
				
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			
		} 

		
		return result;
	}	

	/**
	 * <h3>
	 * Comprueba que el ususario asociado al token tenga permisos
	 * de escritura en un recurso HDFS/JANO dado por la ruta.
	 * </h3> 
	 * @param pathTo Ruta del recurso en HDFS.
	 * @param xlnets Datos de usuario que incluyen el ID del usuario
	 *               y el ID del puesto.
	 * @param fs Objeto <code>FileSystem</code> para acceder al
	 * 		   sistema de ficheros.
	 * @throws Y31JanoServiceAccesDeniedException Cuando esta intentando 
	 *         operar sobre una ruta que no es propia.
	 */
	protected static void validateWriteAccess(String pathTo, 
			Y31XlnetsInfoBean xlnets, FileSystem fs)
			throws Y31JanoServiceAccesDeniedException {
	
		
		String path = Y31JanoServiceTool.cleanAllPath(pathTo);
		
	
		// Only the first two path levels are checked; e.g. a path like "/data/projA/file.csv"
		// splits into "", "data", "projA", "file.csv" and gives the pattern "/data/projA".
		String[] segments = path.split("/");

		String pathPattern = "";
		// Paths with fewer than three segments, such as "/data", get no write check at all.
		if (segments.length >= 3) {
			
			pathPattern = "/" + segments[1] + "/" + segments[2];
 
			FSDataInputStream fsdata=null;
			ResourceBundle bundle = null;
			try {
				// The rules file is read from the given filesystem on every call rather than from
				// the classpath, so edits to it apply to the next call.
				fsdata = fs
						.open(new Path("/security/permissions.properties"));
				
				
				// PropertyResourceBundle reads the whole stream in its constructor, which is why
				// closing it in finally leaves the rules usable.
				bundle = new PropertyResourceBundle(fsdata);
			} catch (IOException e) {

				// An unreadable rules file denies the write, so bundle is never null at the check
				// below.
				throw new Y31JanoServiceAccesDeniedException(
						"No se ha podido acceder al fichero de seguridad de "
								+ "hadoop "
								+ "/security/security-rules.properties"
								+" "+e.getMessage());

			}finally{	
				// A close failure is ignored because the bundle already holds every entry.
				try {
					if (fsdata!=null){
						fsdata.close();
						}
				} catch (IOException e) {
					//ignoramos se que si se cogio valido si no habria generado la excexion
				}
			}

				// A folder with no rule is open to every user, while a listed folder admits only
				// the users in its value.
				if (bundle.containsKey(pathPattern)) {
					String validUsers=bundle.getString(pathPattern);
					
				
					
					// The value is a comma list with optional spaces around the commas, e.g. "a, b
					// ,c" gives a, b and c. The caller's n38personauid is lowercased but the list
					// entries are not, so they only match when written in lowercase.
					if (!Arrays.asList(validUsers.trim().split("\\s*,\\s*")).contains(xlnets.getN38personauid().toLowerCase())) {
						throw new Y31JanoServiceAccesDeniedException(
								"Esta intentando depositar"+
								" un fichero en la carpeta " 
								+ pathPattern 
								+ " que esta protegia por la regla "
								+ pathPattern + "=" + validUsers);

					}

				}
	
		}

	}
	
	
	
	/**
	 * Devuelve el base path de usuario. Determina
	 * si la sesion es de usuario o de aplicaci&oacute;n
	 * para asignar un base path u otro.\n
	 * Para el caso de usuario es <code>/user/{user login}</code> y
	 * para el caso de app <code>/{user login}</code>.
	 * @param xlnetsToken
	 * @return Devuelve el base path de usuario. Determina
	 *         si la sesion es de usuario o de aplicación
	 *         para asignar un base path u otro.\n
	 *Para el caso de usuario es <code>/user/{user login}</code>
	 *         y para el caso de app <code>/{user login}</code>
	 * @throws Y31JanoServiceAccesDeniedException Lanza esta
	 *         excepcion si el <code>xlnetsToken</code> suministrado
	 *         no contiene informaci&oacute;n adecuada sobre el usuario.
	 */
	static public String getEjieBoxBasePath(
			Document xlnetsToken)
	throws Y31JanoServiceAccesDeniedException
	{
		
		Y31XlnetsInfoBean infobean= getXlnetsAuditInfo(xlnetsToken);
		
		// App sessions live at the root and user sessions under /user; e.g. an n38personauid of
		// "ABC" gives "/abc" for an app login and "/user/abc" otherwise.
		if (infobean.getIsLogginApp()) {
			return "/" + infobean.getN38personauid().toLowerCase();

		} else {
			return "/user/" + infobean.getN38personauid().toLowerCase();
		}
	}
	
	/**
	 * Devuelve si es una sesion de aplicaci&oacute;n o no.
	 * @param xlnetsToken
	 * @return Devuelve <b>true</b> si es una sesi&oacute;n de
	 *         aplicaci&oacute;n y <b>false</b> en caso contrario.
	 * @throws Y31JanoServiceAccesDeniedException Si el <code>xlnetsToken</code> no es
	 * valido o es <b>null</b> lanza esta excepcion.
	 */
	
	static public boolean isAppLogin(
			Document xlnetsToken)
	throws Y31JanoServiceAccesDeniedException
	{
		Y31XlnetsInfoBean infobean= getXlnetsAuditInfo(xlnetsToken);
		// Each call parses the token again and, in strict mode, validates it again.
		return infobean.getIsLogginApp();
	}

	/**
	 * Devuelve si es una sesion de ususario o no.
	 * @param xlnetsToken
	 * @return Devuelve <b>true</b> si es una sesi&oacute;n de
	 *         usuario y <b>false</b> en caso contrario.
	 * @throws Y31JanoServiceAccesDeniedException Si el <code>xlnetsToken</code> no es
	 * valido o es <b>null</b> lanza esta excepcion.
	 */
	 
	static public boolean isPersonaLogin(
			Document xlnetsToken)
	throws Y31JanoServiceAccesDeniedException
	{
		
		// Any token failure surfaces as the exception from isAppLogin, never as a true result.
		return !isAppLogin(xlnetsToken);
	}
	
	/**
	 * Devuelve el login por el que est&aacute; identificado el usuario.
	 * Si se trata de sesi&oacute;n de aplicaci&oacute;n devuelve el ID
	 * de la aplicaci&oacute;n y si es de usuario el login del usuario.
	 * @param xlnetsToken
	 * @return Devuelve el ID de la aplicaci&oacute;n si se trata de
	 *         sesi&oacute;n <code>app</code> o el login del usuario
	 *         si es una sesi&oacute;n <code>user</code>.
	 * @throws Y31JanoServiceAccesDeniedException Si el <code>xlnetsToken</code> no es
	 * valido o es <b>null</b> lanza esta excepcion.
	 */
	static public String getEjieBoxLoginName(Document xlnetsToken)
	throws Y31JanoServiceAccesDeniedException
	{
		
		Y31XlnetsInfoBean infobean= getXlnetsAuditInfo(xlnetsToken);
		// Both kinds of session return n38personauid with its case unchanged, unlike the
		// lowercased base path.
		if (infobean.getIsLogginApp()){
			return infobean.getN38personauid();
		}else{
			return infobean.getN38personauid();
		}
	}
	
	
	/**
	 * Comprueba permisos de acceso de lectura a unpath dado por la ruta para
	 * el usuario determinado.
	 * Los accesos verificados estan asociados a los accesos whitelisted
	 * y a la ruta propia del usuario (sesiones de usuario y de aplicacion).
	 * 
	 * 
	 * @param pathFrom Ruta del recurso al que se quiere acceder.
	 * @param xlnets Datos del usuario que accede al recurso.
		
	 * @throws Y31JanoServiceAccesDeniedException Cuando esta intentando operar 
	 * 		   sobre una ruta que no es propia .
	 */
	
	protected static void validateReadAccess(String pathFrom, Y31XlnetsInfoBean xlnets)
	throws Y31JanoServiceAccesDeniedException{
		
		//Tratamiento de las rutas recibidas para ser comparar
		//con el path logico del usuario y ver si operan sobre su staging
		String cleanPath = Y31JanoServiceTool.cleanAllPath(pathFrom);
		cleanPath = Y31JanoServiceTool.cleanUserPath(cleanPath);
		
		// An empty cleaned path is treated as the root "/".
		String camino = cleanPath;
		if (camino.length() == 0) {
			camino = "/";
		}
		
		// el id se compara para validar su staging
		String userId=xlnets.getN38personauid();
		/**WHITELIST*/
		List <Y31JanoServiceAccessRightsBean> permissions=new ArrayList <Y31JanoServiceAccessRightsBean>(); 
					
		//Obtener White LIst fichero de configuraccion
		try
		{			
			 //Texto con los accesos por recurso y usuario
			 String whiteListTxt = (String) properties.get("Y31_WHITELIST");
			 //Sacar cada seccion de cada acceso whitelist dividido por ,
			 String accessRule[] = whiteListTxt.split(",");
			 
			// Y31_WHITELIST holds comma-separated "path;user" pairs, e.g. "/shared;ABC,/pub;xyz"
			// gives two rules with their users lowercased. A missing property makes split throw
			// NullPointerException and an entry without ";" throws ArrayIndexOutOfBoundsException;
			// either is caught below, keeping only the rules parsed before the failure.
			for(int i=0;i<accessRule.length;i++)
			{
				//Separar ruta y usuario del acceso
				 String accessData[] = accessRule[i].split(";");			
				
				//Asignar datos del acceso a estructura de rights para validadcion permisos
				Y31JanoServiceAccessRightsBean rights = new Y31JanoServiceAccessRightsBean(
								accessData[0],
								accessData[1].toLowerCase()
							);		
					
				//Recopilar accesos whitelisted en estructura rights
				permissions.add(rights);
								
			
			}

		}
		catch (Exception e1)
		{
			// A whitelist failure is only printed, and the check falls through to the own-folder
			// rule.
			System.out.println("No se podido cargar la whitelist de accesos del properties | " + e1.toString());
		}

		//Validacion de acceso whitelisted
		for (Y31JanoServiceAccessRightsBean permission : permissions){
			
			// The whole path must match, either equal to the rule path or continuing with "/"
			// after it, so rule "/shared" admits "/shared" and "/shared/x" but not "/sharedx". The
			// rule path is used as a regular expression as written, and the user is compared
			// case-insensitively.
			if (camino.matches( "^"+permission.getPath()+"|^" +permission.getPath()+"/.*" ) && userId.equalsIgnoreCase(permission.getUser())) 			
			{    		  	    		  
				return;
			}
		}
		
		//validacion de acceso propio del usuario
		
		String s=null;
		// The first segment after the leading slash is taken as the owner; e.g. "/abc/data/f"
		// gives index 4 and s "abc". Without a second slash the whole rest is used, so "/" yields
		// "".
		int index = camino.indexOf("/",1);
		if (index<0){
			index=camino.length();
		}
		// substring failures are reported as access denied.
		try {			
			s = camino
					.substring(1, index);
			
			
		} catch (Exception e) {
			throw new Y31JanoServiceAccesDeniedException(e);
		}

		// Reading inside one's own top-level folder is allowed, with the id matched
		// case-insensitively.
		if (s.equalsIgnoreCase(userId)){
			return;
		}
		
		// A path that is neither whitelisted nor owned is refused, and the message carries the
		// path and n38personauid.
		throw new Y31JanoServiceAccesDeniedException("Esta intentando acceder a un recurso al "
				+ "que no tiene persmisos para acceder recurso,n38puestouid "+ camino + ","+xlnets.getN38personauid());

	}

	
	
	

}
