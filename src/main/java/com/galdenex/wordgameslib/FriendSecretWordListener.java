/*
 * Callback that a host activity implements to receive a friend's secret word once
 * FriendWordDialogFragment has accepted it.
 */
package com.galdenex.wordgameslib;

public interface FriendSecretWordListener {

	public void setFriendSecretWord(String friendSecretWord);
	
}
