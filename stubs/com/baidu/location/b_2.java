// Stand-in for the Baidu location SDK's fix listener (obfuscated com.baidu.location.b_2).
package com.baidu.location;

public interface b_2 {
	void a(a_2 location);
}
