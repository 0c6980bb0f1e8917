// Stands in for the STP intermediate model's Process; only the member the export calls.
package org.eclipse.stp.im;

import java.util.List;

public interface Process {
	List<Step> getSteps();
}
