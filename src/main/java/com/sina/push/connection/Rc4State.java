package com.sina.push.connection;

/**
 * RC4 stream state for one direction: the permutation box and the two indices.
 */
final class Rc4State {
	final byte[] box = new byte[256];
	int i;
	int j;
}
