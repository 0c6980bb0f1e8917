package org.obrinix.metadb.dbutils;

import java.util.List;

import org.hibernate.Session;
import org.obrinix.metadb.model.Attribute;
import org.obrinix.metadb.model.AttributeCatalog;
import org.obrinix.metadb.model.Catalog;
import org.obrinix.metadb.model.Rule;

/**
 * Reads and stores the observable-attribute repository through the caller's Session. The caller
 * owns the transaction.
 */
public class AuditDBUtils {

	/**
	 * Returns every stored attribute, or an empty list when there are none.
	 */
	public static List<Attribute> getAttributes(Session aSession) {
		return aSession.createQuery("from Attribute", Attribute.class).list();
	}

	/** Returns the attribute with that name, or null if there is none. */
	public static Attribute getAttributeByName(Session aSession, String name) {
		// If two attributes share the name, uniqueResult throws rather than picking one.
		return aSession.createQuery("from Attribute where name = :name", Attribute.class)
				.setParameter("name", name).uniqueResult();
	}

	/** Returns the catalog with that name, or null if there is none. */
	public static Catalog getCatalogByName(Session aSession, String name) {
		return aSession.createQuery("from Catalog where name = :name", Catalog.class)
				.setParameter("name", name).uniqueResult();
	}

	public static Attribute storeAttribute(Session aSession, Attribute anAttribute) {
		aSession.save(anAttribute);
		return anAttribute;
	}

	public static void storeRule(Session aSession, Rule aRule) {
		aSession.save(aRule);
	}

	public static void storeCatalog(Session aSession, Catalog cat) {
		aSession.save(cat);
	}

	/**
	 * Only the link row is saved. The attribute's attributeCatalogs set in this session does not
	 * gain it until the attribute is reloaded.
	 */
	public static void linkAttributeToCatalog(Session aSession, Attribute att, Catalog cat) {
		AttributeCatalog link = new AttributeCatalog();
		link.setAttribute(att);
		link.setCatalog(cat);
		aSession.save(link);
	}
}
