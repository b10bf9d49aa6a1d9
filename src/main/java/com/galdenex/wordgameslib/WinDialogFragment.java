package com.galdenex.wordgameslib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Use the {@link WinDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 * A simple {@link DialogFragment} subclass used to show a "you won the game" screen.
 */
public class WinDialogFragment extends DialogFragment {
    /**
     * Set only by newInstance; none of these are put into the fragment's arguments.
     */
    private GameResult gameResult;
    private Runnable okListener;
    private Runnable definitionListener;


    /**
     * Return a new dialog fragment to show in the user's face
     * @param gameResult has details like # of guesses it took to win
     * @param okListener is called if they click the OK button
     * @param definitionListener is called to show the definition
     * @return a new instance of the win dialog
     */
    public static WinDialogFragment newInstance(GameResult gameResult, Runnable okListener, Runnable definitionListener) {
        WinDialogFragment f = new WinDialogFragment();
        f.gameResult = gameResult;
        f.okListener = okListener;
        f.definitionListener = definitionListener;
        return f;
    }

    /**
     * The game result and the listeners live only in fields, which the system does not restore, so
     * a copy that it recreates, as after a configuration change, is closed at once.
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
        View view = inflater.inflate(R.layout.win, container, false);

        // Star slot N shows filled when starsAwarded is at least N. For example, starsAwarded 3
        // fills stars 1 to 3 and leaves 4 and 5 empty; 0 or less leaves all five empty.
        Drawable filledStar = ResourcesCompat.getDrawable(getResources(), R.drawable.orange_star_48, null);
        Drawable emptyStar = ResourcesCompat.getDrawable(getResources(), R.drawable.empty_star_48, null);

        ((ImageView)view.findViewById(R.id.winStarImage1)).setImageDrawable(gameResult.starsAwarded >= 1 ? filledStar : emptyStar);
        ((ImageView)view.findViewById(R.id.winStarImage2)).setImageDrawable(gameResult.starsAwarded >= 2 ? filledStar : emptyStar);
        ((ImageView)view.findViewById(R.id.winStarImage3)).setImageDrawable(gameResult.starsAwarded >= 3 ? filledStar : emptyStar);
        ((ImageView)view.findViewById(R.id.winStarImage4)).setImageDrawable(gameResult.starsAwarded >= 4 ? filledStar : emptyStar);
        ((ImageView)view.findViewById(R.id.winStarImage5)).setImageDrawable(gameResult.starsAwarded >= 5 ? filledStar : emptyStar);

        // The text is built as HTML and passed through Html.fromHtml, so secretWord is inserted
        // into the markup as it stands.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>The secret word was <font color='#ff9900'><b>").append(gameResult.secretWord).append("</b></font>.");
        sb.append("<br>You needed ");
        // Any count of 1 or less, including 0, shows the "only ONE guess" wording.
        if (gameResult.numGuessesNeeded > 1) {
            sb.append(gameResult.numGuessesNeeded).append(" guesses.");

        } else {
            sb.append("only ONE guess!");

        }

        // Averages appear only when more than one game exists. The count uses grouping, so 12345
        // reads "12,345".
        if (gameResult.totalGamesForWord > 1) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            // Locale.ENGLISH keeps a period as the decimal mark, so 3.46 reads "3.5" on any
            // device.
            sb.append("<br><br>The average number of guesses for<br>this word is ")
                    .append(String.format(Locale.ENGLISH, "%.1f", gameResult.averageGuessesForWord))
                    .append(" in ").append(decimalFormat.format(gameResult.totalGamesForWord)).append(" games.");

        }

        else if (gameResult.totalGamesForWord >= 0) {
            // Here the total is 0 or 1, reading "first" or "second". A negative total matches
            // neither branch and adds no line.
            sb.append("<br><br>You are the ").append(gameResult.totalGamesForWord == 0 ? "first" : "second")
                    .append(" person<br>to guess this word!");
        }
        sb.append("</html>");
        ((TextView)view.findViewById(R.id.winGameText)).setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);

        TextView coinsText = view.findViewById(R.id.winCoinsText);
        // Zero or negative coins hide the line with GONE, so it takes no space.
        if (gameResult.coinsAwarded > 0) {
            // The coin count uses the device locale, unlike the average above.
            coinsText.setText(String.format(Locale.getDefault(), "You earned %d", gameResult.coinsAwarded));
            coinsText.setVisibility(View.VISIBLE);

        } else {
            coinsText.setVisibility(View.GONE);
        }

        // The dialog is dismissed before okListener runs. okListener must be non-null by the time
        // the button is tapped.
        Button button = view.findViewById(R.id.okButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dismiss();
                okListener.run();
            }
        });

        // The button variable is reused here for the definition button.
        button = view.findViewById(R.id.definitionButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dismiss();
                definitionListener.run();
            }
        });




        return view;
    }
}
