package com.garvilia.pratikzekaoyunu.logic;

import java.util.ArrayList;
import java.util.Random;

/**
 * Additions and subtractions whose numbers all lie between min and MAX, written with the word
 * list: line n names number n, and a number that the list has no line for is written in digits.
 * About half the equations show the true result; the others show one near it.
 */
public class NormalFactory implements IEquationFactory {

	private static final int MAX = 20;

	private final int min;
	private final ArrayList<String> words;
	private final Random random = new Random();

	public NormalFactory(int min, ArrayList<String> words) {
		this.min = min;
		this.words = words;
	}

	@Override
	public Equation getEquation() {
		// x + y = sum, with every number between min and MAX; a subtraction turns it round.
		int x = getRandom(min, MAX - min);
		int y = getRandom(min, MAX - x);
		int sum = x + y;
		boolean plus = random.nextBoolean();
		int result = plus ? sum : x;

		boolean correct = random.nextBoolean();
		int shown = result;
		if (!correct) {
			// A wrong result is 1 to 3 away from the true one, on the side that stays in range.
			int offset = getRandom(1, 3) * (random.nextBoolean() ? 1 : -1);
			shown = result + offset;
			if (shown < min || shown > MAX) {
				shown = result - offset;
			}
		}

		String text = plus ? name(x) + " + " + name(y) : name(sum) + " - " + name(y);
		return new Equation(text + " = " + name(shown), correct);
	}

	private int getRandom(int from, int to) {
		return random.nextInt(to - from + 1) + from;
	}

	private String name(int number) {
		return number < words.size() ? words.get(number) : String.valueOf(number);
	}

}
