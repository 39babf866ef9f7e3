package com.bravero.basecommom.utils;

/**
 * Celsius and Fahrenheit.
 */
public class TempUtils {

    /** Celsius to Fahrenheit, rounded: 60 gives 140. */
    public static int celsiusToFahrenheit(int celsius) {
        return Math.round(celsius * 9 / 5f + 32);
    }

    /** Fahrenheit to Celsius. */
    public static float fahrenheitToCelsius(int fahrenheit) {
        return (fahrenheit - 32) * 5 / 9f;
    }
}
