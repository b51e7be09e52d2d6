/*
 * Tests query-by-example in Y31JanoServiceTrazeCRUDManager over traces kept in the in-memory
 * MongoDB. Three traces are inserted once per class, and each test builds an example narrowed to
 * this run, then checks which operation types come back and in what order. Every trace path starts
 * with RUN, so traces left in the shared store by other runs don't match.
 */
package w11.com.ejie.y31.util.trace.manager;

import static org.junit.Assert.assertEquals;

import com.ejie.y31.vo.Y31JanoServiceTrace;
import com.ejie.y31.vo.Y31JanoServiceTraceAtom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import w11.com.ejie.y31.hosts.Y31JanoServiceHosts;

public class Y31JanoServiceTrazeCRUDManagerTest {

	/**
	 * System.nanoTime makes the prefix differ between runs in the same JVM store.
	 */
	private static final String RUN = "/crud" + System.nanoTime();

	@BeforeClass
	public static void insertTraces() throws Exception {
		Y31JanoServiceHosts.start();
		// put starts at 1000 with size 100, ttl 3600, an application origin, success and duration
		// 200. get starts at 2000, fails, has no size or ttl and has duration 900. copy starts at
		// 3000 with size 5000, ttl 60 and duration 100. The expected lists below follow from these
		// numbers.
		insert("put", 100L, 3600L, "pc1:y31app:null:true", 1000, 1200, "/y31app/informe anual.txt", true, null);
		insert("get", null, null, "pc2:y31usuario:null:false", 2000, 2900, null, false, "El fichero no existe");
		insert("copy", 5000L, 60L, "pc1:y31app:null:true", 3000, 3100, "/y31app/copia.txt", true, null);
	}

	private static void insert(String operation, Long size, Long ttl, String origin, long tstart, long tend,
			String originalName, boolean success, String error) throws Exception {
		// Duration is stored as tend - tstart; for put that is 1200 - 1000 = 200. The path is
		// RUN/operation, which keeps each trace apart and tied to this run.
		Y31JanoServiceTrace trace = new Y31JanoServiceTrace(operation, size, ttl, origin, null, RUN + "/" + operation,
				tstart, tend, originalName, success, error, tend - tstart, null, "local");
		// Each trace carries one atom so that the read-back test can check that atoms are stored
		// and loaded with it.
		trace.setAtoms(new ArrayList<Y31JanoServiceTraceAtom>(Arrays.asList(
				new Y31JanoServiceTraceAtom(tstart, tend, 0, "paso", 1))));
		Y31JanoServiceTrazeCRUDManager.insert(trace);
	}

	/** Example of this run's traces, with nothing else set. */
	private static Y31JanoServiceTrace example() {
		Y31JanoServiceTrace example = new Y31JanoServiceTrace();
		example.setOperationType("Todos");
		example.setImplType("Todos");
		example.setPathTo(RUN);
		return example;
	}

	private static List<String> find(Y31JanoServiceTrace example, int limit, int offset) throws Exception {
		List<String> operations = new ArrayList<String>();
		for (Y31JanoServiceTrace trace : Y31JanoServiceTrazeCRUDManager.findByExample(example, limit, offset, null)) {
			operations.add(trace.getOperationType());
		}
		return operations;
	}

	@Test
	public void findsNewestFirstAPageAtATimeWithTheOriginLoginAndAtoms() throws Exception {
		// Results come newest first by tstart (copy 3000, get 2000, put 1000), and the offset
		// counts from 1. Offset 1 with limit 10 gives all three, offset 2 with limit 1 gives only
		// get, and offset 3 gives put.
		assertEquals(Arrays.asList("copy", "get", "put"), find(example(), 10, 1));
		assertEquals(Arrays.asList("get"), find(example(), 1, 2));
		Y31JanoServiceTrace trace = Y31JanoServiceTrazeCRUDManager.findByExample(example(), 1, 3, null).get(0);
		// originId comes back as y31app, the second colon-separated field of the origin
		// pc1:y31app:null:true.
		assertEquals("y31app", trace.getOriginId());
		assertEquals(Boolean.TRUE, trace.isSuccess());
		assertEquals(100, trace.getSize());
		assertEquals("paso", trace.getAtoms().get(0).getDescription());
	}

	@Test
	public void successAndErrorMessageFilterForThemselves() throws Exception {
		Y31JanoServiceTrace example = example();
		example.setSuccess(true);
		assertEquals(Arrays.asList("copy", "put"), find(example, 10, 1));
		example.setSuccess(false);
		// The message filter matches part of the stored text: no existe is found in El fichero no
		// existe, while otro error matches nothing.
		example.setErrorMessage("no existe");
		assertEquals(Arrays.asList("get"), find(example, 10, 1));
		example.setErrorMessage("otro error");
		assertEquals(Arrays.asList(), find(example, 10, 1));
	}

	@Test
	public void filtersByTheStoredFields() throws Exception {
		Y31JanoServiceTrace example = example();
		// informe matches part of the stored name /y31app/informe anual.txt.
		example.setFileOriginalName("informe");
		assertEquals(Arrays.asList("put"), find(example, 10, 1));

		example = example();
		// COPY finds copy, so the operation type is compared regardless of case.
		example.setOperationType("COPY");
		assertEquals(Arrays.asList("copy"), find(example, 10, 1));

		example = example();
		example.setOriginId("y31usuario");
		assertEquals(Arrays.asList("get"), find(example, 10, 1));

		example = example();
		// Size, ttl and duration act as lower thresholds. Size 1000 keeps copy (5000) but not put
		// (100). Ttl 1000 keeps put (3600) but not copy (60). Duration 500 keeps get (900) but not
		// put (200) or copy (100).
		example.setSize(1000);
		assertEquals(Arrays.asList("copy"), find(example, 10, 1));

		example = example();
		example.setTtl(1000);
		assertEquals(Arrays.asList("put"), find(example, 10, 1));

		example = example();
		example.setDuration(500);
		assertEquals(Arrays.asList("get"), find(example, 10, 1));
	}

	@Test
	public void filtersByTheStartTime() throws Exception {
		Y31JanoServiceTrace example = example();
		// tstart and tend bound the start time, so 1500 to 2500 holds only get (2000). A value of
		// -1 leaves that side open: with tend -1, copy (3000) is added, and with tstart -1, put
		// (1000) is added.
		example.setTstart(1500);
		example.setTend(2500);
		assertEquals(Arrays.asList("get"), find(example, 10, 1));
		example.setTend(-1);
		assertEquals(Arrays.asList("copy", "get"), find(example, 10, 1));
		example.setTstart(-1);
		example.setTend(2500);
		assertEquals(Arrays.asList("get", "put"), find(example, 10, 1));
	}

	@Test
	public void mainRunsItsQuery() throws Exception {
		// Only checks that main completes without throwing against the running hosts.
		Y31JanoServiceTrazeCRUDManager.main(new String[0]);
	}
}
