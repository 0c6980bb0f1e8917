// Stands in for the STP intermediate model's Step; only the member the export calls.
package org.eclipse.stp.im;

import java.util.List;

public interface Step {
	List<ObservableAttribute> getObservableAttributes();
}
