/*
 * A persisted catalog with a generated id, a name and two flags. It holds no reference to its
 * attributes, so membership is recorded only in AttributeCatalog rows.
 */
package org.obrinix.metadb.model;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Catalog {

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	/**
	 * The flags are Boolean wrappers, so either one can be null when it is unset.
	 */
	private Boolean visible;
	private Boolean mandatory;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(Boolean mandatory) {
		this.mandatory = mandatory;
	}
}
