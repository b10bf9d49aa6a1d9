/*
 * Runs one four-letter word-guessing game screen. The on-screen keyboard feeds a GuessView, which
 * calls back with each entered word, and processGuess routes it through cheat, disallowed,
 * duplicate, dictionary and win checks. Wrong guesses are scored by common-letter count and pushed
 * onto the front of the list behind the guess adapter. A win turns the guess count and
 * server-supplied per-word averages into stars and coins, and outside cheat and friend games it
 * records player stats and submits the result. The gameState field drives the lifecycle: onPause
 * saves a game in progress to default shared preferences, and onResume reloads and deletes that
 * saved state, then either starts a new game or asks for a friend's word.
 */
package com.galdenex.wordspook;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdenex.wordgameslib.FriendSecretWordListener;
import com.galdenex.wordgameslib.GameKeyboard;
import com.galdenex.wordgameslib.GameResult;
import com.galdenex.wordgameslib.Installation;
import com.galdenex.wordgameslib.Logger;
import com.galdenex.wordgameslib.Words;
import com.galdenex.wordgameslib.YesNoDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Receives three kinds of callback: completed guesses from GuessView, per-word statistics from the
 * server API, and a secret word chosen by a friend.
 */
public class GameActivity extends AbstractWordSpookActivity
        implements GuessView.WordGuessedListener,
                   SecretWordStatsListener,
                   WordSpookPreferenceNames,
                   FriendSecretWordListener {

    private static final String LOGTAG = "GameActivity";

    /**
     * MENU_ID serves both as the group id and as the first item id, so About shares its value and
     * the other items count up from it.
     */
    private static final int MENU_ID = 1;
    private static final int MENU_ABOUT_ID = MENU_ID;
    private static final int MENU_HELP_ID = MENU_ID + 1;
    private static final int MENU_SETTINGS_ID = MENU_ID + 2;
    private static final int MENU_QUIT_ID = MENU_ID + 3;

    public static final String EXTRA_IS_FRIEND_GAME = "friendGame";

    private static final Words WORDS = Words.getInstance();

    /**
     * matches() must cover the whole string, so exactly four ASCII letters of either case pass and
     * anything longer or shorter fails.
     */
    private static final Pattern VALID_GUESS_PATTERN = Pattern.compile("[a-zA-Z]{4}");

    /**
     * Kept newest-first because addGuess inserts at index 0. The adapter wraps this same list, so
     * it must be changed in place (cleared, never replaced) and followed by notifyDataSetChanged.
     */
    private List<Guess> guesses = new ArrayList<Guess>();
    private List<Clue> cluesPurchased = new ArrayList<Clue>();
    /**
     * Built lazily by getClueChoices. newGame sets it back to null so the next game gets fresh
     * clue instances.
     */
    private List<Clue> clueChoices;

    private TextView guessCountText;
    private ListView guessList;
    private ArrayAdapter<Guess> guessesArrayAdapter;

    private GuessView guessView;
    private GameKeyboard keyboard;
    private LetterBoard letterBoard;

    private String secretWord;
    /**
     * GET_FRIEND_WORD is entered only when the intent carries the friend extra. With it, onResume
     * shows the friend-word dialog instead of starting a random game.
     */
    private enum GameState {NOT_PLAYING, PLAYING, GET_FRIEND_WORD}
    private GameState gameState = GameState.NOT_PLAYING;
    
    private boolean friendGame = false;
    /**
     * Both fields use -1 to mean no server stats yet. handleSecretWordStats overwrites them only
     * with positive data, and getNumStarsToAward ignores an average that is not above zero.
     */
    private int totalGamesWithThisSecretWord = -1;
    private float averageGuessesForThisSecretWord = -1f;
    
	private boolean keyboardClickEnabled  = true;
    private boolean soundEffectsEnabled = true;
    private boolean revealSecretWordOnQuit = true;
    
    /**
     * Set by the cheat code. A later win then awards no coins, records no player stats and submits
     * nothing to the server.
     */
    private boolean cheated = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.d(LOGTAG, "GameActivity.onCreate");
        
        setContentView(R.layout.game_activity);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Defaults to false when the extra is absent, which gives a normal random-word game.
		friendGame = getIntent().getBooleanExtra(EXTRA_IS_FRIEND_GAME, false);
		if (friendGame) {
			gameState = GameState.GET_FRIEND_WORD;
		}
		
        this.guessView = new GuessView();
        View keyboardChild = findViewById(R.id.keyboard);
        // The instanceof check can leave keyboard null, which is why later uses of keyboard test
        // it for null first.
        if (keyboardChild instanceof GameKeyboard) {
            this.keyboard = (GameKeyboard) keyboardChild;
            this.keyboard.setGameKeyboardListener(guessView);
        }
        
        // The four boxes are passed in index order 0 to 3, together with the keyboard, so
        // GuessView can show the letters being typed.
        TextView[] guessTextViews = new TextView[4];
        guessTextViews[0] = findViewById(R.id.guessBox0);
        guessTextViews[1] = findViewById(R.id.guessBox1);
        guessTextViews[2] = findViewById(R.id.guessBox2);
        guessTextViews[3] = findViewById(R.id.guessBox3);
        this.guessView.setResources(guessTextViews, this.keyboard);
        this.guessView.setWordGuessedListener(this);

        guessList = findViewById(R.id.guessList);
        // The adapter shows each Guess through its toString in the given item layout, reading
        // directly from the guesses list.
        guessesArrayAdapter = new ArrayAdapter<Guess>(this, R.layout.guess_list_item_layout, guesses);
        if (guessList != null) {
            guessList.setAdapter(guessesArrayAdapter);
        }

        guessCountText = findViewById(R.id.guessesText);
        
        if (savedInstanceState != null && savedInstanceState.containsKey(secretWord)) {
            WordSpookServerAPI.getInstance().getSecretWordStats(secretWord);
        }
    
        // Starts empty. When a saved game exists, loadStateFromPreferences later refills the yes
        // and no letters.
        letterBoard = new LetterBoard(findViewById(R.id.letterBoard));
        letterBoard.clear();
        
        // Registered here and removed in onDestroy, so stats callbacks stop once the activity is
        // destroyed.
        WordSpookServerAPI.getInstance().addSecretWordStatsListener(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        WordSpookServerAPI.getInstance().removeSecretWordStatsListener(this);
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(LOGTAG, "onPause");
        // Persists the game only while gameState is PLAYING; see saveStateToPreferences.
        saveStateToPreferences(getBaseContext());
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
    	super.onResume();
        Logger.d(LOGTAG, "onResume(): gameState=" + gameState);
        
        // Order matters here. Settings are read first, guessView is cleared before any saved
        // partial entry is restored into it, and only after loading saved state is gameState
        // checked. A restored game sets PLAYING, so it skips both branches below.
        loadPreferences();
        
        if (keyboard != null) {
            keyboard.setSoundEnabled(keyboardClickEnabled);
        }
        guessView.clear();
        
        loadStateFromPreferences();
        
        // NOT_PLAYING covers a first launch and a return after a win or a quit, so each of these
        // starts a fresh word.
        if (gameState == GameState.NOT_PLAYING) {
            Logger.d(LOGTAG, "IN onResume() GameState.NOT_PLAYING -> new game");
            newGame();
        } else if (gameState == GameState.GET_FRIEND_WORD) {
            Logger.d(LOGTAG, "IN onResume() GameState.GET_FRIEND_WORD -> friend game");
        	showGetFriendWordDialog();
        }
        
        updateGuessCountLabel();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(MENU_ID, MENU_ABOUT_ID, 1, "About Word Spook").setIcon(R.drawable.about);
        menu.add(MENU_ID, MENU_HELP_ID, 2, "Online Help").setIcon(R.drawable.help);
        menu.add(MENU_ID, MENU_SETTINGS_ID, 3, "Settings").setIcon(R.drawable.settings);
        menu.add(MENU_ID, MENU_QUIT_ID, 4, "Quit Game");
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_HELP_ID) {
            showHelpActivity();
        } else if (item.getItemId() == MENU_SETTINGS_ID) {
            showPreferencesActivity();
        } else if (item.getItemId() == MENU_ABOUT_ID) {
            showAboutActivity();
        } else if (item.getItemId() == MENU_QUIT_ID) {
            confirmQuit();
        }

        // Every branch falls through to the superclass, whose return value is passed on.
        return super.onOptionsItemSelected(item);
    }
    
    public void onClearLetterBoardClick(View clicked) {
    	confirmClearLetterBoard();
    }

    private void confirmClearLetterBoard() {
        Resources r = getResources();
        YesNoDialogFragment.askQuestion(this,
                r.getString(R.string.confirmClearLetterBoardTitle),
                r.getString(R.string.confirmClearLetterBoardMessage),
                new Runnable() {
                    @Override
                    public void run() {
			            letterBoard.clear();
                    }});
    }
    
    /**
     * Tells whether the input string is complete (as opposed to less than 4 letters).
     * 
     * @param word a string containing the word (or word fragment) guessed
     * @return true iff the word (or word fragment) guessed is complete
     */
    private static boolean isComplete(String word) {
    	// A null word returns false instead of throwing.
    	return word != null && VALID_GUESS_PATTERN.matcher(word).matches();
    }
    
    /* (non-Javadoc)
     * @see com.galdenex.wordspook.GuessView.WordGuessedListener#onGuessViewEnterPressed(java.lang.String)
     */
    @Override
    public void onGuessViewEnterPressed(String guess) {
        // Anything that is not four letters is ignored, and guessView is not cleared, so the
        // partial entry stays on screen.
        if (guess != null && guess.length() == 4 && isComplete(guess)) {
            processGuess(guess);
        }
    }
    
    /**
     * The order of checks decides which message wins. The cheat code is checked before the
     * dictionary, so it works even if it is not a word. Disallowed words are reported before the
     * duplicate and validity checks. Only a valid word is uppercased and compared with the secret
     * word, so "bark" is stored as "BARK".
     */
    private void processGuess(String guess) {
    	
    	if (isCheatCode(guess)) {
    		// Even with no real guess made, the cheat moves the game into PLAYING, so it is saved
    		// on pause and quitting asks for confirmation.
    		gameState = GameState.PLAYING;
    		handleCheatCode();
    	} else if (isGuessDisallowed(guess)) {
    		handleDisallowedGuess(guess);
    	} else if (isDuplicateGuess(guess)) {
            handleDuplicateGuess(guess);
    	} else if (!WORDS.isValidWord(guess)) {
            handleInvalidGuess(guess);
    	} else {
	        guess = guess.toUpperCase();
	        if (isCorrectGuess(guess)) {
	            handleWinningGuess();
	        } else {
	            handleIncorrectGuess(guess);
	        }
    	}
    }

    /* ************************************************************************
     * A word guess might be a cheat code. If so, we need to show the word. 
     * ************************************************************************ */
    private boolean isCheatCode(String guess) {
        // Compared case-insensitively, so any mix of upper and lower case triggers the cheat.
        return "SMTW".equalsIgnoreCase(guess);
    }

    private void handleCheatCode() {
        // Shows the word in a toast. The cheated flag then strips rewards and reporting from any
        // later win in this game.
        showShortToastMessageAtTop("The secret word is '" + secretWord + "'");
        cheated = true;
        guessView.clear();
    }
    
    /* ************************************************************************
     * A word guess might already have been guessed
     * ************************************************************************ */
    private boolean isDuplicateGuess(String guess) {
        // Uses equals, which is case-sensitive, against the stored words that processGuess has
        // uppercased.
        for (Guess g : guesses) {
            if (g.getWord().equals(guess)) return true;
        }
        return false;
    }
    
    private void handleDuplicateGuess(String guess) {
        showShortToastMessageAtTop("You have already guessed '" + guess + "'");
        guessView.clear();
    }
    
    /* ************************************************************************
     * A word guess might be disallowed
     * ************************************************************************ */
    private boolean isGuessDisallowed(String guess) {
        return WORDS.isWordInCategory(guess, Words.DISALLOWED_WORDS);
    }
    
    private void handleDisallowedGuess(String guess) {
        showShortToastMessageAtTop("'" + guess + "' is not allowed");
        guessView.clear();
    }
    
    /* ************************************************************************
     * A word guess might be invalid
     * ************************************************************************ */
    private void handleInvalidGuess(String guess) {
        showShortToastMessageAtTop("'" + guess + "' is not a valid word");
        guessView.clear();
    }

    /* ************************************************************************
     * A word guess might be correct
     * ************************************************************************ */
    private boolean isCorrectGuess(String guess) {
        // Case-insensitive. The caller has already uppercased the guess.
        return secretWord.equalsIgnoreCase(guess);
    }
    
    private void handleIncorrectGuess(String guess) {
        // The first wrong guess starts the PLAYING state, which turns on saving in onPause and the
        // confirmation on back or quit.
        gameState = GameState.PLAYING;
        addGuess(guess);
        guessView.clear();
    }
    
    /**
     * Setting NOT_PLAYING before anything else stops onPause from saving a finished game, and the
     * next onResume starts a new one. Adding the secret word as a guess makes numGuesses include
     * the winning guess: five misses plus the win gives 6.
     */
    private void handleWinningGuess() {
        Logger.d(LOGTAG, "Winner! gameState = NOT_PLAYING");
        if (soundEffectsEnabled && soundHelper != null) {
            soundHelper.playSound(TADA_SOUND_ID);
        }
        gameState = GameState.NOT_PLAYING;
        addGuess(secretWord);
        if (soundEffectsEnabled && soundHelper != null) {
            soundHelper.playSound(TADA_SOUND_ID);
        }
        
        int numGuesses = guesses.size();
        
        GameResult result = new GameResult();
        result.secretWord = secretWord;
        result.numGuessesNeeded = numGuesses;
        result.averageGuessesForWord = averageGuessesForThisSecretWord;
        result.totalGamesForWord = totalGamesWithThisSecretWord;
        
        // Cheat and friend games still show stars, but they award zero coins and skip both
        // PlayerStats and the server submission.
        if (cheated || friendGame) {
            Logger.d(LOGTAG, "Not logging stats - friend game or cheatCodeUsed");
            result.starsAwarded = getNumStarsToAward(numGuesses, averageGuessesForThisSecretWord);
            result.coinsAwarded = 0;
            showWinDialog(result);
        } else {
            // An obscure secret word doubles the coin award in getNumCoinsToAward.
            boolean isObscure = WORDS.isWordInCategory(secretWord, Words.OBSCURE_WORDS);
            result.starsAwarded = getNumStarsToAward(numGuesses, averageGuessesForThisSecretWord);
            result.coinsAwarded = getNumCoinsToAward(result.starsAwarded, isObscure);
            PlayerStats playerStats = PlayerStats.getInstance(this);
            playerStats.addGameResult(this, result);
            showWinDialog(result);
            // The submitted total is the list size plus each purchased clue's guess count. For
            // example, 8 guesses plus clues with counts 6 and 2 sends 16.
            int totalGuesses = guesses.size();
            for (Clue clue : cluesPurchased) {
                totalGuesses += clue.getGuessCount();
            }
            String tempInstallKey = Installation.getTemporaryInstallId(this, playerStats.getNumStars());
            WordSpookServerAPI.getInstance().submitResults(tempInstallKey, secretWord, totalGuesses);
        }
    }
    
    /**
     * A base tier comes from the guess count: up to 7 gives 5 stars, 8 to 10 gives 4, 11 to 13
     * gives 3, 14 to 17 gives 2, and more gives 1. When a positive average is known and fewer than
     * 5 stars were earned, beating the average can raise the tier but never lowers it. For
     * example, 12 guesses earns 3, but against an average of 14.0 the difference is 2.0, which is
     * at least 1.5, so it becomes 4.
     */
    private int getNumStarsToAward(int numGuesses, double averageGuessesForThisSecretWord) {
        int starsAwarded = -1;
        
        if (numGuesses <= 7) {
            starsAwarded = 5;
        } else if (numGuesses <= 10) {
            starsAwarded = 4;
        } else if (numGuesses <= 13) {
            starsAwarded = 3;
        } else if (numGuesses <= 17) {
            starsAwarded = 2;
        } else {
            starsAwarded = 1;
        }
        
        // Each branch assigns only when the new value is above the current tier. For example, 20
        // guesses against an average of 19 gives a difference of -1.0, which lifts 1 star to 2.
        if (averageGuessesForThisSecretWord > 0.0 && starsAwarded < 5) {
            double diff = averageGuessesForThisSecretWord - numGuesses;
            if (diff >= 3.0) {
                starsAwarded = 5;
            } else if (diff >= 1.5 && starsAwarded < 4) {
                starsAwarded = 4;
            } else if (diff >= 0.0 && starsAwarded < 3) {
                starsAwarded = 3;
            } else if (diff >= -1.5 && starsAwarded < 2) {
                starsAwarded = 2;
            }
        }
        
        return starsAwarded;        
    }

    private void addGuess(String guess) {
        // The common-letter count comes from WordCalculator and needs secretWord to be set.
        // Inserting at index 0 and scrolling to the top keeps the newest guess visible first.
        Guess g = new Guess(guess, WordCalculator.countCommonLetters(secretWord, guess));
        guesses.add(0, g);
        guessesArrayAdapter.notifyDataSetChanged();
        updateGuessCountLabel();
        guessList.setSelectionFromTop(0, 0);
    }

	@Override
	public void setFriendSecretWord(String friendSecretWord) {
		this.secretWord = friendSecretWord;
		this.friendGame = true;
		gameState = GameState.PLAYING;
        WordSpookServerAPI.getInstance().getSecretWordStats(this.secretWord);
	}

    /**
     * Clears guesses, clues and the cheat flag. A friend game keeps its existing secret word. The
     * state stays NOT_PLAYING until a guess, clue purchase or cheat, so leaving before any move
     * needs no confirmation and saves nothing.
     */
    protected void newGame() {
        Logger.d(LOGTAG, "newGame");
        cheated = false;
        guessView.clear();
        guesses.clear();
        guessesArrayAdapter.notifyDataSetChanged();
        updateGuessCountLabel();
        clueChoices = null;
        cluesPurchased.clear();
        if (!friendGame) {
            secretWord = getNewSecretWord();
        }
        gameState = GameState.NOT_PLAYING;
        updateGuessCountLabel();
        // The answer arrives later through handleSecretWordStats.
        WordSpookServerAPI.getInstance().getSecretWordStats(secretWord);
    }
    
    protected String getNewSecretWord() {
        return WORDS.getRandomWord();
    }
    
    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Winning sound defaults to off and keyboard click to on when the settings have never been
        // stored.
        this.soundEffectsEnabled = prefs.getBoolean(WINNING_SOUND, false);
        this.keyboardClickEnabled = prefs.getBoolean(KEYBOARD_CLICK, true);
        if (keyboard != null) {
            keyboard.setSoundEnabled(this.keyboardClickEnabled);
        }
        // WORDS is a shared singleton, so this setting affects every later getRandomWord call.
        WORDS.setRandomWordCanBeObscure(prefs.getBoolean(OBSCURE_WORDS, false));
        this.revealSecretWordOnQuit = prefs.getBoolean(REVEAL_ON_QUIT, true);
    }
    
    /**
     * Saved keys exist only if an earlier pause happened while PLAYING. Guesses were saved
     * newest-first and joined with ':'. Walking them backwards through addGuess, which inserts at
     * the front, restores the same order: "BARK:CARD:DEAL" adds DEAL, then CARD, then BARK, giving
     * BARK, CARD, DEAL.
     */
    private void loadStateFromPreferences() {
        Logger.d(LOGTAG, "IN loadStateFromPreferences()");
        
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        String word = p.getString(GAME_SECRET_WORD, null);
        
        guesses.clear();
        
        boolean hasState = false;
        if (word != null) {
            Logger.d(LOGTAG, "*** Have saved state");
            hasState = true;
            secretWord = word;
			String guessStr = p.getString(GAME_GUESSES, null);
			Logger.d(LOGTAG, "*** guesses = " + guesses);
			if (guessStr != null && guessStr.length() > 0) {
				String[] parts = guessStr.split(":");
    			for (int i = parts.length - 1; i >= 0; i--) {
    				addGuess(parts[i]);
    			}
			}
        }
        // Set even when there is no saved state, so the label shows 0 after the clear above.
        guessCountText.setText(String.valueOf(guesses.size()));

        if (hasState) {
            Logger.d(LOGTAG, "Loading game in progress:");
        	friendGame = p.getBoolean(GAME_IS_FRIEND, false);
            totalGamesWithThisSecretWord = p.getInt(GAME_WORD_TOTAL_GAMES, -1);
            averageGuessesForThisSecretWord = p.getFloat(GAME_WORD_AVG_GUESSES, -1f);
            cheated = p.getBoolean(GAME_CHEATED, false);
            // Empty defaults leave the board as cleared in onCreate.
            letterBoard.setYesLetters(p.getString(GAME_YES_LETTERS, ""));
            letterBoard.setNoLetters(p.getString(GAME_NO_LETTERS, ""));
            Logger.d(LOGTAG, "  friendGame: " + friendGame);
            Logger.d(LOGTAG, "  totalGames: " + totalGamesWithThisSecretWord);
            Logger.d(LOGTAG, "  averageGuesses: " + averageGuessesForThisSecretWord);
            Logger.d(LOGTAG, "  cheated: " + cheated);
            Logger.d(LOGTAG, "  yesLetters: " + letterBoard.getYesLetters());
            Logger.d(LOGTAG, "  noLetters: " + letterBoard.getNoLetters());
            // A restored game counts as in progress, so onResume does not replace it with a new
            // game.
            gameState = GameState.PLAYING;
            guessesArrayAdapter.notifyDataSetChanged();
   			String clues = p.getString(GAME_CLUES_PURCHASED, null);
   			Logger.d(LOGTAG, "***     clues = " + clues);
   			if (clues != null && !clues.isEmpty()) {
    			// Clues are stored as abbreviations joined by '|'. The bar is escaped because
    			// split takes a regex, where a bare | means alternation. Each part is matched by
    			// valueOf against the current clue choices, and unknown parts are logged and
    			// skipped.
    			for (String cluePart : clues.split("\\|")) {
    			    Clue clue = valueOf(cluePart);
   			        if (clue != null) {
   			            Logger.d(LOGTAG, "Loaded purchased clue: " + clue.getName());
   	   			        cluesPurchased.add(clue);
   			        } else {
   			            Log.e(LOGTAG, "Failed to load clue with abbreviation: " + cluePart);
   			        }
    			}
   			}
   			
            // Restores the partially typed guess from the same preferences, after guessView was
            // cleared in onResume.
            guessView.restoreState(p);
        }

        // The keys are deleted whether or not they were present, so a saved game is loaded at most
        // once. If the game is still PLAYING, the next onPause writes it again. The four
        // per-letter keys are GAME_LETTER followed by 0 to 3.
        SharedPreferences.Editor e = p.edit();
        e.remove(GAME_SECRET_WORD);
        e.remove(GAME_NUM_GUESSES);
        e.remove(GAME_GUESSES);
        e.remove(GAME_IS_FRIEND);
        e.remove(GAME_WORD_TOTAL_GAMES);
        e.remove(GAME_WORD_AVG_GUESSES);
        e.remove(GAME_CHEATED);
        e.remove(GAME_CLUES_PURCHASED);
        e.remove(GAME_YES_LETTERS);
        e.remove(GAME_NO_LETTERS);
        for (int i = 0; i < 4; i++) {
            e.remove(GAME_LETTER + i);
        }
        e.apply();
        
        // Asks for stats when a word is known but the total is still the -1 sentinel.
        if (this.secretWord != null && this.totalGamesWithThisSecretWord == -1) {
            WordSpookServerAPI.getInstance().getSecretWordStats(this.secretWord);
        }

    }

    /* ************************************************************************
     * 
     * IN progress stuff goes here
     * 
     * ************************************************************************ */
    public void saveStateToPreferences(Context context) {
    	Logger.d(LOGTAG, "IN saveStateToPreferences(): gameState=" + gameState);
        if (gameState != GameState.PLAYING) return;
        
        Logger.d(LOGTAG, "Saving game in progress");
        Logger.d(LOGTAG, "  secretWord: XXXX");
        Logger.d(LOGTAG, "  numGuesses: " + guesses.size());
        Logger.d(LOGTAG, "  friendGame: " + friendGame);
        Logger.d(LOGTAG, "  totalGames: " + totalGamesWithThisSecretWord);
        Logger.d(LOGTAG, "  avgGuesses: " + averageGuessesForThisSecretWord);
        Logger.d(LOGTAG, "  cheated: " + cheated);
        Logger.d(LOGTAG, "  yesLetters: " + letterBoard.getYesLetters());
        Logger.d(LOGTAG, "  noLetters: " + letterBoard.getNoLetters());

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = p.edit();
        e.putString(GAME_SECRET_WORD, secretWord);
        e.putBoolean(GAME_IS_FRIEND, friendGame);
        e.putInt(GAME_WORD_TOTAL_GAMES, totalGamesWithThisSecretWord);
        e.putFloat(GAME_WORD_AVG_GUESSES, averageGuessesForThisSecretWord);
        e.putBoolean(GAME_CHEATED, cheated);
        e.putString(GAME_YES_LETTERS, letterBoard.getYesLetters());
        e.putString(GAME_NO_LETTERS, letterBoard.getNoLetters());
        
        StringBuilder sb = new StringBuilder();
        for (Guess g : guesses) {
            if (sb.length() > 0) sb.append(":");
            sb.append(g.getWord());
        }
        e.putString(GAME_GUESSES, sb.toString());
        Logger.d(LOGTAG, "  guesses: " + sb.toString());
        
        // With no clues the key is not written, so loading reads null and adds nothing.
        if (!cluesPurchased.isEmpty()) {
        	sb = new StringBuilder();
        	for (Clue clue : cluesPurchased) {
    	        if (sb.length() > 0) sb.append('|');
    	        sb.append(clue.getAbbreviation());
        	}
        	Logger.d(LOGTAG, "  clues: " + sb.toString());
        	e.putString(GAME_CLUES_PURCHASED, sb.toString());
        } else {
            Logger.d(LOGTAG, "  clues: NONE");
        }
        guessView.saveState(e);
        e.apply();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the activity stays open until the player
        // confirms the quit.
        if (keyCode == KeyEvent.KEYCODE_BACK && gameState == GameState.PLAYING) {
            confirmQuit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void updateGuessCountLabel() {
        guessCountText.setText(String.valueOf(guesses.size()));
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(LOGTAG, "onStart");
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(LOGTAG, "onStop");
    }
    
    /**
     * Any dialog tagged "clue" is removed in a committed transaction before the new one is shown,
     * so at most one clue dialog is open. Setting it not cancelable means back or an outside tap
     * cannot dismiss it.
     */
    public void onClueButtonClick(View clicked) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("clue");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // Create and show the dialog.
        DialogFragment newFragment = ClueDialogFragment.newInstance(this);
        newFragment.setCancelable(false);
        newFragment.show(fragmentManager, "clue");
    }

    /**
     * The same four instances are returned on every call until newGame resets the list. valueOf
     * depends on this when it looks clues up by name or abbreviation.
     */
    List<Clue> getClueChoices() {
        if (clueChoices == null) {
            clueChoices = new ArrayList<>();
            clueChoices.add(new RevealALetterClue());
            clueChoices.add(new CVPatternClue());
            clueChoices.add(new RepeatLettersClue());
            clueChoices.add(new NumPossibleWordsClue());
        }
        return clueChoices;
    }

    /**
     * Returns the live list, not a copy, so the clue dialog sees purchases as they happen.
     */
    List<Clue> getCluesPurchased() {
        return cluesPurchased;
    }

    /**
     * Coins are checked before asking. The purchase itself happens only if the player answers yes
     * in confirmCluePurchase.
     */
    void onClueSelection(Clue clue, ClueDialogFragment clueDialog) {
        PlayerStats stats = PlayerStats.getInstance(this);
        if (stats.getNumCoins() < clue.getCost()) {
            showMessageDialog("Missing Coins", "You do not have enough coins to get the " + clue.getName() + " clue!");
        } else {
            confirmCluePurchase(clue, clueDialog);
        }
    }

    private void confirmCluePurchase(final Clue clue, final ClueDialogFragment clueDialog) {

        YesNoDialogFragment.askQuestion(this,
                                        "Purchase Clue?",
                                        "Use " + clue.getCost() + " coins to get the " + clue.getName() + " clue?",
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Purchases first, then refreshes the open dialog so
                                                // it shows the newly bought clue.
                                                purchaseClue(clue);
                                                clueDialog.updateClues();
                                            }
                                        });
    }

    /**
     * Buying a clue also marks the game PLAYING, so it is saved on pause and quitting asks for
     * confirmation. The coins are deducted through PlayerStats.
     */
    private void purchaseClue(Clue clue) {
        gameState = GameState.PLAYING;
        cluesPurchased.add(clue);
        PlayerStats.getInstance(this).useCoins(this, clue.getCost());
    }

    public void onDefineButtonClick(View clicked) {
        if (guesses.isEmpty()) {
            showShortToastMessageInCenter("No guess to define");
        } else {
            // Index 0 holds the newest guess, because addGuess inserts at the front.
            String word = guesses.get(0).getWord();
            showDefinitionInBrowser(word);
        }
    }

    public void onQuitButtonClick(View clicked) {
        if (gameState == GameState.PLAYING) {
            confirmQuit();
        } else {
            finish();
        }
    }
    
    private void confirmQuit() {
        Resources r = getResources();
        YesNoDialogFragment.askQuestion(this,
                                        r.getString(R.string.confirmQuitTitle),
                                        r.getString(R.string.confirmQuitMessage),
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                quitGame();
                                            }
                                        });
    }
    
    /**
     * NOT_PLAYING stops onPause from saving the abandoned game. The quit is recorded with the
     * number of guesses made, and the dialog shows the word or "????" depending on the reveal
     * setting.
     */
    private void quitGame() {
        gameState = GameState.NOT_PLAYING;

        PlayerStats playerStats = PlayerStats.getInstance(this);
        playerStats.addQuitResult(this, guesses.size());

        showQuitDialog(revealSecretWordOnQuit ? secretWord : "????");
    }

    public void onSettingsButtonClick(View clicked) {
        showPreferencesActivity();
    }
    
    @Override
    public void handleSecretWordStats(int totalGames, int totalGuesses) {
        // Zero or negative counts are ignored, which keeps the -1 sentinels. Multiplying by 1f
        // first forces floating-point division: 45 guesses over 6 games gives 7.5, where integer
        // division would give 7.
        if (totalGames > 0 && totalGuesses > 0) {
            this.totalGamesWithThisSecretWord = totalGames;
            this.averageGuessesForThisSecretWord = 1f * totalGuesses / totalGames;
        }
    }
    
    /**
     * Matches either the full name or the abbreviation, ignoring case. Returns null when nothing
     * matches, and the loader logs that case.
     */
    private Clue valueOf(String cluePart) {
        for (Clue clue : getClueChoices()) {
            if (clue.getName().equalsIgnoreCase(cluePart) ||
                clue.getAbbreviation().equalsIgnoreCase(cluePart) ) {
                return clue;
            }
        }
        return null;
    }

    /**
     * 5 stars gives 50 coins, 4 stars gives 25, and fewer gives 0. An obscure word doubles the
     * amount, so 5 stars on an obscure word gives 100.
     */
    private int getNumCoinsToAward(int starsAwarded, boolean isObscure) {
        int numCoins = 0;

        if (starsAwarded == 5) {
            numCoins = 50;
        } else if (starsAwarded == 4) {
            numCoins = 25;
        }

        if (isObscure) {
            numCoins *= 2;
        }

        return numCoins;
    }

    private class RevealALetterClue extends Clue {

        private RevealALetterClue() {
            super("Reveal Letter",
                  "RL",
                  500,
                  6,
                  "Reveals a letter in the secret word");
        }

        /**
         * Adds the four character codes and takes the sum mod 4 to choose a position, so the same
         * word always reveals the same letter. For "BARK", 66+65+82+75 = 288, and 288 % 4 = 0
         * reveals 'B'.
         */
        @Override
        public String getClueText() {
            int x = 0;
            for (int i = 0; i < 4; i++) {
                x += secretWord.charAt(i);
            }
            int y = x % 4;
            return "The secret word contains the letter '" + secretWord.charAt(y) + "'";
        }
    }

    private class CVPatternClue extends Clue {

        private CVPatternClue() {
            super("CV Pattern",
                  "CVP",
                  100,
                  2,
                  "Displays the Consonant-Vowel pattern of the secret word");
        }

        /**
         * Tests only uppercase vowels. A, E, I, O and U become V, Y stays Y, and every other
         * character becomes C, so "BARK" gives "CVCC".
         */
        @Override
        public String getClueText() {
            char[] cv = secretWord.toCharArray();
            for (int i = 0; i < 4; i++) {
                char c = cv[i];
                if (c == 'A' || c == 'E' || c == 'I' || c == 'O' || c == 'U') {
                    cv[i] = 'V';
                } else if (c == 'Y') {
                    cv[i] = 'Y';
                } else {
                    cv[i] = 'C';
                }
            }

            return "The Consonant-Value pattern of the secret word is '" + String.valueOf(cv) + "'";
        }
    }

    private class RepeatLettersClue extends Clue {

        private RepeatLettersClue() {
            super("Repeat Letters",
                  "RPL",
                  50,
                  2,
                  "Shows whether any letter is used more than once in the the secret word");
        }

        /**
         * The number of distinct letters in the four-letter word decides the message. A set of 3
         * means exactly one letter appears twice, as in "BOOK", and 4 falls to the default.
         */
        @Override
        public String getClueText() {
            Set<Character> letterSet = new HashSet<>();
            for (char c : secretWord.toCharArray()) {
                letterSet.add(c);
            }

            switch (letterSet.size()) {
                case 2:
                    return "There are only two distinct letters in the secret word!";
                case 3:
                    return "A single letter appears twice in the secret word!";
                default:
                    return "No letters appear more than once in the secret word.";

            }
        }
    }

    private class NumPossibleWordsClue extends Clue {

        private NumPossibleWordsClue() {
            super("# Possible Words",
                  "PW",
                  10,
                  0,
                  "Shows the number of valid words that could possibly be the secret word");
        }

        /**
         * The count comes from WordCalculator, working from the guesses made so far. Any count of
         * one or less gets the singular message.
         */
        @Override
        public String getClueText() {
            int n = WordCalculator.getNumPossibleWords(guesses);

            if (n > 1) {
                return "There are " + n + " possible secret words!";
            } else {
                return "There is only one possible secret word!";
            }
        }
    }
}
