/*
 * A single-method source of the player's game id as an int.
 */
package com.fenvimex.analytics;

public interface UserGameIdProvider
{
	int GetUserGameID();
}
