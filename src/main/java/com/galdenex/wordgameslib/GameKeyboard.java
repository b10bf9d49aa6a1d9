/*
 * Builds a QWERTY letter keyboard in code and passes presses to a GameKeyboardListener. onMeasure
 * takes a width, which is the height spec in landscape, builds a KeyboardModel only when that
 * width changes, and installs it. The model lays out three rows of keys with a delete key and an
 * enter key, and stores the enter key so that setEnterKeyFocused can swap its icon. onKey plays a
 * click, then sends the delete and done codes to their own callbacks and any other code to
 * onLetterKeyPressed, using the matching key's label. ContextWrapperFix hides the audio service
 * while edit mode is on.
 */
package com.galdenex.wordgameslib;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/*
 * 	1st row:  QWERTYUIOP
	2nd row:  ASDFGHJKL
	3rd row:  ZXCVBNM
 */
public class GameKeyboard extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

	/**
	 * Key height in dp, turned into pixels with the display density, so 48 at density 2.0 gives 96
	 * px; key width comes from the measured width instead.
	 */
	static final int KEY_SIZE_DP = 48;
	private static final String LOGTAG = null;

	/**
	 * Read once, in the constructor. While it is true, the wrapper returns null for the audio
	 * service, so audioManager stays null and no click plays; it must be set false before
	 * construction for sound to work.
	 */
	public static boolean inEditMode = true;
	
	public static class ContextWrapperFix extends ContextWrapper {
		private boolean editMode = false;
		public ContextWrapperFix(Context base, boolean editMode) {
			super(base);
			this.editMode = editMode;
		}
		@Override
		public Object getSystemService (String name) {
			// Only the audio service is hidden, and only in edit mode; every other service name
			// passes through to the base context.
			if (editMode && Context.AUDIO_SERVICE.equals(name)) {
				return null;
			} else {
				return super.getSystemService(name);
			}
		}
		
	}
	
	/**
	 * Builds its key list in code and uses its own fields to answer getKeys, getHeight and
	 * getMinWidth; the XML passed to the base constructor only satisfies that constructor.
	 */
	private class KeyboardModel extends Keyboard {
	
		Context context;
		List<Key>  mKeys;
		int mDefaultWidth;
		int mDefaultHeight;
		int mDefaultHorizontalGap = 0;
		int mDefaultVerticalGap = 0;
		int mTotalWidth = 0;
		int mTotalHeight = 0;
		boolean initDone = false;
		
		KeyboardModel(Context context, int widthPixels) {
			super(context, R.xml.keyboard);
			this.context = context;
		    
			float density = context.getResources().getDisplayMetrics().density;
		    mDefaultWidth = mDefaultHeight = Math.round(GameKeyboard.KEY_SIZE_DP * density);
		    
		    char keys[];
		    
		    mKeys = new ArrayList<Keyboard.Key>();
		    		    
		    // Ten equal columns. With 1080 px and gap 0 each key is 108 px; integer division drops
		    // any remainder, so 1085 px also gives 108 and leaves 5 px unused.
		    int keyWidth = (widthPixels - (mDefaultHorizontalGap * 10)) / 10;
		    
		    int column = 0;
		    
		    Row row = new Row(this);
		    row.defaultHeight = mDefaultHeight;
		    row.defaultWidth = keyWidth;
		    row.defaultHorizontalGap = mDefaultHorizontalGap;
		    row.verticalGap = mDefaultVerticalGap;
		    // column is 0 here, so every row that uses this formula starts at x equal to the gap.
		    int x = mDefaultHorizontalGap + (column * keyWidth) + (column * mDefaultHorizontalGap);
		    int y = mDefaultVerticalGap + (0 * mDefaultHeight) + (0 * mDefaultVerticalGap);
		    // The top row's ten letters fill all ten columns.
		    keys = new char[] { 'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'I', 'O', 'P' };
		    Key key;
		    for (char k : keys) {
		    	key = new Key(row);
		    	mKeys.add(key);
		    	key.edgeFlags = EDGE_TOP;
		    	key.x = x; key.y = y;
		    	key.width = keyWidth;
		    	key.height = mDefaultHeight;
		    	key.gap = mDefaultHorizontalGap;
		    	key.repeatable = true;
		    	key.label = String.valueOf(k);
		    	if (k == '<') {
		    		key.codes = new int[] { KEYCODE_DELETE };
		    	} else {
		    		key.codes = new int[] { k };
		    	}
		    	
		    	// Moves one column right, so the key at index i sits at gap + i * (keyWidth +
		    	// gap).
		    	x = x + mDefaultHorizontalGap + keyWidth;
		    }

		    row = new Row(this);
		    row.defaultHeight = mDefaultHeight;
		    row.defaultWidth = keyWidth;
		    row.defaultHorizontalGap = mDefaultHorizontalGap;
		    row.verticalGap = mDefaultVerticalGap;
	
		    x = mDefaultHorizontalGap + (column * keyWidth) + (column * mDefaultHorizontalGap);
		    y = mDefaultVerticalGap + (1 * mDefaultHeight) + (1 * mDefaultVerticalGap);
		    // Nine letters fill columns 0 to 8 and leave column 9 for the delete key.
		    keys = new char[] { 'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L' };
		    for (char k : keys) {
		    	key = new Key(row);
		    	mKeys.add(key);
		    	key.edgeFlags = 0;
		    	key.x = x; key.y = y;
		    	key.width = keyWidth;
		    	key.height = mDefaultHeight;
		    	key.gap = mDefaultHorizontalGap;
		    	key.repeatable = true;
		    	key.label = String.valueOf(k);
		    	key.codes = new int[] { k };
		    	
		    	x = x + mDefaultHorizontalGap + keyWidth;
		    	
		    }
		    // Delete key
		    key = new Key(row);
	    	mKeys.add(key);
	    	key.edgeFlags = EDGE_RIGHT;
	    	// Column 9; with keyWidth 108 and gap 0 it starts at 972.
	    	key.x = (9 * keyWidth) + (9 * mDefaultHorizontalGap); 
	    	key.y = y;
	    	key.width = keyWidth;
	    	key.height = mDefaultHeight;
	    	key.gap = mDefaultHorizontalGap;
	    	key.repeatable = true;
	    	// The delete key has only an icon and no label, so onKey must catch its code before it
	    	// reads any label.
	    	key.icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sym_keyboard_delete, null);
	    	key.codes = new int[] { KEYCODE_DELETE };
	    	
		    keys = new char[] { 'Z', 'X', 'C', 'V', 'B', 'N', 'M' };
		    // The third row starts one column in and covers columns 1 to 7. It reuses the second
		    // row's Row object and sets y itself.
		    x = mDefaultHorizontalGap + (1 * keyWidth);
		    y = mDefaultVerticalGap + (2 * mDefaultHeight) + (2 * mDefaultVerticalGap);
		    for (char k : keys) {
		    	key = new Key(row);
		    	mKeys.add(key);
		    	key.edgeFlags = EDGE_BOTTOM;
		    	key.x = x; key.y = y;
		    	key.width = keyWidth;
		    	key.height = mDefaultHeight;
		    	key.gap = mDefaultHorizontalGap;
		    	key.repeatable = true;
		    	key.label = String.valueOf(k);
		    	key.codes = new int[] { k };
		    	
		    	
		    	x = x + mDefaultHorizontalGap + keyWidth;
		    }
		    
		    // Enter key
		    enterKey = key = new Key(row);
	    	mKeys.add(key);
	    	key.edgeFlags = EDGE_BOTTOM | EDGE_RIGHT;
	    	// Columns 8 and 9: x is 864 for 108 px keys, and the key is twice as wide.
	    	key.x = (8 * keyWidth) + (8 * mDefaultHorizontalGap); 
	    	key.y = y;
	    	key.width = 2 * keyWidth;
	    	key.height = mDefaultHeight;
	    	key.gap = mDefaultHorizontalGap;
	    	key.repeatable = true;
	    	key.icon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sym_keyboard_return, null);
	    	// Must stay equal to the KEYCODE_DONE that onKey tests for the enter key.
	    	key.codes = new int[] { KEYCODE_DONE }; 
		    
		    // For example, gap 0, keyWidth 108 and height 96 give 1080 by 288; the base view
		    // measures against these totals.
		    mTotalWidth = (1 * mDefaultHorizontalGap) + (10 * keyWidth) + (10 * mDefaultHorizontalGap);
		    mTotalHeight = (1 * mDefaultVerticalGap) + (3 * mDefaultHeight) + (3 * mDefaultVerticalGap);
			
			// The audio manager is taken from the wrapped context and is null when the wrapper
			// hides it.
			if (!GameKeyboard.this.isInEditMode()) {
		    	audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    }
			initDone = true;
		    
		}
		
		/* (non-Javadoc)
		 * @see android.inputmethodservice.Keyboard#getKeys()
		 */
		@Override
		public List<Key> getKeys() {
			return mKeys;
		}

		/* (non-Javadoc)
		 * @see android.inputmethodservice.Keyboard#getNearestKeys(int, int)
		 */
		@Override
		public int[] getNearestKeys(int x, int y) {
			// A linear scan that returns the index of the first key containing the point, or an
			// empty array when no key does.
			for (int i=0;i<mKeys.size();i++) {
				Key k = mKeys.get(i);
				if (k.isInside(x, y)) {
					return new int[] { i };
				}
			}
			return new int[]{};
		}

		/* (non-Javadoc)
		 * @see android.inputmethodservice.Keyboard#getHeight()
		 */
		@Override
		public int getHeight() {
			return mTotalHeight;
		}

		/* (non-Javadoc)
		 * @see android.inputmethodservice.Keyboard#getMinWidth()
		 */
		@Override
		public int getMinWidth() {
			return mTotalWidth;
		}

		/* (non-Javadoc)
		 * @see android.inputmethodservice.Keyboard#setShifted(boolean)
		 */
		@Override
		public boolean setShifted(boolean shifted) {
			
			// The layout has no shifted labels, so the flag is ignored and true is always
			// returned.
			return true;
		}
		
		
	}
	
	/**
	 * Set by the KeyboardModel constructor; null until the first measure or while audio is hidden.
	 */
	private AudioManager audioManager = null;
    
    private boolean soundEnabled = true;
    
    /**
     * The width the cached model was built for; -1 forces a build on the first measure.
     */
    private int keyboardModelMaxPixels = -1;
	
	private KeyboardModel keyboardModel = null;

	private Drawable enterKeyIcon;
	private Drawable enterKeyFocusedIcon;

	private Keyboard.Key enterKey = null;

	public GameKeyboard(Context context, AttributeSet attrs) {
		// The context is wrapped before the base constructor runs, so getContext() returns the
		// wrapper from then on.
		super(new ContextWrapperFix(context, inEditMode), attrs);
		this.setOnKeyboardActionListener(this);
		
		enterKeyIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sym_keyboard_return, null);
		enterKeyFocusedIcon = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sym_keyboard_return_focused, null);
		
		
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int w = 0;
		
		boolean isLandscape;
		
		if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			isLandscape = true;
        } else {
        	isLandscape = false;
        }
		
		// In landscape the height spec's size becomes the row width passed to the model.
		if (isLandscape) {
			w = View.MeasureSpec.getSize(heightMeasureSpec);
		} else {
			w = View.MeasureSpec.getSize(widthMeasureSpec);
		}
		
		// A new model is built only when the measured size changes, for example after a rotation;
		// that also resets the enter icon.
		if (keyboardModel == null || keyboardModelMaxPixels != w) {
			keyboardModel = new KeyboardModel(getContext(), w);
			keyboardModelMaxPixels = w;
		}
		
		// The keyboard is set before super.onMeasure so the base class sizes the view from this
		// model's totals.
		this.setKeyboard(keyboardModel);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    private GameKeyboardListener gameKeyboardListener = null;
    
    public void setGameKeyboardListener(GameKeyboardListener gameKeyboardListener) {
    	this.gameKeyboardListener = gameKeyboardListener;
    }
	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// The click plays even when no listener is set.
		playKeyClickSoundIfEnabled();
		if (gameKeyboardListener != null) {
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				gameKeyboardListener.onDeleteKeyPressed();
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				gameKeyboardListener.onEnterKeyPressed();
			} else {
			
				// The cast relies on onMeasure having installed a KeyboardModel. The scan returns
				// on the first key whose first code matches and sends the first character of its
				// label.
				KeyboardModel k = (KeyboardModel)this.getKeyboard();
				for (Keyboard.Key key : k.getKeys()) {
					if (key.codes[0] == primaryCode) {
						char c = key.label.charAt(0);
						gameKeyboardListener.onLetterKeyPressed(c);
						return;
					}
				}
			}
		}
	}

	/**
	 * Only onKey acts; press, release, text and swipe events are ignored.
	 */
	@Override
	public void onPress(int primaryCode) {
		
	}

	@Override
	public void onRelease(int primaryCode) {
		
	}
	
	private void playKeyClickSoundIfEnabled() {
    	if (!isInEditMode()) {
	    	if (soundEnabled) {
	            // Click volume is fixed at 0.7 and plays only outside edit mode, with sound
	            // enabled and an audio manager present.
	            if (audioManager != null)
	                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.7f);
	        }
    	}
    }

	@Override
	public void onText(CharSequence text) {
		
	}

	@Override
	public void swipeDown() {
		
	}

	@Override
	public void swipeLeft() {
		
	}

	@Override
	public void swipeRight() {
		
	}

	@Override
	public void swipeUp() {
		
	}
	
	/**
	 * Does nothing before the first measure, because enterKey is still null; invalidateAllKeys
	 * redraws the key with the new icon.
	 */
	public void setEnterKeyFocused(boolean focused) {
		if (enterKey != null) {
			enterKey.icon = focused ? enterKeyFocusedIcon : enterKeyIcon;
			invalidateAllKeys();
		}
	}

	/**
	 * Only playKeyClickSoundIfEnabled reads this, on each key press.
	 */
	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

}
