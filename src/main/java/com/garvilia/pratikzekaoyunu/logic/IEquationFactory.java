package com.garvilia.pratikzekaoyunu.logic;

/**
 * Makes the equations that the game shows, one a call.
 */
public interface IEquationFactory {

	Equation getEquation();

}
