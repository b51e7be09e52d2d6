/*
 * Opens one MongoDB client, on first use, from the classpath settings and caches the trace
 * collection in a static field for every later call.
 */
package w11.com.ejie.y31.util.trace.manager;

import com.ejie.y31.exception.Y31JanoServiceMongoDbGenericException;
import com.mongodb.DBCollection;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import java.io.InputStream;
import java.util.Properties;

/**
 * Coleccion MongoDB de las trazas: servidor <code>Y31_MONGODB_URI</code>,
 * base de datos <code>Y31_MONGODB_DATABASE</code> y coleccion
 * <code>Y31_MONGODB_COLLECTION</code> de y31.properties.
 */
public class Y31JanoServiceMongoDBConnectionManager {

	private static final String Y31_PROPERTIES = "w11/com/ejie/y31/service/impl/y31.properties";

	private static DBCollection collection;

	/**
	 * Silences the deprecation warning raised by the legacy getDB API.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized DBCollection getCollection()
			throws Y31JanoServiceMongoDbGenericException {
		// The check sits under the method's lock, so only one client is built; a failure leaves
		// the field null, and the next call tries again.
		if (collection == null) {
			try {
				Properties properties = new Properties();
				InputStream inputStream = Y31JanoServiceMongoDBConnectionManager.class
						.getClassLoader().getResourceAsStream(Y31_PROPERTIES);
				try {
					properties.load(inputStream);
				} finally {
					inputStream.close();
				}
				MongoClient client = new MongoClient(new MongoClientURI(
						properties.getProperty("Y31_MONGODB_URI")));
				collection = client.getDB(properties.getProperty("Y31_MONGODB_DATABASE"))
						.getCollection(properties.getProperty("Y31_MONGODB_COLLECTION"));
			} catch (Exception e) {
				throw new Y31JanoServiceMongoDbGenericException(e);
			}
		}
		return collection;
	}
}
