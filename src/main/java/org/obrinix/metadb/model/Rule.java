/*
 * A persisted rule tied to one attribute. It holds a name, an expression, an optional condition,
 * an optional validity window, a type and a usage code. Every field except the id is a wrapper or
 * reference, so any of them can stay null.
 */
package org.obrinix.metadb.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Rule {

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String expr;
	private String conditionExpr;
	/**
	 * The validity window has no check here that the start comes before the end.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * ruleType is a Long while ruleUsage is an Integer, so callers must box them differently.
	 */
	private Long ruleType;
	private Integer ruleUsage;
	/**
	 * This is the owning side of Attribute.rules, so setAttribute sets the foreign key. There is
	 * no getter for it on this class.
	 */
	@ManyToOne
	private Attribute attribute;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	public String getConditionExpr() {
		return conditionExpr;
	}

	public void setConditionExpr(String conditionExpr) {
		this.conditionExpr = conditionExpr;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getRuleType() {
		return ruleType;
	}

	public void setRuleType(Long ruleType) {
		this.ruleType = ruleType;
	}

	public Integer getRuleUsage() {
		return ruleUsage;
	}

	public void setRuleUsage(Integer ruleUsage) {
		this.ruleUsage = ruleUsage;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}
}
