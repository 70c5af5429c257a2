/*
 * Supplies the closing page of the wizard as a WizardStep whose view is the end-step layout,
 * inflated for the container without being attached to it.
 */
package com.cyvivik.mobilesecurity.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivik.mobilesecurity.R;

import org.priratra.wizardroid.WizardStep;

public class EndStep extends WizardStep {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.wizard_end_step, container, false);
    }

}
