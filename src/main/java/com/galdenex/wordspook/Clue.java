/*
 * Holds a clue's fixed name, abbreviation, cost, guess count and description, while each subclass
 * supplies the clue text itself.
 */
package com.galdenex.wordspook;

/**
 * A Clue is the base class for all the different types of clues a player can
 * acquire.
 */
abstract class Clue {
	protected String name;
	private String abbreviation;
	private int guessCount;
	private int cost;
	private String description;


	/**
	 * Parameters put cost before guessCount, unlike the field order, so swapped arguments still
	 * compile.
	 */
	Clue(String name, String abbreviation, int cost, int guessCount, String description) {
		this.name = name;
		this.abbreviation = abbreviation;
		this.cost = cost;
		this.guessCount = guessCount;
		this.description = description;

	}

	abstract public String getClueText();

	String getAbbreviation() {
		return this.abbreviation;

	}

	int getCost() {
		return this.cost;

	}

	String getDescription() {
		return this.description;

	}

	int getGuessCount() {
		return this.guessCount;

	}

	public String getName() {
		return this.name;

	}

	/**
	 * Guess count and description are left out of this summary.
	 */
	public String toString() {
		return"Clue[abb=" + this.abbreviation + ",name=" + this.name
		+ ",cost=" + this.cost + "]";

	}

}
