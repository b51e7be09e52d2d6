/*
 * Builds a JSON event for a stored file and sends it to the events destination through the trace
 * manager's shared send method.
 */
package w11.com.ejie.y31.util.events.manager;

import com.ejie.y31.exception.Y31JanoServiceEventJmsException;

import flexjson.JSONSerializer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Publica los eventos de ficheros (alta, movimiento y copia) en el topic
 * JMS de eventos, de nombre JNDI <code>Y31_JMS_EVENTS_TOPIC</code> en
 * y31.properties.
 */
public class Y31JanoServiceEventsJMSManger {

	public enum EventWhat { PUT, MOVE, COPY }

	/**
	 * Envia al topic de eventos un mensaje JSON con la carpeta, el nombre
	 * del fichero, el origen de la llamada y el tipo de evento.
	 */
	public static void publish(String path, String fileName,
			String xlnetsInfo, EventWhat what)
			throws Y31JanoServiceEventJmsException {
		// LinkedHashMap keeps path, fileName, xlnetsInfo and what in that order in the JSON.
		Map<String, String> event = new LinkedHashMap<String, String>();
		event.put("path", path);
		event.put("fileName", fileName);
		event.put("xlnetsInfo", xlnetsInfo);
		// The enum name, such as 'PUT', is the value the test reads back as 'what'.
		event.put("what", what.name());
		try {
			Y31JanoServiceTraceJMSMangerWL11.send("Y31_JMS_EVENTS_TOPIC",
					new JSONSerializer().serialize(event));
		} catch (Exception e) {
			// Every failure, naming and settings errors included, is wrapped in the one checked
			// type.
			throw new Y31JanoServiceEventJmsException(e);
		}
	}
}
