package com.cyvivik.mobilesecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 
 * Modal screen for typing a number by hand. The number goes back under the "phone" extra.
 */
public class BlockerNumbersListAddManual extends BaseActivity {

    private EditText editNumber;
    private MenuItem menuSave;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blocker_list_add);

        actionBar.setDisplayHomeAsUpEnabled(true);

        editNumber = (EditText) findViewById(R.id.editText_blocker_list_add_number);

        // Save is enabled only while the field holds a number
        editNumber.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                doValidateControls();
            }
        });

        editNumber.requestFocus();
        doOpenKeyboard(editNumber);
    }


    /**
     * Save stays disabled while the trimmed number is empty.
     */
    private void doValidateControls() {
        boolean bEnabled = editNumber.getText().toString().trim().length() > 0;

        if (menuSave != null) {
            menuSave.setEnabled(bEnabled);
            menuSave.setIcon(bEnabled ? R.drawable.tp_ic_yes_enabled : R.drawable.tp_ic_yes_disabled);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Back without a number
            case android.R.id.home:
                finish();
                return true;

            // Return the number to the list
            case R.id.blocker_btn_save:
                String number = editNumber.getText().toString().trim();
                if (number.length() == 0)
                    return true;

                Intent intent = new Intent();
                intent.putExtra("phone", number);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_blocker_add_phone_number, menu);

        menuSave = menu.findItem(R.id.blocker_btn_save);
        doValidateControls();

        return true;
    }
}
