package com.garvilia.pratikzekaoyunu.logic;

/**
 * One equation as the player sees it, and whether its shown result is the true one.
 */
public class Equation {

	private final String text;
	private final boolean randomCorrect;

	public Equation(String text, boolean randomCorrect) {
		this.text = text;
		this.randomCorrect = randomCorrect;
	}

	public boolean isRandomCorrect() {
		return randomCorrect;
	}

	@Override
	public String toString() {
		return text;
	}

}
