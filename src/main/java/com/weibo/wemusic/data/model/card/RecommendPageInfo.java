/*
 * Serializable page of recommendation cards kept in order in a CopyOnWriteArrayList, so adding
 * cards during iteration does not throw ConcurrentModificationException; setCards can swap in any
 * list.
 */
package com.weibo.wemusic.data.model.card;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecommendPageInfo implements Serializable {

	private static final long serialVersionUID = 4152373014353643655L;
	private List<CardBaseInfo> cards = new CopyOnWriteArrayList<CardBaseInfo>(); // 模块信息

	public CardBaseInfo getCardItem(int position) {
		// Checks only the upper bound, so position must not be negative; past the end it returns
		// null.
		return cards != null && position < cards.size() ? cards.get(position).getViewItem(position) : null;
	}

	public List<CardBaseInfo> getCards() {
		// An empty page is reported as null, so callers must check for null.
		return cards.isEmpty() ? null : cards;
	}

	public void setCard(CardBaseInfo cbi) {
		cards.add(cbi);
	}

	public void setCards(List<CardBaseInfo> cards) {
		this.cards = cards;
	}

	public int size() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public String toString() {
		return "PageBaseInfo{cards=" + cards + '}';
	}
}
