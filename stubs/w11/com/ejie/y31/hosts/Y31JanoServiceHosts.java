/*
 * Starts, on this machine, the hosts the service talks to, at the addresses
 * of y31.properties: HDFS (a MiniDFSCluster, with an empty
 * /security/permissions.properties where there is none), the MongoDB trace
 * store (mongo-java-server, memory backend) and the JMS provider (an
 * ActiveMQ broker).
 */
package w11.com.ejie.y31.hosts;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.activemq.broker.BrokerService;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;

public class Y31JanoServiceHosts {

	private static boolean started;

	/** Starts the hosts once in this JVM. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		Properties properties = new Properties();
		InputStream inputStream = Y31JanoServiceHosts.class.getClassLoader()
				.getResourceAsStream("w11/com/ejie/y31/service/impl/y31.properties");
		try {
			properties.load(inputStream);
		} finally {
			inputStream.close();
		}

		Configuration conf = new Configuration();
		conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR,
				Files.createTempDirectory("y31-hdfs").toString());
		conf.setBoolean("dfs.permissions.enabled", false);
		MiniDFSCluster cluster = new MiniDFSCluster.Builder(conf)
				.nameNodePort(URI.create(properties.getProperty("DEFAULT_HADOOP_HOST")).getPort())
				.numDataNodes(1).build();
		FileSystem fs = cluster.getFileSystem();
		Path permissions = new Path("/security/permissions.properties");
		if (!fs.exists(permissions)) {
			fs.create(permissions).close();
		}

		URI mongo = URI.create(properties.getProperty("Y31_MONGODB_URI"));
		new MongoServer(new MemoryBackend()).bind(mongo.getHost(), mongo.getPort());

		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setDataDirectoryFile(Files.createTempDirectory("y31-jms").toFile());
		broker.addConnector(properties.getProperty("java.naming.provider.url"));
		broker.start();
		started = true;
	}

	/** Starts the hosts and keeps them up until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Y31 hosts up");
		Thread.currentThread().join();
	}
}
