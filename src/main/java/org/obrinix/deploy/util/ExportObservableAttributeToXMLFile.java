/*
 * Builds an XML snapshot of audit attributes read through the Hibernate session, then writes it
 * out. doStuff picks the attributes and appends four flat groups of child elements under one root:
 * Attribute, Rule, Catalog and AttributeCatalog. Each group comes from a separate pass over the
 * same selection. Both run overloads call doStuff and serialize the result, and the import class
 * in this document reads the groups back in the same order.
 */
package org.obrinix.deploy.util;

import java.io.OutputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.eclipse.stp.im.ObservableAttribute;
import org.eclipse.stp.im.Step;
import org.hibernate.Session;
import org.obrinix.metadb.dbutils.AuditDBUtils;
import org.obrinix.metadb.model.Attribute;
import org.obrinix.metadb.model.AttributeCatalog;
import org.obrinix.metadb.model.Catalog;
import org.obrinix.metadb.model.Rule;

public class ExportObservableAttributeToXMLFile {
	
	/**
	 * Dates are written as day/month/year with no time part, so any time of day on a rule's start
	 * or end date is dropped; the importer parses with the same pattern.
	 */
	protected static final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	
	/**
	 * Returns the filled document without writing it. A null processList selects every stored
	 * attribute, while an empty list selects none, because the search loop then never sets the
	 * flag.
	 */
	public static Document doStuff(Session aSession, List<org.eclipse.stp.im.Process> processList) throws Exception {

		Document document = DocumentHelper.createDocument();

		Element root = document.addElement( "ObservableAttributeRepository" );
        //find all the attribute instances
		List <Attribute> attributes = AuditDBUtils.getAttributes(aSession);
		
		List<Attribute> selectedAttributes = new ArrayList<Attribute>();
		
		for (Attribute anAttribute : attributes) {
			// The breaks below stop the search at the first step that uses the name.
			boolean existsAttributeInProcess = false;
			//if it is an attribute used in the selected process steps we export it
			//for all the selected processes
			//for all te steps
			//look if it is used
			String attributeName = anAttribute.getName();
			
			if (processList != null) {
				// An attribute qualifies when its name equals, case-sensitively, the name of an
				// observable attribute in any step of any given process.
				for (org.eclipse.stp.im.Process aProcess : processList) {
					List <Step> stepList = aProcess.getSteps();
					for (Step aStep : stepList) {
						List<ObservableAttribute> observableAttributes = aStep.getObservableAttributes();
						for (ObservableAttribute anObservableAttribute : observableAttributes) {
							if (anObservableAttribute.getName().equals(attributeName)) {
								existsAttributeInProcess = true;
								break;
							}
						}	
						if (existsAttributeInProcess) {
							break;
						}
					}	
					if (existsAttributeInProcess) {
						break;
					}
				}	
			} else {
				existsAttributeInProcess = true;
			} 
			//the attribute is used in one of theese steps
			if (existsAttributeInProcess) {				
				// The selection list keeps the order returned by getAttributes and drives the
				// three later passes, so rules and catalogs are exported only for attributes
				// chosen here.
				selectedAttributes.add(anAttribute);
				root.addElement( "Attribute" )
						.addAttribute("name", anAttribute.getName())
						.addAttribute("type", String.valueOf(anAttribute.getType()));
			}	
		}			
		
		for (Attribute anAttribute : selectedAttributes) {
	        //export all the rules associated with this attribute
	        Set <Rule> rules = anAttribute.getRules();		
			for (Rule rule : rules) {
	        	// Absent optional values are written as the literal string null, which the
	        	// importer recognizes when reading back.
	        	root.addElement( "Rule" )
				.addAttribute("referredAttributeName", anAttribute.getName())
				.addAttribute("name", rule.getName())
				.addAttribute("expr", rule.getExpr())
				.addAttribute("condexpr", rule.getConditionExpr()!=null?rule.getConditionExpr():"null")
				.addAttribute("startdate", rule.getStartDate()!=null?formatter.format(rule.getStartDate()):"null")
				.addAttribute("enddate", rule.getEndDate()!=null?formatter.format(rule.getEndDate()):"null")
				.addAttribute("ruleType", rule.getRuleType()!=null?String.valueOf(rule.getRuleType()):"null")
				.addAttribute("ruleUsage", String.valueOf(rule.getRuleUsage()));
			}
		}
			
		List<Catalog> selectedCatalogs = new ArrayList<Catalog>();
		for (Attribute anAttribute : selectedAttributes) {			
	        
	        //catalogs part
			for(AttributeCatalog attributeCatalog : anAttribute.getAttributeCatalogs()) {				             
				Catalog cat = attributeCatalog.getCatalog();
				// A catalog shared by several selected attributes is written once, as judged by
				// Catalog.equals through contains; this costs a scan of the list for each link.
				if (! selectedCatalogs.contains(cat)) {
					selectedCatalogs.add(cat);
					root.addElement( "Catalog" )
					.addAttribute("name", cat.getName())
					.addAttribute("visible", String.valueOf(cat.getVisible()))
					.addAttribute("mandatory", String.valueOf(cat.getMandatory()));
				}		 
			}
		}
		
		for (Attribute anAttribute : selectedAttributes) {
			for(AttributeCatalog attributeCatalog : anAttribute.getAttributeCatalogs()) {				             
				// Unlike catalogs, links are not de-duplicated: there is one element per
				// attribute-catalog pair.
				root.addElement( "AttributeCatalog" )
				.addAttribute("attributeName", attributeCatalog.getAttribute().getName())
				.addAttribute("catalogName", attributeCatalog.getCatalog().getName());
			}
		}
		return document;
	}
	
	public static void run(Session aSession, Writer wr,  List <org.eclipse.stp.im.Process> processList) throws Exception {
		Document document = doStuff(aSession, processList);
		
		// Uses the default output format without pretty printing; the writer is flushed but not
		// closed, so the caller keeps ownership of wr.
		XMLWriter writer = new XMLWriter(wr);
		writer.write(document);
		writer.flush();
	}
	
	
    public static void run(Session aSession, OutputStream os,  List <org.eclipse.stp.im.Process> processList) throws Exception {
        
    	Document document = doStuff(aSession, processList);

        // Produces the same document as the Writer overload but indented; the stream is flushed
        // and left open for the caller.
        XMLWriter writer = new XMLWriter(os,
                OutputFormat.createPrettyPrint());
        writer.write(document);
        writer.flush();

	}
    
}
