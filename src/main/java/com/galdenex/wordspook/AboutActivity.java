package com.galdenex.wordspook;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdenex.wordgameslib.GooglePlayListener;
import com.galdenex.wordgameslib.Installation;
import com.galdenex.wordgameslib.Logger;

/**
 * About screen with web links, a feedback email and Google Play sign-in and sign-out bars. Sign-in
 * state changes arrive through the GooglePlayListener callbacks.
 */
public class AboutActivity extends FragmentActivity
		implements View.OnClickListener,
		GooglePlayListener {

	private static final String LOGTAG = "AboutActivity";
	private static final String TERMS_URL = "http://appmaker.example/TermsOfUse";
	private static final String PRIVACY_URL = "http://appmaker.example/TermsOfUse#privacy";
	private static final String ZENLOOK_URL = "http://appmaker.example/";
	private static final String SUPPORT_EMAIL = "support@appmaker.example";
	private static final String SUPPORT_EMAIL_SUBJECT = "Word Spook Feedback";

	/**
	 * onActivityResult acts only on results that carry this request code.
	 */
	private static final int RC_SIGN_IN = 9001;


	/**
	 * The raw lifecycle-based function for creating our view.
	 *
	 * @param savedInstanceState state as saved by Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.about_activity);
		// The screen is locked to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// getActionBar returns null when the theme has no action bar, so the custom view is set
		// only when one exists.
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			// setDisplayOptions with one flag replaces all display options, leaving only the
			// custom view shown.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

			actionBar.setCustomView(R.layout.action_bar_layout_no_overflow);

		}

		// Set up button click handlers
		this.findViewById(R.id.button_sign_in).setOnClickListener(this);
		this.findViewById(R.id.button_sign_out).setOnClickListener(this);

	}


	@Override
	public void onPause() {
		super.onPause();

	}


	/**
	 * Called by the activity runtime after our reentering the foreground (both when
	 * first created and again when reentering from another activity)
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// These are refreshed on every resume, so changes made while another activity was in front
		// show up here.
		TextView versionText = this.findViewById(R.id.aboutVersionText);
		versionText.setText(Installation.getAppVersion(this));

		PlayerStats playerStats = PlayerStats.getInstance(this);

		if (playerStats.isUserSignedInToGooglePlay()) {
			showSignOutBar();

		} else {
			showSignInBar();

		}
	}

	/**
	 * Called when user completes authentication interaction for Google Play
	 *
	 * @param requestCode the value we passed to startActivityForResult
	 * @param responseCode what Google Play thinks of the user action
	 * @param intent an additional set of parameters for us to use
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Results with any other request code are ignored.
		if (requestCode == RC_SIGN_IN) {
			// Any response other than RESULT_OK, cancellation included, brings the sign-in bar
			// back.
			if (responseCode == RESULT_OK) {
				// Authentication success
				Log.d(LOGTAG, "onActivityResult(): connected to Google APIs");
				showSignOutBar();

			} else {
				// "The signin attempt didn't succeed with a recoverable error,
				// the user needs to be prompted to sign-in again".
				Log.d(LOGTAG, "onActivityResult(): NOT connected to Google APIs: "+responseCode);
				showSignInBar();

			}

		} // RC_SIGN_IN


	}

	/**
	 * Called when one of our registered clickable elements is pressed
	 *
	 * @param view UI element pressed
	 */
	@Override
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_sign_in:
                Logger.d(LOGTAG, "Sign-in button clicked");

                PlayerStats.getInstance(this).startSignInIntent(this);
                break;
            case R.id.button_sign_out:
                // user wants to sign out
                PlayerStats.getInstance(this).signOut(this, this);
                break;
            default:
                break;
        }

    }


	/************************************************************
	 *  GooglePlayListener methods
	 ************************************************************/

	/**
	 * Called from PlayerStats once we have connected to Google Play
	 */
	@Override
	public void onGooglePlayConnected() {
		Log.d(LOGTAG, "onGooglePlayConnected(): connected to Google APIs");
		showSignOutBar();

	}


	@Override
	public void onGooglePlayDisconnected() {
		Log.d(LOGTAG, "onGooglePlayDisconnected(): no longer connected to Google APIs");
		showSignInBar();

	}

	/**
	 * Common exception handler for the app
	 *
	 * @param context where it happened
	 * @param statusCode extracted from the exception
	 * @param exception we received
	 */
	@Override
	public void onGooglePlayException(String context, int statusCode, Exception exception) {
		// The resource is formatted with three arguments in this order: context, statusCode,
		// exception.
		String errorString = getString(R.string.statusExceptionError, context, statusCode, exception);

		Log.e(LOGTAG, "Google API exception: " + errorString);

		// The OK button has a null listener, so tapping it just closes the dialog.
		new AlertDialog.Builder(this).setMessage(errorString)
				.setNeutralButton(android.R.string.ok, null)
				.show();

	}

	/**
	 * Called when user taps the logo
	 *
	 * @param view which the user tapped (logo)
	 */
	public void onLogoPress(View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ZENLOOK_URL));
		this.startActivity(browserIntent);

	}


	public void onPrivacyButtonPress(@SuppressWarnings("UnusedParameters") View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL));
		this.startActivity(browserIntent);

	}

	/**
	 * Called when user taps the terms of service button
	 *
	 * @param view which the user tapped (button)
	 */
	public void onTermsButtonPress(@SuppressWarnings("UnusedParameters") View view) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TERMS_URL));
		this.startActivity(browserIntent);

	}

	/**
	 * Called when user taps the feedback button
	 *
	 * @param view which the user tapped (button)
	 */
	public void onFeedbackButtonPress(@SuppressWarnings("UnusedParameters") View view) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{ SUPPORT_EMAIL });
		email.putExtra(Intent.EXTRA_SUBJECT, SUPPORT_EMAIL_SUBJECT);

		startActivity(email);

	}

	/**
	 * Called when anything changes in sign-in state to make sure the sign-in
	 * bar is visible while the sign-out bar is hidden
	 */
	private void showSignInBar() {
		// Exactly one of the two bars is visible after either call. The hidden bar is GONE, so it
		// takes no layout space.
		this.findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);
		this.findViewById(R.id.sign_out_bar).setVisibility(View.GONE);

	}

	/**
	 * Called when anything changes in sign-in state to make sure the sign-out
	 * bar is visible while the sign-in bar is hidden
	 */
	private void showSignOutBar() {
		this.findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
		this.findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);

	}
}
