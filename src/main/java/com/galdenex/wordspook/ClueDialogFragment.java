/*
 * Shows the activity's clue choices in an untitled dialog, with the coin balance and a close
 * button. Tapped rows go back to the activity along with this fragment, which can then call
 * updateClues or updateCoins to redraw the rows and the balance. The host must be a GameActivity,
 * since onCreateView casts it.
 */
package com.galdenex.wordspook;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Use the {@link ClueDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 * A simple {@link DialogFragment} subclass.
 */
public class ClueDialogFragment extends DialogFragment {
    /**
     * Set by newInstance, and again in onCreateView for a copy that the system recreates; used for
     * clue choices, selections and coin lookups.
     */
    private GameActivity activity;
    private ClueListAdapter clueListAdapter;
    private TextView coinsText;


    public static ClueDialogFragment newInstance(GameActivity activity) {
        ClueDialogFragment fragment = new ClueDialogFragment();
        // Style is set before the dialog is built, so its window has no title bar.
        fragment.setStyle(STYLE_NO_TITLE, 0);
        fragment.activity = activity;
        return fragment;
    }

    public ClueDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (GameActivity) getActivity();
        View view = inflater.inflate(R.layout.clue_dialog, container, false);
        final ListView listView = view.findViewById(R.id.clueList);

        // The row count comes from this list while each row reads getClueChoices again, so both
        // must hold the same clues.
        clueListAdapter = new ClueListAdapter(activity, R.id.clueList, activity.getClueChoices());
        listView.setAdapter(clueListAdapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Clue clue = (Clue) listView.getItemAtPosition(position);
                // Passing this fragment lets the activity call updateClues or updateCoins on it
                // afterwards.
                activity.onClueSelection(clue, ClueDialogFragment.this);

            }
        });

        coinsText = view.findViewById(R.id.clueCoinsText);
        // coinsText is assigned first, because updateCoins skips the text while it is null.
        updateCoins();

        Button button = view.findViewById(R.id.clueCloseButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });


        return view;
    }

    @Override
    public void onResume() {
        // Stretches the window to full width with height fitted to content; skipped when there is
        // no dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getDialog().getWindow().setAttributes(params);

        }

        super.onResume();

    }

    /**
     * Refresh the clue list and the coin count
     */
    void updateClues() {
        // Throws if called before onCreateView, because the adapter is still null.
        clueListAdapter.notifyDataSetChanged();
        updateCoins();
    }

    void updateCoins() {
        // The balance is read from PlayerStats on every call; before the view exists only this
        // lookup happens.
        PlayerStats playerStats = PlayerStats.getInstance(activity);

        if (coinsText != null) {
            coinsText.setText(String.valueOf(playerStats.getNumCoins()));
        }
    }

}
