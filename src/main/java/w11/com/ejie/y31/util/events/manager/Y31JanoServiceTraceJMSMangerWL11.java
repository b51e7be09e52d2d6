/*
 * Sends text messages to JMS destinations found through JNDI, and serialises traces for the trace
 * queue. The settings are loaded once from the classpath and cached in a static field that every
 * call shares. Each send opens a fresh naming context and connection and closes both. The events
 * manager reuses send and passes its own destination property.
 */
package w11.com.ejie.y31.util.events.manager;

import com.ejie.y31.exception.Y31JanoServiceTraceJmsException;
import com.ejie.y31.vo.Y31JanoServiceTrace;

import flexjson.JSONSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Publica las trazas del servicio en la cola JMS de trazas. El proveedor
 * JMS se obtiene por JNDI con los valores <code>java.naming.*</code> de
 * y31.properties; la factoria de conexiones y la cola son los nombres JNDI
 * de <code>Y31_JMS_CONNECTION_FACTORY</code> y <code>Y31_JMS_TRACE_QUEUE</code>.
 */
public class Y31JanoServiceTraceJMSMangerWL11 {

	private static final String Y31_PROPERTIES = "w11/com/ejie/y31/service/impl/y31.properties";

	private static Properties properties;

	/**
	 * Synchronized so that concurrent first calls load the file only once; the field is set only
	 * after a load succeeds, so a failed load is tried again on the next call.
	 */
	private static synchronized Properties getProperties() throws IOException {
		if (properties == null) {
			Properties loaded = new Properties();
			InputStream inputStream = Y31JanoServiceTraceJMSMangerWL11.class
					.getClassLoader().getResourceAsStream(Y31_PROPERTIES);
			try {
				loaded.load(inputStream);
			} finally {
				inputStream.close();
			}
			properties = loaded;
		}
		return properties;
	}

	/** Envia la traza, en JSON y con sus atomos, a la cola de trazas. */
	public static void publish(Y31JanoServiceTrace trace)
			throws Y31JanoServiceTraceJmsException {
		try {
			// include("atoms") is needed because flexjson leaves collections out of its output by
			// default.
			send("Y31_JMS_TRACE_QUEUE", new JSONSerializer().include("atoms").serialize(trace));
		} catch (Exception e) {
			throw new Y31JanoServiceTraceJmsException(e);
		}
	}

	/**
	 * Envia un mensaje de texto al destino JMS cuyo nombre JNDI esta en la
	 * propiedad <code>destinationProperty</code> de y31.properties.
	 */
	static void send(String destinationProperty, String text)
			throws IOException, NamingException, JMSException {
		Properties settings = getProperties();
		Context context = new InitialContext(settings);
		Connection connection = null;
		try {
			ConnectionFactory factory = (ConnectionFactory) context.lookup(
					settings.getProperty("Y31_JMS_CONNECTION_FACTORY"));
			Destination destination = (Destination) context.lookup(
					settings.getProperty(destinationProperty));
			connection = factory.createConnection();
			// The session is non-transacted with auto-acknowledge, so the send takes effect
			// without a commit.
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			session.createProducer(destination).send(session.createTextMessage(text));
		} finally {
			if (connection != null) {
				connection.close();
			}
			// Closing in finally, after the connection, keeps either one from leaking when the
			// lookup or the send fails.
			context.close();
		}
	}
}
