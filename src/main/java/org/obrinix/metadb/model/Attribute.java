/*
 * A persisted observable attribute with a generated id, a name, an integer type, and the rules and
 * catalog links that point back to it.
 */
package org.obrinix.metadb.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Attribute {

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private Integer type;
	/**
	 * These sets are the inverse side. Rule.attribute and AttributeCatalog.attribute own the
	 * foreign keys, so adding an element here does not link it.
	 */
	@OneToMany(mappedBy = "attribute")
	private Set<Rule> rules = new HashSet<Rule>();
	@OneToMany(mappedBy = "attribute")
	private Set<AttributeCatalog> attributeCatalogs = new HashSet<AttributeCatalog>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * Returns the live set held by this entity, not a copy.
	 */
	public Set<Rule> getRules() {
		return rules;
	}

	public Set<AttributeCatalog> getAttributeCatalogs() {
		return attributeCatalogs;
	}
}
