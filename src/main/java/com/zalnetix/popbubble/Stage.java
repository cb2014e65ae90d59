package com.zalnetix.popbubble;

/**
 * One STAGE row. A board count of 6 uses block layout 0, any other count layout 1.
 */
public class Stage {
	public int number;
	public int boardCount;
	public int blockIndex;
	public int burst;
	public int star;
	public boolean open;

	public Stage(int number, int boardCount, int isClear, int isOpen, int burst, int star) {
		this.number = number;
		this.boardCount = boardCount;
		this.blockIndex = boardCount == 6 ? 0 : 1;
		this.open = isOpen != 0;
		this.burst = burst;
		this.star = star;
	}
}
