/*
 * JUnit tests of NotificationProcessor run against the test Hibernate configuration. Each test
 * sends notifications through process, which fixes meUUID, interface and service, then reads
 * results back with loadStep inside a committed transaction. The tests share one database, so each
 * scenario uses its own process id. The assertions assume reference data exists for the types
 * order and inner but not for unknown.
 */
package org.ow2.petals.flowwatch.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Date;
import java.util.concurrent.Callable;

import org.hibernate.Transaction;
import org.junit.BeforeClass;
import org.junit.Test;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;
import org.ow2.petals.flowwatch.utils.HibernateUtils;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;

public class NotificationProcessorTest {

	/**
	 * Fixed instants, so the date assertions compare exactly.
	 */
	private static final Date START = new Date(1000000L);
	private static final Date END = new Date(2000000L);

	/**
	 * Set before the tests use HibernateUtils, so that getSessionFactory() without arguments
	 * resolves to the test configuration, as HibernateUtilsTest checks.
	 */
	@BeforeClass
	public static void useTestDatabase() {
		System.setProperty("hibernate.default.config",
				NotificationProcessorTest.class.getResource("/hibernate-test.cfg.xml").toString());
	}

	private static void process(String processId, String processType, int status, String endpointName,
			Date date, String params) throws NotificationProcessingException {
		Notification notification = new Notification();
		notification.setProcessId(processId);
		notification.setProcessType(processType);
		notification.setStatus(status);
		notification.setMeUUID("me1");
		notification.setInterfaceName("itf");
		notification.setServiceName("svc");
		notification.setEndpointName(endpointName);
		notification.setNotifDate(date);
		notification.setParams(params);
		NotificationProcessor.getInstance().processNotification(notification);
	}

	/**
	 * Commits in finally, so the transaction is closed even when the work throws, and returns the
	 * work's result.
	 */
	private static <T> T inTransaction(Callable<T> work) throws Exception {
		Transaction tx = HibernateUtils.getSessionFactory().getCurrentSession().beginTransaction();
		try {
			return work.call();
		} finally {
			tx.commit();
		}
	}

	private static FlowStep loadStep(String processId, String endpointName) throws Exception {
		return inTransaction(() -> FlowStepDAO.getInstance().loadByFlowIdAndMeProps(processId, "me1",
				"itf", "svc", endpointName));
	}

	@Test
	public void testStartThenEndRecordsOneFlowAndItsSteps() throws Exception {
		// A start at START with params a=1, then an end at END with null params. The test expects
		// the step and the flow both to end with status 0, spanning START to END and keeping a=1.
		process("P1", "order", -1, "ep", START, "a=1");
		process("P1", "order", 0, "ep", END, null);
		FlowStep step = loadStep("P1", "ep");
		assertEquals("P1", step.getFlow().getIdpetals());
		assertEquals("order", step.getFlow().getType());
		assertEquals(0, step.getFlow().getStatus());
		assertEquals(START, step.getFlow().getStartDate());
		assertEquals(END, step.getFlow().getEndDate());
		assertEquals(0, step.getStatus());
		assertEquals(START, step.getStartDate());
		assertEquals(END, step.getEndDate());
		assertEquals("a=1", step.getParameters());

		// A step on a second endpoint of P1 must join the existing flow rather than create
		// another.
		process("P1", "order", -1, "ep2", START, null);
		FlowStep secondStep = loadStep("P1", "ep2");
		assertEquals(step.getFlow().getId(), secondStep.getFlow().getId());
		assertNotEquals(step.getEndpointName(), secondStep.getEndpointName());
	}

	@Test
	public void testStatusRules() throws Exception {
		// A lone failure with status 3 and no start is expected to record both the step and the
		// flow as failed, dated END.
		process("P2", "order", 3, "ep", END, null);
		FlowStep failed = loadStep("P2", "ep");
		assertEquals(3, failed.getStatus());
		assertEquals(END, failed.getEndDate());
		assertEquals(3, failed.getFlow().getStatus());

		// A step that neither starts nor ends its flow leaves the flow's status and dates alone.
		process("P5", "inner", -1, "ep", START, null);
		process("P5", "inner", 0, "ep", END, null);
		FlowStep inner = loadStep("P5", "ep");
		assertEquals(-1, inner.getFlow().getStatus());
		assertNull(inner.getFlow().getStartDate());
		assertNull(inner.getFlow().getEndDate());

		// A start that arrives after the end keeps the end status but takes its date and params.
		process("P3", "order", 0, "ep", END, null);
		process("P3", "order", -1, "ep", START, "b=2");
		FlowStep late = loadStep("P3", "ep");
		assertEquals(0, late.getStatus());
		assertEquals(START, late.getStartDate());
		assertEquals("b=2", late.getParameters());
		assertEquals(0, late.getFlow().getStatus());
		assertEquals(START, late.getFlow().getStartDate());
	}

	@Test
	public void testRejectedNotificationsStoreNothing() throws Exception {
		try {
			// Status -2 lies below the -1 start code and must be rejected.
			process("P4", "order", -2, "ep", START, null);
			fail("status -2 accepted");
		} catch (NotificationProcessingException e) {
			// expected
		}
		try {
			// No FlowStepRef exists for type unknown, so the step must be rejected.
			process("P4", "unknown", 0, "ep", END, null);
			fail("step with no reference data accepted");
		} catch (NotificationProcessingException e) {
			// expected
		}
		// Neither rejection may leave a flow for P4 behind.
		assertNull(inTransaction(() -> FlowDAO.getInstance().loadByPetalsId("P4")));
		try {
			NotificationProcessor.getInstance().processNotification(null);
			fail("null notification accepted");
		} catch (NotificationProcessingException e) {
			// expected
		}

		Callable<Object> countFlows = () -> HibernateUtils.getSessionFactory().getCurrentSession()
				.createQuery("select count(*) from Flow").uniqueResult();
		Object before = inTransaction(countFlows);
		// A null or an empty process id must be accepted without an exception yet leave the flow
		// count unchanged.
		process(null, "order", -1, "ep", START, null);
		process("", "order", -1, "ep", START, null);
		assertEquals(before, inTransaction(countFlows));
	}
}
