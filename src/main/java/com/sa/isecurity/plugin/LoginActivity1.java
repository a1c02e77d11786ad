/*
 * Builds a screen with one plain text field and two secure input fields, each configured with its
 * own attribute set before it is handed fixed hex strings. A clear button wipes the second secure
 * field and the plain field, and onDestroy closes both secure sessions.
 */
package com.sa.isecurity.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class LoginActivity1 extends Activity {
	EditText plainEdit;	
	
	private SAEditText firstSaEdit;
	
    SAEditText secondSaEdit;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_dlg);
		plainEdit = (EditText) this.findViewById(R.id.plainedittext);		
		secondSaEdit = (SAEditText) this.findViewById(R.id.SAEditText_f4);
		
		// The first secure field is looked up by a raw numeric id rather than a generated resource
		// constant.
		firstSaEdit = (SAEditText) this.findViewById(2131165200);
		SAEditTextAttrSet edittext = new SAEditTextAttrSet();
		SAEditTextAttrSet edittext1 = new SAEditTextAttrSet();
		
		// configure passes these on: kbdView 0 becomes the keyboard type, kbdType 1 the style, and
		// autoShow false the random-keyboard setting.
		edittext.title = "SA-iSecurity Plugin 111";
		edittext.kbdView = 0;
		edittext.kbdType = 1;
		edittext.kbdMode = 1;
		edittext.autoShow = false;
		edittext.vibrator = true;	
		firstSaEdit.configure(edittext);
		// Must come after configure, since appendText and verifyText return false on an
		// unconfigured field.
		firstSaEdit.appendText("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");
		firstSaEdit.verifyText("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");
		
		edittext1.title = "SA-iSecurity Plugin 222";
		edittext1.kbdView = 2;
		edittext1.kbdMode = 1;
		edittext1.autoShow = false;
		edittext1.vibrator = true;
		secondSaEdit.configure(edittext1);
		secondSaEdit.appendText("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");
		secondSaEdit.verifyText("8175ee00cb737ac2ba72b37351693060ac2c185f9de3df2539c73aa78ab853886cb841541e0c6077383a15390855de017f467c93224db92ee51c690e89fdcdb0241016666cdafdc9cd6054475e59c92902ea5ac758b1a9b3073d21db9d48afe89d77358a8e9fedb931a90005e7b644d93bad583cb02cb9ba8e7f53f857f1d7c9");		
		// Only the second field calls finishInput, which resets the keyboard library's mode.
		secondSaEdit.finishInput();
		
		Button openBtn = (Button) this.findViewById(R.id.clearBtn);
		openBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				secondSaEdit.clearText();
				plainEdit.setText("");
			}
		});
	}
		
	@Override
	public void onDestroy() {
		// Releases each field's broadcast receiver and keyboard session before the activity is
		// torn down.
		secondSaEdit.close();
		firstSaEdit.close();
		super.onDestroy();
	}

}
