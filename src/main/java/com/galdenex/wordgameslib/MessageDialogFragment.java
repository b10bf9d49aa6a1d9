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

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built and shown here. The view returned by onCreateView becomes its
        // content.
        return new AlertDialog.Builder(getActivity()).show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Expects titleText, messageText and okButton in R.layout.message. OK only dismisses.
        View v = inflater.inflate(R.layout.message, container, false);

        TextView tv;
        Button button;

        tv = (TextView)v.findViewById(R.id.titleText);
        tv.setText(title);

        tv = (TextView)v.findViewById(R.id.messageText);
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
