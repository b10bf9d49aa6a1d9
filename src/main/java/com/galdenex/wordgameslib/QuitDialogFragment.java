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

public class QuitDialogFragment extends DialogFragment {
    private String secretWord;
    private Runnable okListener;
    private Runnable definitionListener;

    /**
     * Both listeners must be non-null: the buttons call run without a check.
     */
    public static QuitDialogFragment newInstance(String word, Runnable okListener, Runnable definitionListener) {
        QuitDialogFragment frag = new QuitDialogFragment();
        frag.secretWord = word;
        frag.okListener = okListener;
        frag.definitionListener = definitionListener;

        return frag;
    }

    /**
     * The word and the listeners live only in fields, which the system does not restore, so a copy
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.quit, container, false);

        TextView tv;
        Button button;

        tv = v.findViewById(R.id.titleText);
        tv.setText(getResources().getString(R.string.gameOverTitle));

        tv = v.findViewById(R.id.messageText);
        // A null word prints as "null".
        tv.setText("The secret word was " + secretWord + ".");

        button = v.findViewById(R.id.okButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the listener runs.
                QuitDialogFragment.this.dismiss();
                okListener.run();
            }
        });

        button = v.findViewById(R.id.definitionButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuitDialogFragment.this.dismiss();
                definitionListener.run();
            }
        });

        return v;
    }


}
