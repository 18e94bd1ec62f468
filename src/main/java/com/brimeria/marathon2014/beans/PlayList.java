/*
 * Holds a playlist id, which starts as an empty string, and its songs as a list of
 * string-to-string maps, which stays null until set.
 */
package com.brimeria.marathon2014.beans;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayList {

	private String playListId = "";

	private ArrayList<HashMap<String, String>> playListSongsList;

	public String getPlayListId() {
		return playListId;
	}

	public ArrayList<HashMap<String, String>> getPlayListSongsList() {
		return playListSongsList;
	}

	public void setPlayListId(String playListId) {
		this.playListId = playListId;
	}

	public void setPlayListSongsList(
			ArrayList<HashMap<String, String>> playListSongsList) {
		this.playListSongsList = playListSongsList;
	}

}
