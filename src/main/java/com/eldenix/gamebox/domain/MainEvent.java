/*
 * Declares an empty class with no fields or methods.
 */
package com.eldenix.gamebox.domain;

public class MainEvent {
}
