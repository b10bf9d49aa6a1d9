package com.galdenex.wordgameslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shown when the user has been promoted to a new rank.
 * You must create a class that implements PromotionDetails and then create an instance of your
 * class in order to display this dialog.
 */
public class PromotionDialogFragment extends DialogFragment {
    private String newRankName;
    public int coinsAwarded = 0;

    public interface PromotionDetails {
        public String getNewRankName();
        public int getCoinsAwarded();
    }

    /**
     * promotionDetails must be non-null. Both values are read once, here.
     */
    public static PromotionDialogFragment newInstance(PromotionDetails promotionDetails) {
        PromotionDialogFragment frag = new PromotionDialogFragment();
        frag.newRankName = promotionDetails.getNewRankName();
        frag.coinsAwarded = promotionDetails.getCoinsAwarded();

        return frag;
    }

    /**
     * The rank name and coins live only in fields, which the system does not restore, so a copy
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
        // Built but not shown: the view returned by onCreateView replaces the alert's content,
        // then the fragment shows the dialog once.
        Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.create();
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.promotion, container, false);

        TextView tv;
        Button button;
        String html;

        // The rank name is placed inside the markup as given, shown bold in orange.
        html = "<html>You have been promoted to <font color='#ff9900'><b>"+newRankName+"</b></font>.</html>";
        tv = v.findViewById(R.id.promotionMessageText);
        tv.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

        // Uses the default locale, so the digits follow the device's number format.
        String coinsMessage = String.format(Locale.getDefault(), "You earned %d", coinsAwarded);

        tv = v.findViewById(R.id.promotionCoinsText);
        tv.setText(coinsMessage);

        button = v.findViewById(R.id.promotionOkButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PromotionDialogFragment.this.dismiss();
            }
        });

        return v;
    }
}
