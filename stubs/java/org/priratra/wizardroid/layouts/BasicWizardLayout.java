// Stand-in for the wizard library's BasicWizardLayout: shows the flow's steps one at a time above a back/next button bar.
package org.priratra.wizardroid.layouts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.priratra.wizardroid.R;
import org.priratra.wizardroid.WizardFlow;

public abstract class BasicWizardLayout extends Fragment implements View.OnClickListener {

	private Button nextButton;
	private Button previousButton;
	private String nextText;
	private String backText;
	private String finishText;
	private WizardFlow flow;
	private int position = 0;

	/** Returns the steps to show; the button texts may be set here too. */
	public abstract WizardFlow onSetup();

	public void setNextButtonText(String text) {
		nextText = text;
	}

	public void setBackButtonText(String text) {
		backText = text;
	}

	public void setFinishButtonText(String text) {
		finishText = text;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wizard, container, false);
		nextButton = (Button) view.findViewById(R.id.wizard_next_button);
		previousButton = (Button) view.findViewById(R.id.wizard_previous_button);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		flow = onSetup();
		showStep();
	}

	@Override
	public void onClick(View v) {
		if (v == previousButton) {
			if (position > 0) {
				position--;
				showStep();
			}
		} else if (isLastStep()) {
			getActivity().finish();
		} else {
			position++;
			showStep();
		}
	}

	private boolean isLastStep() {
		return position >= flow.getStepsCount() - 1;
	}

	private void showStep() {
		if (position < flow.getStepsCount()) {
			Fragment step = Fragment.instantiate(getActivity(), flow.getStep(position).getName());
			getChildFragmentManager().beginTransaction().replace(R.id.step_container, step).commit();
		}
		previousButton.setEnabled(position > 0);
		if (backText != null)
			previousButton.setText(backText);
		String text = isLastStep() ? finishText : nextText;
		if (text != null)
			nextButton.setText(text);
	}
}
