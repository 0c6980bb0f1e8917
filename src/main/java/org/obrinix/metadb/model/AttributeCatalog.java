/*
 * A join entity with its own generated id that links one Attribute to one Catalog.
 */
package org.obrinix.metadb.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class AttributeCatalog {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Both ends are many-to-one, so an attribute can sit in several catalogs and a catalog can
	 * hold several attributes.
	 */
	@ManyToOne
	private Attribute attribute;
	@ManyToOne
	private Catalog catalog;

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}
}
