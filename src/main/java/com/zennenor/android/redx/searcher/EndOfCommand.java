/*
 * Integer codes that tell which command (play, fast-forward, rewind) ended.
 */
package com.zennenor.android.redx.searcher;

public class EndOfCommand {

	public static final int END_OF_PLAY = 0;

	public static final int END_OF_FASTFORWARD = 1;

	public static final int END_OF_REWIND = 2;

}
