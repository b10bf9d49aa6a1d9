/*
 * Base activity for the word games. It loads two sound effects when created and releases them when
 * destroyed, and it offers helpers for toasts, for opening a word's dictionary page and for each
 * modal dialog. Each dialog helper takes the same steps: it removes any dialog already shown under
 * its tag in a back-stack transaction, then shows a new non-cancelable instance under that same
 * tag. The quit and win dialogs get two Runnables that finish the activity, the second of which
 * also opens the secret word's definition.
 */
package com.galdenex.wordgameslib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.widget.Toast;

public class AbstractWordGamesActivity extends FragmentActivity {

	/**
	 * Keys under which the two raw sounds are registered with the SoundHelper, and by which the
	 * rest of the code refers to them.
	 */
	protected static final int LOCK_SOUND_ID = 1;
	protected static final int TADA_SOUND_ID = 2;
	
    protected SoundHelper soundHelper = null;
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.soundHelper=new SoundHelper();
        this.soundHelper.initSounds(this);
        this.soundHelper.addSound(LOCK_SOUND_ID, R.raw.lock1);
        this.soundHelper.addSound(TADA_SOUND_ID, R.raw.tada);
    }
    
    @Override
    protected void onDestroy() {
        // The sounds are released before the superclass teardown, and the null check covers a
        // soundHelper that was never set.
        if (soundHelper!=null) this.soundHelper.cleanup();
    	super.onDestroy();
    }
    

    /**
     * The word is appended to the dictionary page address as it is, without encoding.
     */
    public void showDefinitionInBrowser(String secretWord) {
    	String url = "http://dictionary.reference.com/browse/" + secretWord;
	    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browseIntent);		
    }
    
    /**
     * Removing an earlier "messagedialog" before showing keeps a second message from stacking on
     * the first. Being non-cancelable, the dialog does not close on back or on a tap outside it.
     */
    protected void showMessageDialog(String title, String message) {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
	    Fragment previousFragment = fragManager.findFragmentByTag("messagedialog");
	    if (previousFragment != null) transaction.remove(previousFragment);
	    transaction.addToBackStack(null);
		transaction.commit();
	    DialogFragment dialogFragment = MessageDialogFragment.newInstance(title, message);
      	dialogFragment.setCancelable(false);
	    dialogFragment.show(fragManager, "messagedialog");
    }	

    /**
     * Same replace-then-show sequence as showMessageDialog, under the "promotiondialog" tag.
     */
    protected void showPromotionDialog(PromotionDialogFragment.PromotionDetails promoDetails) {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
	    Fragment previousFragment = fragManager.findFragmentByTag("promotiondialog");
	    if (previousFragment != null) transaction.remove(previousFragment);
	    transaction.addToBackStack(null);
		transaction.commit();
	    DialogFragment dialogFragment = PromotionDialogFragment.newInstance(promoDetails);
      	dialogFragment.setCancelable(false);
	    dialogFragment.show(fragManager, "promotiondialog");
    }	

	/**
     * First action just quits; second action quits and opens the word's definition.
     * @param secretWord
     */
	protected void showQuitDialog(final String secretWord) {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
	    Fragment previousFragment = fragManager.findFragmentByTag("quit");
	    if (previousFragment != null) transaction.remove(previousFragment);
	    transaction.addToBackStack(null);
		transaction.commit();
	    // The first Runnable only finishes the activity. The second finishes it and then starts
	    // the browser on the definition.
	    DialogFragment dialogFragment = QuitDialogFragment.newInstance(secretWord, new Runnable() {
			@Override
			public void run() {
		   		finish();
			}}, new Runnable() {
			@Override
			public void run() {
		   		finish();
			   	showDefinitionInBrowser(secretWord);
			}});
      	dialogFragment.setCancelable(false);
	    dialogFragment.show(fragManager, "quit");
    }	

	protected void showShortToastMessageInCenter(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	protected void showShortToastMessageAtTop(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
		toast.show();
	}

	/**
	 * Passes this activity as the listener, so a subclass that calls this must implement
	 * FriendSecretWordListener, or newInstance throws InternalError.
	 */
	protected void showGetFriendWordDialog() {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
	    Fragment previousFragment = fragManager.findFragmentByTag("friendword");
	    if (previousFragment != null) transaction.remove(previousFragment);
	    transaction.addToBackStack(null);
		transaction.commit();
	    DialogFragment dialogFragment = FriendWordDialogFragment.newInstance(this);
      	dialogFragment.setCancelable(false);
	    dialogFragment.show(fragManager, "friendword");
	}
		   

	public void showWinDialog(final GameResult gameResult) {
		FragmentManager fragManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
	    Fragment previousFragment = fragManager.findFragmentByTag("windialog");
	    if (previousFragment != null) transaction.remove(previousFragment);
	    transaction.addToBackStack(null);
		transaction.commit();
	    // Like showQuitDialog, except that the second Runnable opens the definition before
	    // finishing rather than after.
	    DialogFragment dialogFragment = WinDialogFragment.newInstance(gameResult, new Runnable() {
			@Override
			public void run() {
		   		finish();
			}}, new Runnable() {
			@Override
			public void run() {
			   	showDefinitionInBrowser(gameResult.secretWord);
			   	finish();
			}});
      	dialogFragment.setCancelable(false);
	    dialogFragment.show(fragManager, "windialog");
    }	

}
