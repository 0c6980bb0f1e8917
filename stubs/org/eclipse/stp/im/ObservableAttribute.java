// Stands in for the STP intermediate model's ObservableAttribute; only the member the export calls.
package org.eclipse.stp.im;

public interface ObservableAttribute {
	String getName();
}
