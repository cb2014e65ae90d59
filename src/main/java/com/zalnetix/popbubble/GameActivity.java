package com.zalnetix.popbubble;

/**
 * All behaviour is inherited from MyGame.
 */
public class GameActivity extends MyGame {
}
