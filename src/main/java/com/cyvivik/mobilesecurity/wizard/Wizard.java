/*
 * Labels the wizard layout's buttons Next, Back and Finish, and returns a flow built with no steps
 * added.
 */
package com.cyvivik.mobilesecurity.wizard;

import org.priratra.wizardroid.WizardFlow;
import org.priratra.wizardroid.layouts.BasicWizardLayout;

public class Wizard extends BasicWizardLayout
{
	@Override
	public WizardFlow onSetup()
	{
		setNextButtonText("Next");
		setBackButtonText("Back");
		setFinishButtonText("Finish");
		return new WizardFlow.Builder().create();
	}
}
