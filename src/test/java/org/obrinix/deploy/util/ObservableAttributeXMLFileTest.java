/*
 * Round-trip tests for the XML import and export of the observable-attribute repository. Each test
 * gets a new session factory and a transaction that is never committed. Fixtures are single XML
 * elements joined into one document. The tests check stored values, nulls read from the text
 * "null", one shared catalog, export order, the process filter and parse failures.
 */
package org.obrinix.deploy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.List;

import org.eclipse.stp.im.ObservableAttribute;
import org.eclipse.stp.im.Process;
import org.eclipse.stp.im.Step;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.obrinix.metadb.dbutils.AuditDBUtils;
import org.obrinix.metadb.model.Attribute;
import org.obrinix.metadb.model.Catalog;
import org.obrinix.metadb.model.Rule;

public class ObservableAttributeXMLFileTest {

	// Each attribute has at most one rule and one link, so the order of the mapped sets cannot
	// change what the exporter writes.
	private static final String TEMPERATURE = "<Attribute name=\"temperature\" type=\"1\"/>";
	private static final String PRESSURE = "<Attribute name=\"pressure\" type=\"2\"/>";
	/**
	 * The expression escapes > as &gt;, and the import test expects the decoded character back.
	 * Dates are day/month/year.
	 */
	private static final String TOO_HOT = "<Rule referredAttributeName=\"temperature\" name=\"tooHot\""
			+ " expr=\"temperature &gt; 90\" condexpr=\"status == 1\" startdate=\"05/03/2021\""
			+ " enddate=\"31/12/2021\" ruleType=\"3\" ruleUsage=\"1\"/>";
	/**
	 * Every optional field holds the literal text null, which the import test expects back as a
	 * real null; only ruleUsage carries a value.
	 */
	private static final String TOO_LOW = "<Rule referredAttributeName=\"pressure\" name=\"tooLow\""
			+ " expr=\"pressure &lt; 1\" condexpr=\"null\" startdate=\"null\" enddate=\"null\""
			+ " ruleType=\"null\" ruleUsage=\"2\"/>";
	private static final String SENSORS = "<Catalog name=\"sensors\" visible=\"true\" mandatory=\"false\"/>";
	/**
	 * Both links name the same catalog, so the import test checks that they resolve to one Catalog
	 * instance.
	 */
	private static final String TEMPERATURE_LINK = "<AttributeCatalog attributeName=\"temperature\" catalogName=\"sensors\"/>";
	private static final String PRESSURE_LINK = "<AttributeCatalog attributeName=\"pressure\" catalogName=\"sensors\"/>";
	/**
	 * The Writer overload begins with this declaration and a newline and adds no other whitespace.
	 */
	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	/**
	 * Import order is the two attributes, then the rules, then the catalog, then the links; an
	 * unfiltered export must return this exact string.
	 */
	private static final String REPOSITORY = repository(TEMPERATURE, PRESSURE, TOO_HOT, TOO_LOW, SENSORS,
			TEMPERATURE_LINK, PRESSURE_LINK);

	/**
	 * Both are rebuilt for each test in openSession and closed in closeSession.
	 */
	private SessionFactory factory;
	private Session session;

	/** The document as the Writer overload writes it. */
	private static String repository(String... elements) {
		// With no elements this gives an open tag and a close tag, not the self-closing root that
		// an empty export writes.
		return DECLARATION + "<ObservableAttributeRepository>" + String.join("", elements)
				+ "</ObservableAttributeRepository>";
	}

	@Before
	public void openSession() {
		factory = new Configuration().configure().buildSessionFactory();
		session = factory.openSession();
		session.beginTransaction();
	}

	@After
	public void closeSession() {
		session.close();
		factory.close();
	}

