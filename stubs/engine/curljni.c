/*
 * Stand-in for libcurljni, part of the game's native engine, which is not in this repository.
 * The Java side only loads it before libVegasLife and calls nothing in it, so it is empty.
 */
int curljni_stand_in;
