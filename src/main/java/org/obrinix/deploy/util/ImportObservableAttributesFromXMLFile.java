/*
 * Reads an XML file in the layout produced by the exporter and stores its contents through
 * AuditDBUtils. The four element groups are processed in a fixed order: attributes, rules,
 * catalogs, then attribute-catalog links. This order matters because rules and links resolve
 * attributes and catalogs by name, so those must already be stored.
 */
package org.obrinix.deploy.util;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.hibernate.Session;
import org.obrinix.metadb.dbutils.AuditDBUtils;
import org.obrinix.metadb.model.Attribute;
import org.obrinix.metadb.model.Catalog;
import org.obrinix.metadb.model.Rule;

public class ImportObservableAttributesFromXMLFile {
	
	/**
	 * Must use the same pattern as the exporter; a date in another form makes parse throw
	 * ParseException and ends the import.
	 */
	protected static final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	
	public static void run(Session aSession, InputStream is) throws Exception {

		// lettura dal canale
		SAXReader reader = new SAXReader();
		// do not resolve external entities or DTDs
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = reader.read(is);
		
		List<Node> nodeList = doc
		.selectNodes("/ObservableAttributeRepository/Attribute");
		for (Node n : nodeList) {
			Attribute anAttribute = new Attribute();
			anAttribute.setName(n.valueOf("@name"));
			// A missing or non-numeric type makes Integer.valueOf throw NumberFormatException,
			// aborting the rest of the import.
			anAttribute.setType(Integer.valueOf(n.valueOf("@type")));
			anAttribute = AuditDBUtils.storeAttribute(aSession, anAttribute);
		}
		
		nodeList = doc
		.selectNodes("/ObservableAttributeRepository/Rule");
		for (Node n : nodeList) {		
			Rule aRule = new Rule();
			aRule.setName(n.valueOf("@name"));
			aRule.setRuleUsage(Integer.valueOf(n.valueOf("@ruleUsage")));
			
			String start = n.valueOf("@startdate");
			String end = n.valueOf("@enddate");
			
			Date startDate = null, endDate = null;
			// The literal null, compared without case, marks an absent date, matching how the
			// exporter writes missing values; condexpr and ruleType follow the same rule.
			if (!start.equalsIgnoreCase("null"))
				startDate = formatter.parse(start);
			if (!end.equalsIgnoreCase("null"))
				endDate= formatter.parse(end);
			aRule.setStartDate(startDate);
			aRule.setEndDate(endDate);
			aRule.setExpr(n.valueOf("@expr"));
			String condexpr = n.valueOf("@condexpr");
			if (!condexpr.equalsIgnoreCase("null"))
				aRule.setConditionExpr(condexpr);
			if (!n.valueOf("@ruleType").equalsIgnoreCase("null"))
				aRule.setRuleType(Long.valueOf(n.valueOf("@ruleType")));
			// The lookup by referredAttributeName relies on the Attribute pass above having stored
			// that name.
			aRule.setAttribute(AuditDBUtils.getAttributeByName(aSession, n.valueOf("@referredAttributeName")));
			AuditDBUtils.storeRule(aSession, aRule);
		}
		
		nodeList = doc.selectNodes("/ObservableAttributeRepository/Catalog");
		for (Node n : nodeList) {		
			Catalog cat = new Catalog();
			cat.setName(n.valueOf("@name"));
			// Boolean.valueOf yields true only for the text true, ignoring case; anything else,
			// including a missing attribute, yields false.
			cat.setVisible(Boolean.valueOf(n.valueOf("@visible")));
			cat.setMandatory(Boolean.valueOf(n.valueOf("@mandatory")));
			AuditDBUtils.storeCatalog(aSession, cat);
		}
		
		nodeList = doc.selectNodes("/ObservableAttributeRepository/AttributeCatalog");
		for (Node n : nodeList) {				
			// Both ends of the link are found by name, so the Catalog pass must run first.
			Attribute att = AuditDBUtils.getAttributeByName(aSession, n.valueOf("@attributeName"));
			Catalog cat = AuditDBUtils.getCatalogByName(aSession, n.valueOf("@catalogName"));
			AuditDBUtils.linkAttributeToCatalog(aSession, att, cat);
		}
	}

}
