package com.galdenex.wordgameslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialogFragment extends DialogFragment {
    private String title;
    private String message;

    /**
     * Title and message go into plain fields and are read in onCreateView.
     */
    public static MessageDialogFragment newInstance(String title, String message) {
        MessageDialogFragment frag = new MessageDialogFragment();
        frag.title = title;
        frag.message = message;
        return frag;
    }

    /**
     * The title and message live only in fields, which the system does not restore, so a copy that
     * it recreates, as after a configuration change, is closed at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built but not shown: the view returned by onCreateView replaces the alert's content,
        // then the fragment shows the dialog once.
        Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.create();
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Expects titleText, messageText and okButton in R.layout.message. OK only dismisses.
        View v = inflater.inflate(R.layout.message, container, false);

        TextView tv;
        Button button;

        tv = v.findViewById(R.id.titleText);
        tv.setText(title);

        tv = v.findViewById(R.id.messageText);
        tv.setText(message);

        button = v.findViewById(R.id.okButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialogFragment.this.dismiss();
            }
        });

        return v;
    }
}
