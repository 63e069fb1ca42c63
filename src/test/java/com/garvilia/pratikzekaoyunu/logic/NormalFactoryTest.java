/*
 * Plain JUnit tests that call NormalFactory 2000 times each and parse its text back. With an empty
 * word list every number prints in digits, so the first test checks bounds and the correctness
 * flag arithmetically; the second uses a three-line list to check that 0 to 2 print as words and
 * larger numbers as digits.
 */
package com.garvilia.pratikzekaoyunu.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NormalFactoryTest {

	private static final int RUNS = 2000;

	@Test
	public void flagTellsTrueFromNearWrongResultsWithinTheBounds() {
		// With min 3, every shown number and true result must lie in 3 to 20, and a wrong result
		// must differ by 1 to 3.
		IEquationFactory factory = new NormalFactory(3, new ArrayList<String>());
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < RUNS; i++) {
			Equation equation = factory.getEquation();
			String[] parts = equation.toString().split(" ");
			int a = Integer.parseInt(parts[0]), b = Integer.parseInt(parts[2]);
			int shown = Integer.parseInt(parts[4]);
			for (int number : new int[] { a, b, shown }) {
				assertTrue(equation.toString(), number >= 3 && number <= 20);
			}
			int result = parts[1].equals("+") ? a + b : a - b;
			assertTrue(result >= 3 && result <= 20);
			if (equation.isRandomCorrect()) {
				assertEquals(result, shown);
			} else {
				assertNotEquals(result, shown);
				assertTrue(Math.abs(result - shown) <= 3);
			}
			seen.add(parts[1] + equation.isRandomCorrect());
		}
		// The four keys "+true", "+false", "-true" and "-false" prove both operators and both
		// flags occurred.
		assertEquals(4, seen.size());
	}

	@Test
	public void numbersUseTheirLinesAndDigitsWhereTheListEnds() {
		ArrayList<String> words = new ArrayList<String>(Arrays.asList("zero", "one", "two"));
		IEquationFactory factory = new NormalFactory(0, words);
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < RUNS; i++) {
			// Splitting on " + ", " - " or " = " leaves the three numbers; any token not in the
			// list must be digits above 2.
			for (String token : factory.getEquation().toString().split(" [-+=] ")) {
				int number = words.indexOf(token);
				if (number < 0) {
					assertTrue(token, Integer.parseInt(token) > 2);
				}
				seen.add(token);
			}
		}
		assertTrue(seen.containsAll(words));
	}

}
