/*
 * Confirms a coin purchase in a non-cancelable dialog. confirmBuy replaces any earlier dialog
 * tagged "buy", and the buy button, labelled with the cost, closes the dialog and runs the
 * listener. With a null listener the button only shows a "Not enough coins!" toast. The offer
 * lives in plain fields set by newInstance, which is why onCreate closes any copy rebuilt from
 * saved state.
 */
package com.galdenex.wordgameslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class BuyDialogFragment extends DialogFragment {

	/**
	 * A null Runnable that callers pass as the listener to get the not-enough-coins behaviour.
	 */
	public static final Runnable SHOW_NEED_MORE_COINS = null;
	
	public static void confirmBuy(FragmentActivity activity, String title, String message, int buyCost, Runnable listener) {
		FragmentManager fragManager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fragManager.beginTransaction();
	    Fragment previousFragment = fragManager.findFragmentByTag("buy");
	    if (previousFragment != null) transaction.remove(previousFragment);
	    transaction.addToBackStack(null);
		transaction.commit();
	    DialogFragment dialogFragment = newInstance(title, message, buyCost, listener);
      	dialogFragment.setCancelable(false);
	    dialogFragment.show(fragManager, "buy");
	}

	/**
	 * Values go into fields rather than into fragment arguments, so they exist only on this
	 * instance.
	 */
	public static BuyDialogFragment newInstance(String title, String message, int buyCost, Runnable buyListener) {
		BuyDialogFragment f = new BuyDialogFragment();
		f.title = title;
		f.message = message;
		f.cost = buyCost;
		f.buyListener = buyListener;
        return f;
    }

	private String title;
	private String message;
	// A null listener means the user cannot afford the purchase
	private Runnable buyListener;
	private int cost;
	
	/**
	 * The offer and its listener live only in fields, which the system does not restore, so a copy
	 * that it recreates, as after a configuration change, is closed at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if (savedInstanceState != null) dismiss();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Built but not shown: the fragment's view replaces the alert's content, then the fragment
	    // shows the dialog once.
	    Dialog dialog = new AlertDialog.Builder(getActivity()).create();
	    dialog.create();
	    return dialog;
	}

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.buy, container, false);
		((TextView)view.findViewById(R.id.titleText)).setText(title);
		((TextView)view.findViewById(R.id.messageText)).setText(message);
		Button buyButton = view.findViewById(R.id.buyButton);
		// The cost is shown as a bare number; for example, 25 appears as "25".
		buyButton.setText(String.valueOf(cost));
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the listener runs. With a null listener it stays open,
				// so the user can still cancel.
				if (buyListener != null) {
					dismiss();
					buyListener.run();
				}
				else Toast.makeText(getContext(), "Not enough coins!", Toast.LENGTH_SHORT).show();
			}
		});
		Button cancelButton = view.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel only closes the dialog and never runs the listener.
				dismiss();
			}
		});
        return view;
    }

}