	private void importRepository(String xml) throws Exception {
		ImportObservableAttributesFromXMLFile.run(session, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// Rules and links hang from the attribute's sets, which are read back from the database.
		session.flush();
		// Without clear, the lookups would return the cached instances the import built rather
		// than objects loaded from the flushed rows.
		session.clear();
	}

	private String export(List<Process> processList) throws Exception {
		// A StringWriter selects the Writer overload, whose output is compared exactly with the
		// fixtures.
		StringWriter out = new StringWriter();
		ExportObservableAttributeToXMLFile.run(session, out, processList);
		return out.toString();
	}

	@Test
	public void importStoresRulesWithAbsentValuesAndASharedCatalog() throws Exception {
		importRepository(REPOSITORY);
		Attribute temperature = AuditDBUtils.getAttributeByName(session, "temperature");
		Attribute pressure = AuditDBUtils.getAttributeByName(session, "pressure");
		assertEquals(Integer.valueOf(1), temperature.getType());

		Rule tooHot = temperature.getRules().iterator().next();
		assertEquals("temperature > 90", tooHot.getExpr());
		assertEquals("status == 1", tooHot.getConditionExpr());
		// Dates are formatted back with the importer's own formatter instead of being compared as
		// Date values.
		assertEquals("05/03/2021", ImportObservableAttributesFromXMLFile.formatter.format(tooHot.getStartDate()));
		assertEquals("31/12/2021", ImportObservableAttributesFromXMLFile.formatter.format(tooHot.getEndDate()));
		assertEquals(Long.valueOf(3), tooHot.getRuleType());

		Rule tooLow = pressure.getRules().iterator().next();
		assertNull(tooLow.getConditionExpr());
		assertNull(tooLow.getStartDate());
		assertNull(tooLow.getEndDate());
		assertNull(tooLow.getRuleType());
		assertEquals(Integer.valueOf(2), tooLow.getRuleUsage());

		Catalog sensors = temperature.getAttributeCatalogs().iterator().next().getCatalog();
		assertEquals("sensors", sensors.getName());
		assertFalse(sensors.getMandatory());
		// One session returns one instance per row, so assertSame shows that both links point at a
		// single catalog row.
		assertSame(sensors, pressure.getAttributeCatalogs().iterator().next().getCatalog());
	}

	@Test
	public void exportWritesEveryAttributeInImportOrderThroughBothOverloads() throws Exception {
		importRepository(REPOSITORY);
		// A null process list means no filter is applied.
		assertEquals(REPOSITORY, export(null));

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ExportObservableAttributeToXMLFile.run(session, os, null);
		String pretty = os.toString(StandardCharsets.UTF_8);
		// The OutputStream overload indents, so TOO_HOT starts a new line after two spaces.
		assertTrue(pretty.contains("\n  " + TOO_HOT));
		// Removing whitespace between tags and the declaration's newline makes the indented output
		// equal to the compact one.
		assertEquals(REPOSITORY.replace("\n", ""), pretty.replaceAll(">\\s+<", "><").trim());
	}

	@Test
	public void exportKeepsOnlyTheAttributesThatTheProcessesObserve() throws Exception {
		importRepository(REPOSITORY);
		// Only pressure is observed. Temperature, tooHot and their link drop out, while the
		// catalog stays because pressure still links to it.
		ObservableAttribute observed = () -> "pressure";
		Step step = () -> List.of(observed);
		Process process = () -> List.of(step);
		assertEquals(repository(PRESSURE, TOO_LOW, SENSORS, PRESSURE_LINK), export(List.of(process)));
		// An empty list observes nothing and gives the self-closing root, unlike null, which
		// exports everything.
		assertEquals(DECLARATION + "<ObservableAttributeRepository/>", export(List.of()));
	}

	@Test
	public void importFailsOnANonNumericTypeOrADateNotInDayMonthYear() {
		// The type "high" is not an integer, so the import throws NumberFormatException.
		assertThrows(NumberFormatException.class,
				() -> importRepository(repository("<Attribute name=\"humidity\" type=\"high\"/>")));
		// TEMPERATURE is included so the rule's referred attribute is present, and the ISO-style
		// date then fails with ParseException.
		assertThrows(ParseException.class,
				() -> importRepository(repository(TEMPERATURE, TOO_HOT.replace("05/03/2021", "2021-03-05"))));
	}
}
