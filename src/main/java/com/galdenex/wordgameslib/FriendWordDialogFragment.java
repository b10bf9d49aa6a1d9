/*
 * Dialog in which a friend types a secret word for the host activity. The host must implement
 * FriendSecretWordListener. The soft keyboard is kept visible, and both the OK button and the
 * keyboard's action key run the same validation. An accepted word is passed to the listener and
 * the dialog closes; a rejected one gets a long centered toast giving the reason. Cancel closes
 * the dialog and also finishes the host activity.
 */
package com.galdenex.wordgameslib;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

public class FriendWordDialogFragment extends DialogFragment {

	/**
	 * One shared Words instance serves every check.
	 */
	private static final Words WORDS = Words.getInstance();
	
	public static FriendWordDialogFragment newInstance(Activity listeningActivity) {
		// Checked here so that the cast below cannot fail.
		if (!(listeningActivity instanceof FriendSecretWordListener)) throw new InternalError("An activity that calls FriendWordDialogFragment must implement FriendSecretWordListener");
		FriendWordDialogFragment f = new FriendWordDialogFragment();
	    // Shows the dialog without a title bar.
	    f.setStyle(STYLE_NO_TITLE, 0);
	    f.callingActivity = listeningActivity;
	    f.listener = (FriendSecretWordListener) listeningActivity;
		return f;
	}

    private Activity callingActivity;
	private FriendSecretWordListener listener;
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
        	// The window exists only once the dialog is built; asking for the keyboard to always
        	// be visible opens it without a tap.
        	getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }    
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Taken again from the host, since a copy that the system recreates has neither.
		callingActivity = getActivity();
		listener = (FriendSecretWordListener) callingActivity;
		View view = inflater.inflate(R.layout.friendword, container, false);

		final EditText editText = view.findViewById(R.id.friendWordEditText);
		editText.setText("");
		editText.requestFocus();
		// Capital letters are only a keyboard hint, since validation upper-cases the text anyway.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			// Validates on every editor action, whatever the action id, and returns true to mark
			// the action handled.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				validateFriendWord(editText);
			    return true;
			}
		});
		Button okButton = view.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				validateFriendWord(editText);
			}
		});
		Button cancelButton = view.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				callingActivity.finish();
			}
		});
        return view;
    }

	private void validateFriendWord(EditText editText) {
		// Example: "lock" becomes "LOCK", which passes the length check. The length counts
		// characters, not letters, so four characters that include a space still reach the word
		// checks.
		String friendWord = editText.getText().toString().toUpperCase();
		if (friendWord.length() != 4) showCustomWordMessage("Only four-letter words allowed!");
		else {
			// The checks run in this order, so the first category that matches picks the message,
			// and a word reaches the listener only after passing all of them.
			if (WORDS.isWordInCategory(friendWord, Words.DISALLOWED_WORDS)) {
			 	showCustomWordMessage("Proper names, and contractions are not allowed");
			}
			else if (WORDS.isWordInCategory(friendWord, Words.OFFENSIVE_WORDS)) showCustomWordMessage("Really?  This is a family-friendly game!");
			else if (!WORDS.isValidWord(friendWord)) showCustomWordMessage(friendWord + " is not a valid word");
			else {
				listener.setFriendSecretWord(friendWord);
				dismiss();
			}
		}
	}

	private void showCustomWordMessage(String message) {
		// Uses the host activity as the toast's context.
		Toast t = Toast.makeText(callingActivity, message, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

}
