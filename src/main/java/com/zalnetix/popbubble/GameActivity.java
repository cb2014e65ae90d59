package com.zalnetix.popbubble;

/**
 * All behaviour is inherited from BubbleGame.
 */
public class GameActivity extends BubbleGame {
}
