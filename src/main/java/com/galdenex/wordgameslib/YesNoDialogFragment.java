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

public class YesNoDialogFragment extends DialogFragment {
    private String title;
    private String message;
    private Runnable yesListener;


    /**
     * Removes any fragment tagged "yesno" in its own committed transaction, then shows the new
     * dialog under that same tag.
     */
    public static void askQuestion(FragmentActivity activity, String title, String question, Runnable yesListener) {
        // Replace any existing yes/no dialog fragment
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("yesno");

        if (prev != null) {
            transaction.remove(prev);

        }

        // This adds a back stack entry, so pressing back reverses the removal transaction.
        transaction.addToBackStack(null);
        transaction.commit();


        DialogFragment yesNoFragment = YesNoDialogFragment.newInstance(title, question, yesListener);

        // Not cancelable, so back or an outside touch does not close it; only Yes or No does.
        yesNoFragment.setCancelable(false);
        yesNoFragment.show(fragmentManager, "yesno");
    }


    /**
     * Return a new dialog fragment to show in the user's face
     * @param title is shown at the top of the dialog
     * @param message is the question being asked
     * @param yesListener is called when they press Yes
     * @return a new instance of a YesNo dialog
     */
    public static YesNoDialogFragment newInstance(String title, String message, Runnable yesListener) {
        // Fields are assigned directly rather than through arguments.
        YesNoDialogFragment f = new YesNoDialogFragment();
        f.title = title;
        f.message = message;
        f.yesListener = yesListener;
        return f;
    }

    /**
     * The question and its listener live only in fields, which the system does not restore, so a
     * copy that it recreates, as after a configuration change, is closed at once.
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
        View view = inflater.inflate(R.layout.yesno, container, false);

        ((TextView)view.findViewById(R.id.titleText)).setText(title);
        ((TextView)view.findViewById(R.id.messageText)).setText(message);

        // Yes dismisses first and then runs yesListener, which must be non-null. The variable is
        // reused for No, which only dismisses and calls nothing.
        Button button = view.findViewById(R.id.yesButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                yesListener.run();
            }
        });

        button = view.findViewById(R.id.noButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        return view;
    }
}
