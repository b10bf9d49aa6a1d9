/*
 * Loads the word lists once into one shared instance and answers lookups against them. The common
 * and obscure lists together make up the valid words. The disallowed, offensive and obscure lists
 * become sets indexed by the category constants. Random secret words come from the valid words
 * minus the offensive ones, and are narrowed to the common words unless
 * setRandomWordCanBeObscure(true) has been called; that flag is shared by every caller of
 * getInstance.
 */
package com.galdenex.wordgameslib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * The four-letter word lists, read once from the class path (words/*.txt beside this class, one
 * upper-case word a line). Valid words are the common and the obscure ones.
 */
public class Words {

    /**
     * Each constant is the index of its set in categories, so it must match the order in which the
     * constructor adds the sets.
     */
    public static final int DISALLOWED_WORDS = 0;
    public static final int OFFENSIVE_WORDS = 1;
    public static final int OBSCURE_WORDS = 2;

    private static final Words INSTANCE = new Words();

    public static Words getInstance() {
        return INSTANCE;
    }

    private final List<String> validWords = load("common");
    /**
     * Copied during field initialization, before the constructor appends the obscure words to
     * validWords, so it holds only the common words.
     */
    private final List<String> commonSecretWords = new ArrayList<String>(validWords);
    private final List<String> secretWords;
    private final List<Set<String>> categories = new ArrayList<Set<String>>();
    private final Set<String> validWordSet;
    private final Random random = new Random();
    private boolean randomWordCanBeObscure = false;

    private Words() {
        categories.add(new HashSet<String>(load("disallowed")));
        categories.add(new HashSet<String>(load("offensive")));
        List<String> obscureWords = load("obscure");
        categories.add(new HashSet<String>(obscureWords));
        validWords.addAll(obscureWords);
        validWordSet = new HashSet<String>(validWords);
        // A secret word is never an offensive one.
        secretWords = new ArrayList<String>(validWords);
        secretWords.removeAll(categories.get(OFFENSIVE_WORDS));
        commonSecretWords.removeAll(categories.get(OFFENSIVE_WORDS));
    }

    /**
     * Lines are kept as read, without trimming, and only empty ones are skipped; a read failure
     * becomes an IllegalStateException while the class is initialized.
     */
    private static List<String> load(String name) {
        List<String> words = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Words.class.getResourceAsStream("words/" + name + ".txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) words.add(line);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the word list " + name, e);
        }
        return words;
    }

    public boolean isWordInCategory(String word, int category) {
        // Input is upper-cased with Locale.US to match the upper-case lists, so "cart" finds
        // "CART"; a category outside 0 to 2 throws IndexOutOfBoundsException.
        return categories.get(category).contains(word.toUpperCase(Locale.US));
    }

    public boolean isValidWord(String word) {
        return validWordSet.contains(word.toUpperCase(Locale.US));
    }

    /**
     * A common word, or, once setRandomWordCanBeObscure(true), a common or obscure one.
     */
    public String getRandomWord() {
        List<String> words = randomWordCanBeObscure ? secretWords : commonSecretWords;
        // If the chosen list were empty, nextInt(0) would throw.
        return words.get(random.nextInt(words.size()));
    }

    public void setRandomWordCanBeObscure(boolean randomWordCanBeObscure) {
        this.randomWordCanBeObscure = randomWordCanBeObscure;
    }

    public int getNumValidWords() {
        return validWords.size();
    }

    public List<String> getValidWords() {
        return validWords;
    }
}
