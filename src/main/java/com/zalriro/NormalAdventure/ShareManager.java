package com.zalriro.NormalAdventure;

/**
 * Sharing for the game's activity; the activity only builds it.
 */
public class ShareManager {

	protected NormalAdventure mActivity = null;

	public ShareManager(NormalAdventure activity)
	{
		mActivity = activity;
	}
}
