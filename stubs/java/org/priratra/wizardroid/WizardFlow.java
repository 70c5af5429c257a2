// Stand-in for the wizard library's WizardFlow: the ordered steps a wizard layout shows.
package org.priratra.wizardroid;

import java.util.ArrayList;
import java.util.List;

public class WizardFlow {

	private final List<Class<? extends WizardStep>> steps;

	private WizardFlow(List<Class<? extends WizardStep>> steps) {
		this.steps = steps;
	}

	public int getStepsCount() {
		return steps.size();
	}

	public Class<? extends WizardStep> getStep(int position) {
		return steps.get(position);
	}

	public static class Builder {
		private final List<Class<? extends WizardStep>> steps = new ArrayList<Class<? extends WizardStep>>();

		public Builder addStep(Class<? extends WizardStep> step) {
			steps.add(step);
			return this;
		}

		public WizardFlow create() {
			return new WizardFlow(new ArrayList<Class<? extends WizardStep>>(steps));
		}
	}
}
