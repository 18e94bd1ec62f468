package com.brimeria.marathon2014.interfaces;

/**
 * Lets a fragment show or hide its host's options menu.
 */
public interface ShowHideMenuListener {

	void showMenu();

	void hideMenu();
}
