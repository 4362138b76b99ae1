/*
 * Calls the static procedures of PRO_CMNSRV_GetDetails directly under JUnit 4 and checks the
 * strings, booleans and Long values they return. Tests that need files create them under a
 * per-test temporary folder. Each test covers one area: properties lookups, the file-content
 * cache, the string cache, duplicate file names, flow start and stop, or file existence. Flow
 * start and stop run against the stub proxies, and the test captures their printed lines from
 * System.out.
 */
package com.jalbenix.iib.commonservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiFunction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.management.UnixOperatingSystemMXBean;

//The caches are static and live across the tests of one JVM, so each test uses its own keys and files.
public class PRO_CMNSRV_GetDetailsTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it after, so paths built from it
	 * are new each time.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void lookupsReturnValuesFromThePropertiesFile() throws Exception {
		File file = folder.newFile("flows.properties");
		Files.write(file.toPath(), Arrays.asList("LOOKUP_FLOW1=ops@example.com", "LOOKUP_FLOW2=Error_Flow_Name"));
		String missing = new File(folder.getRoot(), "missing.properties").getPath();
		// The three lookups take the same key and path arguments, so one loop runs the same
		// assertions on each against one file.
		for (BiFunction<String, String, String> lookup : Arrays.<BiFunction<String, String, String>>asList(
				PRO_CMNSRV_GetDetails::getEmailValue, PRO_CMNSRV_GetDetails::getErrorValue, PRO_CMNSRV_GetDetails::getpropertyDetails)){
			assertEquals("ops@example.com", lookup.apply("LOOKUP_FLOW1", file.getPath()));
			assertEquals("Error_Flow_Name", lookup.apply("LOOKUP_FLOW2", file.getPath()));
			//Each miss reads the file again and closes it.
			long openFiles = openFiles();
			assertEquals("FILE_PROPERTY_NOT_FOUND", lookup.apply("LOOKUP_ABSENT", file.getPath()));
			// Equal counts before and after the miss show the miss left no descriptor open;
			// openFiles throws ClassCastException on a JVM whose bean is not the Unix one.
			assertEquals(openFiles, openFiles());
			// A path to no file gives the same not-found answer rather than an exception.
			assertEquals("FILE_PROPERTY_NOT_FOUND", lookup.apply("LOOKUP_MISSING", missing));
		}
	}

	private static long openFiles() {
		return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
	}

	@Test
	public void log4jLogFileNameIsSetAsSystemProperty() {
		assertEquals("orders.log", PRO_CMNSRV_GetDetails.getLog4jLogFileName("orders.log"));
		// The property stays set for the rest of the JVM.
		assertEquals("orders.log", System.getProperty("IIB_LOG4J_LOG_FILE_NAME"));
	}

	@Test
	public void cacheFileDetailsAnswersLaterKeysFromTheCache() {
		// The text holds newline-separated key=value lines, and this call caches both GROUP_A and
		// GROUP_B.
		assertEquals("1", PRO_CMNSRV_GetDetails.cacheFileDetails("GROUP_A", "GROUP_A=1\nGROUP_B=2"));
		// GROUP_B is already cached as 2, so the text passed here is not used.
		assertEquals("2", PRO_CMNSRV_GetDetails.cacheFileDetails("GROUP_B", "GROUP_B=other"));
		// GROUP_C is neither cached nor in GROUP_D=4, so the not-found message comes back.
		assertEquals("Value not found for key - GROUP_C", PRO_CMNSRV_GetDetails.cacheFileDetails("GROUP_C", "GROUP_D=4"));
	}

	@Test
	public void stringCacheLoadsReadsAndRemoves() {
		assertEquals("v1", PRO_CMNSRV_GetDetails.loadStringDataintoCache("STR_KEY", "v1"));
		// A load for a key already cached keeps v1 and reports the key as cached, as the next line
		// confirms.
		assertEquals("Data is cached for the key: - STR_KEY", PRO_CMNSRV_GetDetails.loadStringDataintoCache("STR_KEY", "v2"));
		assertEquals("v1", PRO_CMNSRV_GetDetails.getStringDatafromCache("STR_KEY"));
		assertEquals("TRUE", PRO_CMNSRV_GetDetails.removeCacheforKey("STR_KEY"));
		assertEquals("There is nothing cached for the key: - STR_KEY", PRO_CMNSRV_GetDetails.getStringDatafromCache("STR_KEY"));
		// Removing a key twice gives the nothing-cached message rather than TRUE.
		assertEquals("There is nothing cached for the key: - STR_KEY", PRO_CMNSRV_GetDetails.removeCacheforKey("STR_KEY"));
		//A removed key stays removed when another key is loaded.
		assertEquals("v3", PRO_CMNSRV_GetDetails.loadStringDataintoCache("STR_OTHER", "v3"));
		assertEquals("There is nothing cached for the key: - STR_KEY", PRO_CMNSRV_GetDetails.getStringDatafromCache("STR_KEY"));
	}

	@Test
	public void hostNameIsTheLocalHostName() throws Exception {
		// The expected value comes from the JDK's own lookup, so both sides go through the same
		// local name resolution.
		assertEquals(InetAddress.getLocalHost().getHostName(), PRO_CMNSRV_GetDetails.getHostName());
	}

	//checkDuplicateFileName reads its file only while its set is empty, so only this test calls it.
	@Test
	public void duplicateFileNamesAreRecordedAndFound() throws Exception {
		File file = new File(folder.getRoot(), "names.txt");
		assertEquals("SUCCESS", PRO_CMNSRV_GetDetails.writeDuplicateFileName("IN_001.xml", file.getPath()));
		assertEquals("SUCCESS", PRO_CMNSRV_GetDetails.writeDuplicateFileName("IN_002.xml", file.getPath()));
		assertEquals(Arrays.asList("IN_001.xml", "IN_002.xml"), Files.readAllLines(file.toPath()));
		assertEquals("TRUE", PRO_CMNSRV_GetDetails.checkDuplicateFileName("IN_002.xml", file.getPath()));
		assertEquals("FALSE", PRO_CMNSRV_GetDetails.checkDuplicateFileName("IN_003.xml", file.getPath()));
		assertEquals("TRUE", PRO_CMNSRV_GetDetails.checkDuplicateFileName("IN_003.xml", file.getPath()));
		//Two flow instances checking the same new names at the same time: each name is new to one of them only.
		int names = 200000;
		CyclicBarrier together = new CyclicBarrier(2);
		Callable<Integer> check = () -> {
			int newNames = 0;
			for (int i = 0; i < names; i++){
				together.await();
				if (PRO_CMNSRV_GetDetails.checkDuplicateFileName("IN_RACE_" + i, file.getPath()).equals("FALSE"))
					newNames++;
			}
			return newNames;
		};
		ExecutorService flows = Executors.newFixedThreadPool(2);
		Future<Integer> first = flows.submit(check), second = flows.submit(check);
		// shutdown accepts no more tasks but lets both run to the end, and get then waits for
		// each.
		flows.shutdown();
		assertEquals(names, first.get() + second.get());
	}

	@Test
	public void messageFlowIsStartedAndStopped() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream original = System.out;
		// finally restores the real stream even when an assertion fails.
		System.setOut(new PrintStream(out, true));
		try{
			assertTrue(PRO_CMNSRV_GetDetails.StartOrStopMessageFlow("NODE1", "default", "OrderFlow", "OrderApp", "start"));
			assertTrue(PRO_CMNSRV_GetDetails.StartOrStopMessageFlow("NODE1", "default", "OrderFlow", "OrderApp", "stop"));
			// A misspelt action and a null action both return false and print nothing, so only two
			// lines are expected below.
			assertFalse(PRO_CMNSRV_GetDetails.StartOrStopMessageFlow("NODE1", "default", "OrderFlow", "OrderApp", "strat"));
			assertFalse(PRO_CMNSRV_GetDetails.StartOrStopMessageFlow("NODE1", "default", "OrderFlow", "OrderApp", null));
		}finally{
			System.setOut(original);
		}
		String flow = "integration node NODE1, integration server default, application OrderApp, message flow OrderFlow";
		assertEquals(flow + ": started" + System.lineSeparator() + flow + ": stopped" + System.lineSeparator(), out.toString());
	}

	@Test
	public void checkIfFileExistsOnlyForFiles() throws Exception {
		assertEquals(Long.valueOf(1), PRO_CMNSRV_GetDetails.CheckIfFileExists(folder.newFile("present.txt").getPath()));
		// A directory counts as absent, like a missing path.
		assertEquals(Long.valueOf(0), PRO_CMNSRV_GetDetails.CheckIfFileExists(folder.getRoot().getPath()));
		assertEquals(Long.valueOf(0), PRO_CMNSRV_GetDetails.CheckIfFileExists(new File(folder.getRoot(), "absent.txt").getPath()));
	}
}
