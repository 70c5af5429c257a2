// Stand-in for the wizard library's WizardStep: one page of a wizard, a support Fragment.
package org.priratra.wizardroid;

import android.support.v4.app.Fragment;

public class WizardStep extends Fragment {
}
