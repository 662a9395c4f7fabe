/*
 * Wraps a list of hot words in a serializable holder. The no-argument constructor starts with an
 * empty list, while the other constructor and the setter may store null.
 */
package com.weibo.wemusic.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HotWords implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<String> words;

	public HotWords() {
		super();
		words = new ArrayList<String>();
	}

	public HotWords(ArrayList<String> words) {
		super();
		this.words = words;
	}

	public int getSize() {
		// Returns 0 when the list is null, so callers can take the size without their own null
		// check.
		return this.words != null ? this.words.size() : 0;
	}

	public ArrayList<String> getWords() {
		return this.words;
	}

	public void setWords(ArrayList<String> words) {
		this.words = words;
	}
	
}
