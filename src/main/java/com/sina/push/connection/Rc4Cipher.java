/*
 * Implements RC4 with separate keystream states for sending and receiving, both seeded from the
 * same key, so each direction starts from the beginning of the keystream on its own. Each encrypt
 * or decrypt call continues its direction's keystream, so calls must follow the exact order in
 * which bytes cross the wire.
 */
package com.sina.push.connection;

final class Rc4Cipher {

	private byte[] key;
	private Rc4State sendState, receiveState;

	/**
	 * 对密钥进行rc4编码初始化
	 * @param key
	 */
	public Rc4Cipher(byte[] key) {
		this.key = key;
		sendState = new Rc4State();
		receiveState = new Rc4State();

		initState(sendState);
		initState(receiveState);
	}

	/**
	 * Key scheduling: fills the box with 0 to 255, then permutes it while cycling through the key
	 * bytes.
	 */
	private void initState(Rc4State state) {
		int key_len = key.length;

		for (int i = 0; i < 256; i++)
		{
			state.box[i] = (byte)i;
		}

		state.i = 0;
		state.j = 0;

		for (int x = 0, y = 0, i = 0; i < 256; i++)
		{
			y = (y + (key[x] & 0xFF) + (state.box[i] & 0xFF)) % 256;
			swap(state.box, i, y);
			if (++x >= key_len)
				x = 0;
		}
	}

	/**
	 * 使用发送方向的流状态加密 buffer 中的数据，结果写入 encrytData
	 */
	public final void encrypt(byte[] buffer, byte[] encrytData) {
		final int size = buffer.length;

		final byte[] data = new byte[size];
		System.arraycopy(buffer, 0, data, 0, size);

		crypt(data, size, sendState);

		System.arraycopy(data, 0, encrytData, 0,  size);
	}

	/**
	 * 使用接收方向的流状态解密 data 中的数据，结果写入 decrytData
	 */
	public final void decrypt(byte[] data, byte[] decrytData) {
		// 从服务器发来数据改变流的状态
		final int size = data.length;

		final byte[] _data = new byte[size];
		System.arraycopy(data, 0, _data, 0, size);

		crypt(_data, size, receiveState);

		System.arraycopy(_data, 0, decrytData, 0, size);
	}

	/**
	 * Works on a copy of the box and the i/j indices and then stores them back, so the next call
	 * resumes exactly where this one stopped.
	 */
	private static void crypt(byte[] data, int length, Rc4State state) {
		final byte[] box = new byte[256];
		int i_sbox2 = state.i;
		int j_sbox2 = state.j;

		System.arraycopy(state.box, 0, box, 0, 256);

		for (int index = 0; index < length; index++) {
			i_sbox2 = (i_sbox2 + 1) % 256;
			j_sbox2 = (j_sbox2 + (box[i_sbox2] & 0xFF)) % 256;

			swap(box, i_sbox2, j_sbox2);

			int idx = ((box[i_sbox2] & 0xFF) + (box[j_sbox2] & 0xFF)) % 256;
			// XOR with the keystream byte, so the same operation both encrypts and decrypts.
			data[index] = (byte) (data[index] ^ box[idx]);
		}

		System.arraycopy(box, 0, state.box, 0, 256);

		state.i = i_sbox2;
		state.j = j_sbox2;

	}

	private static void swap(byte[] box, int i, int j)
	{
		byte tmp = box[i];
		box[i] = box[j];
		box[j] = tmp;
	}
}
